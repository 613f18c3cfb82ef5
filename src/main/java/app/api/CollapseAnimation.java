/*
 * Shrinks a view's layout height from startHeight toward zero as the animation runs, requesting a
 * new layout on every frame except the last; willChangeBounds returns true because the view's size
 * changes.
 */
package app.api;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class CollapseAnimation extends Animation {

    public final View target;
    public final int startHeight;

    public CollapseAnimation(final View target, final int startHeight) {
        this.target = target;
        this.startHeight = startHeight;
    }

    @Override
    public void applyTransformation(final float interpolatedTime,
                                       final Transformation transformation) {
        // On the final frame the view is made GONE instead of being sized to zero.
        if (interpolatedTime == 1.0F) {
            target.setVisibility(View.GONE);
        } else {
            // Height left is startHeight minus the collapsed part; e.g. 200 at time 0.25 gives 200
            // − 50 = 150.
            final int collapsedHeight = (int) (startHeight * interpolatedTime);
            target.getLayoutParams().height = startHeight - collapsedHeight;
            target.requestLayout();
        }
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }

}
