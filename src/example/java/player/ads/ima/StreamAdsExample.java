/*
 * Builds a StreamAdsController through its factory over hand-made player parts, then acts out both
 * sides of a stream. The player's side goes through the event registries and the ExoPlayerWrapper
 * fields; the ad server's side goes through fire, which hands ad events straight to onAdEvent.
 * StreamAdsControllerTest makes an instance and reads these fields, and each instance has its own
 * registries and controller. run prints what the controller does to the PlaybackController and the
 * callbacks at each step.
 */
package player.ads.ima;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.google.ads.interactivemedia.v3.api.*;
import com.longtailvideo.jwplayer.player.*;
import com.player.sdk.core.PlaybackController;
import com.player.sdk.core.events.registry.EventRegistry;
import com.player.sdk.core.events.types.*;
import com.player.sdk.events.*;

import d.e.a.b.d1;
import d.e.a.b.n1.a_2;
import d.e.a.b.n1.k.m_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.*;

/** Plays the video player around StreamAdsControllerFactory.create, and the ad server. */
@RunWith(RobolectricTestRunner.class)
public class StreamAdsExample {

  final Context context = RuntimeEnvironment.getApplication();
  /**
   * One registry per event kind; the controller is registered on them, and firing on them is how
   * the player's side is played.
   */
  final EventRegistry<PlayerEventType> playerEvents = new EventRegistry<>();
  final EventRegistry<AdEventType> adEvents = new EventRegistry<>();
  final EventRegistry<PlaylistEventType> playlistEvents = new EventRegistry<>();
  final EventRegistry<SeekEventType> seekEvents = new EventRegistry<>();
  final PlaybackController playback = new PlaybackController();
  final ExoPlayerProvider provider = new ExoPlayerProvider();
  final ExoPlayerWrapper exoPlayer = new ExoPlayerWrapper();

  StreamAdsController create() {
    StreamAdsController ads = StreamAdsControllerFactory.create(context, playback, playerEvents,
        adEvents, playlistEvents, seekEvents, new FrameLayout(context), provider, null,
        Collections.singletonList(new View(context)));
    // The tests then set position, duration and timeline directly on exoPlayer, and content
    // progress is read from those values.
    provider.setCurrentPlayer(exoPlayer);
    return ads;
  }

  /** The ad server's events for the ad. */
  static void fire(StreamAdsController ads, Ad ad, AdEvent.AdEventType... types) {
    // Each type becomes its own event with the same ad and null ad data, delivered in argument
    // order, so the controller sees exactly that sequence.
    for (AdEvent.AdEventType type : types) {
      ads.onAdEvent(new AdEvent() {
        @Override public AdEventType getType() { return type; }
        @Override public Ad getAd() { return ad; }
        @Override public Map<String, String> getAdData() { return null; }
      });
    }
  }

  @Test
  public void run() {
    StreamAdsController ads = create();
    // The fallback URL is what the URL callback receives, with success false, when the stream
    // fails.
    ads.contentUrl = "https://media.test/fallback.mp4";
    StreamAdsController.UrlCallback print =
        result -> System.out.println("url callback -> " + result.url + ", success " + result.success);
    // Both the controller and its stream player get the callback; the loaded stream's URL arrives
    // once, with success true.
    ads.urlCallback = ads.videoStreamPlayer.urlCallback = print;
    ads.adsLoader.requestStream("https://dai.test/stream/master.m3u8",
        Arrays.asList(new CuePoint(0, true), new CuePoint(120, false), new CuePoint(300, false)));
    playerEvents.fire(PlayerEventType.PLAY, new ContentPlayingEvent());
    exoPlayer.position = 15_000;
    exoPlayer.duration = 600_000;
    // With position 15 000 ms and the timeline built from 5 000, content progress reads 10 s, as
    // loadedStreamGivesTheUrlOnceAndSetsTheContentType asserts.
    exoPlayer.timeline = new d1(5_000);
    System.out.println("content progress at 15 s, window offset 5 s -> "
        + ads.videoStreamPlayer.getContentProgress().getCurrentTime());
    // With no ad, CUEPOINTS_CHANGED copies the stream's break times into playback.cuePoints; for
    // breaks at 0, 120 and 300 the controller test gets 120 and 300.
    fire(ads, null, AdEvent.AdEventType.CUEPOINTS_CHANGED);
    System.out.println("cue points -> " + playback.cuePoints);
    // A seek past the unplayed break at 120 puts the player at 120 and keeps 200 as the target for
    // after the break.
    seekEvents.fire(SeekEventType.SEEKED, new SeekEvent(200));
    System.out.println("seek to 200 over the break at 120 -> player at " + playback.position);

    Ad ad = new Ad("ad-1", new AdPodInfo(120, 30));
    ads.streamManager.currentAd = ad;
    // The handler logs this progress as "progress 4.0/15.0" when AD_PROGRESS arrives.
    ads.streamManager.adProgressInfo = new AdProgressInfo(4, 15);
    fire(ads, ad, AdEvent.AdEventType.AD_BREAK_STARTED, AdEvent.AdEventType.STARTED,
        AdEvent.AdEventType.AD_PROGRESS);
    // Pausing between the two progress events makes the handler log "paused ad-1".
    ads.notifyPaused();
    fire(ads, ad, AdEvent.AdEventType.AD_PROGRESS, AdEvent.AdEventType.COMPLETED,
        AdEvent.AdEventType.AD_BREAK_ENDED);
    System.out.println("ad events -> " + ads.imaEventHandler.events);
    // Ending the break with a resume-seek event moves the player to the target kept from the
    // earlier seek, 200.
    adEvents.fire(AdEventType.AD_BREAK_END, new ResumeSeekEvent());
    System.out.println("after the break -> player at " + playback.position);

    ads.videoStreamPlayer.addCallback(text -> System.out.println("user text -> " + text));
    // Of this metadata, the TXXX frame's text and the emsg payload reach the user-text callback in
    // that order, printed as "id3 text" and "emsg".
    exoPlayer.onMetadata(new a_2(new m_2("TXXX", "id3 text"), new d.e.a.b.n1.h.a_2("emsg".getBytes())));
    // A new playlist item sets content progress back to not-ready and the controls to loading
    // until the first frame.
    playlistEvents.fire(PlaylistEventType.PLAYLIST_ITEM, new ContentEndEvent());
    System.out.println("next playlist item -> loading " + playback.getControlsState().loading);
    ads.urlCallback = print;
    // The error hands the fallback URL with success false to the callback and logs "error Stream
    // not found".
    ads.onAdError(() -> new AdError("Stream not found"));
    // Release restores seeking and the controls, completes the loader, destroys the stream manager
    // and leaves only the stream player on the playlist registry.
    ads.release();
    System.out.println("released -> seeking allowed " + playback.seekingAllowed);
  }
}
