// Stand-in for AnyChart-Android's com.anychart.chart.common.dataentry.ValueDataEntry (not served).
package com.anychart.chart.common.dataentry;

public class ValueDataEntry extends DataEntry {
    public ValueDataEntry(String x, Number value) {
        setValue("x", x);
        setValue("value", value);
    }
}
