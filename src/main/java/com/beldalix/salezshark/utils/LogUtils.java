/*
 * Wraps android.util.Log and Throwable.printStackTrace behind one switch; isLoggable returns
 * false, so each wrapper returns without writing anything.
 */
package com.beldalix.salezshark.utils;

import android.util.Log;

public final class LogUtils {
  /**
   * Every method below reads this single gate, so changing its result turns all of them on or off
   * together.
   */
  private static boolean isLoggable() {
    return false;
  }

  public static void v(final String tag, final String s) {
    if (isLoggable()) {
      Log.v(tag, s);
    }
  }

  public static void i(final String tag, final String s) {
    if (isLoggable()) {
      Log.i(tag, s);
    }
  }

  public static void d(final String tag, final String s) {
    if (isLoggable()) {
      Log.d(tag, s);
    }
  }

  public static void e(final String tag, final String s) {
    if (isLoggable()) {
      Log.e(tag, s);
    }
  }

  public static void w(final String tag, final String s) {
    if (isLoggable()) {
      Log.w(tag, s);
    }
  }

  public static void printStackTrace(final Throwable e) {
    if (isLoggable()) {
      e.printStackTrace();
    }
  }

  public static void wtf(final String tag, final String s) {
    if (isLoggable()) {
      Log.wtf(tag, s);
    }
  }
}
