package com.bririfen.gowcollection;

import android.content.Context;

import java.io.File;

/**
 * A pasta do jogo: a que tem game/, data/, shaders/, logs/, vitart_env.txt e drivers/. É a pasta
 * de arquivos externa do app, ou a interna quando não há armazenamento externo.
 */
final class Pastas {

    private static File raiz;

    static void carregar(Context context) {
        File externa = context.getExternalFilesDir(null);
        raiz = externa != null ? externa : context.getFilesDir();
    }

    static File raiz() {
        return raiz;
    }

    private Pastas() {}
}
