// Stand-in for AnyChart-Android's com.anychart.core.cartesian.series.Column (not served).
package com.anychart.core.cartesian.series;

import com.anychart.data.Mapping;
import com.anychart.graphics.vector.SolidFill;

import java.util.Map;

public class Column extends Base {
    public Column(Mapping mapping, Map<String, Object> rows) {
        super(mapping, rows);
    }

    @Override
    public Column name(String name) {
        super.name(name);
        return this;
    }

    @Override
    public Column stroke(String stroke) {
        super.stroke(stroke);
        return this;
    }

    @Override
    public Column fill(SolidFill fill) {
        super.fill(fill);
        return this;
    }
}
