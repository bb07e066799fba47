// Stand-in for the video player SDK.
package com.player.sdk.shared.advertising;

public enum AdPosition {
  PRE, MID, POST
}
