/*
 * Robolectric tests that start GameActivity by tapping launcher labels and check what the engine
 * receives: the start arguments, environment variables and input events, as recorded in Apoio.log.
 * They also drive the static callbacks the engine makes back into the app: text notices, trophy
 * banner rendering, relaunch with another main file, and game exit to the launcher.
 */
package com.bririfen.gowcollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /**
     * Opens a launcher, taps the translated item and returns the GameActivity it started.
     */
    private static GameActivity jogar(String item) throws Exception {
        LauncherActivity l = Apoio.lancador();
        Apoio.tocar(l, Tr.t(item));
        return Apoio.proxima(l, GameActivity.class);
    }

    @Test
    public void jogarIniciaOMotorComAPastaDoJogo() throws Exception {
        LauncherActivity l = Apoio.lancador();
        File raiz = Pastas.raiz();
        // Covers a spaced assignment, a commented line, an empty key and an override of a variable
        // the app sets.
        Files.write(new File(raiz, "vitart_env.txt").toPath(),
                "VITART_EXTRA = sim\n#VITART_NAO=1\n=x\nVITART_LANG=9\n".getBytes(StandardCharsets.UTF_8));
        Apoio.tocar(l, Tr.t("Jogar"));
        GameActivity jogo = Apoio.proxima(l, GameActivity.class);
        String libs = jogo.getApplicationInfo().nativeLibraryDir;
        List<String> log = Apoio.log();
        // The 13 entries from "start" must match exactly and in order.
        int inicio = log.indexOf("start");
        assertEquals(List.of("start",
                "arg --app", "arg " + new File(raiz, "game/PCSA00126"),
                "arg --data", "arg " + new File(raiz, "data"),
                "arg --hle-vars", "arg " + new File(jogo.getFilesDir(), "link.hlevars.txt"),
                "arg --log", "arg " + new File(raiz, "logs/vitart.log"),
                "arg " + libs + "/libvt_eboot.so", "arg " + libs + "/libvt_libc.so",
                "arg " + libs + "/libvt_libfios2.so",
                "save " + jogo.getFilesDir()), log.subList(inicio, inicio + 13));
        assertTrue(log.contains("env VITART_VULKAN=1"));
        assertTrue(log.contains("env VITART_SPV_DIR=" + new File(raiz, "shaders")));
        assertTrue(log.contains("env VITART_TEXPACK_MAX=1024"));
        assertTrue(log.contains("env VITART_TEXPACK_MB=384"));
        // As linhas do vitart_env.txt valem depois das do app; comentários ficam de fora.
        assertTrue(log.contains("env VITART_EXTRA=sim"));
        // The file's VITART_LANG value is the one the engine receives.
        assertTrue(log.contains("env VITART_LANG=9"));
        assertFalse(log.contains("env VITART_NAO=1"));
        assertTrue(Files.readAllLines(Opcoes.ini(raiz).toPath()).contains("language="));
        assertTrue(new File(jogo.getFilesDir(), "link.hlevars.txt").isFile());
        // Fails only if a toast starting with "Falta " was shown.
        assertFalse(ShadowToast.shownToastCount() > 0
                && ShadowToast.getTextOfLatestToast().startsWith(Tr.t("Falta ")));
    }

    @Test
    public void previaNaoIniciaOMotorEVoltarSaiParaOLancador() throws Exception {
        GameActivity previa = jogar("Controles na tela");
        // The preview shows its toast without starting the engine; Back then starts the launcher
        // and finishes the preview.
        assertFalse(Apoio.log().contains("start"));
        assertEquals(Tr.t("Prévia dos controles: o ômega no alto abre as opções"),
                ShadowToast.getTextOfLatestToast());
        previa.onBackPressed();
        assertEquals(LauncherActivity.class.getName(),
                shadowOf(previa).getNextStartedActivity().getComponent().getClassName());
        assertTrue(previa.isFinishing());
    }

    @Test
    public void controleTecladoEMouseChegamAoMotor() throws Exception {
        GameActivity jogo = jogar("Jogar");
        long t = SystemClock.uptimeMillis();
        // Gamepad A down then up, with source SOURCE_GAMEPAD so it is treated as controller input.
        jogo.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A, 0, 0,
                0, 0, 0, InputDevice.SOURCE_GAMEPAD));
        jogo.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A, 0, 0,
                0, 0, 0, InputDevice.SOURCE_GAMEPAD));
        jogo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        jogo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_CTRL_LEFT));
        // O volume continua com o Android.
        jogo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        MotionEvent.PointerProperties[] ps = {new MotionEvent.PointerProperties()};
        ps[0].toolType = MotionEvent.TOOL_TYPE_MOUSE;
        MotionEvent.PointerCoords[] cs = {new MotionEvent.PointerCoords()};
        // A mouse hover move with the secondary button held.
        MotionEvent mouse = MotionEvent.obtain(t, t, MotionEvent.ACTION_HOVER_MOVE, 1, ps, cs, 0,
                MotionEvent.BUTTON_SECONDARY, 1, 1, 0, 0, InputDevice.SOURCE_MOUSE, 0);
        jogo.dispatchGenericMotionEvent(mouse);
        List<String> log = Apoio.log();
        // The slice starts at the first pad line: two pad lines from the gamepad press and
        // release, then key lines from the keyboard and mouse. The volume key adds none.
        List<String> entrada = log.subList(log.indexOf("pad 16384 128 128 128 128 2"), log.size());
        assertEquals(List.of("pad 16384 128 128 128 128 2", "pad 0 128 128 128 128 2",
                "key 65 1", "key 162 0", "key 17 0", "key 1 0", "key 2 1", "key 4 0"), entrada);
    }

    @Test
    public void chamadasDoMotorVoltamAoApp() throws Exception {
        GameActivity jogo = jogar("Jogar");
        // The toast shows the newline as a space; idling the main looper runs the posted toast.
        GameActivity.notifyText("Troféu\nganho");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Troféu ganho", ShadowToast.getTextOfLatestToast());
        assertFalse(GameActivity.tocarTrofeu(10, 10));

        // O aviso de troféu: cabeçalho (largura, altura, raio) e os pixels, já na escala da tela.
        int[] faixa = GameActivity.renderTrophy(null, 'G', "Nome", null, 544);
        assertEquals(List.of(400, 60, 15), List.of(faixa[0], faixa[1], faixa[2]));
        assertEquals(3 + 400 * 60, faixa.length);
        // At 1088 with a summary the width is 920 and the height is 120 + 34 + 12 = 166.
        int[] comResumo = GameActivity.renderTrophy(null, 'P', "Nome", "um resumo curto", 1088);
        assertEquals(920, comResumo[0]);
        assertEquals(120 + Math.round(17 * 2 + 6 * 2), comResumo[1]);

        // Relaunch goes through RelaunchActivity, which after background work starts GameActivity
        // with eboot2.bin in EXTRA_PRINCIPAL and finishes.
        GameActivity.relaunch("eboot2.bin");
        Intent volta = shadowOf(jogo).getNextStartedActivity();
        assertEquals(RelaunchActivity.class.getName(), volta.getComponent().getClassName());
        RelaunchActivity relanca = org.robolectric.Robolectric.buildActivity(
                RelaunchActivity.class, volta).setup().get();
        Apoio.esperarFundo();
        Intent denovo = shadowOf(relanca).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), denovo.getComponent().getClassName());
        assertEquals("eboot2.bin", denovo.getStringExtra(GameActivity.EXTRA_PRINCIPAL));
        assertTrue(relanca.isFinishing());

        // Game exit, once the main looper runs, starts the launcher and finishes the game screen.
        GameActivity.onGameExit("fim");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LauncherActivity.class.getName(),
                shadowOf(jogo).getNextStartedActivity().getComponent().getClassName());
        assertTrue(jogo.isFinishing());
    }
}
