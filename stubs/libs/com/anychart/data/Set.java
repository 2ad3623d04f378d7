// Stand-in for AnyChart-Android's com.anychart.data.Set (not served).
package com.anychart.data;

import com.anychart.chart.common.dataentry.DataEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Set {
    private final List<DataEntry> data = new ArrayList<>();

    public static Set instantiate() {
        return new Set();
    }

    public Set data(List<DataEntry> data) {
        this.data.clear();
        this.data.addAll(data);
        return this;
    }

    /** Maps a field of each row to a series, e.g. "{ x: 'x', value: 'value2' }". */
    public Mapping mapAs(String mapping) {
        return new Mapping(this, mapping);
    }

    /** The rows given (stand-in only, for tests). */
    public List<DataEntry> getData() {
        return Collections.unmodifiableList(data);
    }
}
