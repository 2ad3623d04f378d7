package com.beldalix.salezshark.features.shared.views;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Loads the app fonts from assets once and hands the same Typeface to every Typeface* view.
 */
class TypefaceCache {

    private static final String FONT_REGULAR = "fonts/regular.ttf";
    private static final String FONT_BOLD = "fonts/bold.ttf";

    private static Typeface sRegular;
    private static Typeface sBold;

    /**
     * Returns the app font for the given style; bold styles get the bold font, the rest the regular one.
     */
    static synchronized Typeface get(Context context, Typeface current) {
        boolean bold = current != null && current.isBold();
        if (bold) {
            if (sBold == null) {
                sBold = Typeface.createFromAsset(context.getApplicationContext().getAssets(), FONT_BOLD);
            }
            return sBold;
        }
        if (sRegular == null) {
            sRegular = Typeface.createFromAsset(context.getApplicationContext().getAssets(), FONT_REGULAR);
        }
        return sRegular;
    }
}
