/*
 * Runnable that hides the home fragment's applied button with INVISIBLE, so the space it takes in
 * the layout remains.
 */
package app.home;

import android.view.View;

public class HideViewTaskB implements Runnable {

    public final HomeFragment fragment;

    public HideViewTaskB(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.appliedButton.setVisibility(View.INVISIBLE);
    }
}
