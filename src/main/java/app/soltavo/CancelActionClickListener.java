/*
 * Cancels the AlertDialog passed to its constructor whenever the view it is attached to is
 * clicked. The activity reference is stored in a public field next to the dialog.
 */
package app.soltavo;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.jaltanix.jobs.call_letter.ActivitySoltaVoDetails;

public class CancelActionClickListener implements  View.OnClickListener {

    public final ActivitySoltaVoDetails activity;
    public final AlertDialog dialog;

    public CancelActionClickListener(ActivitySoltaVoDetails activitySoltaVoDetails, AlertDialog alertDialog){
        this.activity = activitySoltaVoDetails;
        this.dialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
