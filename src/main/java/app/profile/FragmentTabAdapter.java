package app.profile;

import androidx.fragment.app.Fragment;

import c.l.a.h_2;
import c.l.a.n;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter backed by two parallel lists; fragments and titles must stay the same length and
 * order.
 */
public class FragmentTabAdapter extends n {
    public final List<Fragment> fragments;
    public final List<String> titles;

    public FragmentTabAdapter(h_2 fm) {
        super(fm);
        this.fragments = new ArrayList<>();
        this.titles = new ArrayList<>();
    }

    // fragment shown at the given page
    @Override
    public Fragment b(int position) {
        return fragments.get(position);
    }

    // number of pages
    @Override
    public int a() {
        return fragments.size();
    }

    // title of the given page
    @Override
    public CharSequence a(int position) {
        return titles.get(position);
    }

    /**
     * Always add through here so a page's title keeps the same index as its fragment.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }
}
