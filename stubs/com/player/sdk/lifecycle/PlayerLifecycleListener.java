// Stand-in for the video player SDK.
package com.player.sdk.lifecycle;

import com.longtailvideo.jwplayer.player.ExoPlayerWrapper;

public interface PlayerLifecycleListener {
  void onPlayerReady(ExoPlayerWrapper player);
}
