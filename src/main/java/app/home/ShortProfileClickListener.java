/*
 * Asks the home fragment's listener to open the short profile screen when the view is clicked,
 * passing only the NavItem.
 */
package app.home;

import android.view.View;

import app.nav.NavItem;

public class ShortProfileClickListener implements View.OnClickListener {

    public final HomeFragment fragment;

    public ShortProfileClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.listener.openListing(NavItem.SHORT_PROFILE);
    }
}
