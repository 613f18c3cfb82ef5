package app.soltavo;

import android.content.DialogInterface;

/**
 * Cancels the dialog whose button was clicked.
 */
public class CancelDialogListener implements DialogInterface.OnClickListener {

    /**
     * The adapter argument is ignored; the listener only cancels whichever dialog fired it.
     */
    public CancelDialogListener(SoltaVoAdapter adapter) {
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();


    }
} // Cancel Dialog Listener ends
