// Stand-in for AnyChart-Android's com.anychart.enums.Anchor (not served): the constants the app uses.
package com.anychart.enums;

public enum Anchor {
    AUTO, CENTER, CENTER_TOP, CENTER_BOTTOM, LEFT_CENTER
}
