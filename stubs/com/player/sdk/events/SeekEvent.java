// Stand-in for the video player SDK.
package com.player.sdk.events;

/** The target of a seek, in seconds. */
public record SeekEvent(double position) {
  public double getPosition() { return position; }
}
