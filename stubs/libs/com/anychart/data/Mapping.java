// Stand-in for AnyChart-Android's com.anychart.data.Mapping (not served).
package com.anychart.data;

import com.anychart.chart.common.dataentry.DataEntry;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A view of a Set that reads the x and value of each row from the fields the mapping names.
 */
public class Mapping {
    private static final Pattern FIELD = Pattern.compile("(\\w+)\\s*:\\s*'(\\w+)'");

    private final Set set;
    private final Map<String, String> fields = new LinkedHashMap<>();

    Mapping(Set set, String mapping) {
        this.set = set;
        Matcher m = FIELD.matcher(mapping);
        while (m.find()) {
            fields.put(m.group(1), m.group(2));
        }
    }

    /** x label to mapped value, in row order (stand-in only, for tests). */
    public Map<String, Object> getValues() {
        String xField = fields.containsKey("x") ? fields.get("x") : "x";
        String valueField = fields.containsKey("value") ? fields.get("value") : "value";
        Map<String, Object> values = new LinkedHashMap<>();
        for (DataEntry entry : set.getData()) {
            values.put(String.valueOf(entry.getValue(xField)), entry.getValue(valueField));
        }
        return values;
    }
}
