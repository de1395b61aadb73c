package org.lorvolin.port135824;

import android.app.Activity;
import android.util.Log;

import io.avm.r7.s;

public final class Entry {
    public static void show(Activity activity) {
        // Starts the update check; a runtime failure is only logged.
        try {
            s.g(activity);
        } catch (RuntimeException ex) {
            Log.w("AV-PORT-135824", "Update check unavailable", ex);
        }
    }
}
