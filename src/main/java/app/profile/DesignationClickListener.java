/*
 * Opens the designation input screen when the bound view is tapped, started for a result from the
 * mandatory-details activity.
 */
package app.profile;

import android.content.Intent;
import android.view.View;

import com.jaltanix.jobs.edit_profile.ActivityDesignationInput;
import com.jaltanix.jobs.edit_profile.ActivityMandatoryDetails;

public class DesignationClickListener implements View.OnClickListener {

    public final ActivityMandatoryDetails activity;

    public DesignationClickListener(ActivityMandatoryDetails activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        Intent i = new Intent(activity.getBaseContext(),ActivityDesignationInput.class);

        // Request code 4 tags this launch when its result comes back to the activity's
        // onActivityResult.
        activity.startActivityForResult(i, 4);


    }
}
