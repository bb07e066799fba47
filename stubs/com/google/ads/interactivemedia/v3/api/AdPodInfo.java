// Stand-in for the IMA SDK, without network.
package com.google.ads.interactivemedia.v3.api;

/** Where an ad break stands, in seconds. */
public record AdPodInfo(double timeOffset, double maxDuration) {
  public double getTimeOffset() { return timeOffset; }
  public double getMaxDuration() { return maxDuration; }
}
