// Stand-in for AnyChart-Android's com.anychart.core.Chart (not served): what every chart keeps.
package com.anychart.core;

import com.anychart.core.ui.ChartCredits;

public abstract class Chart {
    private final ChartCredits credits = new ChartCredits();
    private Boolean animation;
    private Boolean title;

    protected void setAnimation(Boolean enabled) {
        animation = enabled;
    }

    protected void setTitle(Boolean enabled) {
        title = enabled;
    }

    protected ChartCredits getCredits() {
        return credits;
    }

    /** Whether animation was switched on, null if never set (stand-in only, for tests). */
    public Boolean isAnimation() {
        return animation;
    }

    /** Whether the title was switched on, null if never set (stand-in only, for tests). */
    public Boolean isTitle() {
        return title;
    }
}
