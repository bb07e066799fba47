// Stand-in for React Native, in memory.
package com.facebook.react.bridge;

public interface NativeModule {
  String getName();
  void initialize();
}
