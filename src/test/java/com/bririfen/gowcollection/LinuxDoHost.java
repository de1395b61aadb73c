package com.bririfen.gowcollection;

import com.sun.jna.Library;
import com.sun.jna.Native;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLinux;

/**
 * Parte do hospedeiro: num aparelho, Os.setenv muda o ambiente do processo; o Robolectric não faz
 * nada. Aqui ele chama o setenv da libc, e a libvitart vê as variáveis como no aparelho.
 */
@Implements(className = "libcore.io.Linux", isInAndroidSdk = false)
public class LinuxDoHost extends ShadowLinux {

    interface LibC extends Library {
        int setenv(String nome, String valor, int trocar);
    }

    private static final LibC LIBC = Native.load("c", LibC.class);

    @Implementation
    protected void setenv(String nome, String valor, boolean trocar) {
        LIBC.setenv(nome, valor, trocar ? 1 : 0);
    }
}
