// Stand-in for AnyChart-Android's com.anychart.core.ui.Crosshair (not served).
package com.anychart.core.ui;

import com.anychart.graphics.vector.Stroke;

import java.util.HashMap;
import java.util.Map;

public class Crosshair {
    private final Map<Number, CrosshairLabel> xLabels = new HashMap<>();
    private final Map<Number, CrosshairLabel> yLabels = new HashMap<>();
    private Boolean enabled;
    private String xStroke;
    private Stroke yStroke;
    private Number zIndex;

    public Crosshair enabled(Boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    /**
     * The dash pattern, line join and line cap are ignored here, and thickness and colour are
     * folded into one text, such as 2 and a colour giving "2 colour".
     */
    public Crosshair xStroke(String color, Number thickness, String dashpattern, String lineJoin, String lineCap) {
        xStroke = color == null ? null : (thickness == null ? color : thickness + " " + color);
        return this;
    }

    /**
     * Keeps only the colour; thickness, dash pattern, line join and line cap are ignored.
     */
    public Crosshair yStroke(Stroke color, Number thickness, String dashpattern, String lineJoin, String lineCap) {
        yStroke = color;
        return this;
    }

    public Crosshair zIndex(Number zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public CrosshairLabel xLabel(Number index) {
        return labelAt(xLabels, index);
    }

    public CrosshairLabel yLabel(Number index) {
        return labelAt(yLabels, index);
    }

    private static CrosshairLabel labelAt(Map<Number, CrosshairLabel> labels, Number index) {
        CrosshairLabel label = labels.get(index);
        if (label == null) {
            label = new CrosshairLabel();
            labels.put(index, label);
        }
        return label;
    }

    /** null if never set (stand-in only, for tests). */
    public Boolean isEnabled() {
        return enabled;
    }

    /** "thickness color" of the x line (stand-in only, for tests). */
    public String getXStroke() {
        return xStroke;
    }
}
