// Stand-in for the video player SDK.
package com.player.sdk.ads;

import android.view.*;

public class OverlayHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
  private final ViewGroup container;
  public OverlayHierarchyListener(ViewGroup container) { this.container = container; }
  @Override public void onChildViewAdded(View parent, View child) { }
  @Override public void onChildViewRemoved(View parent, View child) { }
  public void release() { container.setOnHierarchyChangeListener(null); }
}
