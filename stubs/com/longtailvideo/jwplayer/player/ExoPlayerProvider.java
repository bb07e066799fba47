// Stand-in for the video player SDK.
package com.longtailvideo.jwplayer.player;

import com.player.sdk.lifecycle.PlayerLifecycleListener;

import java.util.*;

public class ExoPlayerProvider {
  private final List<PlayerLifecycleListener> listeners = new ArrayList<>();
  private ExoPlayerWrapper currentPlayer;
  public void addPlayerListener(PlayerLifecycleListener listener) { listeners.add(listener); }
  public ExoPlayerWrapper getCurrentPlayer() { return currentPlayer; }
  public void setCurrentPlayer(ExoPlayerWrapper player) {
    currentPlayer = player;
    for (PlayerLifecycleListener listener : listeners) listener.onPlayerReady(player);
  }
}
