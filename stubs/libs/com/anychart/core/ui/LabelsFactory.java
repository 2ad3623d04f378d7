// Stand-in for AnyChart-Android's com.anychart.core.ui.LabelsFactory (not served).
package com.anychart.core.ui;

public class LabelsFactory {
    private Number[] padding;
    private String format;
    private String position;
    private Number rotation;
    private Number width;
    private String wordWrap;

    public LabelsFactory padding(Number top, Number right, Number bottom, Number left) {
        padding = new Number[]{top, right, bottom, left};
        return this;
    }

    public LabelsFactory format(String format) {
        this.format = format;
        return this;
    }

    public LabelsFactory position(String position) {
        this.position = position;
        return this;
    }

    public LabelsFactory rotation(Number angle) {
        rotation = angle;
        return this;
    }

    public LabelsFactory width(Number width) {
        this.width = width;
        return this;
    }

    public LabelsFactory wordWrap(String mode) {
        wordWrap = mode;
        return this;
    }

    /** The format given (stand-in only, for tests). */
    public String getFormat() {
        return format;
    }

    /** The position given (stand-in only, for tests). */
    public String getPosition() {
        return position;
    }

    /** The rotation given (stand-in only, for tests). */
    public Number getRotation() {
        return rotation;
    }
}
