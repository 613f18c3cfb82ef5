// Stand-in for card-stack-view (com.yuyakaido.android.cardstackview): lays the adapter's items
// out as a stack (the top card over visibleCount - 1 smaller ones) and moves past the top card
// when CardStackView reports a swipe.
package com.yuyakaido.android.cardstackview;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class CardStackLayoutManager extends RecyclerView.LayoutManager {

    final CardStackListener listener;
    private final float density;
    private StackFrom stackFrom = StackFrom.None;
    private int visibleCount = 3;
    private float translationInterval = 8f;
    private float scaleInterval = 0.95f;
    List<Direction> directions = Direction.HORIZONTAL;
    private boolean canScrollHorizontal = true;
    SwipeableMethod swipeableMethod = SwipeableMethod.AutomaticAndManual;
    private int topPosition;

    public CardStackLayoutManager(Context context, CardStackListener listener) {
        this.listener = listener;
        this.density = context.getResources().getDisplayMetrics().density;
    }

    public void setStackFrom(StackFrom stackFrom) {
        this.stackFrom = stackFrom;
    }

    public void setVisibleCount(int visibleCount) {
        // Counts below 1 are raised to 1 here, where the library throws an
        // IllegalArgumentException instead.
        this.visibleCount = Math.max(1, visibleCount);
    }

    public void setTranslationInterval(float translationInterval) {
        this.translationInterval = translationInterval;
    }

    public void setScaleInterval(float scaleInterval) {
        this.scaleInterval = scaleInterval;
    }

    public void setDirections(List<Direction> directions) {
        this.directions = directions;
    }

    public void setCanScrollHorizontal(boolean canScrollHorizontal) {
        this.canScrollHorizontal = canScrollHorizontal;
    }

    public void setSwipeableMethod(SwipeableMethod swipeableMethod) {
        this.swipeableMethod = swipeableMethod;
    }

    public int getTopPosition() {
        return topPosition;
    }

    boolean canSwipe(Direction direction) {
        return swipeableMethod != SwipeableMethod.None && swipeableMethod != SwipeableMethod.Automatic
                && directions.contains(direction) && (canScrollHorizontal || direction == Direction.Top || direction == Direction.Bottom);
    }

    /** The card at the top position was swiped off: the next one becomes the top card. */
    void onSwiped(View topView, Direction direction) {
        int swiped = topPosition;
        topPosition++;
        requestLayout();
        if (listener != null) {
            listener.onCardSwiped(direction);
            listener.onCardDisappeared(topView, swiped);
        }
    }

    View topView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (getPosition(child) == topPosition) return child;
        }
        return null;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        if (topPosition > state.getItemCount()) topPosition = state.getItemCount();
        int last = Math.min(state.getItemCount(), topPosition + visibleCount) - 1;
        // The lowest card first, so the top card is drawn over the others.
        for (int position = last; position >= topPosition; position--) {
            View child = recycler.getViewForPosition(position);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int left = getPaddingLeft();
            int top = getPaddingTop();
            layoutDecoratedWithMargins(child, left, top, left + getDecoratedMeasuredWidth(child), top + getDecoratedMeasuredHeight(child));
            int depth = position - topPosition;
            float scale = (float) Math.pow(scaleInterval, depth);
            float shift = (stackFrom == StackFrom.Bottom ? 1 : stackFrom == StackFrom.Top ? -1 : 0) * depth * translationInterval * density;
            child.setTranslationX(0);
            child.setTranslationY(shift);
            child.setRotation(0);
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
        View top = topView();
        if (top != null && listener != null) listener.onCardAppeared(top, topPosition);
    }

    @Override
    public void scrollToPosition(int position) {
        if (position >= 0 && position < getItemCount()) {
            topPosition = position;
            requestLayout();
        }
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // The stack jumps to the position without animation here, whereas the library scrolls to
        // it with an animated swipe.
        scrollToPosition(position);
    }
}
