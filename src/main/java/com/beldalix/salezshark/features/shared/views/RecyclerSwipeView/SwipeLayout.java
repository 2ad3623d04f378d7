/*
 * A ViewDragHelper drives the drag, and mSurfaceOffset is the shared state. The drag callbacks
 * write the offset, and layoutChildren places the surface and both option views from it. As a
 * result, any later layout pass, including one the parent triggers, keeps the current swipe
 * position. On release the surface settles either closed (offset 0) or fully open by the option
 * view's width. close animates back or snaps at once. Animations advance through computeScroll,
 * which feeds each step back through onViewPositionChanged.
 */
package com.beldalix.salezshark.features.shared.views.RecyclerSwipeView;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.EnumMap;
import java.util.Map;

/**
 * A row whose top view (the surface, its last child) can be swiped sideways to show the option
 * views added with {@link #addDrag}: swiping right shows the {@link DragEdge#Left} view, swiping
 * left the {@link DragEdge#Right} one. A swipe past half the option view's width opens it.
 */
public class SwipeLayout extends FrameLayout {

    /** The side of the row an option view sits on. */
    public enum DragEdge {
        Left,
        Right
    }

    /** LayDown: the option views lie still under the surface; PullOut: they slide in beside it. */
    public enum ShowMode {
        LayDown,
        PullOut
    }

    /**
     * Holds at most one option view per edge; calling addDrag again for the same edge replaces the
     * earlier view.
     */
    private final Map<DragEdge, View> mDragEdges = new EnumMap<>(DragEdge.class);
    /**
     * mDragCallback is a field initializer, so it has already run when the constructor body passes
     * it to create.
     */
    private final ViewDragHelper mDragHelper;

