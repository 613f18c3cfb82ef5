/*
 * When a year is tapped in the pass-out year list, copies that item's text into step one's
 * pass-out year field and closes the dialog that holds the list.
 */
package app.registration.ui;

import android.view.View;
import android.widget.AdapterView;

import com.jaltanix.jobs.registration.ActivityRegStepOne;

public class StepOneSpinnerListener implements
        AdapterView.OnItemClickListener {
    public final ActivityRegStepOne activity;

    public StepOneSpinnerListener(ActivityRegStepOne activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        activity.listYears.getSelectedItem();
        String years=activity.listYears.getItemAtPosition(pos).toString();
        activity.edtHqPassoutYear.setText(years);
        activity.mDialog.dismiss();

    }

}
