// Stand-in for the IMA SDK, without network.
package com.google.ads.interactivemedia.v3.api.player;

import java.util.*;

public interface VideoStreamPlayer {
  void addCallback(VideoStreamPlayerCallback callback);
  void removeCallback(VideoStreamPlayerCallback callback);
  VideoProgressUpdate getContentProgress();
  void loadUrl(String url, List<HashMap<String, String>> subtitles);
  void onAdBreakStarted();
  void onAdBreakEnded();
  void onAdPeriodStarted();
  void onAdPeriodEnded();
  void pause();
  void resume();
  void seek(long timeMs);
  int getVolume();
  interface VideoStreamPlayerCallback { void onUserTextReceived(String userText); }
}
