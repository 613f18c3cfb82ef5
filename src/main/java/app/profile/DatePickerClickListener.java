/*
 * Opens the mandatory-details date picker fragment on a click, registering it with the activity's
 * fragment manager under the "datePicker" tag.
 */
package app.profile;

import android.view.View;

import com.jaltanix.jobs.edit_profile.ActivityMandatoryDetails;

public class DatePickerClickListener implements View.OnClickListener {
    public final ActivityMandatoryDetails activity;
    public DatePickerClickListener(ActivityMandatoryDetails s) { this.activity = s; }

    @Override
    public void onClick(View v) {
        // shows the date picker dialog
        new ActivityMandatoryDetails.DatePickerFragment().show(activity.getSupportFragmentManager(), "datePicker");
    }
}
