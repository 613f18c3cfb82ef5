/*
 * Implemented by the hosting activity, as JobsByStateFragment casts its context to it;
 * openHomeFrag receives the NavItem to open.
 */
package app.home;

import app.nav.NavItem;

public interface HomeNavigator {
    void openHomeFrag(NavItem item);
}
