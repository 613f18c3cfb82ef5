/*
 * Checks a birth date picked in a date dialog: an old enough year is formatted into the basic-info
 * screen's dobEdit field with the normal background, otherwise a toast shows, the field is cleared
 * and gets the error background.
 */
package app.profile;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.Toast;

import common.util.AppUtils;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.edit_profile.ActivityBasicInfoEdit;

import java.util.Calendar;

public class BirthDateSetListener implements DatePickerDialog.OnDateSetListener {
    public final ActivityBasicInfoEdit activity;
    public BirthDateSetListener(ActivityBasicInfoEdit ac) {
        this.activity = ac;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        int lowerDate = Calendar.getInstance().get(Calendar.YEAR) - 15;
        Calendar c = Calendar.getInstance();
        c.set(year, month, day);
        // Only the year is compared, so month and day never matter: with current year N, lowerDate
        // is N-15, so N-16 or earlier passes and N-15 or later is rejected.
        if (!((year <= Calendar.getInstance().get(Calendar.YEAR)) && (year < lowerDate))) {
            Toast.makeText(activity.getApplicationContext(), "To work you need to be 15 years and above", Toast.LENGTH_LONG).show();
            activity.dobEdit.setText("");
            activity.dobEdit.setBackgroundResource(R.drawable.edt_reg_back_error);
        } else {
            activity.dobEdit.setBackgroundResource(R.drawable.edt_reg_back);
            String dateFormat = AppUtils.formatDate(c.getTimeInMillis());
            activity.dobEdit.setText(dateFormat);
        }
    }
}
