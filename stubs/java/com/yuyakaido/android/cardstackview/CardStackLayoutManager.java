// Stand-in for CardStackView's CardStackLayoutManager (library not served): lays the top cards out as a
// stack, moves the top card with drags, and animates swipes (through RecyclerView's own scrolling, so a
// swipe ends when scrolling goes idle).
package com.yuyakaido.android.cardstackview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.yuyakaido.android.cardstackview.internal.CardStackSetting;
import com.yuyakaido.android.cardstackview.internal.CardStackSmoothScroller;
import com.yuyakaido.android.cardstackview.internal.CardStackState;

public class CardStackLayoutManager extends RecyclerView.LayoutManager {

    private final CardStackListener listener;
    private final float density;
    private final CardStackSetting setting = new CardStackSetting();
    private final CardStackState state = new CardStackState();
    /** True while a swipe or cancel animation runs; swipeDirection is null for a cancel. */
    private boolean animating;
    private Direction swipeDirection;

    public CardStackLayoutManager(Context context, CardStackListener listener) {
        this.listener = listener;
        this.density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State s) {
        detachAndScrapAttachedViews(recycler);
        int top = state.topPosition;
        // The deepest card is added first, so the top card is drawn over the others.
        for (int i = Math.min(top + setting.visibleCount, getItemCount()) - 1; i >= top; i--) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            layoutDecoratedWithMargins(view, getPaddingLeft(), getPaddingTop(),
                    getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            place(view, i - top);
        }
    }

    /** Top card (depth 0) follows the state's translation; the others shrink and, from Top, peek out above. */
    private void place(View view, int depth) {
        float scale = (float) Math.pow(setting.scaleInterval, depth);
        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setTranslationX(depth == 0 ? state.dx : 0);
        view.setRotation(depth == 0 ? setting.maxDegree * state.dx / Math.max(1, getWidth()) : 0);
        view.setTranslationY(depth == 0 ? state.dy : setting.stackFrom == StackFrom.Top
                ? -(view.getHeight() * (1 - scale) / 2 + depth * setting.translationInterval * density) : 0);
    }

    @Override
    public boolean canScrollHorizontally() {
        return setting.canScrollHorizontal;
    }

    @Override
    public boolean canScrollVertically() {
        return setting.canScrollVertical;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State s) {
        return move(-dx, 0) ? dx : 0;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State s) {
        return move(0, -dy) ? dy : 0;
    }

    /** Scrolling content by d moves the top card by -d, the way the finger goes. */
    private boolean move(int x, int y) {
        View top = findViewByPosition(state.topPosition);
        if (top == null) {
            return false;
        }
        state.dx += x;
        state.dy += y;
        place(top, 0);
        float ratio = Math.max(Math.abs(state.dx) / (float) Math.max(1, getWidth()),
                Math.abs(state.dy) / (float) Math.max(1, getHeight()));
        listener.onCardDragging(state.getDirection(), Math.min(1f, ratio));
        return true;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State s, int position) {
        // The only move this stack makes is a swipe of its top card.
        if (!animating && state.topPosition < getItemCount()) {
            CardStackSmoothScroller scroller = new CardStackSmoothScroller(CardStackSmoothScroller.ScrollType.AutomaticSwipe, this);
            scroller.setTargetPosition(state.topPosition);
            startSmoothScroll(scroller);
        }
    }

    /**
     * Called by the smooth scroller: scrolls the top card out of view in the given direction, or back to
     * its place when direction is null.
     */
    public void animateTop(Direction direction, RecyclerView.SmoothScroller.Action action) {
        int x = direction == Direction.Left ? -2 * getWidth() : direction == Direction.Right ? 2 * getWidth() : 0;
        int y = direction == Direction.Top ? -2 * getHeight() : direction == Direction.Bottom ? 2 * getHeight() : 0;
        animating = true;
        swipeDirection = direction;
        action.update(state.dx - x, state.dy - y,
                direction == null ? Duration.Normal.duration : setting.swipeAnimationSetting.getDuration(),
                setting.swipeAnimationSetting.getInterpolator());
    }

    @Override
    public void onScrollStateChanged(int scrollState) {
        if (scrollState != RecyclerView.SCROLL_STATE_IDLE || !animating) {
            return;
        }
        animating = false;
        state.dx = 0;
        state.dy = 0;
        if (swipeDirection == null) {
            placeAll();
            listener.onCardCanceled();
            return;
        }
        // The top position moves on before the listener hears of the swipe. The cards left are placed
        // for their new depth at once (the snap helper, told of the idle state next, must find the new
        // top card unmoved); the layout then brings in the next card.
        state.topPosition++;
        placeAll();
        requestLayout();
        listener.onCardSwiped(swipeDirection);
    }

    private void placeAll() {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (getPosition(view) >= state.topPosition) {
                place(view, getPosition(view) - state.topPosition);
            }
        }
    }

    public void setStackFrom(StackFrom stackFrom) {
        setting.stackFrom = stackFrom;
        requestLayout();
    }

    /** Number of cards shown in the stack. */
    public void setVisibleCount(int visibleCount) {
        setting.visibleCount = visibleCount;
        requestLayout();
    }

    /** Top position. */
    public int getTopPosition() {
        return state.topPosition;
    }

    /** Sets the top position. */
    public void setTopPosition(int position) {
        state.topPosition = position;
        requestLayout();
    }

    /** Sets the animation used by swipes started by code. */
    public void setSwipeAnimationSetting(SwipeAnimationSetting swipeAnimationSetting) {
        setting.swipeAnimationSetting = swipeAnimationSetting;
    }

    public CardStackSetting getCardStackSetting() {
        return setting;
    }

    public CardStackState getCardStackState() {
        return state;
    }
}
