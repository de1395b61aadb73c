/*
 * Substituto de io.avm.r7.s, a biblioteca de fora que Entry.show chama para a checagem de
 * atualização e que nenhum repositório de pacotes serve. Não faz nada.
 */
package io.avm.r7;

import android.app.Activity;

public final class s {
    private s() {
    }

    public static void g(Activity activity) {
    }
}