    private ShowMode mShowMode = ShowMode.PullOut;
    /**
     * A disabled side gets a drag width of 0. The clamp then keeps the surface from moving that
     * way, and the release logic never opens it.
     */
    private boolean mLeftSwipeEnabled = true;
    private boolean mRightSwipeEnabled = true;
    /** Horizontal offset of the surface: > 0 shows the left view, < 0 the right one. */
    private int mSurfaceOffset;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDragHelper = ViewDragHelper.create(this, mDragCallback);
    }

    //==============================================================================================
    // Options
    //==============================================================================================

    public void setShowMode(ShowMode mode) {
        mShowMode = mode;
        // Re-places the option views under the new mode.
        requestLayout();
    }

    public void addDrag(DragEdge dragEdge, View child) {
        mDragEdges.put(dragEdge, child);
        requestLayout();
    }

    public void setLeftSwipeEnabled(boolean leftSwipeEnabled) {
        mLeftSwipeEnabled = leftSwipeEnabled;
    }

    public void setRightSwipeEnabled(boolean rightSwipeEnabled) {
        mRightSwipeEnabled = rightSwipeEnabled;
    }

    /**
     * The view on top that is swiped: the last child.
     */
    public View getSurfaceView() {
        // With no children there is no surface, and close and layoutChildren then do nothing.
        if (getChildCount() == 0) {
            return null;
        }
        return getChildAt(getChildCount() - 1);
    }

    /**
     * Slides the surface back over the option views.
     */
    public void close() {
        close(true);
    }

    public void close(boolean smooth) {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        // smoothSlideViewTo returns true only if the surface has to move; computeScroll then
        // carries the animation. Otherwise, or when no animation is asked for, the row snaps shut.
        if (smooth && mDragHelper.smoothSlideViewTo(surface, getPaddingLeft(), surface.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            // Stops any settle in progress, so it cannot move the surface again after the offset
            // is reset.
            mDragHelper.abort();
            mSurfaceOffset = 0;
            layoutChildren();
        }
    }

    //==============================================================================================
    // Layout and touch
    //==============================================================================================

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // super places the children by FrameLayout rules, and layoutChildren then shifts only
        // their horizontal position, keeping the tops and bottoms super set.
        layoutChildren();
    }

    /**
     * Places the surface at its offset and the option views at their edges.
     */
    private void layoutChildren() {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        // Example: with 0 padding and an offset of 120, the surface spans 120 to 120 plus its
        // measured width.
        int surfaceLeft = getPaddingLeft() + mSurfaceOffset;
        surface.layout(surfaceLeft, surface.getTop(), surfaceLeft + surface.getMeasuredWidth(), surface.getBottom());

        View leftView = mDragEdges.get(DragEdge.Left);
        // Skipped when the option view is the surface itself, so it cannot move the surface away
        // from its offset.
        if (leftView != null && leftView != surface) {
            int width = leftView.getMeasuredWidth();
            // Example: a 120-wide left view with the surface at offset 60 sits at -60 in PullOut
            // mode, half shown. In LayDown it stays at the left padding and is uncovered as the
            // surface moves.
            int l = mShowMode == ShowMode.PullOut ? surfaceLeft - width : getPaddingLeft();
            leftView.layout(l, leftView.getTop(), l + width, leftView.getBottom());
        }
        View rightView = mDragEdges.get(DragEdge.Right);
        if (rightView != null && rightView != surface) {
            int width = rightView.getMeasuredWidth();
            // In PullOut the right view starts at the surface's right edge; in LayDown it is
            // pinned to the inner right edge.
            int l = mShowMode == ShowMode.PullOut
                    ? surfaceLeft + surface.getMeasuredWidth()
                    : getWidth() - getPaddingRight() - width;
            rightView.layout(l, rightView.getTop(), l + width, rightView.getBottom());
        }
    }

    /**
     * The distance the surface may travel to reveal this edge's view. It is 0 when swiping that
     * side is disabled or no view is set.
     */
    private int dragWidth(DragEdge edge) {
        boolean enabled = edge == DragEdge.Left ? mLeftSwipeEnabled : mRightSwipeEnabled;
        View view = mDragEdges.get(edge);
        return enabled && view != null ? view.getMeasuredWidth() : 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The helper takes over the gesture only once it sees a drag on the surface; until then,
        // touches go to the children.
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to the helper.
        return true;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Each call advances one animation step and re-posts until settling ends.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private final ViewDragHelper.Callback mDragCallback = new ViewDragHelper.Callback() {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the surface is captured; the option views never move by dragging.
            return child == getSurfaceView();
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // The helper treats horizontal movement as a drag only when this range is non-zero, so
            // with both widths 0 the row does not swipe.
            return dragWidth(DragEdge.Left) + dragWidth(DragEdge.Right);
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Example: with 0 padding, a left width of 100 and a right width of 80, the surface's
            // left edge is held within -80 to 100.
            int min = getPaddingLeft() - dragWidth(DragEdge.Right);
            int max = getPaddingLeft() + dragWidth(DragEdge.Left);
            return Math.max(min, Math.min(max, left));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Keeps the surface at its current top, so a swipe is purely horizontal.
            return child.getTop();
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            // The list must not scroll or take the gesture while a row is being swiped.
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Stores the offset relative to the padding and re-lays the option views, so in
            // PullOut mode they follow the surface.
            mSurfaceOffset = left - getPaddingLeft();
            layoutChildren();
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int leftWidth = dragWidth(DragEdge.Left);
            int rightWidth = dragWidth(DragEdge.Right);
            int target = 0;
            // Example: with a left width of 100, a release at offset 60 passes half (50) and opens
            // to 100. A slow release at 30 closes, but a fast rightward fling at 30 opens. The
            // right side mirrors this with negative offsets and leftward velocity.
            if (mSurfaceOffset > 0 && (mSurfaceOffset > leftWidth / 2 || xvel > mDragHelper.getMinVelocity())) {
                target = leftWidth;
            } else if (mSurfaceOffset < 0 && (-mSurfaceOffset > rightWidth / 2 || -xvel > mDragHelper.getMinVelocity())) {
                target = -rightWidth;
            }
            // Settling is animated through computeScroll; if the surface is already at the target,
            // nothing is posted.
            if (mDragHelper.settleCapturedViewAt(getPaddingLeft() + target, releasedChild.getTop())) {
                ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
            }
        }
    };
}
