// Stand-in for AnyChart-Android's com.anychart.enums.HoverMode (not served): the constants the app uses.
package com.anychart.enums;

public enum HoverMode {
    BY_X
}
