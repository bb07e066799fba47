// Stand-in for React Native, in memory.
package com.facebook.react.bridge;

import android.app.Activity;

public abstract class ReactContextBaseJavaModule implements NativeModule {
  private final ReactApplicationContext reactContext;
  public ReactContextBaseJavaModule(ReactApplicationContext reactContext) { this.reactContext = reactContext; }
  @Override public void initialize() { }
  protected final Activity getCurrentActivity() { return reactContext.getCurrentActivity(); }
}
