// Stand-in for the IMA SDK, without network.
package com.google.ads.interactivemedia.v3.api;

import java.util.*;

public class AdsLoader {
  public final StreamDisplayContainer container;
  public final List<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<>();
  public final List<AdsLoadedListener> loadedListeners = new ArrayList<>();
  public boolean completed;
  AdsLoader(StreamDisplayContainer container) { this.container = container; }
  public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) { errorListeners.add(listener); }
  public void removeAdErrorListener(AdErrorEvent.AdErrorListener listener) { errorListeners.remove(listener); }
  public void addAdsLoadedListener(AdsLoadedListener listener) { loadedListeners.add(listener); }
  public void removeAdsLoadedListener(AdsLoadedListener listener) { loadedListeners.remove(listener); }
  /**
   * Loaded listeners fire at once on this thread, with a manager for the given URL; the SDK loads
   * over the network asynchronously.
   */
  public void requestStream(String streamUrl, List<CuePoint> cuePoints) {
    StreamManager manager = new StreamManager(container, streamUrl, cuePoints);
    for (AdsLoadedListener l : new ArrayList<>(loadedListeners)) l.onAdsManagerLoaded(() -> manager);
  }
  public void contentComplete() { completed = true; }
  public interface AdsLoadedListener { void onAdsManagerLoaded(AdsManagerLoadedEvent event); }
}
