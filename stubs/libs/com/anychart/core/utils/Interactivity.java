// Stand-in for AnyChart-Android's com.anychart.core.utils.Interactivity (not served).
package com.anychart.core.utils;

import com.anychart.enums.HoverMode;

public class Interactivity {
    private HoverMode hoverMode;

    public Interactivity hoverMode(HoverMode mode) {
        hoverMode = mode;
        return this;
    }

    /** The mode given (stand-in only, for tests). */
    public HoverMode getHoverMode() {
        return hoverMode;
    }
}
