// Stand-in for AnyChart-Android's com.anychart.charts.CircularGauge (not served).
package com.anychart.charts;

import com.anychart.chart.common.dataentry.SingleValueDataSet;
import com.anychart.core.Chart;
import com.anychart.core.axes.Circular;
import com.anychart.core.gauge.Cap;
import com.anychart.core.gauge.pointers.Needle;
import com.anychart.core.ui.ChartCredits;
import com.anychart.core.ui.Label;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws nothing; keeps its value, axes, needles, labels and ranges so a test can read them.
 */
public class CircularGauge extends Chart {
    private final Map<Integer, Circular> axes = new HashMap<>();
    private final Map<Integer, Needle> needles = new HashMap<>();
    private final Map<Integer, Label> labels = new HashMap<>();
    private final Map<Integer, String> ranges = new HashMap<>();
    private final Cap cap = new Cap();
    private SingleValueDataSet data;
    private String fill;
    private String stroke;
    private Number[] padding;
    private Number[] margin;
    private Number startAngle;
    private Number sweepAngle;

    public CircularGauge fill(String fill) {
        this.fill = fill;
        return this;
    }

    public CircularGauge stroke(String stroke) {
        this.stroke = stroke;
        return this;
    }

    public CircularGauge padding(Number top, Number right, Number bottom, Number left) {
        padding = new Number[]{top, right, bottom, left};
        return this;
    }

    public CircularGauge margin(Number top, Number right, Number bottom, Number left) {
        margin = new Number[]{top, right, bottom, left};
        return this;
    }

    public CircularGauge startAngle(Number angle) {
        startAngle = angle;
        return this;
    }

    public CircularGauge sweepAngle(Number angle) {
        sweepAngle = angle;
        return this;
    }

    /**
     * Only holds the data set, so no needle moves as it does in the library.
     */
    public CircularGauge data(SingleValueDataSet data) {
        this.data = data;
        return this;
    }

    public Circular axis(Number index) {
        Integer key = index.intValue();
        Circular axis = axes.get(key);
        if (axis == null) {
            axis = new Circular();
            axes.put(key, axis);
        }
        return axis;
    }

    public Cap cap() {
        return cap;
    }

    public Needle needle(Number index) {
        Integer key = index.intValue();
        Needle needle = needles.get(key);
        if (needle == null) {
            needle = new Needle();
            needles.put(key, needle);
        }
        return needle;
    }

    public Label label(Number index) {
        Integer key = index.intValue();
        Label label = labels.get(key);
        if (label == null) {
            label = new Label();
            labels.put(key, label);
        }
        return label;
    }

    public ChartCredits credits() {
        return getCredits();
    }

    /**
     * Stores the settings text under the index as given, a later call for the same index replacing
     * it; the library applies these settings to that range of the gauge.
     */
    public CircularGauge range(Number index, String settings) {
        ranges.put(index.intValue(), settings);
        return this;
    }

    /** The value set given (stand-in only, for tests). */
    public SingleValueDataSet getData() {
        return data;
    }

    /** The range settings given at index (stand-in only, for tests). */
    public String getRange(int index) {
        return ranges.get(index);
    }
}
