/*
 * Sends the jobs-near-me screen back home by calling its navigator with OPEN_HOME_FRAGMENT when
 * the view is clicked.
 */
package app.home;

import android.view.View;

import app.nav.NavItem;

public class OpenHomeClickListener implements View.OnClickListener {

    public final JobsNearMeFragment fragment;

    public OpenHomeClickListener(JobsNearMeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.navigator.openHomeFrag(NavItem.OPEN_HOME_FRAGMENT);
    }
}
