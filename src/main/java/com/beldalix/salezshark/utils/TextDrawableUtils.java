/*
 * Builds a round letter avatar for a person: one upper-cased initial drawn on a grey circle at the
 * requested size.
 */
package com.beldalix.salezshark.utils;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.amulyakhare.textdrawable.TextDrawable;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.app.AppApplication;

public class TextDrawableUtils {
    /**
     * The initial is the first character of the trimmed first name, else of the trimmed last name,
     * else 'L'. For example, (null, "smith") gives "S" and ("anna", "lee") gives "A".
     */
    public static TextDrawable generateTextDrawable(String name, String lastname, int height, int width) {
        char firstChar;
        if (!TextUtils.isEmpty(name)) {
            name = name.trim();
            firstChar = name.charAt(0);
        } else if (!TextUtils.isEmpty(lastname)) {
            lastname = lastname.trim();
            firstChar = lastname.charAt(0);
        } else {
            firstChar = 'L';
        }
        TextDrawable.IConfigBuilder drawBuilder = TextDrawable.builder().beginConfig();
        drawBuilder.height(height);
        drawBuilder.width(width);
        return drawBuilder.endConfig().buildRound(String.valueOf(firstChar).toUpperCase(), ContextCompat.getColor(AppApplication.getInstance(), R.color.cool_grey));
    }
}
