/*
 * Runnable that makes the home fragment's applied button invisible; INVISIBLE keeps the button's
 * layout space, unlike GONE.
 */
package app.home;

import android.view.View;

public class HideViewTaskA implements Runnable {

    public final HomeFragment fragment;

    public HideViewTaskA(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.appliedButton.setVisibility(View.INVISIBLE);
    }
}
