// Stand-in for AnyChart-Android's com.anychart.core.cartesian.series.Line (not served).
package com.anychart.core.cartesian.series;

import com.anychart.data.Mapping;
import com.anychart.graphics.vector.SolidFill;

import java.util.Map;

public class Line extends Base {
    public Line(Mapping mapping, Map<String, Object> rows) {
        super(mapping, rows);
    }

    @Override
    public Line name(String name) {
        super.name(name);
        return this;
    }

    @Override
    public Line stroke(String stroke) {
        super.stroke(stroke);
        return this;
    }

    @Override
    public Line fill(SolidFill fill) {
        super.fill(fill);
        return this;
    }
}
