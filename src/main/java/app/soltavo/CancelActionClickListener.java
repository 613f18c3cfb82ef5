package app.soltavo;

import android.view.View;

import c.b.a.h_2;

import com.jaltanix.jobs.call_letter.ActivitySoltaVoDetails;

/**
 * Cancels the given dialog on click; the activity is held but never used here.
 */
public class CancelActionClickListener implements  View.OnClickListener {

    public final ActivitySoltaVoDetails activity;
    public final h_2 dialog;

    public CancelActionClickListener(ActivitySoltaVoDetails activitySoltaVoDetails, h_2 alertDialog){
        this.activity = activitySoltaVoDetails;
        this.dialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
