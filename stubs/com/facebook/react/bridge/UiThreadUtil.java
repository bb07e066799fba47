// Stand-in for React Native, in memory.
package com.facebook.react.bridge;

import android.os.*;

public class UiThreadUtil {
  public static void runOnUiThread(Runnable runnable) {
    // Runs the runnable at once when called on the main thread, unlike React Native, which always
    // posts it to the main handler to run later.
    if (Looper.myLooper() == Looper.getMainLooper()) runnable.run();
    else new Handler(Looper.getMainLooper()).post(runnable);
  }
  public static void runOnUiThread(Runnable runnable, long delayMs) { new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMs); }
}
