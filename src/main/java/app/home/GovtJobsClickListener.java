/*
 * Click handler that asks the owning home fragment's listener to open the government jobs listing;
 * that listener must be set before any click.
 */
package app.home;

import android.view.View;

import app.nav.NavItem;

public class GovtJobsClickListener implements View.OnClickListener {
    public final HomeFragment owner;

    public GovtJobsClickListener(HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.listener.openListing(NavItem.GOVT_Jobs);
    }
}
