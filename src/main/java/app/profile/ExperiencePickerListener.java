/*
 * Applies the years and months chosen in two number pickers when the experience dialog is
 * confirmed: it stores both values and their total in months on the employment edit activity and
 * shows them as text in edtexperience.
 */
package app.profile;

import android.content.DialogInterface;
import android.widget.NumberPicker;

import com.jaltanix.jobs.edit_profile.ActivityEmploymentEdit;

public class ExperiencePickerListener implements DialogInterface.OnClickListener {
    public final ActivityEmploymentEdit activity;
    public final NumberPicker yearPicker;
    public final NumberPicker monthPicker;
    public ExperiencePickerListener(ActivityEmploymentEdit si, NumberPicker ym, NumberPicker mn) {
        this.activity = si; this.yearPicker = ym; this.monthPicker = mn;
    }

    @Override
    public void onClick(DialogInterface _dialog, int which) {
        _dialog.dismiss();

        activity.years = yearPicker.getValue();
        activity.months = monthPicker.getValue();
        // Total in months, e.g. 2 years and 5 months gives 2 * 12 + 5 = 29.
        activity.totalMonths = activity.years * 12 + activity.months;

        String experienceString = activity.years + " Year(s) " + activity.months + " Month(s) ";
        activity.edtexperience.setText(experienceString);
    }
}
