/*
 * Stores the chosen language code in idioma.txt under the app's files directory and maps codes to
 * display names and translation tags. atual reads what definir writes, falling back to
 * Tr.codigoVita().
 */
package com.bririfen.gowcollection;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Idiomas disponíveis: código, nome e um indicador por idioma. */
final class Idioma {

    /**
     * nome reads column 0 as an int and column 1 as a String, so each row must keep that order.
     */
    static final Object[][] OPCOES = {
        {1,  "English", true},
        {17, "Português (Brasil)", false},
        {3,  "Español", true},
        {2,  "Français", true},
        {4,  "Deutsch", true},
        {5,  "Italiano", true},
        {8,  "Русский", true},
        {0,  "日本語", true},
    };

    /** Idioma salvo em idioma.txt, ou o de {@link Tr#codigoVita()} se não houver. */
    static int atual(Context ctx) {
        try {
            File f = new File(ctx.getFilesDir(), "idioma.txt");
            // Non-numeric file text throws NumberFormatException, which is caught, so the default
            // code is returned.
            if (f.isFile())
                return Integer.parseInt(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).trim());
        } catch (Exception ignored) {}
        return Tr.codigoVita();
    }

    static void definir(Context ctx, int codigo) {
        // Write failures are ignored, so atual returns whatever idioma.txt still holds, or the
        // default.
        try { DriverCatalog.escrever(new File(ctx.getFilesDir(), "idioma.txt"), String.valueOf(codigo)); }
        catch (Exception ignored) {}
    }

    /** Código de idioma da tradução, ou "" se não houver. */
    static String traducao(int lang) {
        // Codes 1, 8 and 0 from OPCOES get the empty string.
        switch (lang) {
            case 5: return "it";
            case 2: return "fr";
            case 3: return "es";
            case 4: return "de";
            case 17: return "pt-BR";
            default: return "";
        }
    }

    static String nome(int codigo) {
        for (Object[] o : OPCOES) if ((int) o[0] == codigo) return (String) o[1];
        // An unknown code, such as 99, is shown as English.
        return "English";
    }

    private Idioma() {}
}
