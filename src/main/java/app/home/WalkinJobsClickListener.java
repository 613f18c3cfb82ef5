/*
 * Asks the home fragment's listener to open the walk-in jobs listing when the view is clicked,
 * passing only the NavItem.
 */
package app.home;

import android.view.View;

import app.nav.NavItem;

public class WalkinJobsClickListener implements View.OnClickListener {

    public final HomeFragment fragment;

    public WalkinJobsClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.listener.openListing(NavItem.WALKIN_JOBS);
    }
}
