// Stand-in for the video player SDK.
package com.player.sdk.core;

import java.util.*;

public class PlaybackController {
  private final ControlsState controlsState = new ControlsState();
  public boolean seekingAllowed = true;
  public boolean playing;
  public long position;
  public List<Float> cuePoints = new ArrayList<>();
  public void setSeekingAllowed(boolean allowed) { seekingAllowed = allowed; }
  public ControlsState getControlsState() { return controlsState; }
  public void play() { playing = true; }
  public void pause() { playing = false; }
  public void seek(long positionMs) { position = positionMs; }
  public void setCuePoints(List<Float> cuePoints) { this.cuePoints = cuePoints; }
  public static class ControlsState {
    public boolean controlsVisible = true;
    public boolean loading;
    public void setControlsVisible(boolean visible) { controlsVisible = visible; }
    public void setLoading(boolean loading) { this.loading = loading; }
  }
}
