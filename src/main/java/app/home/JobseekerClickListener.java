/*
 * Asks the home fragment's listener to open the jobseeker listing when the view is clicked,
 * passing only the NavItem.
 */
package app.home;

import android.view.View;

import app.nav.NavItem;

public class JobseekerClickListener implements View.OnClickListener {

    public final HomeFragment fragment;

    public JobseekerClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.listener.openListing(NavItem.JOBSEEKER);
    }
}
