// Stand-in for AnyChart-Android's com.anychart.core.ui.Legend (not served).
package com.anychart.core.ui;

public class Legend {
    private Boolean enabled;
    private Number fontSize;
    private Number[] padding;

    public Legend enabled(Boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public Legend fontSize(Number size) {
        fontSize = size;
        return this;
    }

    public Legend padding(Number top, Number right, Number bottom, Number left) {
        padding = new Number[]{top, right, bottom, left};
        return this;
    }

    /** null if never set (stand-in only, for tests). */
    public Boolean isEnabled() {
        return enabled;
    }
}
