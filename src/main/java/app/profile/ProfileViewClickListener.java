package app.profile;

import android.view.View;

import com.jaltanix.jobs.edit_profile.ActivityUserProfileView;

/**
 * Click handler that asks the profile view's refresher to reload.
 */
public class ProfileViewClickListener implements View.OnClickListener {
    public final ActivityUserProfileView view;
    public ProfileViewClickListener(ActivityUserProfileView w) { this.view = w; }

    @Override
    public void onClick(View v) {
        view.refresher.refresh();
    }
}
