/*
 * Takes the divider drawable either from the theme's listDivider attribute or from the caller.
 * getItemOffsets reserves the drawable's intrinsic height below each qualifying row, and onDraw
 * paints the drawable into exactly that gap across the list's padded width. Both methods use the
 * same position test, so space and drawing always match.
 */
package com.beldalix.salezshark.features.shared.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a divider below every row of a vertical list but the last one: the theme's list divider,
 * or the drawable given.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Attribute list for the Context constructor; index 0 of the resulting TypedArray is
     * listDivider.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private Drawable mDivider;

    public DividerItemDecoration(Context context) {
        TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        mDivider = styledAttributes.getDrawable(0);
        // The drawable is read before the array is recycled; the array must not be used after this
        // call.
        styledAttributes.recycle();
    }

    public DividerItemDecoration(Drawable divider) {
        mDivider = divider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // A theme without listDivider leaves the drawable null, so no row gets space or a divider.
        if (mDivider == null) {
            return;
        }
        int position = parent.getChildAdapterPosition(view);
        // Example: with 5 items, positions 0 to 3 get a gap, and position 4 (the last) does not. A
        // row with no adapter position, such as one being removed, gets no gap either.
        if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1) {
            outRect.bottom = mDivider.getIntrinsicHeight();
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Mirrors the test in getItemOffsets, so a divider is drawn only where a gap was
            // reserved.
            if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The reserved gap lies outside the child's bottom margin, so the divider starts below
            // that margin.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDivider.getIntrinsicHeight();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(canvas);
        }
    }
}
