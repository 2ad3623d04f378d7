// Stand-in for AnyChart-Android's com.anychart.graphics.vector.text.HAlign (not served): the constants the app uses.
package com.anychart.graphics.vector.text;

public enum HAlign {
    CENTER
}
