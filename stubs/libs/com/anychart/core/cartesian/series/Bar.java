// Stand-in for AnyChart-Android's com.anychart.core.cartesian.series.Bar (not served).
package com.anychart.core.cartesian.series;

import com.anychart.core.ui.LabelsFactory;
import com.anychart.data.Mapping;
import com.anychart.graphics.vector.SolidFill;

import java.util.Map;

public class Bar extends Base {
    public Bar(Mapping mapping, Map<String, Object> rows) {
        super(mapping, rows);
    }

    @Override
    public Bar name(String name) {
        super.name(name);
        return this;
    }

    @Override
    public Bar stroke(String stroke) {
        super.stroke(stroke);
        return this;
    }

    @Override
    public Bar fill(SolidFill fill) {
        super.fill(fill);
        return this;
    }

    private final LabelsFactory labels = new LabelsFactory();

    public LabelsFactory labels() {
        return labels;
    }
}
