/*
 * Builds a screen of buttons in code: an "Automático" item, one item per driver folder (system,
 * embedded, imported), and one per catalog pair that fits the detected GPU and has a file.
 * Choosing an item stores the choice through Drivers, and montar then rebuilds the list from that
 * stored state. Slow work (refreshing, installing, removing, importing) goes through
 * emSegundoPlano, which runs it on a new thread and then calls montar on the UI thread. mostrar
 * posts status text from any thread. Importing goes through the system document picker and returns
 * in onActivityResult.
 */
package com.bririfen.gowcollection;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** A tela do driver de vídeo: a lista para escolher, atualizar a lista, importar e remover. */
public final class DriversActivity extends Activity {

    /**
     * Request code for the picker; onActivityResult ignores results that carry any other code.
     */
    private static final int IMPORTAR = 1;

    private LinearLayout lista;
    private TextView estado, consulta;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        LinearLayout raiz = new LinearLayout(this);
        raiz.setOrientation(LinearLayout.VERTICAL);
        // Converts 24 dp to pixels. For example, a density of 2.75 gives 66 px of padding on each
        // side.
        int pad = Math.round(24 * getResources().getDisplayMetrics().density);
        raiz.setPadding(pad, pad, pad, pad);
        TextView titulo = new TextView(this);
        titulo.setText(Tr.t("Driver de vídeo"));
        titulo.setTextSize(22);
        raiz.addView(titulo);
        estado = new TextView(this);
        consulta = new TextView(this);
        lista = new LinearLayout(this);
        lista.setOrientation(LinearLayout.VERTICAL);
        raiz.addView(estado);
        raiz.addView(lista);
        raiz.addView(consulta);
        botao(raiz, Tr.t("Atualizar lista"), () -> {
            estado.setText("");
            // The old status is cleared first. mostrar is passed as the callback so messages from
            // the worker thread reach the label.
            emSegundoPlano(() -> Drivers.automatico(this, true, this::mostrar));
        });
        botao(raiz, Tr.t("Importar driver"), this::importar);
        botao(raiz, Tr.t("Remover o driver em uso"), () -> emSegundoPlano(() -> {
            // Removes the folder that Drivers.escolher returns and then goes back to automatic;
            // emSegundoPlano rebuilds the list afterwards.
            Drivers.remover(this, Drivers.escolher(this));
            Drivers.voltarAoAutomatico(this);
        }));
        ScrollView rolagem = new ScrollView(this);
        rolagem.addView(raiz);
        setContentView(rolagem);
        // First build of the list. montar runs again after every choice and after every background
        // job.
        montar();
    }

    private Button botao(LinearLayout onde, String texto, Runnable acao) {
        Button b = new Button(this);
        b.setText(texto);
        b.setAllCaps(false);
        b.setOnClickListener(v -> acao.run());
        onde.addView(b);
        return b;
    }

    /** Refaz a lista com o que está escolhido agora. */
    private void montar() {
        // The whole list is rebuilt from Drivers state, so the previous buttons are dropped first.
        lista.removeAllViews();
        boolean auto = Drivers.MODO_AUTO.equals(Drivers.modo(this));
        String escolhido = Drivers.android(this);
        item(Tr.t("Automático"), auto, () -> {
            Drivers.voltarAoAutomatico(this);
            montar();
        });
        List<String> pastas = new ArrayList<>();
        pastas.add(Drivers.SISTEMA);
        pastas.addAll(Drivers.EMBUTIDOS);
        pastas.addAll(Drivers.importados(this));
        DriverCatalog.Consulta guardada = DriverCatalog.guardada(this);
        GpuInfo gpu = GpuInfo.detectar(this);
        // With no stored query, pares is empty, so no catalog pair gets an item.
        List<DriverCatalog.Par> pares = guardada == null ? new ArrayList<>() : DriverCatalog.pares(guardada.assets);
        // Entram os pares desta GPU com um arquivo para instalar; a pasta que um deles instalou
        // aparece só como o par.
        Map<DriverCatalog.Par, String> listados = new LinkedHashMap<>();
        for (DriverCatalog.Par par : pares)
            if (par.serve(gpu) && par.arquivo() != null) {
                listados.put(par, DriverCatalog.instalado(this, par.arquivo()));
                // The folder that a pair installed is taken out of the folder list, so it appears
                // only once, as the pair. A null value means the pair is not installed yet.
                pastas.remove(listados.get(par));
            }
        for (String pasta : pastas)
            item(Drivers.rotulo(this, pasta), !auto && pasta.equals(escolhido), () -> {
                Drivers.escolherManual(this, pasta);
                montar();
            });

        consulta.setText(guardada == null ? Tr.t("A lista de drivers ainda não foi baixada")
                : Tr.t("Última consulta: ") + DateFormat.getDateTimeInstance().format(guardada.quando));
        // Without a stored query, only the status line is set; the recommendation and the pair
        // items are skipped.
        if (guardada == null) return;
        // The key returned here is compared with par.chave to decide which pair gets the
        // "Recomendado" prefix.
        String recomendado = DriverCatalog.recomendado(gpu, pares, DriverCatalog.regras(this),
                Drivers.ruins(this), Build.VERSION.SDK_INT, GpuInfo.blob(this));
        for (DriverCatalog.Par par : listados.keySet()) {
            String pasta = listados.get(par);
            // An example label is "Recomendado  ·  name version  ·  instalado". The item counts as
            // in use only when the mode is not automatic and its installed folder equals the
            // chosen folder.
            item((par.chave.equals(recomendado) ? Tr.t("Recomendado  ·  ") : "")
                            + par.nome + " " + par.versao()
                            + Tr.t(pasta != null ? "  ·  instalado" : "  ·  baixa ao escolher"),
                    !auto && pasta != null && pasta.equals(escolhido),
                    () -> emSegundoPlano(() -> Drivers.instalarPar(this, par, false, this::mostrar)));
        }
    }

    private void item(String rotulo, boolean emUso, Runnable escolher) {
        // An item in use gets a second line with "Em uso".
        botao(lista, emUso ? rotulo + "\n" + Tr.t("Em uso") : rotulo, escolher);
    }

    private void importar() {
        Intent abrir = new Intent(Intent.ACTION_OPEN_DOCUMENT)
                .addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
        try {
            startActivityForResult(abrir, IMPORTAR);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, Tr.t("Sem seletor de arquivos: copie o .zip para a pasta drivers do jogo"),
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int pedido, int resultado, Intent dados) {
        // A cancelled pick or a result without a URI does nothing.
        if (pedido != IMPORTAR || resultado != RESULT_OK || dados == null || dados.getData() == null)
            return;
        Uri uri = dados.getData();
        emSegundoPlano(() -> {
            String nome = nome(uri);
            // The stream is closed when the install returns. The extension is lowercased with
            // Locale.US, so the device language cannot change the .so check.
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                // Um .so avulso vira um pacote de um arquivo; o resto é tratado como .zip.
                String pasta = nome != null && nome.toLowerCase(Locale.US).endsWith(".so")
                        ? Drivers.instalarSo(this, in, nome) : Drivers.instalarZip(this, in, nome);
                // An imported driver becomes the manual choice right away.
                Drivers.escolherManual(this, pasta);
                mostrar(Tr.t("Instalado e em uso no próximo jogo: ") + Drivers.rotulo(this, pasta));
            } catch (Exception e) {
                // Any failure, including one from instalarSo or instalarZip, is shown with the
                // exception's message.
                mostrar(Tr.t("Não instalou: ") + e.getMessage());
            }
        });
    }

    /** O nome do arquivo escolhido, pelo provedor ou pelo fim do caminho. */
    private String nome(Uri uri) {
        // Asks the provider for DISPLAY_NAME. A null cursor, an empty cursor or any exception
        // falls back to the last path segment of the URI.
        try (Cursor c = getContentResolver().query(uri,
                new String[] {OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (c != null && c.moveToFirst()) return c.getString(0);
        } catch (Exception ignored) {
        }
        return uri.getLastPathSegment();
    }

    /** Roda fora da UI e depois refaz a lista. */
    private void emSegundoPlano(Runnable trabalho) {
        // If trabalho throws, the exception ends the thread before montar is posted.
        new Thread(() -> {
            trabalho.run();
            runOnUiThread(this::montar);
        }).start();
    }

    private void mostrar(String texto) {
        runOnUiThread(() -> estado.setText(texto));
    }
}
