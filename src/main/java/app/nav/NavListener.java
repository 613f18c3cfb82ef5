/*
 * Callbacks the host activity implements for navigation choices and back presses.
 */
package app.nav;

import androidx.fragment.app.Fragment;

public interface NavListener {
    void onClick(String title, NavCategory category, Fragment thisFragment, NavItem item);
    void onBackClicked(Fragment thisFrag);
}
