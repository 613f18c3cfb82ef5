/*
 * Smoothly scrolls a ScrollView vertically to a target view's top position when run, for example
 * when posted.
 */
package app.api;

import android.view.View;
import android.widget.ScrollView;

import app.model2.AppLog;

public final class ScrollToViewRunnable implements Runnable {

    public final View target;
    public final ScrollView scrollView;

    public ScrollToViewRunnable(final View target, final ScrollView scrollView) {
        this.target = target;
        this.scrollView = scrollView;
    }

    @Override
    public void run() {
        // getY is relative to the target's own parent and is truncated to whole pixels.
        final int top = (int) target.getY();
        AppLog.logTrace("top", top + "");
        scrollView.smoothScrollTo(0, top);
    }
}
