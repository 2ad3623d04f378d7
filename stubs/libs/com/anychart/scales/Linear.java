// Stand-in for AnyChart-Android's com.anychart.scales.Linear (not served).
package com.anychart.scales;

import com.anychart.enums.ScaleStackMode;

public class Linear {
    private Number minimum;
    private Number maximum;
    private String ticks;
    private String minorTicks;
    private ScaleStackMode stackMode;

    public Linear minimum(Number minimum) {
        this.minimum = minimum;
        return this;
    }

    public Linear maximum(Number maximum) {
        this.maximum = maximum;
        return this;
    }

    public Linear ticks(String ticks) {
        this.ticks = ticks;
        return this;
    }

    public Linear minorTicks(String ticks) {
        minorTicks = ticks;
        return this;
    }

    public Linear stackMode(ScaleStackMode mode) {
        stackMode = mode;
        return this;
    }

    /** The minimum given (stand-in only, for tests). */
    public Number getMinimum() {
        return minimum;
    }

    /** The maximum given (stand-in only, for tests). */
    public Number getMaximum() {
        return maximum;
    }

    /** The stack mode given (stand-in only, for tests). */
    public ScaleStackMode getStackMode() {
        return stackMode;
    }
}
