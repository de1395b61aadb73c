package com.bririfen.gowcollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @Test
    public void jogarAbreOJogoSemTituloEControlesAbremAPrevia() throws Exception {
        LauncherActivity l = Apoio.lancador();
        Apoio.tocar(l, Tr.t("Jogar"));
        Intent jogo = shadowOf(l).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), jogo.getComponent().getClassName());
        assertNull(jogo.getStringExtra(GameActivity.EXTRA_PRINCIPAL));
        Apoio.tocar(l, Tr.t("Controles na tela"));
        assertEquals(GameActivity.PREVIA, shadowOf(l).getNextStartedActivity()
                .getStringExtra(GameActivity.EXTRA_PRINCIPAL));
        Apoio.tocar(l, Tr.t("Driver de vídeo"));
        assertEquals(DriversActivity.class.getName(),
                shadowOf(l).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void idiomaEscolhidoApareceEVaiParaOJogo() throws Exception {
        LauncherActivity l = Apoio.lancador();
        Apoio.tocar(l, Tr.t("Idioma: ") + "English");
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ListView lista = d.getListView();
        assertEquals(Idioma.OPCOES.length, lista.getCount());
        assertEquals(0, lista.getCheckedItemPosition());
        // A nota da terceira coluna: o português não tem troféus traduzidos.
        assertEquals("Português (Brasil)\n" + Tr.t("Jogo (os troféus ficam em inglês)"),
                lista.getItemAtPosition(1).toString());
        assertEquals("Español\n" + Tr.t("Jogo e troféus"), lista.getItemAtPosition(2).toString());
        shadowOf(d).clickOnItem(1);
        assertTrue(Apoio.textos(l.getWindow().getDecorView())
                .contains(Tr.t("Idioma: ") + "Português (Brasil)"));

        Apoio.tocar(l, Tr.t("Jogar"));
        Apoio.proxima(l, GameActivity.class);
        assertTrue(Apoio.log().contains("env VITART_LANG=17"));
        assertTrue(Files.readAllLines(Opcoes.ini(Pastas.raiz()).toPath()).contains("language=pt-BR"));
    }

    @Test
    public void proporcaoLidaEGravadaNasOpcoes() throws Exception {
        LauncherActivity l = Apoio.lancador();
        File ini = Opcoes.ini(Pastas.raiz());
        // Sem o arquivo, vale o automático.
        Apoio.tocar(l, Tr.t("Tela: proporção"));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(0, d.getListView().getCheckedItemPosition());
        shadowOf(d).clickOnItem(5);
        assertEquals("21:9c", Opcoes.ler(Pastas.raiz(), LauncherActivity.PROPORCAO, null));
        assertEquals(Tr.t("Proporção ") + "21:9" + Tr.t(" (vale na próxima abertura do jogo)"),
                ShadowToast.getTextOfLatestToast());

        Apoio.tocar(l, Tr.t("Tela: proporção"));
        assertEquals(5, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());

        // Um valor que a lista não tem conta como o automático; a outra chave fica.
        Files.write(ini.toPath(), "language=fr\naspect_ratio=5:4\n".getBytes(StandardCharsets.UTF_8));
        Apoio.tocar(l, Tr.t("Tela: proporção"));
        d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(0, d.getListView().getCheckedItemPosition());
        shadowOf(d).clickOnItem(1);
        assertEquals(List.of("language=fr", "aspect_ratio=16:9"), Files.readAllLines(ini.toPath()));
    }

    @Test
    public void inicioMostraOEstadoDosDrivers() throws Exception {
        LauncherActivity l = Apoio.lancador();
        Apoio.esperarFundo();
        List<String> textos = Apoio.textos(l.getWindow().getDecorView());
        // Nesta máquina a GPU não é Adreno: o automático fica no driver do aparelho.
        assertTrue(textos.toString(), textos.contains(Tr.t("Nenhum driver a definir para ")
                + GpuInfo.detectar(l).nome + Tr.t(": a tela usa o driver do aparelho")));

        // No manual o lançador mostra o driver escolhido.
        Drivers.escolherManual(l, Drivers.EMB_A8XX);
        LauncherActivity outro = Apoio.lancador();
        Apoio.esperarFundo();
        assertTrue(Apoio.textos(outro.getWindow().getDecorView()).contains(
                Tr.t("Em uso no próximo jogo: ") + Drivers.rotulo(outro, Drivers.EMB_A8XX)));
    }
}
