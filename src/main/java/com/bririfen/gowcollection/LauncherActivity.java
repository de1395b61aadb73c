/*
 * Builds one scrolling column of buttons that start the game, open the on-screen control preview,
 * pick language and aspect ratio, or open the driver screen, with two status lines under them.
 * onCreate first resolves the game folder and hands its intent to Atualizador.tratar, which
 * onNewIntent also does for later intents. A background thread then imports drivers, reports the
 * driver in use and checks the latest GitHub release. All of its text reaches the views through
 * runOnUiThread.
 */
package com.bririfen.gowcollection;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;
import org.lorvolin.port135824.Entry;

import java.io.File;

/** O lançador: jogar, controles na tela, idioma, proporção da tela e driver de vídeo. */
public final class LauncherActivity extends Activity {

    /** Repositório do app no GitHub, de onde vem a release com os dados atualizados. */
    static final String REPO = "example-dev/gowcollection";
    /** Chave da proporção da tela em data/vitart_options.ini. */
    static final String PROPORCAO = "aspect_ratio";

    private Button idioma;
    private TextView estadoDrivers, estadoAtualizacao;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Pastas.raiz() stays null until this runs, and both the background thread and the
        // aspect-ratio dialog read it.
        Pastas.carregar(this);
        Atualizador.tratar(this, getIntent());

        LinearLayout lista = new LinearLayout(this);
        lista.setOrientation(LinearLayout.VERTICAL);
        // Converts 24 dp to pixels, so a density of 2.0 gives 48 px of padding on each side.
        int pad = Math.round(24 * getResources().getDisplayMetrics().density);
        lista.setPadding(pad, pad, pad, pad);
        botao(lista, Tr.t("Jogar"), v -> jogar(null));
        // Same game screen with GameActivity.PREVIA as EXTRA_PRINCIPAL, while Jogar passes null
        // and sends no extra.
        botao(lista, Tr.t("Controles na tela"), v -> jogar(GameActivity.PREVIA));
        // Kept in a field so the language chooser can refresh this label after a change.
        idioma = botao(lista, textoIdioma(), v -> escolherIdioma());
        botao(lista, Tr.t("Tela: proporção"), v -> escolherProporcao());
        botao(lista, Tr.t("Driver de vídeo"),
                v -> startActivity(new Intent(this, DriversActivity.class)));
        // The status views come after every button, so the update status is the last text in the
        // view tree.
        estadoDrivers = new TextView(this);
        estadoAtualizacao = new TextView(this);
        lista.addView(estadoDrivers);
        lista.addView(estadoAtualizacao);
        ScrollView rolagem = new ScrollView(this);
        rolagem.addView(lista);
        setContentView(rolagem);

