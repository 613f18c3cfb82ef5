/*
 * Click listener that ends the given ActivityHighestQualificationEdit by calling finish on it,
 * whatever view it is attached to.
 */
package app.profile;

import android.view.View;

import com.jaltanix.jobs.edit_profile.ActivityHighestQualificationEdit;

public class BackClickListener implements View.OnClickListener {

    public final ActivityHighestQualificationEdit activity;

    public BackClickListener(ActivityHighestQualificationEdit activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
