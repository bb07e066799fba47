// Stand-in for the IMA SDK, without network.
package com.google.ads.interactivemedia.v3.api;

import java.util.*;

public class StreamManager {
  public final List<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<>();
  public final List<AdEvent.AdEventListener> eventListeners = new ArrayList<>();
  private final StreamDisplayContainer container;
  private final String streamUrl;
  private final List<CuePoint> cuePoints;
  public Ad currentAd;
  public AdProgressInfo adProgressInfo;
  public boolean destroyed;
  StreamManager(StreamDisplayContainer container, String streamUrl, List<CuePoint> cuePoints) {
    this.container = container;
    this.streamUrl = streamUrl;
    this.cuePoints = cuePoints;
  }
  public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) { errorListeners.add(listener); }
  /**
   * Nothing here ever calls these listeners; in the SDK they receive ad events during playback.
   */
  public void addAdEventListener(AdEvent.AdEventListener listener) { eventListeners.add(listener); }
  public void init() { container.getVideoStreamPlayer().loadUrl(streamUrl, new ArrayList<>()); }
  public void destroy() {
    errorListeners.clear();
    eventListeners.clear();
    destroyed = true;
  }
  public Ad getCurrentAd() { return currentAd; }
  public AdProgressInfo getAdProgressInfo() { return adProgressInfo; }
  public List<CuePoint> getCuePoints() { return cuePoints; }
  /** The last cue point that starts at or before the stream time, in seconds; null if none. */
  public CuePoint getPreviousCuePointForStreamTime(double streamTime) {
    CuePoint previous = null;
    for (CuePoint cuePoint : cuePoints) if (cuePoint.getStartTime() <= streamTime) previous = cuePoint;
    return previous;
  }
}
