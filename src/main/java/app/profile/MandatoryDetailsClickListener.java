package app.profile;

import android.view.View;

import com.jaltanix.jobs.edit_profile.ActivityMandatoryDetails;

/**
 * Click handler that opens the experience picker through the activity's static showExperienceDialog
 * with the bound activity.
 */
public class MandatoryDetailsClickListener implements View.OnClickListener {
    public final ActivityMandatoryDetails activity;
    public MandatoryDetailsClickListener(ActivityMandatoryDetails w) { this.activity = w; }

    @Override
    public void onClick(View v) {
        ActivityMandatoryDetails.showExperienceDialog(activity);
    }
}
