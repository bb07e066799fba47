// Stand-in for React Native, in memory.
package com.facebook.react.bridge;

import java.util.ArrayList;

public class ReadableArray {
  final ArrayList<Object> values = new ArrayList<>();
  public ArrayList<Object> toArrayList() {
    ArrayList<Object> list = new ArrayList<>();
    // Nested arrays are not converted, unlike the library.
    for (Object value : values) { list.add(value instanceof ReadableMap ? ((ReadableMap) value).toHashMap() : value); }
    return list;
  }
}
