/*
 * Maps the chosen job-type radio button to a career level on the activity. It then shows the
 * matching label in the job-type header and closes the job-type dialog.
 */
package app.profile;

import android.widget.RadioGroup;

import common.util.AppUtils;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.edit_profile.ActivityMandatoryDetails;

/**
 *  Manage job type selection when user selects one
 * */
public class JobTypeChangeListener implements RadioGroup.OnCheckedChangeListener {

    public final ActivityMandatoryDetails activity;

    public JobTypeChangeListener(ActivityMandatoryDetails activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Private maps to 2, government to 1 and both to 3. Any other id leaves the previous
        // careerLevel unchanged.
        if (checkedId == R.id.id_cb_private) {
            activity.careerLevel = 2;
        } else if (checkedId == R.id.id_cb_govt) {
            activity.careerLevel = 1;
        } else if (checkedId == R.id.id_cb_both) {
            activity.careerLevel = 3;
        }

        // If careerLevel is none of 1 to 3, str stays empty and the header keeps its old text.
        String str = "";
        switch (activity.careerLevel) {
            case 1:
                str = activity.context.getString(R.string.govt_job_only);
                break;

            case 2:
                str = activity.context.getString(R.string.private_job_only);
                break;

            case 3:
                str = activity.context.getString(R.string.both);
                break;
        }
        if (AppUtils.isNotEmpty(str)) {
            activity.jobTypeHeaderText.setText(str);
        }
        // The dialog closes on every change, so one tap both selects and dismisses.
        activity.jobTypeDialog.cancel();

    }
}
