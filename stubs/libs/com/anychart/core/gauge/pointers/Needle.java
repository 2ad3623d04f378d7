// Stand-in for AnyChart-Android's com.anychart.core.gauge.pointers.Needle (not served).
package com.anychart.core.gauge.pointers;

public class Needle {
    private String stroke;
    private String startRadius;
    private String endRadius;
    private String startWidth;
    private Number endWidth;

    /**
     * Each setter only records its argument; no needle is drawn.
     */
    public Needle stroke(String stroke) {
        this.stroke = stroke;
        return this;
    }

    public Needle startRadius(String radius) {
        startRadius = radius;
        return this;
    }

    public Needle endRadius(String radius) {
        endRadius = radius;
        return this;
    }

    public Needle startWidth(String width) {
        startWidth = width;
        return this;
    }

    public Needle endWidth(Number width) {
        endWidth = width;
        return this;
    }

    /** The end radius given (stand-in only, for tests). */
    public String getEndRadius() {
        return endRadius;
    }
}
