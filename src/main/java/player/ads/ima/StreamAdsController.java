/*
 * Coordinates IMA dynamic ad insertion with the player: it builds the display container and ads
 * loader, receives the StreamManager, relays its events and errors, and keeps seeking and cue
 * point markers in step with ad breaks. The loader delivers the manager to onAdsManagerLoaded.
 * Stream events then pass through onAdEvent, which records whether a break is active, forwards
 * each event with the current content progress to the ImaEventHandler and republishes cue points.
 * A seek that would skip an unplayed cue point is sent to its start, the intended position waits
 * in pendingCuePointTime, and onResume seeks there afterwards. On error the content URL is
 * delivered as a fallback, and release undoes the setup.
 */
package player.ads.ima;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdError;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.CuePoint;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.StreamDisplayContainer;
import com.google.ads.interactivemedia.v3.api.StreamManager;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

import com.player.sdk.ads.OverlayHierarchyListener;
import com.player.sdk.core.PlaybackController;
import com.player.sdk.core.events.registry.EventRegistry;
import com.player.sdk.core.events.types.AdEventType;
import com.player.sdk.core.events.types.PlayerEventType;
import com.player.sdk.core.events.types.PlaylistEventType;
import com.player.sdk.core.events.types.SeekEventType;
import com.player.sdk.events.ContentEndEvent;
import com.player.sdk.events.ContentStartEvent;
import com.player.sdk.events.ResumeSeekEvent;
import com.player.sdk.events.SeekEvent;
import com.player.sdk.events.listeners.AdListener;
import com.player.sdk.events.listeners.ContentListener;
import com.player.sdk.events.listeners.PlaybackListener;
import com.player.sdk.events.listeners.SeekListener;
import com.player.sdk.shared.advertising.breaks.AdBreakProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class StreamAdsController implements AdErrorEvent.AdErrorListener,
    AdsLoader.AdsLoadedListener, AdEvent.AdEventListener, PlaybackListener, AdListener,
    ContentListener, SeekListener {

  private ViewGroup adContainer;
  private EventRegistry<PlaylistEventType> playlistRegistry;
  private EventRegistry<AdEventType> adBreakRegistry;
  private EventRegistry<PlayerEventType> firstFrameRegistry;
  public ImaEventHandler imaEventHandler;
  private StreamDisplayContainer displayContainer;
  private EventRegistry<SeekEventType> seekRegistry;
  private Context context;
  private Logger logger;
  public PlaybackController playbackController;
  public ImaSdkFactory sdkFactory;
  public AdsLoader adsLoader;
  public StreamManager streamManager;
  public ImaVideoStreamPlayer videoStreamPlayer;
  public String contentUrl;
  private List<View> overlayViews;
  public OverlayHierarchyListener hierarchyListener;
  public AdBreakProvider adBreakProvider;
  // Dynamic Ad Insertion properties
  public long pendingCuePointTime = -1;
  /**
   * Read only in onResume, where true clears the pending time without seeking; onContentEnd resets
   * it to false.
   */
  public boolean seekPending = false;
  /**
   * True between an AD_BREAK_STARTED and the matching AD_BREAK_ENDED; release also clears it.
   */
  public boolean inAdBreak = false;
  /**
   * One-shot: onAdError answers it with the fallback content URL and then clears it.
   */
  public UrlCallback urlCallback;
  /**
   * Cleared by resetState, which runs on errors, content end, release and each restored seek, so
   * it must be set again for each ad attempt.
   */
  public AdPlaybackListener adPlaybackListener = null;

  public StreamAdsController(Context context, ImaVideoStreamPlayer imaVideoStreamPlayer,
      Logger logger, PlaybackController playbackController,
      EventRegistry<PlayerEventType> firstFrameRegistry,
      EventRegistry<AdEventType> adBreakRegistry,
      EventRegistry<PlaylistEventType> playlistRegistry,
      EventRegistry<SeekEventType> seekRegistry,
      ViewGroup adContainer, AdBreakProvider adBreakProvider, List<View> overlayViews,
      OverlayHierarchyListener hierarchyListener) {
    this.context = context;
    this.playbackController = playbackController;
    this.firstFrameRegistry = firstFrameRegistry;
    this.adBreakRegistry = adBreakRegistry;
    this.playlistRegistry = playlistRegistry;
    this.seekRegistry = seekRegistry;
    this.adContainer = adContainer;
    sdkFactory = ImaSdkFactory.getInstance();
    videoStreamPlayer = imaVideoStreamPlayer;
    this.logger = logger;
    // the overlay views must be known before the display container is built
    this.overlayViews = overlayViews;
    // initAdsLoader also reads context, sdkFactory, videoStreamPlayer and adContainer, which are
    // all assigned above.
    initAdsLoader();
    imaEventHandler = new ImaEventHandler(playbackController);
    this.adBreakProvider = adBreakProvider;
    registerListeners();
    this.hierarchyListener = hierarchyListener;
    if (this.hierarchyListener != null) {
      // Attached only when a listener was supplied; release later calls its release and drops the
      // reference.
      adContainer.setOnHierarchyChangeListener(hierarchyListener);
    }
  }

  /**
   * Puts the pending seek target back to the -1 sentinel and drops the ad playback listener;
   * seekPending and inAdBreak are left to the callers.
   */
  public void resetState() {
    pendingCuePointTime = -1;
    adPlaybackListener = null;
  }

  public void release() {
    inAdBreak = false;
    resetState();

    // Lifts any restriction an ad break left in place, because release may come in the middle of a
    // break.
    playbackController.setSeekingAllowed(true);
    playbackController.getControlsState().setControlsVisible(true);

    if (adsLoader != null) {
      // contentComplete is sent while the loader's listeners are still attached; the loader is
      // then detached and dropped.
      adsLoader.contentComplete();
      adsLoader.removeAdErrorListener(this);
      adsLoader.removeAdsLoadedListener(this);
      adsLoader = null;
    }

    if (streamManager != null) {
      streamManager.destroy();
      streamManager = null;
    }
    // Removes the registry subscriptions so the released controller gets no further player events.
    unregisterListeners();
    if (hierarchyListener != null) {
      hierarchyListener.release();
      hierarchyListener = null;
    }
  }

  public void registerListeners() {
    seekRegistry.addListener(SeekEventType.SEEKED, this);
    adBreakRegistry.addListener(AdEventType.AD_BREAK_END, this);
    playlistRegistry.addListener(PlaylistEventType.PLAYLIST_ITEM, this);
    firstFrameRegistry.addListener(PlayerEventType.FIRST_FRAME, this);
  }

  /**
   * Must mirror registerListeners event for event, or a released controller stays subscribed.
   */
  public void unregisterListeners() {
    seekRegistry.removeListener(SeekEventType.SEEKED, this);
    adBreakRegistry.removeListener(AdEventType.AD_BREAK_END, this);
    playlistRegistry.removeListener(PlaylistEventType.PLAYLIST_ITEM, this);
    firstFrameRegistry.removeListener(PlayerEventType.FIRST_FRAME, this);
  }

  public void notifyPaused() {
    // The synthetic event reads the current ad when asked, and handleEvent asks at once, so
    // streamManager must be set before this is called. Routing through onAdEvent gives player-side
    // pauses the same handling as SDK events, which clears the handler's playing flag and stops
    // progress reports.
    AdEvent event = new AdEvent() {
      @Override
      public Ad getAd() {
        return streamManager.getCurrentAd();
      }

      @Override
      public AdEvent.AdEventType getType() {
        return AdEvent.AdEventType.PAUSED;
      }

      @Override
      public Map<String, String> getAdData() {
        return null;
      }
    };
    onAdEvent(event);
  }

  public void notifyResumed() {
    // Follows the same pattern as notifyPaused; RESUMED sets the handler's playing flag again so
    // progress reports resume.
    AdEvent event = new AdEvent() {
      @Override
      public Ad getAd() {
        return streamManager.getCurrentAd();
      }

      @Override
      public AdEvent.AdEventType getType() {
        return AdEvent.AdEventType.RESUMED;
      }

      @Override
      public Map<String, String> getAdData() {
        return null;
      }
    };
    onAdEvent(event);
  }

  @Override
  public void onAdError(AdErrorEvent adErrorEvent) {
    AdError adError = adErrorEvent.getError();
    // The handler hears of the error first, then any pending URL request is answered with the
    // content URL marked unsuccessful, so playback falls back to content without ads.
    imaEventHandler.handleError(adErrorEvent);
    log(String.format("Error: %s\n", adError.getMessage()));
    log("Playing fallback Url\n");
    if (urlCallback != null) {
      urlCallback.onUrlResult(new AdUrlResult(contentUrl, false));
      urlCallback = null;
    }

    if (adPlaybackListener != null) {
      adPlaybackListener.onAdFailed();
    }

    // Runs after the listener is notified, because it clears adPlaybackListener.
    resetState();
  }

  @Override
  public void onAdEvent(AdEvent adEvent) {
    // Read before dispatch from the player registered on the display container; it is
    // VIDEO_TIME_NOT_READY until content has started playing.
    VideoProgressUpdate vpUpdate = displayContainer.getVideoStreamPlayer().getContentProgress();
    switch (adEvent.getType()) {
      // inAdBreak is updated before the event reaches the handler, so it is already current while
      // the handler runs.
      case AD_BREAK_STARTED:
        inAdBreak = true;
        break;
      case AD_BREAK_ENDED:
        inAdBreak = false;
        break;
      default:
        break;
    }
    imaEventHandler.handleEvent(adEvent, vpUpdate, streamManager);
    switch (adEvent.getType()) {
      case CUEPOINTS_CHANGED:
        if (playbackController != null) {
          // Existing markers are cleared first, so when the SDK returns no cue point list the
          // player shows none.
          playbackController.setCuePoints(Collections.<Float>emptyList());
          List<CuePoint> cuePoints = streamManager.getCuePoints();
          if (cuePoints != null) {
            List<Float> offsets = new ArrayList<>();
            for (int i = 0; i < cuePoints.size(); i++) {
              CuePoint cuePoint = cuePoints.get(i);
              // Cue points starting at 0 are left out; e.g. starts of 0, 120.5 and 300 become
              // markers at 120.5 and 300.
              if (cuePoint.getStartTime() != 0) {
                offsets.add((float) cuePoint.getStartTime());
              }
            }
            playbackController.setCuePoints(offsets);
          }
        }
        break;
      default:
        break;
    }
  }

  @Override
  public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
    streamManager = adsManagerLoadedEvent.getStreamManager();
    // Listeners are attached before init so events raised during initialisation reach this
    // controller.
    streamManager.addAdErrorListener(this);
    streamManager.addAdEventListener(this);
    streamManager.init();
  }

  public void initAdsLoader() {
    ImaSdkSettings settings = ImaSdkFactory.getInstance().createImaSdkSettings();
    settings.setPlayerType("DAISamplePlayer");

    displayContainer = sdkFactory.createStreamDisplayContainer();
    // The SDK reaches the player only through this bridge, calling its loadUrl, getContentProgress
    // and transport methods.
    displayContainer.setVideoStreamPlayer(videoStreamPlayer);
    displayContainer.setAdContainer(adContainer);

    if (overlayViews != null) {
      for (View v : overlayViews) {
        // Each overlay view is registered so the SDK treats it as part of the player controls
        // rather than as content covering the ad.
        displayContainer.registerVideoControlsOverlay(v);
      }
    }
    // This controller listens on the loader, so both stream manager delivery and request errors
    // arrive here.
    adsLoader = sdkFactory.createAdsLoader(context, settings, displayContainer);
    adsLoader.addAdErrorListener(this);
    adsLoader.addAdsLoadedListener(this);
  }

  private void log(String message) {
    if (logger != null) {
      logger.log(message);
    }
  }

  @Override
  public void onSeek(SeekEvent seekEvent) {
    // The target is truncated to a long for the cue point lookup, while the comparisons below use
    // the untruncated position.
    long targetTime = (long) seekEvent.getPosition();
    // A stored target means a redirect is already under way, so further seeks are ignored until
    // resetState clears it.
    boolean inSeek = pendingCuePointTime != -1;
    // avoid multiple seek events
    if (pendingCuePointTime == seekEvent.getPosition() || inSeek) {
      return;
    }
    if (streamManager != null) {
      // Example: seeking to 500 with an unplayed cue point starting at 300 sends playback to 300
      // and stores 500; a played cue point, or none, leaves the seek alone.
      CuePoint cuePoint = streamManager.getPreviousCuePointForStreamTime(targetTime);
      // play an unplayed cue point that the seek would skip
      if (cuePoint != null && !cuePoint.isPlayed()) {
        long startTime = (long) cuePoint.getStartTime();
        playbackController.seek(startTime);
        // The viewer's requested position is stored, not the cue point start, so onResume can
        // finish the seek after the break.
        pendingCuePointTime = (long) seekEvent.getPosition();
      }
    }
  }

  @Override
  public void onContentEnd(ContentEndEvent contentEndEvent) {
    seekPending = false;
    // The loading indicator stays on until onContentStart turns it off.
    playbackController.getControlsState().setLoading(true);
    resetState();
  }

  @Override
  public void onResume(ResumeSeekEvent resumeSeekEvent) {
    // Only positive targets are restored, so both the -1 sentinel and a stored target of 0 skip
    // this.
    if (pendingCuePointTime > 0) {
      if (adPlaybackListener != null) {
        adPlaybackListener.onAdReady();
      }
      // Copied first because resetState puts the field back to -1.
      long cuePointTime = pendingCuePointTime;
      if (seekPending) {
        // only clear the state, without seeking to the stored time
        resetState();
        return;
      }
      resetState();
      // Example: with 500 stored, the state is reset and playback seeks to 500.
      playbackController.seek(cuePointTime);
    }
  }

  @Override
  public void onContentStart(ContentStartEvent contentStartEvent) {
    playbackController.getControlsState().setLoading(false);
  }

  /**
   * Gets exactly one result per assignment, because both places that call it clear the field
   * straight after.
   */
  public interface UrlCallback {
    void onUrlResult(AdUrlResult result);
  }

  /**
   * onAdReady fires when a stored seek target is about to be restored; onAdFailed fires from
   * onAdError.
   */
  public interface AdPlaybackListener {
    void onAdReady();

    void onAdFailed();
  }

  public interface Logger {
    void log(String message);
  }

}
