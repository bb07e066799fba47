// Stand-in for React Native, in memory.
package com.facebook.react.bridge;

import java.util.HashMap;

public class ReadableMap {
  final HashMap<String, Object> values = new HashMap<>();
  /**
   * A missing key throws NullPointerException, not the library's NoSuchKeyException.
   */
  public boolean getBoolean(String name) { return (Boolean) values.get(name); }
  public double getDouble(String name) { return (Double) values.get(name); }
  public HashMap<String, Object> toHashMap() { return new HashMap<>(values); }
}
