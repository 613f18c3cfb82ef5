/*
 * Takes over the positive button of the job-type dialog once it is shown, so a confirm with no
 * selection keeps the dialog open; a confirm with at least one job type writes the joined list
 * into the activity's field and closes the dialog.
 */
package app.profile;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;


import androidx.appcompat.app.AlertDialog;

import com.jaltanix.jobs.edit_profile.ActivityEmploymentEdit;

import app.model2.UiMessages;

public class MultiSelectDialogShowListener implements DialogInterface.OnShowListener {
    public final ActivityEmploymentEdit activity;
    public MultiSelectDialogShowListener(ActivityEmploymentEdit s) { this.activity = s; }

    @Override
    public void onShow(final DialogInterface dialog) {
        AlertDialog d = (AlertDialog) dialog;
        // positive button of the dialog
        d.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activity.jobTypes.size() > 0) {
                    // For example job types A and B become "A / B".
                    activity.jobTypesText = TextUtils.join(" / ", activity.jobTypes);
                    activity.edtjobtype.setText(activity.jobTypesText);
                    dialog.cancel();
                } else {
                    // The dialog stays open so the user can still pick.
                    UiMessages.showToast(activity.getBaseContext(), "Please select an Option.");
                }
            }
        });
    }
}
