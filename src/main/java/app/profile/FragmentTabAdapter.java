/*
 * Feeds a fragment pager from two parallel lists, one of fragments and one of tab titles, filled
 * only through addFragment.
 */
package app.profile;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentTabAdapter extends FragmentPagerAdapter {
    /**
     * Public lists; adding to one without the other breaks the index match that getItem and
     * getPageTitle rely on.
     */
    public final List<Fragment> fragments;
    public final List<String> titles;

    public FragmentTabAdapter(FragmentManager fm) {
        super(fm);
        this.fragments = new ArrayList<>();
        this.titles = new ArrayList<>();
    }

    // fragment shown at the given page
    @Override
    public Fragment getItem(int position) {
        // A position at or past the list size throws IndexOutOfBoundsException.
        return fragments.get(position);
    }

    // number of pages
    @Override
    public int getCount() {
        return fragments.size();
    }

    // title of the given page
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /**
     * Appends to both lists at the same index; it does not call notifyDataSetChanged itself.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }
}
