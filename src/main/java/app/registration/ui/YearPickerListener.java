/*
 * Stores each new year picker value in the registration activity as it changes, so the activity's
 * year count follows the picker.
 */
package app.registration.ui;

import android.widget.NumberPicker;

import com.jaltanix.jobs.registration.ActivityRegTwo;

public class YearPickerListener implements NumberPicker.OnValueChangeListener {
    public final ActivityRegTwo activity;

    public YearPickerListener(ActivityRegTwo activity) {
        this.activity = activity;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
        activity.experienceYears = newValue;
    }
}
