// Stand-in for AnyChart-Android's com.anychart.charts.Cartesian (not served): area, bar, column, line and vertical charts.
package com.anychart.charts;

import com.anychart.chart.common.dataentry.DataEntry;
import com.anychart.core.Chart;
import com.anychart.core.axes.Linear;
import com.anychart.core.cartesian.series.Area;
import com.anychart.core.cartesian.series.Bar;
import com.anychart.core.cartesian.series.Base;
import com.anychart.core.cartesian.series.Column;
import com.anychart.core.cartesian.series.Line;
import com.anychart.core.ui.ChartCredits;
import com.anychart.core.ui.Crosshair;
import com.anychart.core.ui.Legend;
import com.anychart.core.ui.Tooltip;
import com.anychart.core.utils.Interactivity;
import com.anychart.data.Mapping;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Draws nothing; keeps its type, series, axes and settings so a test can read them.
 */
public class Cartesian extends Chart {
    private final String type;
    private final List<Base> series = new ArrayList<>();
    private final Map<Number, Linear> xAxes = new HashMap<>();
    private final Map<Number, Linear> yAxes = new HashMap<>();
    private final Crosshair crosshair = new Crosshair();
    private final Interactivity interactivity = new Interactivity();
    private final Legend legend = new Legend();
    private final Tooltip tooltip = new Tooltip();
    private final com.anychart.scales.Linear yScale = new com.anychart.scales.Linear();
    private Number[] padding;
    private Number pointWidth;
    private Boolean labels;
    private Boolean xAxis;
    private Boolean yAxis;

    public Cartesian(String type) {
        this.type = type;
    }

    public Cartesian animation(Boolean enabled) {
        setAnimation(enabled);
        return this;
    }

    public Cartesian title(Boolean enabled) {
        setTitle(enabled);
        return this;
    }

    public Cartesian labels(Boolean enabled) {
        labels = enabled;
        return this;
    }

    public Cartesian xAxis(Boolean enabled) {
        xAxis = enabled;
        return this;
    }

    public Cartesian yAxis(Boolean enabled) {
        yAxis = enabled;
        return this;
    }

    public Cartesian padding(Number top, Number right, Number bottom, Number left) {
        padding = new Number[]{top, right, bottom, left};
        return this;
    }

    public Cartesian pointWidth(Number width) {
        pointWidth = width;
        return this;
    }

    public Area area(Mapping mapping) {
        return add(new Area(mapping, null));
    }

    public Bar bar(Mapping mapping) {
        return add(new Bar(mapping, null));
    }

    public Bar bar(List<DataEntry> data) {
        return add(new Bar(null, rows(data)));
    }

    public Column column(Mapping mapping) {
        return add(new Column(mapping, null));
    }

    public Line line(Mapping mapping) {
        return add(new Line(mapping, null));
    }

    public Base getSeriesAt(Number index) {
        int i = index.intValue();
        return i >= 0 && i < series.size() ? series.get(i) : null;
    }

    public ChartCredits credits() {
        return getCredits();
    }

    public Crosshair crosshair() {
        return crosshair;
    }

    public Interactivity interactivity() {
        return interactivity;
    }

    public Legend legend() {
        return legend;
    }

    public Tooltip tooltip() {
        return tooltip;
    }

    public com.anychart.scales.Linear yScale() {
        return yScale;
    }

    public Linear xAxis(Number index) {
        return axisAt(xAxes, index);
    }

    public Linear yAxis(Number index) {
        return axisAt(yAxes, index);
    }

    private static Linear axisAt(Map<Number, Linear> axes, Number index) {
        Integer key = index.intValue();
        Linear axis = axes.get(key);
        if (axis == null) {
            axis = new Linear();
            axes.put(key, axis);
        }
        return axis;
    }

    /**
     * Only appends the series to the list, in call order, so nothing is drawn; getSeriesAt and
     * getSeries read this list back.
     */
    private <T extends Base> T add(T s) {
        series.add(s);
        return s;
    }

    /**
     * Keeps only the x and value of each row, keyed by x as text, so a later row with the same x
     * replaces an earlier one; the library keeps every row and field it is given.
     */
    private static Map<String, Object> rows(List<DataEntry> data) {
        Map<String, Object> rows = new LinkedHashMap<>();
        for (DataEntry entry : data) {
            rows.put(String.valueOf(entry.getValue("x")), entry.getValue("value"));
        }
        return rows;
    }

    /** The factory that made the chart, e.g. "line" (stand-in only, for tests). */
    public String getType() {
        return type;
    }

    /** The series, in the order added (stand-in only, for tests). */
    public List<Base> getSeries() {
        return Collections.unmodifiableList(series);
    }
}
