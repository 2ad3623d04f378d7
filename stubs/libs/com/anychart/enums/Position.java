// Stand-in for AnyChart-Android's com.anychart.enums.Position (not served): the constants the app uses.
package com.anychart.enums;

public enum Position {
    CENTER_BOTTOM
}
