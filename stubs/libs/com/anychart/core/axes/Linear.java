// Stand-in for AnyChart-Android's com.anychart.core.axes.Linear (not served): a cartesian chart's x or y axis.
package com.anychart.core.axes;

import com.anychart.core.ui.LabelsFactory;

public class Linear {
    private final LabelsFactory labels = new LabelsFactory();
    private Boolean title;
    private String stroke;

    public Linear title(Boolean enabled) {
        title = enabled;
        return this;
    }

    public LabelsFactory labels() {
        return labels;
    }

    public Linear stroke(String stroke) {
        this.stroke = stroke;
        return this;
    }

    /** Whether the axis title shows, null if never set (stand-in only, for tests). */
    public Boolean isTitle() {
        return title;
    }

    /** The stroke given (stand-in only, for tests). */
    public String getStroke() {
        return stroke;
    }
}
