// Stand-in for the IMA SDK, without network.
package com.google.ads.interactivemedia.v3.api;

/** The current ad's time and duration, in seconds. */
public record AdProgressInfo(double currentTime, double duration) {
  public double getCurrentTime() { return currentTime; }
  public double getDuration() { return duration; }
}
