// Stand-in for React Native, in memory.
package com.facebook.react;

import com.facebook.react.bridge.*;

import java.util.List;

public interface ReactPackage {
  List<NativeModule> createNativeModules(ReactApplicationContext reactContext);
}
