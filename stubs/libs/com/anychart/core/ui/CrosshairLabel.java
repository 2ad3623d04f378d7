// Stand-in for AnyChart-Android's com.anychart.core.ui.CrosshairLabel (not served).
package com.anychart.core.ui;

public class CrosshairLabel {
    private Boolean enabled;

    public CrosshairLabel enabled(Boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    /** null if never set (stand-in only, for tests). */
    public Boolean isEnabled() {
        return enabled;
    }
}
