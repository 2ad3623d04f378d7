package com.beldalix.salezshark.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Loads images from a URL (http, file or content) into image views. A null or empty URL shows the
 * placeholder.
 */
public final class ImageLoaderUtils {

    private ImageLoaderUtils() {
    }

    public static void loadImage(Context context, String url, ImageView imageView) {
        request(context, url).into(imageView);
    }

    /**
     * The placeholder shows while the image loads, and stays when there is none or it fails.
     */
    public static void loadImage(Context context, String url, ImageView imageView, Drawable placeholder) {
        RequestCreator request = request(context, url);
        if (placeholder != null) {
            request.placeholder(placeholder).error(placeholder);
        }
        request.into(imageView);
    }

    public static void loadImage(Context context, String url, ImageView imageView, @DrawableRes int placeholder) {
        request(context, url).placeholder(placeholder).error(placeholder).into(imageView);
    }

    private static RequestCreator request(Context context, String url) {
        // Picasso takes a null path as "no image" but refuses an empty one.
        return Picasso.with(context).load(TextUtils.isEmpty(url) ? null : url);
    }
}
