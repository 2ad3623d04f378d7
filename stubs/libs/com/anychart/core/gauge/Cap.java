// Stand-in for AnyChart-Android's com.anychart.core.gauge.Cap (not served).
package com.anychart.core.gauge;

public class Cap {
    private String radius;
    private Boolean enabled;
    private String stroke;

    public Cap radius(String radius) {
        this.radius = radius;
        return this;
    }

    public Cap enabled(Boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public Cap stroke(String stroke) {
        this.stroke = stroke;
        return this;
    }

    /** null if never set (stand-in only, for tests). */
    public Boolean isEnabled() {
        return enabled;
    }
}
