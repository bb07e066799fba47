// Stand-in for the video player SDK.
package com.player.sdk.core.events.types;

public enum AdEventType {
  AD_BREAK_END
}
