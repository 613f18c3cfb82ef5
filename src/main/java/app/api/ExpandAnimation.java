/*
 * Grows a view's layout height from zero toward targetHeight as the animation runs, then lets it
 * size to its content; every frame requests a new layout.
 */
package app.api;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class ExpandAnimation extends Animation {

    public final View target;
    public final int targetHeight;

    public ExpandAnimation(final View target, final int maxHeight) {
        this.target = target;
        targetHeight = maxHeight;
    }

    @Override
    public void applyTransformation(final float interpolatedTime,
                                       final Transformation transformation) {
        if (interpolatedTime == 1.0F) {
            // The last frame switches to WRAP_CONTENT, so the final size comes from the content,
            // not from targetHeight.
            target.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            // Linear in interpolated time: targetHeight 200 at time 0.25 gives a height of 50.
            target.getLayoutParams().height = (int) (targetHeight * interpolatedTime);
        }
        target.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }

}
