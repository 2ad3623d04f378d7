// Stand-in for AnyChart-Android's com.anychart.charts.Funnel (not served).
package com.anychart.charts;

import com.anychart.chart.common.dataentry.DataEntry;
import com.anychart.core.Chart;
import com.anychart.core.ui.ChartCredits;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Draws nothing; keeps its rows and settings so a test can read them.
 */
public class Funnel extends Chart {
    private final List<DataEntry> data = new ArrayList<>();
    private String[] margin;
    private String baseWidth;
    private String neckWidth;

    public ChartCredits credits() {
        return getCredits();
    }

    public Funnel data(List<DataEntry> data) {
        this.data.clear();
        this.data.addAll(data);
        return this;
    }

    public Funnel margin(String[] margin) {
        this.margin = margin.clone();
        return this;
    }

    public Funnel baseWidth(String width) {
        baseWidth = width;
        return this;
    }

    public Funnel neckWidth(String width) {
        neckWidth = width;
        return this;
    }

    public Funnel animation(Boolean enabled) {
        setAnimation(enabled);
        return this;
    }

    /** The rows given (stand-in only, for tests). */
    public List<DataEntry> getData() {
        return Collections.unmodifiableList(data);
    }
}
