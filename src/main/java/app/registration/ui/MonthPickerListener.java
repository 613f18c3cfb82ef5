/*
 * Stores each new month picker value in the registration activity as it changes, so the activity's
 * month count follows the picker.
 */
package app.registration.ui;

import android.widget.NumberPicker;

import com.jaltanix.jobs.registration.ActivityRegTwo;

public class MonthPickerListener implements NumberPicker.OnValueChangeListener {
    public final ActivityRegTwo activity;

    public MonthPickerListener(ActivityRegTwo activity) {
        this.activity = activity;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
        activity.experienceMonths = newValue;
    }
}
