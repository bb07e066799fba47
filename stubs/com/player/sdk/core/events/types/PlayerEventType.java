// Stand-in for the video player SDK.
package com.player.sdk.core.events.types;

public enum PlayerEventType {
  PLAY, FIRST_FRAME
}
