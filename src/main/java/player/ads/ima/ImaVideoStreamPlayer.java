/*
 * Implements the IMA player contract on top of the app's player, so the SDK can load a stream,
 * query progress, drive playback and receive timed metadata. The SDK hands over the stream URL
 * through loadUrl, which passes it once to a pending urlCallback. Playback controls and ad break
 * boundaries go to the PlaybackController. Progress stays not ready until a content playing event
 * sets contentReady, and content end clears it again. The constructor subscribes to the player and
 * two registries; once a player is ready this object becomes its metadata output and relays text
 * entries to a callbacks list shared with its creator.
 */
package player.ads.ima;

import android.net.Uri;

import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer;
import com.longtailvideo.jwplayer.player.ExoPlayerProvider;
import com.longtailvideo.jwplayer.player.ExoPlayerWrapper;

import d.e.a.b.d1;
import com.player.sdk.core.PlaybackController;
import com.player.sdk.core.events.registry.EventRegistry;
import com.player.sdk.core.events.types.PlayerEventType;
import com.player.sdk.core.events.types.PlaylistEventType;
import com.player.sdk.events.ContentEndEvent;
import com.player.sdk.events.ContentPlayingEvent;
import com.player.sdk.events.listeners.ContentEndListener;
import com.player.sdk.events.listeners.ContentListener;
import com.player.sdk.lifecycle.PlayerLifecycleListener;
import com.player.sdk.shared.media.StreamTypeUtil;

import java.util.HashMap;
import java.util.List;

/**
 * Bridge between {@link ExoPlayerProvider} and {@link VideoStreamPlayer}.
 */
public final class ImaVideoStreamPlayer implements VideoStreamPlayer, d.e.a.b.n1.f_2,
    ContentEndListener, ContentListener, PlayerLifecycleListener {

  /**
   * Set to 3 at construction and replaced by the detected format in loadUrl; only the value 2
   * changes how getContentProgress computes position.
   */
  private int contentType;
  private boolean contentReady = false;
  /**
   * One instance is kept and passed to every timeline lookup in getContentProgress instead of
   * being created per call.
   */
  private d1.b_2 window = new d1.b_2();
  private List<VideoStreamPlayerCallback> callbacks;
  private StreamAdsController.Logger logger;
  /**
   * One-shot: loadUrl clears it after delivering a URL, so later loadUrl calls do nothing until a
   * new callback is assigned.
   */
  public StreamAdsController.UrlCallback urlCallback;
  public ExoPlayerProvider player;
  private PlaybackController playbackController;

  public ImaVideoStreamPlayer(
      List<VideoStreamPlayerCallback> callbacks, StreamAdsController.Logger logger,
      ExoPlayerProvider player,
      EventRegistry<PlaylistEventType> playlistRegistry,
      EventRegistry<PlayerEventType> firstFrameRegistry,
      PlaybackController playbackController) {
    contentType = 3;
    this.player = player;
    this.logger = logger;
    this.callbacks = callbacks;
    this.playbackController = playbackController;
    player.addPlayerListener(this);
    playlistRegistry.addListener(PlaylistEventType.PLAYLIST_ITEM, this);
    firstFrameRegistry.addListener(PlayerEventType.PLAY, this);
  }

  private void log(String message) {
    if (logger != null) {
      logger.log(message);
    }
  }

  @Override
  public void addCallback(VideoStreamPlayerCallback callback) {
    callbacks.add(callback);
  }

  @Override
  public VideoProgressUpdate getContentProgress() {
    // Both a current player and a content playing event are required; otherwise
    // VIDEO_TIME_NOT_READY is returned.
    if (player.getCurrentPlayer() == null || (!contentReady)) {
      return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
    }
    long position = player.getCurrentPlayer().getCurrentPosition();
    if (contentType == 2) {
      // report the position relative to the current timeline item
      ExoPlayerWrapper current = player.getCurrentPlayer();
      d1 timeline = current.getCurrentTimeline();
      // When c() is true the raw position is kept; otherwise the timeline entry's value is
      // subtracted, e.g. 90000 minus 60000 reports 30000. The duration passed below is not
      // adjusted.
      position = !timeline.c()
          ? position - timeline.a(current.getCurrentIndex(), window).e()
          : position;
    }

    return new VideoProgressUpdate(position, player.getCurrentPlayer().getDuration());
  }


  @Override
  public void loadUrl(String url, List<HashMap<String, String>> cuepoints) {
    if (urlCallback != null) {
      // The content type is derived from the URL's detected format before the callback fires, so
      // progress queries after loading use the new type.
      contentType = StreamTypeUtil.toContentType(StreamTypeUtil.detectFormat(Uri.parse(url)));
      urlCallback.onUrlResult(new AdUrlResult(url, true));
      urlCallback = null;
    }
  }

  @Override
  public void onAdBreakEnded() {
    // Re-enables the seeking that onAdBreakStarted turned off.
    playbackController.setSeekingAllowed(true);
    log("Ad Break Ended\n");
  }

  @Override
  public void onAdBreakStarted() {
    // Seeking stays blocked until onAdBreakEnded, so the viewer cannot scrub through the break.
    playbackController.setSeekingAllowed(false);
    log("Ad Break Started\n");
  }

  @Override
  public void onAdPeriodEnded() {
    log("Ad Period Ended\n");

  }

  @Override
  public void onAdPeriodStarted() {
    log("Ad Period Started\n");
  }

  @Override
  public void pause() {
    playbackController.pause();
  }

  @Override
  public void removeCallback(VideoStreamPlayerCallback callback) {
    callbacks.remove(callback);
  }

  @Override
  public void resume() {
    playbackController.play();
  }

  @Override
  public void seek(long position) {
    playbackController.seek(position);
    log("seek");
  }

  @Override
  public void a(d.e.a.b.n1.a_2 metadata) {
    // Only two entry types produce text: m_2 entries whose a field equals TXXX send their c field,
    // and h.a_2 entries send their e bytes as a string; every other entry is skipped.
    for (int i = 0; i < metadata.a(); i++) {
      d.e.a.b.n1.a_2.b_2 entry = metadata.a(i);
      if (entry instanceof d.e.a.b.n1.k.m_2) {
        d.e.a.b.n1.k.m_2 txxxFrame =
            (d.e.a.b.n1.k.m_2) entry;
        if ("TXXX".equals(txxxFrame.a)) {
          for (VideoStreamPlayerCallback callback : callbacks) {
            callback.onUserTextReceived(txxxFrame.c);
          }
        }
      } else if (entry instanceof d.e.a.b.n1.h.a_2) {
        d.e.a.b.n1.h.a_2 eventMessage =
            (d.e.a.b.n1.h.a_2) entry;
        // No charset is given, so the bytes are decoded with the platform default charset.
        String id3Text = new String(eventMessage.e);
        for (VideoStreamPlayerCallback callback : callbacks) {
          callback.onUserTextReceived(id3Text);
        }
      }
    }
  }

  @Override
  public void onPlayerReady(ExoPlayerWrapper player) {
    // Registering here, not in the constructor, attaches the metadata output to the player passed
    // in once it is ready.
    player.addMetadataOutput(this);
  }

  @Override
  public void onContentEnd(ContentEndEvent contentEndEvent) {
    contentReady = false;
  }

  @Override
  public void onContentPlaying(ContentPlayingEvent contentPlayingEvent) {
    contentReady = true;
  }

  @Override
  public int getVolume() {
    // Always reports 100, whatever the player's actual volume.
    return 100;
  }
}
