// Stand-in for the IMA SDK, without network.
package com.google.ads.interactivemedia.v3.api;

public record Ad(String adId, AdPodInfo adPodInfo) {
  public String getAdId() { return adId; }
  public AdPodInfo getAdPodInfo() { return adPodInfo; }
}
