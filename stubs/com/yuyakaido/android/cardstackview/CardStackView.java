// Stand-in for card-stack-view (com.yuyakaido.android.cardstackview): a RecyclerView whose top
// card follows the finger; let go past a quarter of the width (or height) it is swiped off to
// that side, else it springs back.
package com.yuyakaido.android.cardstackview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CardStackView extends RecyclerView {

    private float downX, downY;
    private boolean dragging;

    public CardStackView(Context context) {
        super(context);
    }

    public CardStackView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private CardStackLayoutManager manager() {
        return getLayoutManager() instanceof CardStackLayoutManager ? (CardStackLayoutManager) getLayoutManager() : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return manager() != null || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        CardStackLayoutManager manager = manager();
        if (manager == null) return super.onTouchEvent(event);
        View top = manager.topView();
        if (top == null) return false;
        float dx = event.getX() - downX, dy = event.getY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = manager.swipeableMethod == SwipeableMethod.Manual || manager.swipeableMethod == SwipeableMethod.AutomaticAndManual;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) return true;
                top.setTranslationX(dx);
                top.setTranslationY(dy);
                top.setRotation(20f * dx / Math.max(1, getWidth()));
                if (manager.listener != null) {
                    Direction direction = direction(dx, dy);
                    float ratio = Math.min(1f, Math.abs(Math.abs(dx) >= Math.abs(dy) ? dx / Math.max(1, getWidth()) : dy / Math.max(1, getHeight())));
                    manager.listener.onCardDragging(direction, ratio);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) return true;
                dragging = false;
                Direction direction = direction(dx, dy);
                // The swipe threshold is fixed here at a quarter of the view's width or height,
                // while the library reads it from the layout manager's setting
                // (setSwipeThreshold), which is 0.3 by default.
                boolean far = Math.abs(dx) >= Math.abs(dy) ? Math.abs(dx) > getWidth() / 4f : Math.abs(dy) > getHeight() / 4f;
                if (event.getActionMasked() == MotionEvent.ACTION_UP && far && manager.canSwipe(direction)) {
                    manager.onSwiped(top, direction);
                } else {
                    // The card jumps straight back with no animation, whereas the library animates
                    // it back into place.
                    top.setTranslationX(0);
                    top.setTranslationY(0);
                    top.setRotation(0);
                    if (manager.listener != null) manager.listener.onCardCanceled();
                }
                return true;
            default:
                return true;
        }
    }

    private static Direction direction(float dx, float dy) {
        if (Math.abs(dx) >= Math.abs(dy)) return dx < 0 ? Direction.Left : Direction.Right;
        return dy < 0 ? Direction.Top : Direction.Bottom;
    }
}
