package app.profile;

import android.view.View;

import com.jaltanix.jobs.edit_profile.ActivityUserProfileView;

/**
 * Toolbar navigation (back arrow) handler: leaves the profile view as the back key does.
 */
public class ProfileViewClickListener implements View.OnClickListener {
    public final ActivityUserProfileView view;
    public ProfileViewClickListener(ActivityUserProfileView w) { this.view = w; }

    @Override
    public void onClick(View v) {
        view.onBackPressed();
    }
}
