// Stand-in for AnyChart-Android's com.anychart.chart.common.dataentry.SingleValueDataSet (not served).
package com.anychart.chart.common.dataentry;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SingleValueDataSet {
    private final List<Number> values;

    public SingleValueDataSet(Number[] values) {
        this.values = Collections.unmodifiableList(Arrays.asList(values.clone()));
    }

    /** The values given (stand-in only, for tests). */
    public List<Number> getValues() {
        return values;
    }
}
