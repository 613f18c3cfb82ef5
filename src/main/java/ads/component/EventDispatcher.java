/*
 * Posts video size events onto a Handler for a listener, and does nothing when no listener was
 * given.
 */
package ads.component;

import android.os.Handler;

public final class EventDispatcher {
    public final Handler handler;
    public final VideoListener listener;

    public EventDispatcher(Handler handler, VideoListener listener) {
        // A handler is only required, and only kept, when there is a listener.
        if (listener != null) {
            if (handler == null) {
                // throw null raises a NullPointerException, so a listener without a handler fails
                // at construction rather than at dispatch.
                throw null;
            }
        } else {
            handler = null;
        }
        this.handler = handler;
        this.listener = listener;
    }

    public final void dispatchEvent(final int width, final int height, final int
            unappliedRotationDegrees, final float pixelWidthHeightRatio) {
        // The width, height, rotation and ratio are captured into the CueRunnable at call time. A
        // queued event keeps the values it was posted with.
        VideoListener eventListener = listener;
        if (eventListener != null) {
            handler.post(new CueRunnable(this,
                    width, height, unappliedRotationDegrees,
                    pixelWidthHeightRatio));
        }
    }
}
