// Stand-in for AnyChart-Android's com.anychart.chart.common.dataentry.DataEntry (not served).
package com.anychart.chart.common.dataentry;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One data row: named values (x, value, value2, ...).
 */
public class DataEntry {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void setValue(String key, Number value) {
        values.put(key, value);
    }

    public void setValue(String key, String value) {
        values.put(key, value);
    }

    /** The value stored under key, or null (stand-in only, for tests and Mapping). */
    public Object getValue(String key) {
        return values.get(key);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
