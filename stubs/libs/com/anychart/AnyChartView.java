// Stand-in for AnyChart-Android's com.anychart.AnyChartView (not served): a plain View that draws nothing.
package com.anychart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.anychart.core.Chart;

/**
 * Draws nothing; keeps the licence key and the chart it was given so a test can read them.
 */
public class AnyChartView extends View {
    private String licenceKey;
    private Chart chart;

    public AnyChartView(Context context) {
        super(context);
    }

    public AnyChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnyChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLicenceKey(String key) {
        licenceKey = key;
    }

    public void setChart(Chart chart) {
        this.chart = chart;
        invalidate();
    }

    /** The chart last set (stand-in only, for tests). */
    public Chart getChart() {
        return chart;
    }

    /** The licence key last set (stand-in only, for tests). */
    public String getLicenceKey() {
        return licenceKey;
    }
}
