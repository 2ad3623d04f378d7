package com.beldalix.salezshark.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Static helpers for the view animations of the detail screens' option panels.
 */
public final class AnimUtils {

    private static final long FADE_DURATION = 300;

    private AnimUtils() {
    }

    /**
     * Makes the view visible when the animation starts (so a fade-in can be seen) if it is to end
     * VISIBLE, and gives it visibilityAfter when the animation ends.
     */
    public static Animation.AnimationListener getAnimationListener(final View view, final int visibilityAfter) {
        return new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (visibilityAfter == View.VISIBLE) {
                    view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(visibilityAfter);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };
    }

    public static Animation getFadeInAnimation(Animation.AnimationListener listener) {
        Animation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(FADE_DURATION);
        animation.setAnimationListener(listener);
        return animation;
    }

    public static Animation getFadeOutAnimation(Animation.AnimationListener listener) {
        Animation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(FADE_DURATION);
        animation.setAnimationListener(listener);
        return animation;
    }

    public static Animation getAnimFromResource(Context context, int animRes, Animation.AnimationListener listener) {
        Animation animation = AnimationUtils.loadAnimation(context, animRes);
        animation.setAnimationListener(listener);
        return animation;
    }
}
