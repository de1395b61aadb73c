/*
 * Compares dotted version strings, handles the PackageInstaller status intent, and applies a
 * data-only update group from a release. aplicarDados checks the asset names, skips a release tag
 * already stored in SharedPreferences, needs the key kept by Instalador, downloads the group to a
 * temporary folder, installs it, deletes the folder and finally records the tag.
 */
package com.bririfen.gowcollection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInstaller;
import android.widget.Toast;

import java.io.File;

/** Checagem e aplicação de atualizações. */
final class Atualizador {
    private Atualizador() {
    }

    /** Lê até três números de versão (tolera prefixo, como em "v3.5.0"). */
    static int[] versao(String v) {
        // Drops every character but digits and dots, then leading dots: "v3.5.0" becomes "3.5.0"
        // and "v.3" becomes "3".
        String semPrefixo = v.replaceAll("[^0-9.]", "").replaceAll("^\\.+", "");
        String[] p = semPrefixo.split("\\.");
        // Missing or unparseable parts stay 0, so "3.5" reads as 3.5.0 and an empty part in "3..5"
        // counts as 0.
        int[] r = new int[3];
        for (int i = 0; i < 3 && i < p.length; i++)
            try {
                r[i] = Integer.parseInt(p[i]);
            } catch (Exception ignored) {
            }
        return r;
    }

    /** Se a versão nova é maior que a atual. */
    static boolean maisNova(String nova, String atual) {
        int[] a = versao(nova), b = versao(atual);
        // The first differing part decides: 3.10.0 against 3.9.9 is newer because 10 > 9; equal
        // versions give false.
        for (int i = 0; i < 3; i++)
            if (a[i] != b[i])
                return a[i] > b[i];
        return false;
    }

    static String versaoInstalada(Context c) {
        try {
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // Any failure reads as "0", which parses to 0.0.0, so every release compares as newer.
            return "0";
        }
    }

    static Instalador.Asset apkDe(Instalador.Release r) {
        return null;
    }

    static java.io.File baixarApk(
            Context c, Instalador.Asset a, Instalador.Aviso avisar, Instalador.Cancelar cancelado)
            throws Exception {
        return null;
    }

    static void instalarApk(Activity a, java.io.File apk) throws Exception {
    }

    static boolean podeInstalar(Activity a) {
        return false;
    }

    static final String ACAO_INSTALOU = "com.bririfen.gowcollection.INSTALOU";

    /**
     * Trata o retorno do PackageInstaller: abre a confirmação pedida ao usuário ou avisa da falha.
     * Devolve true se a intent era a de instalação.
     */
    static boolean tratar(Activity a, Intent it) {
        // Any other intent returns false, leaving it for the caller.
        if (it == null || !ACAO_INSTALOU.equals(it.getAction()))
            return false;
        // A missing status is treated as a failure.
        int status = it.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
        if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
            // The system asks for confirmation through this intent, started as a new task.
            Intent confirm = it.getParcelableExtra(Intent.EXTRA_INTENT);
            if (confirm != null)
                a.startActivity(confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else if (status != PackageInstaller.STATUS_SUCCESS) {
            // Without a message text the toast shows the numeric status.
            Object msg = it.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE);
            Toast.makeText(a, Tr.t("A atualização não instalou: ") + (msg != null ? msg : status),
                    Toast.LENGTH_LONG).show();
        }

        // Success also returns true, with nothing shown.
        return true;
    }

    /**
     * Baixa e instala o grupo "atualizacao" do release, se ele existir e ainda não foi aplicado.
     * Devolve true se aplicou.
     */
    static boolean aplicarDados(
            Context c, Instalador.Release r, java.io.File dataDir, Instalador.Aviso avisar, Instalador.Cancelar cancelado)
            throws Exception {
        boolean temGrupoDados = false;
        // The group is recognised only by the asset name prefix.
        for (Instalador.Asset s : r.assets)
            if (s.nome.startsWith("atualizacao__"))
                temGrupoDados = true;
        if (!temGrupoDados)
            return false;
        SharedPreferences prefs = c.getSharedPreferences("atualizacao", Context.MODE_PRIVATE);
        // The tag is stored only after a full apply, so the same release is skipped on later
        // calls.
        if (r.tag.equals(prefs.getString("dados", "")))
            return false;
        // Without the stored key the group cannot be opened, so nothing is done.
        byte[] key = Instalador.chaveGuardada(c);
        if (key == null)
            return false;
        java.io.File tmp = new java.io.File(dataDir, ".atualizacao");
        try {
            Instalador.baixarGrupo(r, "atualizacao", tmp, avisar, cancelado);
            Instalador.instalar(Instalador.abrir(tmp, "atualizacao", key),
                    key, dataDir, Tr.t("Atualizando os dados do jogo"), avisar, cancelado);
        } finally {
            // The folder goes even if download or install throws. Then the tag is never recorded
            // and the next call tries again.
            apagar(tmp);
        }
        prefs.edit().putString("dados", r.tag).apply();
        return true;
    }

    /** Apaga o arquivo ou a pasta com todo o conteúdo. */
    static void apagar(java.io.File f) {
        // listFiles is null for a plain file, and recursing first empties each folder so its
        // delete can succeed.
        java.io.File[] filhos = f.listFiles();
        if (filhos != null)
            for (java.io.File x : filhos)
                if (x.isDirectory())
                    apagar(x);
                else
                    x.delete();
        f.delete();
    }

}
