/*
 * Text watcher that range-checks the activity's marks field against the type chosen in
 * marksTypeSpinner once the field holds at least two characters. Input out of range clears the
 * field and sets an error on it.
 */
package app.profile;

import android.text.Editable;
import android.text.TextWatcher;

import common.util.AppUtils;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.edit_profile.ActivityHighestQualificationEdit;

import app.model2.AppLog;

public class MarksTextWatcher implements TextWatcher {

    public final ActivityHighestQualificationEdit activity;

    public MarksTextWatcher(ActivityHighestQualificationEdit activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        //no-impl
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //no-impl
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Clearing the field inside validateMarks fires this method again. The length check then
        // fails at zero characters, so validation does not recurse.
        if (activity.marksEdit.getText().length() > 1) {
            validateMarks(activity, s.toString(), activity.marksTypeSpinner.getSelectedItem().toString());
            // The background is reset after every validation, whether or not the marks were
            // accepted.
            activity.marksEdit.setBackgroundResource(R.drawable.edt_reg_back);
        }
    }

    /**
     * Percentage accepts 31 to 99 and CGPA accepts 4 to 10, as whole numbers from
     * AppUtils.parseInt. For example, "25" under Percentage is wiped and flagged, while "85"
     * passes. Any other spinner label goes unchecked, and parse failures are only logged.
     */
    private void validateMarks(ActivityHighestQualificationEdit activity, String marksString, String selected) {
        try {
            int marks = AppUtils.parseInt(marksString);

            if(selected.equals("Percentage") && (marks <= 30 || marks >= 100)) {
                activity.marksEdit.setText("");
                activity.marksEdit.setError("Marks not Valid");
            } else if(selected.equals("CGPA") && (marks <= 3 || marks > 10)) {
                activity.marksEdit.setText("");
                activity.marksEdit.setError("Marks Not Valid");
            }
        } catch (Exception pe) {
            AppLog.logException(pe);
        }
    }

}