        Entry.show(this);
        // Set before the thread starts, so it shows until the first driver report replaces it.
        estadoDrivers.setText(Tr.t("Verificando os drivers…"));
        new Thread(this::emSegundoPlano).start();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without this, a later getIntent() would still return the intent the activity was created
        // with.
        setIntent(intent);
        Atualizador.tratar(this, intent);
    }

    /**
     * Adds each button to the column in call order, which fixes the on-screen order, and returns
     * it for callers that relabel it.
     */
    private Button botao(LinearLayout lista, String texto, View.OnClickListener acao) {
        Button b = new Button(this);
        b.setText(texto);
        b.setAllCaps(false);
        b.setOnClickListener(acao);
        lista.addView(b);
        return b;
    }

    private void jogar(String principal) {
        Intent jogo = new Intent(this, GameActivity.class);
        if (principal != null) jogo.putExtra(GameActivity.EXTRA_PRINCIPAL, principal);
        startActivity(jogo);
    }

    private String textoIdioma() {
        return Tr.t("Idioma: ") + Idioma.nome(Idioma.atual(this));
    }

    private void escolherIdioma() {
        String[] nomes = new String[Idioma.OPCOES.length];
        // marcado starts at -1, so no row is checked when the current language matches no code in
        // column 0.
        int atual = Idioma.atual(this), marcado = -1;
        for (int i = 0; i < nomes.length; i++) {
            Object[] o = Idioma.OPCOES[i];
            // A terceira coluna diz se os troféus também saem no idioma.
            nomes[i] = o[1] + "\n" + Tr.t((boolean) o[2]
                    ? "Jogo e troféus" : "Jogo (os troféus ficam em inglês)");
            if ((int) o[0] == atual) marcado = i;
        }
        new AlertDialog.Builder(this).setTitle(Tr.t("Idioma"))
                .setSingleChoiceItems(nomes, marcado, (d, i) -> {
                    Idioma.definir(this, (int) Idioma.OPCOES[i][0]);
                    // The label is refreshed at once, because the chooser gives no other signal
                    // that the language changed.
                    idioma.setText(textoIdioma());
                    d.dismiss();
                }).show();
    }

    private void escolherProporcao() {
        // Um valor que não está na lista conta como o automático.
        String atual = Opcoes.ler(Pastas.raiz(), PROPORCAO, "auto");
        String[] rotulos = new String[Opcoes.PROPORCOES.length];
        // Starts at the first row of PROPORCOES, which stays checked when no key matches the
        // stored value.
        int marcado = 0;
        for (int i = 0; i < rotulos.length; i++) {
            rotulos[i] = (String) Opcoes.PROPORCOES[i][1];
            if (Opcoes.PROPORCOES[i][0].equals(atual)) marcado = i;
        }
        new AlertDialog.Builder(this).setTitle(Tr.t("Tela: proporção"))
                .setSingleChoiceItems(rotulos, marcado, (d, i) -> {
                    // Column 0 is the key stored in the options file, and column 1 is the label
                    // shown and toasted.
                    Opcoes.gravar(Pastas.raiz(), PROPORCAO, (String) Opcoes.PROPORCOES[i][0]);
                    Toast.makeText(this, Tr.t("Proporção ") + rotulos[i]
                            + Tr.t(" (vale na próxima abertura do jogo)"), Toast.LENGTH_LONG).show();
                    d.dismiss();
                }).show();
    }

    /** Drivers da pasta do jogo, o driver automático e a checagem de atualização, fora da UI. */
    private void emSegundoPlano() {
        // The import returns how many drivers it added, and only a positive count shows a toast,
        // which must be posted because this runs off the UI thread.
        if (Drivers.importarDaPasta(this, Pastas.raiz()) > 0)
            runOnUiThread(() -> Toast.makeText(this,
                    Tr.t("Drivers novos da pasta drivers instalados"), Toast.LENGTH_LONG).show());
        // Progress text from the automatic selection arrives through this callback, which moves it
        // to the UI thread.
        Drivers.automatico(this, false, this::estadoDosDrivers);
        // No manual o automático não diz nada: mostra o escolhido.
        if (!Drivers.MODO_AUTO.equals(Drivers.modo(this))) {
            // A null choice is shown under the label of Drivers.SISTEMA.
            String pasta = Drivers.escolher(this);
            estadoDosDrivers(Tr.t("Em uso no próximo jogo: ")
                    + Drivers.rotulo(this, pasta == null ? Drivers.SISTEMA : pasta));
        }
        // Runs only after the driver work above has finished, on the same background thread.
        procurarAtualizacao();
    }

    private void estadoDosDrivers(String texto) {
        runOnUiThread(() -> estadoDrivers.setText(texto));
    }

    private void procurarAtualizacao() {
        avisar(Tr.t("Procurando a versão mais nova"));
        try {
            // Parses the latest-release JSON into a Release, then aplicarDados works on the data
            // folder, reports through avisar and can ask isDestroyed whether the activity is gone.
            Instalador.Release r = Instalador.de(new JSONObject(DriverCatalog.baixarTexto(
                    "https://api.github.com/repos/" + REPO + "/releases/latest")));
            Atualizador.aplicarDados(this, r, new File(Pastas.raiz(), "data"), this::avisar,
                    this::isDestroyed);
            // Clears the status when no exception was thrown, so the last text on screen is empty.
            avisar("");
        } catch (Exception e) {
            // Sem nenhuma release publicada, o GitHub responde 404.
            avisar("o GitHub respondeu 404".equals(e.getMessage())
                    ? Tr.t("Ainda não há uma versão publicada no GitHub")
                    : Tr.t("Não deu para consultar: ") + e.getMessage());
        }
    }

    /**
     * Every status write goes through runOnUiThread, so this can be called from any thread.
     */
    private void avisar(String texto) {
        runOnUiThread(() -> estadoAtualizacao.setText(texto));
    }
}
