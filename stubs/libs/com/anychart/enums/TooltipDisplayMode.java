// Stand-in for AnyChart-Android's com.anychart.enums.TooltipDisplayMode (not served): the constants the app uses.
package com.anychart.enums;

public enum TooltipDisplayMode {
    UNION
}
