// Stand-in for React Native, in memory.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.*;

import java.util.*;

public class ReactApplicationContext extends ContextWrapper {
  private final List<LifecycleEventListener> listeners = new ArrayList<>();
  private Activity currentActivity;
  public ReactApplicationContext(Context base) { super(base); }
  public void addLifecycleEventListener(LifecycleEventListener listener) { listeners.add(listener); }
  public void removeLifecycleEventListener(LifecycleEventListener listener) { listeners.remove(listener); }
  public Activity getCurrentActivity() { return currentActivity; }
  public void onHostResume(Activity activity) {
    currentActivity = activity;
    for (LifecycleEventListener listener : new ArrayList<>(listeners)) listener.onHostResume();
  }
  /**
   * Keeps the current activity, where the library clears it on destroy.
   */
  public void onHostDestroy() { for (LifecycleEventListener listener : new ArrayList<>(listeners)) listener.onHostDestroy(); }
}
