/*
 * Handles the confirm button of a work-experience dialog: it closes the dialog, copies the year
 * and month picker values into the registration activity, sets its fresher flag to 1, stores the
 * total experience in months and shows the choice as text such as "2 yr 5 month ".
 */
package app.registration.ui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.NumberPicker;

import com.jaltanix.jobs.registration.ActivityRegTwo;

public class DurationDialogListener implements DialogInterface.OnClickListener {
    public final ActivityRegTwo activity;
    public final NumberPicker yearPicker, monthPicker;

    public DurationDialogListener(ActivityRegTwo activity, NumberPicker yearPicker, NumberPicker monthPicker) {
        this.activity = activity;
        this.yearPicker = yearPicker;
        this.monthPicker = monthPicker;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.fresherFlag = 1;
        activity.totalExperience = activity.experienceYears * 12 + activity.experienceMonths;
        activity.experienceText.setVisibility(View.VISIBLE);
        // Reads the pickers directly, so the stored values match what is shown even if no
        // value-change event fired.
        activity.experienceYears = yearPicker.getValue();
        activity.experienceMonths = monthPicker.getValue();
        activity.fresherFlag = 1;
        // Total is in months: 2 years and 5 months gives 2 * 12 + 5 = 29.
        activity.totalExperience = activity.experienceYears * 12 + activity.experienceMonths;
        activity.experienceText.setText(activity.experienceYears + " yr "
                + activity.experienceMonths + " month ");
    }
}
