// Stand-in for the video player SDK.
package com.player.sdk.events.listeners;

import com.player.sdk.events.SeekEvent;

public interface SeekListener {
  void onSeek(SeekEvent event);
}
