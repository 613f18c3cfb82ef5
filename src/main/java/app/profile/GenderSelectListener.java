/*
 * Opens the shared filter dialog for gender on a click, using the activity's gender options and
 * reporting the pick to the given listener.
 */
package app.profile;

import android.view.View;

import com.jaltanix.jobs.edit_profile.ActivityMandatoryDetails;

import app.model.FilterField;
import app.model2.UserSelectListener;
import app.api.DialogUtils;

public class GenderSelectListener implements View.OnClickListener {
    public final ActivityMandatoryDetails activity;
    public final UserSelectListener options;

    public GenderSelectListener(ActivityMandatoryDetails op, UserSelectListener pl) {
        this.activity = op;
        this.options = pl;
    }

    @Override
    public void onClick(View v) {
        // The selection result goes to options, not to this class.
        DialogUtils.showFilterDialog(activity.context, FilterField.Gender, activity.genderOptions, options);
    }
}
