// Stand-in for AnyChart-Android's com.anychart.graphics.vector.Stroke (not served): the app only casts null to it.
package com.anychart.graphics.vector;

public class Stroke {
}
