// Stand-in for the IMA SDK, without network.
package com.google.ads.interactivemedia.v3.api;

import java.util.Map;

public interface AdEvent {
  AdEventType getType();
  Ad getAd();
  Map<String, String> getAdData();
  /**
   * Lists fewer types than the IMA SDK's AdEventType, which also has others such as LOADED and
   * ALL_ADS_COMPLETED.
   */
  enum AdEventType {
    AD_BREAK_STARTED, AD_BREAK_ENDED, AD_PROGRESS, CLICKED, COMPLETED, CUEPOINTS_CHANGED,
    PAUSED, RESUMED, SKIPPED, STARTED
  }
  interface AdEventListener { void onAdEvent(AdEvent event); }
}
