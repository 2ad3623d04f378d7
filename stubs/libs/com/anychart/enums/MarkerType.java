// Stand-in for AnyChart-Android's com.anychart.enums.MarkerType (not served): the constants the app uses.
package com.anychart.enums;

public enum MarkerType {
    CIRCLE
}
