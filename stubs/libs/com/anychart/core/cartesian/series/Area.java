// Stand-in for AnyChart-Android's com.anychart.core.cartesian.series.Area (not served).
package com.anychart.core.cartesian.series;

import com.anychart.core.ui.MarkersFactory;
import com.anychart.data.Mapping;
import com.anychart.graphics.vector.SolidFill;

import java.util.Map;

public class Area extends Base {
    public Area(Mapping mapping, Map<String, Object> rows) {
        super(mapping, rows);
    }

    @Override
    public Area name(String name) {
        super.name(name);
        return this;
    }

    @Override
    public Area stroke(String stroke) {
        super.stroke(stroke);
        return this;
    }

    @Override
    public Area fill(SolidFill fill) {
        super.fill(fill);
        return this;
    }

    private final MarkersFactory markers = new MarkersFactory();

    public MarkersFactory markers() {
        return markers;
    }
}
