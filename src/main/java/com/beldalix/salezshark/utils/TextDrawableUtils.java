package com.beldalix.salezshark.utils;

import android.text.TextUtils;

import b.a.a.b_2;

import com.beldalix.salezshark.R;

public class TextDrawableUtils {
    /**
     * The letter comes from the first non-empty of name, then lastname. 'L' is used when both are
     * null or empty. For example, "smith" gives "S".
     */
    public static b_2 generateTextDrawable(String name, String lastname, int height, int width) {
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
        b_2.c_2 drawBuilder = b_2.a().b();
        drawBuilder.a(height);
        drawBuilder.b(width);
        return drawBuilder.a().a(String.valueOf(firstChar).toUpperCase(), R.color.cool_grey);
    }
}
