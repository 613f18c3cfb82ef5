package app.profile;

import android.view.View;

import com.jaltanix.jobs.edit_profile.ActivityMandatoryDetails;

/**
 * Click handler that hands the whole save step to the activity's static saveDetails with the bound
 * activity.
 */
public class MandatoryDetailsClickListener implements View.OnClickListener {
    public final ActivityMandatoryDetails activity;
    public MandatoryDetailsClickListener(ActivityMandatoryDetails w) { this.activity = w; }

    @Override
    public void onClick(View v) {
        ActivityMandatoryDetails.saveDetails(activity);
    }
}
