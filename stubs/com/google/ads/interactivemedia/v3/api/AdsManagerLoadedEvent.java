// Stand-in for the IMA SDK, without network.
package com.google.ads.interactivemedia.v3.api;

public interface AdsManagerLoadedEvent {
  StreamManager getStreamManager();
}
