// Stand-in for AnyChart-Android's com.anychart.graphics.vector.SolidFill (not served).
package com.anychart.graphics.vector;

public class SolidFill {
    private final String color;
    private final Number opacity;

    public SolidFill(String color, Number opacity) {
        this.color = color;
        this.opacity = opacity;
    }

    /** The colour given (stand-in only, for tests). */
    public String getColor() {
        return color;
    }

    /** The opacity given (stand-in only, for tests). */
    public Number getOpacity() {
        return opacity;
    }
}
