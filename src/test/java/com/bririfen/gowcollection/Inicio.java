package com.bririfen.gowcollection;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * O início do app como num aparelho: o Robolectric faz o papel do Android e abre a atividade
 * MAIN/LAUNCHER do manifest. Mostra os textos da tela e grava a imagem dela em target/inicio.png.
 * Roda com: mvn -q test -Dtest=Inicio -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Inicio {

    @Test
    public void iniciar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Apoio.pastaNativa();
        Intent principal = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity tela = Robolectric.buildActivity(
                Class.forName(principal.getComponent().getClassName()).asSubclass(Activity.class),
                principal).setup().get();
        View raiz = tela.getWindow().getDecorView();
        // O trabalho de fundo do início (drivers e atualização) termina e mostra o estado.
        Apoio.esperar(() -> !Apoio.textos(raiz).contains(Tr.t("Procurando a versão mais nova"))
                && !Apoio.textos(raiz).contains(Tr.t("Verificando os drivers…")));
        for (String texto : Apoio.textos(raiz)) System.out.println(texto);
        Bitmap imagem = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
        raiz.draw(new Canvas(imagem));
        try (FileOutputStream saida = new FileOutputStream(new File("target/inicio.png"))) {
            imagem.compress(Bitmap.CompressFormat.PNG, 100, saida);
        }
    }
}
