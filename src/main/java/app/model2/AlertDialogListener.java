package app.model2;

import androidx.appcompat.app.AlertDialog;

/**
 * Receives the button clicks of an alert shown by DialogUtils.showAlertDialog.
 */
public interface AlertDialogListener {
    /**
     * The clicked dialog is passed in so the listener can read or dismiss it.
     */
    void onAlertDialogPositiveClick(AlertDialog dialog);

    void onAlertDialogNegativeClick(AlertDialog dialog);
}
