/*
 * Handles the positive button of the experience picker dialog. It copies the year and month picker
 * values into the activity, works out the total experience in months and shows the pair as text.
 */
package app.profile;

import android.content.DialogInterface;
import android.widget.NumberPicker;

import com.jaltanix.jobs.edit_profile.ActivityMandatoryDetails;

public class ExperienceSetListener implements DialogInterface.OnClickListener {

    public final ActivityMandatoryDetails activity;

    public final NumberPicker yearPicker, monthPicker;

    public ExperienceSetListener(ActivityMandatoryDetails activity, NumberPicker yearPicker, NumberPicker monthPicker) {
        this.activity = activity;
        this.yearPicker = yearPicker;
        this.monthPicker = monthPicker;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.experienceYears = yearPicker.getValue();
        activity.experienceMonths = monthPicker.getValue();
        // The total is kept in months, so 2 years and 5 months gives 2*12+5 = 29.
        activity.totalExperience = (activity.experienceYears * 12) + activity.experienceMonths;
        activity.experienceText.setText(activity.experienceYears + " yr " + activity.experienceMonths
                + " month ");
    }
}
