/*
 * Tests the update check and installer results under Robolectric. checagem writes fake release
 * files into a temporary folder, serves them through Apoio.GitHub, opens the launcher, waits for
 * its background work and returns the last text on screen, which is the update status.
 * nadaAplicado asserts that neither the data/.atualizacao file nor the "dados" preference was
 * written. Other tests check version parsing and comparison directly, and how Atualizador.tratar
 * turns installer result intents into toasts or a started activity.
 */
package com.bririfen.gowcollection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.provider.Settings;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AtualizadorTest {

    @Rule
    public TemporaryFolder pasta = new TemporaryFolder();

    /** Abre o lançador com o GitHub servindo estas releases e devolve o estado da checagem. */
    private String checagem(String... arquivos) throws Exception {
        // Files go under REPO/v2.0.0 in the served folder, which makes v2.0.0 the release tag.
        File tag = new File(pasta.getRoot(), LauncherActivity.REPO + "/v2.0.0");
        for (String nome : arquivos) {
            // mkdirs runs only inside the loop, so a call with no names creates no tag folder,
            // which is how the no-release case is produced.
            tag.mkdirs();
            Files.write(new File(tag, nome).toPath(), new byte[] {1, 2, 3});
        }
        // On close, the server process is destroyed and BASE_GITHUB is reset, even when an
        // assertion fails inside.
        try (Apoio.GitHub gitHub = new Apoio.GitHub(pasta.getRoot())) {
            LauncherActivity l = Apoio.lancador();
            // Waits until no app thread is running, so the status line already holds its final
            // text.
            Apoio.esperarFundo();
            List<String> textos = Apoio.textos(l.getWindow().getDecorView());
            return textos.get(textos.size() - 1);
        }
    }

    private static void nadaAplicado() {
        Context c = org.robolectric.RuntimeEnvironment.getApplication();
        assertFalse(new File(Pastas.raiz(), "data/.atualizacao").exists());
        assertNull(c.getSharedPreferences("atualizacao", Context.MODE_PRIVATE).getString("dados", null));
    }

    @Test
    public void semAChaveDaLicencaAAtualizacaoParaAntesDeBaixar() throws Exception {
        // Update files are present but no license key is stored, so the status ends empty and
        // nothing is applied.
        assertEquals("", checagem("atualizacao__000", "atualizacao__001", "notas.txt"));
        assertNull(Instalador.chaveGuardada(org.robolectric.RuntimeEnvironment.getApplication()));
        nadaAplicado();
    }

    @Test
    public void releaseSemOsDadosFicaComoEstaESemReleaseAvisa() throws Exception {
        assertEquals("", checagem("app.apk"));
        nadaAplicado();
        // Recreating the temporary folder empties it, so the second check finds no release and
        // gets the 404 message.
        pasta.delete();
        pasta.create();
        assertEquals(Tr.t("Ainda não há uma versão publicada no GitHub"), checagem());
    }

    @Test
    public void versoesComparadasParteAParte() {
        // A leading v is dropped, empty parts read as 0 and missing parts are padded: "3..5" gives
        // {3,0,5}, "v.3" gives {3,0,0} and "" gives zeros.
        assertArrayEquals(new int[] {3, 5, 0}, Atualizador.versao("v3.5.0"));
        assertArrayEquals(new int[] {3, 0, 5}, Atualizador.versao("3..5"));
        assertArrayEquals(new int[] {3, 0, 0}, Atualizador.versao("v.3"));
        assertArrayEquals(new int[] {0, 0, 0}, Atualizador.versao(""));
        // Parts compare as numbers, so 3.10.0 beats 3.9.9, 1.0.1 beats 1.0 padded to 1.0.0, and
        // 2.0 equals v2.0.0 and is not newer.
        assertTrue(Atualizador.maisNova("3.10.0", "3.9.9"));
        assertTrue(Atualizador.maisNova("v1.0.1", "1.0"));
        assertFalse(Atualizador.maisNova("2.0", "v2.0.0"));
        assertFalse(Atualizador.maisNova("1.9.9", "2.0.0"));
    }

    @Test
    public void retornoDoInstaladorChegaAoLancador() throws Exception {
        Apoio.pastaNativa();
        // Falha com mensagem, e sem ela o número do status.
        Intent falha = new Intent(Atualizador.ACAO_INSTALOU)
                .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE_STORAGE)
                .putExtra(PackageInstaller.EXTRA_STATUS_MESSAGE, "sem espaço");
        // The result arrives as the launch intent, so onCreate handles it.
        ActivityController<LauncherActivity> controle =
                Robolectric.buildActivity(LauncherActivity.class, falha).setup();
        LauncherActivity l = controle.get();
        assertEquals(Tr.t("A atualização não instalou: ") + "sem espaço", ShadowToast.getTextOfLatestToast());
        // With neither extra, the toast shows the number of STATUS_FAILURE, and tratar still
        // returns true for this action.
        assertTrue(Atualizador.tratar(l, new Intent(Atualizador.ACAO_INSTALOU)));
        assertEquals(Tr.t("A atualização não instalou: ") + PackageInstaller.STATUS_FAILURE,
                ShadowToast.getTextOfLatestToast());

        // A confirmação pedida pelo sistema é aberta numa tarefa nova.
        Intent confirmar = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        // newIntent goes through onNewIntent, which covers the second way results reach the
        // launcher.
        controle.newIntent(new Intent(Atualizador.ACAO_INSTALOU)
                .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION)
                .putExtra(Intent.EXTRA_INTENT, confirmar));
        Intent aberta = shadowOf(l).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, aberta.getAction());
        assertTrue((aberta.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // The toast count proves that success, another action and a null intent show no toast, and
        // only the last two return false.
        int avisos = ShadowToast.shownToastCount();
        assertTrue(Atualizador.tratar(l, new Intent(Atualizador.ACAO_INSTALOU)
                .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS)));
        assertFalse(Atualizador.tratar(l, new Intent(Intent.ACTION_MAIN)));
        assertFalse(Atualizador.tratar(l, null));
        assertEquals(avisos, ShadowToast.shownToastCount());
    }
}
