// Stand-in for AnyChart-Android's com.anychart.core.cartesian.series.Base (not served): what every cartesian series keeps.
package com.anychart.core.cartesian.series;

import com.anychart.core.StateSettings;
import com.anychart.core.ui.Tooltip;
import com.anychart.data.Mapping;
import com.anychart.graphics.vector.SolidFill;

import java.util.Collections;
import java.util.Map;

public class Base {
    private final Mapping mapping;
    private final Map<String, Object> rows;
    private final StateSettings hovered = new StateSettings();
    private final Tooltip tooltip = new Tooltip();
    private String name;
    private String stroke;
    private SolidFill fill;
    private Boolean enabled;

    protected Base(Mapping mapping, Map<String, Object> rows) {
        this.mapping = mapping;
        this.rows = rows;
    }

    public Base name(String name) {
        this.name = name;
        return this;
    }

    public Base stroke(String stroke) {
        this.stroke = stroke;
        return this;
    }

    public Base fill(SolidFill fill) {
        this.fill = fill;
        return this;
    }

    public Base enabled(Boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public StateSettings hovered() {
        return hovered;
    }

    public Tooltip tooltip() {
        return tooltip;
    }

    /** The series name given (stand-in only, for tests). */
    public String getName() {
        return name;
    }

    /** x label to value, as mapped from the data (stand-in only, for tests). */
    public Map<String, Object> getData() {
        return mapping != null ? mapping.getValues() : Collections.unmodifiableMap(rows);
    }

    /** The fill given (stand-in only, for tests). */
    public SolidFill getFill() {
        return fill;
    }

    /** The stroke given (stand-in only, for tests). */
    public String getStroke() {
        return stroke;
    }
}
