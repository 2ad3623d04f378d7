// Stand-in for AnyChart-Android's com.anychart.core.ui.Label (not served).
package com.anychart.core.ui;

import com.anychart.enums.Anchor;
import com.anychart.graphics.vector.text.HAlign;

public class Label {
    private String text;
    private Boolean useHtml;
    private HAlign hAlign;
    private Anchor anchor;
    private Number[] padding;
    private Number offsetY;

    public Label text(String text) {
        this.text = text;
        return this;
    }

    public Label useHtml(Boolean enabled) {
        useHtml = enabled;
        return this;
    }

    public Label hAlign(HAlign hAlign) {
        this.hAlign = hAlign;
        return this;
    }

    public Label anchor(Anchor anchor) {
        this.anchor = anchor;
        return this;
    }

    public Label padding(Number top, Number right, Number bottom, Number left) {
        padding = new Number[]{top, right, bottom, left};
        return this;
    }

    public Label offsetY(Number offsetY) {
        this.offsetY = offsetY;
        return this;
    }

    /** The text given (stand-in only, for tests). */
    public String getText() {
        return text;
    }

    /** The anchor given (stand-in only, for tests). */
    public Anchor getAnchor() {
        return anchor;
    }
}
