// Stand-in for AnyChart-Android's com.anychart.core.ui.ChartCredits (not served).
package com.anychart.core.ui;

public class ChartCredits {
    private Boolean enabled;

    public ChartCredits enabled(Boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    /** null if never set (stand-in only, for tests). */
    public Boolean isEnabled() {
        return enabled;
    }
}
