/*
 * Opens the profile screen from the jobs-near-me back icon, through the navigator the fragment
 * stored in onAttach.
 */
package app.home;

import android.view.View;

import app.nav.NavItem;

public class ProfileClickListener implements View.OnClickListener {
    JobsNearMeFragment fragment;

    public ProfileClickListener(JobsNearMeFragment jobsNearMe) {
        this.fragment = jobsNearMe;
    }

    @Override
    public void onClick(View v) {
        fragment.navigator.openHomeFrag(NavItem.MY_PROFILE);
    }
}
