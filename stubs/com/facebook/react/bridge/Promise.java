// Stand-in for React Native, in memory.
package com.facebook.react.bridge;

public interface Promise {
  void resolve(Object value);
}
