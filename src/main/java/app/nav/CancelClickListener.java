/*
 * Stateless dialog button listener that cancels its dialog; the private constructor means it is
 * reached only through INSTANCE.
 */
package app.nav;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {
    public static final CancelClickListener INSTANCE = new CancelClickListener();

    @Override public final void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    private CancelClickListener() {

    }
}
