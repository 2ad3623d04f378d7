/*
 * Keeps one circular path fitted to the padded content area and clips each draw of the image to
 * it. onSizeChanged rebuilds the path whenever the view is resized, and onDraw only reads it.
 * Because of this, the path is empty, and nothing is drawn, until the first size pass.
 */
package com.beldalix.salezshark.features.shared.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An image view that shows its image cut to the largest circle that fits the view (avatars).
 */
public class CircleImageView extends AppCompatImageView {

    /**
     * Reused across resizes, so drawing never allocates a path.
     */
    private final Path mClipPath = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int contentWidth = w - getPaddingLeft() - getPaddingRight();
        int contentHeight = h - getPaddingTop() - getPaddingBottom();
        // Example: a 100x60 view with 10 px padding on every side has an 80x40 content area,
        // giving radius 20 centred at (50, 30).
        float radius = Math.min(contentWidth, contentHeight) / 2f;
        // Clears the old circle; without it, each resize would add another circle to the same
        // path.
        mClipPath.reset();
        mClipPath.addCircle(getPaddingLeft() + contentWidth / 2f, getPaddingTop() + contentHeight / 2f,
                radius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Restoring to this save count after drawing lifts the clip, so whatever the canvas draws
        // after this view's image is not cut to the circle.
        int saveCount = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
