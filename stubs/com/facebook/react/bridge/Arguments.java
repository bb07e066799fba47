// Stand-in for React Native, in memory.
package com.facebook.react.bridge;

import android.os.Bundle;

import java.util.Map;

public class Arguments {
  public static WritableArray createArray() { return new WritableArray(); }
  public static WritableMap createMap() { return new WritableMap(); }
  public static Bundle toBundle(ReadableMap map) {
    Bundle bundle = new Bundle();
    // Other values are cast to String; the library nests maps and arrays.
    for (Map.Entry<String, Object> entry : map.values.entrySet()) {
      Object value = entry.getValue();
      if (value instanceof Double) bundle.putDouble(entry.getKey(), (Double) value);
      else if (value instanceof Boolean) bundle.putBoolean(entry.getKey(), (Boolean) value);
      else bundle.putString(entry.getKey(), (String) value);
    }
    return bundle;
  }
}
