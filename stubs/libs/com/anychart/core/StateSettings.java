// Stand-in for AnyChart-Android's com.anychart.core.StateSettings (not served): a series' hovered state.
package com.anychart.core;

import com.anychart.core.ui.MarkersFactory;

public class StateSettings {
    private final MarkersFactory markers = new MarkersFactory();
    private String stroke;

    public StateSettings stroke(String stroke) {
        this.stroke = stroke;
        return this;
    }

    public MarkersFactory markers() {
        return markers;
    }

    /** The stroke given (stand-in only, for tests). */
    public String getStroke() {
        return stroke;
    }
}
