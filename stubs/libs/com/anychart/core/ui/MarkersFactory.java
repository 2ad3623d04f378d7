// Stand-in for AnyChart-Android's com.anychart.core.ui.MarkersFactory (not served).
package com.anychart.core.ui;

import com.anychart.enums.MarkerType;

public class MarkersFactory {
    private Boolean enabled;
    private MarkerType type;
    private Number size;
    private String stroke;
    private Number zIndex;

    public MarkersFactory enabled(Boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public MarkersFactory type(MarkerType type) {
        this.type = type;
        return this;
    }

    public MarkersFactory size(Number size) {
        this.size = size;
        return this;
    }

    public MarkersFactory stroke(String stroke) {
        this.stroke = stroke;
        return this;
    }

    public MarkersFactory zIndex(Number zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    /** null if never set (stand-in only, for tests). */
    public Boolean isEnabled() {
        return enabled;
    }

    /** The type given (stand-in only, for tests). */
    public MarkerType getType() {
        return type;
    }
}
