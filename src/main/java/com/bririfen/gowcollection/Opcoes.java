package com.bririfen.gowcollection;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Opções do emulador guardadas em {@code data/vitart_options.ini}.
 */
final class Opcoes {

    /**
     * Proporções oferecidas: chave, rótulo e razão (0 em {@code Auto}).
     */
    static final Object[][] PROPORCOES = {
        {"auto",   "Auto",         0f},
        {"16:9",   "16:9 (original)", 16f / 9f},
        {"18:9",   "18:9",         18f / 9f},
        {"19.5:9", "19,5:9",       19.5f / 9f},
        {"20:9",   "20:9",         20f / 9f},
        {"21:9c",  "21:9",         21f / 9f},
        {"22:9",   "22:9",         22f / 9f},
    };

    static File ini(File dir) { return new File(dir, "data/vitart_options.ini"); }

    /** Lê o valor de {@code chave}, ou {@code padrao} se ausente/ilegível. */
    static String ler(File dir, String chave, String padrao) {
        // The key must be followed by '=' at the start of a line, so chave "a" does not match
        // "ab=1". The first match wins, and its value is trimmed.
        try {
            for (String s : Files.readAllLines(ini(dir).toPath(), StandardCharsets.UTF_8))
                if (s.startsWith(chave + "=")) return s.substring(chave.length() + 1).trim();
        } catch (Exception ignored) {}
        return padrao;
    }

    /**
     * Regrava o INI trocando só a {@code chave}, ou acrescentando-a se faltar.
     */
    static boolean gravar(File dir, String chave, String valor) {
        try {
            File f = ini(dir);
            // A missing file starts empty, so the first write creates it with a single line.
            List<String> linhas = f.isFile()
                    ? new ArrayList<>(Files.readAllLines(f.toPath(), StandardCharsets.UTF_8))
                    : new ArrayList<>();
            boolean achou = false;
            // Every line with the key is replaced, not just the first.
            for (int i = 0; i < linhas.size(); i++)
                if (linhas.get(i).startsWith(chave + "=")) { linhas.set(i, chave + "=" + valor); achou = true; }
            if (!achou) linhas.add(chave + "=" + valor);
            // Creates data/ if needed. The result is ignored, since the folder may already exist.
            f.getParentFile().mkdirs();
            // The file is rewritten with "\n" endings plus a trailing newline. Any exception makes
            // the method return false.
            DriverCatalog.escrever(f, String.join("\n", linhas) + "\n");
            return true;
        } catch (Exception e) { return false; }
    }

    private Opcoes() {}
}
