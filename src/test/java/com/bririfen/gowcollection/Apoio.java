package com.bririfen.gowcollection;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** O que os testes repetem: abrir o app como o aparelho, esperar, tocar e ler o log do motor. */
final class Apoio {

    /** Como no aparelho, as bibliotecas do app ficam numa pasta só (a de libvitart). */
    static void pastaNativa() {
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir =
                new File("target/nativo").getAbsolutePath();
    }

    static LauncherActivity lancador() {
        pastaNativa();
        return Robolectric.buildActivity(LauncherActivity.class).setup().get();
    }

    /** Abre a atividade que a anterior pediu, como o sistema faria. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T proxima(Activity de, Class<T> classe) throws Exception {
        Intent it = shadowOf(de).getNextStartedActivity();
        if (it == null || !classe.getName().equals(it.getComponent().getClassName()))
            fail("esperava " + classe.getSimpleName() + ", veio " + it);
        return Robolectric.buildActivity(classe, it).setup().get();
    }

    /** Roda a fila da UI até a condição valer (o trabalho de fundo volta por ela). */
    static void esperar(BooleanSupplier condicao) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicao.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("a condição não chegou");
    }

    /**
     * Espera as threads do app terminarem e roda o que elas deixaram para a UI. Uma que o app acabou
     * de iniciar (new Thread sem nome: "Thread-N") e ainda sem quadros do app também conta.
     */
    static void esperarFundo() throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            boolean ocupado = false;
            for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
                if (t.getKey() == Thread.currentThread()) continue;
                boolean comecando = t.getKey().getName().startsWith("Thread-");
                for (StackTraceElement quadro : t.getValue()) {
                    ocupado |= quadro.getClassName().startsWith("com.bririfen.gowcollection.");
                    comecando &= quadro.getClassName().equals(Thread.class.getName());
                }
                ocupado |= comecando;
            }
            shadowOf(Looper.getMainLooper()).idle();
            if (!ocupado) return;
            Thread.sleep(20);
        }
        fail("o trabalho de fundo não terminou");
    }

    /** Todos os textos visíveis sob a view, na ordem da árvore. */
    static List<String> textos(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                out.addAll(textos(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    static TextView achar(View v, String comeco) {
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(comeco))
            return (TextView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = achar(((ViewGroup) v).getChildAt(i), comeco);
                if (t != null) return t;
            }
        return null;
    }

    static void tocar(Activity a, String comeco) {
        TextView t = achar(a.getWindow().getDecorView(), comeco);
        if (t == null) fail("sem \"" + comeco + "\" em " + textos(a.getWindow().getDecorView()));
        t.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** O que o motor substituto (stubs/vitart) registrou. */
    static List<String> log() throws Exception {
        File f = new File(Pastas.raiz(), "logs/vitart.log");
        return f.isFile() ? Files.readAllLines(f.toPath(), StandardCharsets.UTF_8) : new ArrayList<>();
    }

    /** O substituto do GitHub (stubs/github) servindo a pasta; o app chega nele pela propriedade. */
    static final class GitHub implements AutoCloseable {
        final Process processo;
        final String base;

        GitHub(File pasta) throws Exception {
            processo = new ProcessBuilder("java", "stubs/github/GitHubFalso.java", pasta.getPath(), "0")
                    .redirectErrorStream(true).start();
            String linha = new BufferedReader(new InputStreamReader(processo.getInputStream())).readLine();
            base = "http://127.0.0.1:" + linha.substring("porta ".length());
            System.setProperty(DriverCatalog.BASE_GITHUB, base);
        }

        @Override
        public void close() {
            processo.destroy();
            System.setProperty(DriverCatalog.BASE_GITHUB, "http://127.0.0.1:9");
        }
    }

    private Apoio() {}
}
