/*
 * Click handler that finishes the ActivityJobDetails it was built with, so any view given this
 * listener closes that screen when tapped.
 */
package app.jobs.ui;

import android.view.View;

import com.jaltanix.jobs.jobs.ActivityJobDetails;

public class CloseActivityClickListener implements View.OnClickListener {

    public final ActivityJobDetails activity;

    public CloseActivityClickListener(ActivityJobDetails activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
