package app.profile;

import android.widget.NumberPicker;

import com.jaltanix.jobs.edit_profile.ActivityMandatoryDetails;

/**
 * Keeps experienceMonths equal to the month picker's value as it changes; the range is whatever
 * the picker was given.
 */
public class MonthPickerListener implements NumberPicker.OnValueChangeListener {
    /**
     * Called upon a change of the current picker value.
     *
     * @param picker The picker associated with the listener.
     * @param oldVal The previous value.
     * @param newVal The new value.
     */
    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        details.experienceMonths = newVal;
    }

    public final ActivityMandatoryDetails details;

    public MonthPickerListener(ActivityMandatoryDetails details){
        this.details = details;
    }
}
