// Stand-in for AnyChart-Android's com.anychart.core.ui.Tooltip (not served).
package com.anychart.core.ui;

import com.anychart.enums.Anchor;
import com.anychart.enums.Position;
import com.anychart.enums.TooltipDisplayMode;
import com.anychart.enums.TooltipPositionMode;

public class Tooltip {
    private String position;
    private Anchor anchor;
    private Number offsetX;
    private Number offsetY;
    private String format;
    private String titleFormat;
    private String unionFormat;
    private TooltipDisplayMode displayMode;
    private TooltipPositionMode positionMode;

    public Tooltip position(String position) {
        this.position = position;
        return this;
    }

    /**
     * Stores the Java constant name, such as CENTER_BOTTOM, rather than the lower-case hyphenated
     * value that the library's enum carries.
     */
    public Tooltip position(Position position) {
        this.position = position.name();
        return this;
    }

    public Tooltip anchor(Anchor anchor) {
        this.anchor = anchor;
        return this;
    }

    public Tooltip offsetX(Number offset) {
        offsetX = offset;
        return this;
    }

    public Tooltip offsetY(Number offset) {
        offsetY = offset;
        return this;
    }

    public Tooltip format(String format) {
        this.format = format;
        return this;
    }

    public Tooltip titleFormat(String format) {
        titleFormat = format;
        return this;
    }

    public Tooltip unionFormat(String format) {
        unionFormat = format;
        return this;
    }

    public Tooltip displayMode(TooltipDisplayMode mode) {
        displayMode = mode;
        return this;
    }

    public Tooltip positionMode(TooltipPositionMode mode) {
        positionMode = mode;
        return this;
    }

    /** The format given (stand-in only, for tests). */
    public String getFormat() {
        return format;
    }

    /** The title format given (stand-in only, for tests). */
    public String getTitleFormat() {
        return titleFormat;
    }

    /** The union format given (stand-in only, for tests). */
    public String getUnionFormat() {
        return unionFormat;
    }
}
