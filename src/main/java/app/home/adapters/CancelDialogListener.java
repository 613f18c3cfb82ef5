/*
 * Stateless button handler that cancels its dialog; the private constructor leaves the shared
 * INSTANCE as the only object.
 */
package app.home.adapters;

import android.content.DialogInterface;

public final class CancelDialogListener implements DialogInterface.OnClickListener {

    public static final CancelDialogListener INSTANCE = new CancelDialogListener();

    private CancelDialogListener() {}

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        dialog.cancel();
    }
}
