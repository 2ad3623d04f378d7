// Stand-in for AnyChart-Android's com.anychart.enums.ScaleStackMode (not served): the constants the app uses.
package com.anychart.enums;

public enum ScaleStackMode {
    VALUE
}
