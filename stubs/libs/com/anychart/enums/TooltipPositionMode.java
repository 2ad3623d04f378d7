// Stand-in for AnyChart-Android's com.anychart.enums.TooltipPositionMode (not served): the constants the app uses.
package com.anychart.enums;

public enum TooltipPositionMode {
    POINT
}
