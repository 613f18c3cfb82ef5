/*
 * Click handler that closes a given AlertDialog; the fragment uses it for the close icon of the
 * Aadhaar terms dialog.
 */
package app.profile;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * Dismiss the dialog
 * */
public class DialogDismissListener implements View.OnClickListener {

    public final AlertDialog dialog;

    public DialogDismissListener(ProfileBasicInfoFragment fragment, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
