// Stand-in for AnyChart-Android's com.anychart.APIlib (not served).
package com.anychart;

/**
 * In the library, the chart calls that follow go to the active view; here it is only kept.
 */
public class APIlib {
    private static APIlib instance;

    private AnyChartView activeView;

    private APIlib() {
    }

    public static synchronized APIlib getInstance() {
        if (instance == null) {
            instance = new APIlib();
        }
        return instance;
    }

    public void setActiveAnyChartView(AnyChartView anyChartView) {
        activeView = anyChartView;
    }

    /** The view made active last (stand-in only, for tests). */
    public AnyChartView getActiveAnyChartView() {
        return activeView;
    }
}
