// Stand-in for AnyChart-Android's com.anychart.core.axes.Circular (not served): a gauge's axis.
package com.anychart.core.axes;

import com.anychart.core.ui.LabelsFactory;

public class Circular {
    private final LabelsFactory labels = new LabelsFactory();
    private final com.anychart.scales.Linear scale = new com.anychart.scales.Linear();
    private Number startAngle;
    private Number radius;
    private Number sweepAngle;
    private Number width;
    private String ticks;

    /**
     * Each setter only records its argument and returns this axis; nothing is drawn.
     */
    public Circular startAngle(Number angle) {
        startAngle = angle;
        return this;
    }

    public Circular radius(Number radius) {
        this.radius = radius;
        return this;
    }

    public Circular sweepAngle(Number angle) {
        sweepAngle = angle;
        return this;
    }

    public Circular width(Number width) {
        this.width = width;
        return this;
    }

    public Circular ticks(String ticks) {
        this.ticks = ticks;
        return this;
    }

    public LabelsFactory labels() {
        return labels;
    }

    public com.anychart.scales.Linear scale() {
        return scale;
    }

    /** The sweep angle given (stand-in only, for tests). */
    public Number getSweepAngle() {
        return sweepAngle;
    }
}
