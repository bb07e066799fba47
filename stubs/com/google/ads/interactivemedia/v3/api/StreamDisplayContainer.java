// Stand-in for the IMA SDK, without network.
package com.google.ads.interactivemedia.v3.api;

import android.view.*;

import com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer;

import java.util.*;

/**
 * A plain class that only keeps what it is given, unlike the IMA SDK, where StreamDisplayContainer
 * is an interface obtained from ImaSdkFactory.
 */
public class StreamDisplayContainer {
  public final List<View> overlays = new ArrayList<>();
  public ViewGroup adContainer;
  private VideoStreamPlayer player;
  public void setVideoStreamPlayer(VideoStreamPlayer player) { this.player = player; }
  public VideoStreamPlayer getVideoStreamPlayer() { return player; }
  public void setAdContainer(ViewGroup adContainer) { this.adContainer = adContainer; }
  public void registerVideoControlsOverlay(View overlay) { overlays.add(overlay); }
}
