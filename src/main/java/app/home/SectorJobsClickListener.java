/*
 * Click handler that asks the owning home fragment's listener to open the jobs-by-sector listing;
 * that listener must be set before any click.
 */
package app.home;

import android.view.View;

import app.nav.NavItem;

public class SectorJobsClickListener implements View.OnClickListener {
    public final HomeFragment owner;

    public SectorJobsClickListener(HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.listener.openListing(NavItem.JOBS_BY_SECTOR);
    }
}
