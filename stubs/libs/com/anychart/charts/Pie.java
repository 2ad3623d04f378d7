// Stand-in for AnyChart-Android's com.anychart.charts.Pie (not served).
package com.anychart.charts;

import com.anychart.chart.common.dataentry.DataEntry;
import com.anychart.core.Chart;
import com.anychart.core.ui.ChartCredits;
import com.anychart.core.ui.Label;
import com.anychart.core.ui.LabelsFactory;
import com.anychart.core.ui.Legend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Draws nothing; keeps its slices, labels and settings so a test can read them.
 */
public class Pie extends Chart {
    private final List<DataEntry> data = new ArrayList<>();
    private final Map<Integer, Label> labels = new HashMap<>();
    private final LabelsFactory sliceLabels = new LabelsFactory();
    private final Legend legend = new Legend();
    private Number innerRadius;

    public Pie data(List<DataEntry> data) {
        this.data.clear();
        this.data.addAll(data);
        return this;
    }

    public ChartCredits credits() {
        return getCredits();
    }

    public Pie title(Boolean enabled) {
        setTitle(enabled);
        return this;
    }

    public LabelsFactory labels() {
        return sliceLabels;
    }

    public Legend legend() {
        return legend;
    }

    public Pie innerRadius(Number radius) {
        innerRadius = radius;
        return this;
    }

    public Pie animation(Boolean enabled) {
        setAnimation(enabled);
        return this;
    }

    /** The chart's label at index, made on first use; the same index gives the same label. */
    public Label label(Number index) {
        Integer key = index.intValue();
        Label label = labels.get(key);
        if (label == null) {
            label = new Label();
            labels.put(key, label);
        }
        return label;
    }

    /** The slices given (stand-in only, for tests). */
    public List<DataEntry> getData() {
        return Collections.unmodifiableList(data);
    }

    /** The inner radius given (stand-in only, for tests). */
    public Number getInnerRadius() {
        return innerRadius;
    }
}
