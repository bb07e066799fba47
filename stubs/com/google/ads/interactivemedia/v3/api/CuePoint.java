// Stand-in for the IMA SDK, without network.
package com.google.ads.interactivemedia.v3.api;

/** An ad break in the stream, from its start in seconds. */
public record CuePoint(double startTime, boolean played) {
  public double getStartTime() { return startTime; }
  public boolean isPlayed() { return played; }
}
