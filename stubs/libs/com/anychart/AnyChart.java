// Stand-in for AnyChart-Android's com.anychart.AnyChart (not served): the chart factories the app calls.
package com.anychart;

import com.anychart.charts.Cartesian;
import com.anychart.charts.CircularGauge;
import com.anychart.charts.Funnel;
import com.anychart.charts.Pie;

public class AnyChart {
    /**
     * Each factory only builds a record tagged with its type name; the library creates the chart
     * in its JavaScript engine.
     */
    public static Cartesian area() {
        return new Cartesian("area");
    }

    public static Cartesian bar() {
        return new Cartesian("bar");
    }

    public static Cartesian column() {
        return new Cartesian("column");
    }

    public static Cartesian line() {
        return new Cartesian("line");
    }

    public static Cartesian vertical() {
        return new Cartesian("vertical");
    }

    public static Pie pie() {
        return new Pie();
    }

    public static Funnel funnel() {
        return new Funnel();
    }

    public static CircularGauge circular() {
        return new CircularGauge();
    }
}
