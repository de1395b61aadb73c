package com.bririfen.gowcollection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;

/**
 * Roda num processo próprio: espera o processo do jogo (o "pid" recebido) acabar e abre o jogo de
 * novo com o mesmo EXTRA_PRINCIPAL.
 */
public final class RelaunchActivity extends Activity {

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        final int pid = getIntent().getIntExtra("pid", 0);
        final String principal = getIntent().getStringExtra(GameActivity.EXTRA_PRINCIPAL);
        new Thread(() -> {
            // O processo existe enquanto houver /proc/<pid>.
            while (new File("/proc/" + pid).exists()) {
                try { Thread.sleep(50); } catch (InterruptedException e) { return; }
            }
            runOnUiThread(() -> {
                Intent jogo = new Intent(this, GameActivity.class);
                jogo.putExtra(GameActivity.EXTRA_PRINCIPAL, principal);
                startActivity(jogo);
                overridePendingTransition(0, 0);
                finish();
            });
        }).start();
    }
}
