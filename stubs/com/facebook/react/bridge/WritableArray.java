// Stand-in for React Native, in memory.
package com.facebook.react.bridge;

public class WritableArray extends ReadableArray {
  public void pushString(String value) { values.add(value); }
  public void pushMap(WritableMap map) { values.add(map); }
}
