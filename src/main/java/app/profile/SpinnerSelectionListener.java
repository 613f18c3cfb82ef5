/*
 * Spinner listener that empties the activity's collegeEdit on a selection only while
 * isLocationTouched is set, so selections made before the flag is on keep the field's text.
 */
package app.profile;

import android.view.View;
import android.widget.AdapterView;

import com.jaltanix.jobs.edit_profile.ActivityHighestQualificationEdit;

public class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {

    public final ActivityHighestQualificationEdit activity;

    public SpinnerSelectionListener(ActivityHighestQualificationEdit activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (activity.isLocationTouched) {
            activity.collegeEdit.setText("");
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        //no-impl
    }
}
