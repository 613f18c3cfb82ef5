package app.soltavo;

import android.view.View;

import c.b.a.h_2;

import com.jaltanix.jobs.call_letter.ActivitySoltaVoDetails;

/**
 * Cancels the given dialog on click; the activity is held but never used here.
 */
public class CancelViewClickListener implements View.OnClickListener {
    public final ActivitySoltaVoDetails activity;
    public final h_2 dialog;

    public CancelViewClickListener(ActivitySoltaVoDetails activitySoltaVoDetails, h_2 alertDialog){
        this.activity = activitySoltaVoDetails;
        this.dialog = alertDialog;
    }


    @Override
    public void onClick(View view) {
        dialog.cancel();
    }
}
