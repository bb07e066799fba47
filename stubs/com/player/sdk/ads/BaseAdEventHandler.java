// Stand-in for the video player SDK.
package com.player.sdk.ads;

import com.google.ads.interactivemedia.v3.api.*;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.player.sdk.core.PlaybackController;

import java.util.*;

public abstract class BaseAdEventHandler {
  public final List<String> events = new ArrayList<>();
  protected final PlaybackController playbackController;
  protected String adTagUrl;
  protected String adClient;
  protected VideoProgressUpdate contentProgress;
  protected BaseAdEventHandler(PlaybackController playbackController) { this.playbackController = playbackController; }
  public abstract String getAdPosition(AdPodInfo adPodInfo);
  /** The ad's client, id and position, with the cue point's entries. */
  public String describeAd(Ad ad, Map<String, String> cuePoint) { return adClient + " " + ad.getAdId() + " " + getAdPosition(ad.getAdPodInfo()) + " " + cuePoint; }
  protected void onAdStarted(Ad ad) { events.add("started " + ad.getAdId()); }
  protected void onAdPlaying(Ad ad) { events.add("playing " + ad.getAdId()); }
  protected void onAdCompleted(Ad ad) { events.add("completed " + ad.getAdId()); }
  protected void onAdClicked(Ad ad) { events.add("clicked " + ad.getAdId()); }
  protected void onAdSkipped(Ad ad) { events.add("skipped " + ad.getAdId()); }
  protected void onAdPaused(Ad ad) { events.add("paused " + ad.getAdId()); }
  protected void onAdProgress(double currentTime, double duration) { events.add("progress " + currentTime + "/" + duration); }
  protected void onAdBreakStarted(Ad ad) { events.add("break started"); }
  protected void onAdBreakEnded(Ad ad) { events.add("break ended"); }
  public void handleError(AdErrorEvent event) { events.add("error " + event.getError().getMessage()); }
}
