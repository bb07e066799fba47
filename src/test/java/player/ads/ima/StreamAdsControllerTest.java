/*
 * Tests StreamAdsController through the parts StreamAdsExample builds, with a fresh example and
 * controller for each test instance. load sets a fallback URL, points both URL callbacks at
 * results and requests a stream with breaks at 0, 120 and 300. play fires PLAY and then sets the
 * player's position, duration and timeline, and fire sends events for ad-1 with pod info (120,
 * 30). results collects callback output in order, including the listener's ready and failed, so
 * assertions also check sequence.
 */
package player.ads.ima;

import static com.google.ads.interactivemedia.v3.api.AdEvent.AdEventType.*;
import static org.junit.Assert.*;

import com.google.ads.interactivemedia.v3.api.*;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.player.sdk.core.events.types.*;
import com.player.sdk.events.*;

import d.e.a.b.d1;
import d.e.a.b.n1.a_2;
import d.e.a.b.n1.k.m_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class StreamAdsControllerTest {
  StreamAdsExample player = new StreamAdsExample();
  StreamAdsController ads = player.create();
  static final String HLS = "https://dai.test/a.m3u8";
  List<Object> results = new ArrayList<>();
  Ad ad = new Ad("ad-1", new AdPodInfo(120, 30));
  StreamAdsController.AdPlaybackListener listener = new StreamAdsController.AdPlaybackListener() {
    public void onAdReady() { results.add("ready"); }
    public void onAdFailed() { results.add("failed"); }
  };

  void load(String url) {
    ads.contentUrl = "fallback.mp4";
    ads.urlCallback = ads.videoStreamPlayer.urlCallback = result -> results.add(result.url + " " + result.success);
    ads.adsLoader.requestStream(url, List.of(new CuePoint(0, true), new CuePoint(120, false), new CuePoint(300, true)));
  }

  void fire(AdEvent.AdEventType... types) {
    StreamAdsExample.fire(ads, ad, types);
  }

  void play(long position, d1 timeline) {
    player.playerEvents.fire(PlayerEventType.PLAY, new ContentPlayingEvent());
    player.exoPlayer.position = position;
    player.exoPlayer.duration = 600_000;
    player.exoPlayer.timeline = timeline;
  }

  @Test
  public void createJoinsContainerAndRegistries() {
    // create puts the stream player and the one overlay view into the loader's container, and
    // registers the controller for seeks, break ends and playlist items, after the stream player
    // for the last.
    assertSame(ads.videoStreamPlayer, ads.adsLoader.container.getVideoStreamPlayer());
    assertEquals(1, ads.adsLoader.container.overlays.size());
    assertEquals(List.of(ads), player.seekEvents.getListeners(SeekEventType.SEEKED));
    assertEquals(List.of(ads), player.adEvents.getListeners(AdEventType.AD_BREAK_END));
    assertEquals(List.of(ads.videoStreamPlayer, ads), player.playlistEvents.getListeners(PlaylistEventType.PLAYLIST_ITEM));
  }

  @Test
  public void loadedStreamGivesTheUrlOnceAndSetsTheContentType() {
    load(HLS);
    play(15_000, new d1(5_000));
    // Position 15 000 ms with the timeline built from 5 000 reads as 10 s of content.
    assertEquals(10f, ads.videoStreamPlayer.getContentProgress().getCurrentTime(), 0);
    // A second request without a fresh load produces no second URL callback, so only the first URL
    // is in results.
    ads.adsLoader.requestStream("https://dai.test/b.mpd", List.of());
    assertEquals(List.of(HLS + " true"), results);
    load("https://dai.test/b.mpd");
    // After loading the .mpd stream, the same 15 000 ms reads as 15 s; with the no-argument
    // timeline, an HLS load also reads 15 s.
    assertEquals(15f, ads.videoStreamPlayer.getContentProgress().getCurrentTime(), 0);
    play(15_000, new d1());
    load(HLS);
    assertEquals(15f, ads.videoStreamPlayer.getContentProgress().getCurrentTime(), 0);
  }

  @Test
  public void adErrorGivesTheFallbackAndResets() {
    ads.adPlaybackListener = listener;
    // A pending cue point time of 200 is set so the error's reset to -1 shows.
    ads.pendingCuePointTime = 200;
    load(HLS);
    ads.onAdError(() -> new AdError("No stream url"));
    // The stream's URL from the load comes first, then the fallback with success false, then the
    // listener's failed.
    assertEquals(List.of(HLS + " true", "fallback.mp4 false", "failed"), results);
    assertEquals(-1, ads.pendingCuePointTime);
    assertEquals(List.of("error No stream url"), ads.imaEventHandler.events);
  }

  @Test
  public void adEventsReachTheHandler() {
    load(HLS);
    ads.streamManager.currentAd = ad;
    ads.streamManager.adProgressInfo = new AdProgressInfo(4, 15);
    // inAdBreak is true from AD_BREAK_STARTED until AD_BREAK_ENDED.
    fire(AD_BREAK_STARTED);
    assertTrue(ads.inAdBreak);
    fire(STARTED, AD_PROGRESS);
    ads.notifyPaused();
    fire(AD_PROGRESS);
    ads.notifyResumed();
    fire(CLICKED, SKIPPED, COMPLETED, AD_BREAK_ENDED);
    assertFalse(ads.inAdBreak);
    // The log holds one progress line for the two AD_PROGRESS events, and the pause and resume
    // around the second appear as paused and playing entries.
    assertEquals(List.of("break started", "started ad-1", "playing ad-1", "progress 4.0/15.0", "paused ad-1",
        "playing ad-1", "clicked ad-1", "skipped ad-1", "completed ad-1", "break ended"), ads.imaEventHandler.events);
  }

  @Test
  public void adPositionIsPreMidOrPost() {
    load(HLS);
    play(0, new d1(0));
    fire(STARTED);
    // After playing from 0, ad-1 with pod info (120, 30) is described as mid; (0, 30) is pre, and
    // (570, 30) is post, where 570 + 30 = 600 and play set the duration to 600 000 ms.
    assertEquals("IMA_DAI ad-1 mid {}", ads.imaEventHandler.describeAd(ad, Map.of()));
    assertEquals("pre", ads.imaEventHandler.getAdPosition(new AdPodInfo(0, 30)));
    assertEquals("post", ads.imaEventHandler.getAdPosition(new AdPodInfo(570, 30)));
  }

  @Test
  public void cuePointsAndSeekOverAnUnplayedOne() {
    load(HLS);
    fire(CUEPOINTS_CHANGED);
    // Of the breaks at 0, 120 and 300, the reported cue points are 120 and 300.
    assertEquals(List.of(120f, 300f), player.playback.cuePoints);
    ads.adPlaybackListener = listener;
    // Seeking to 200 snaps back to the break at 120, and a second seek to 250 does not change
    // that. When the break ends the player moves to 200, the first target, and ready follows the
    // URL line. A later seek to 350 leaves it at 200.
    player.seekEvents.fire(SeekEventType.SEEKED, new SeekEvent(200));
    player.seekEvents.fire(SeekEventType.SEEKED, new SeekEvent(250));
    assertEquals(120, player.playback.position);
    player.adEvents.fire(AdEventType.AD_BREAK_END, new ResumeSeekEvent());
    assertEquals(200, player.playback.position);
    assertEquals("ready", results.get(1));
    player.seekEvents.fire(SeekEventType.SEEKED, new SeekEvent(350));
    assertEquals(200, player.playback.position);
  }

  @Test
  public void contentStateFollowsThePlayer() {
    // Before any PLAY, progress is the not-ready constant; PLAY at 1 000 ms reads 1 s, and a new
    // playlist item goes back to not-ready and shows loading until FIRST_FRAME.
    assertSame(VideoProgressUpdate.VIDEO_TIME_NOT_READY, ads.videoStreamPlayer.getContentProgress());
    play(1_000, new d1());
    assertEquals(1f, ads.videoStreamPlayer.getContentProgress().getCurrentTime(), 0);
    player.playlistEvents.fire(PlaylistEventType.PLAYLIST_ITEM, new ContentEndEvent());
    assertSame(VideoProgressUpdate.VIDEO_TIME_NOT_READY, ads.videoStreamPlayer.getContentProgress());
    assertTrue(player.playback.getControlsState().loading);
    player.playerEvents.fire(PlayerEventType.FIRST_FRAME, new ContentStartEvent());
    assertFalse(player.playback.getControlsState().loading);
  }

  @Test
  public void metadataAndAdBreaksReachThePlayer() {
    ads.videoStreamPlayer.addCallback(results::add);
    // Of two ID3 frames and one emsg entry, the TXXX text and the emsg payload reach the callback,
    // and the TIT2 frame does not.
    player.exoPlayer.onMetadata(new a_2(new m_2("TXXX", "id3"), new m_2("TIT2", "title"),
        new d.e.a.b.n1.h.a_2("emsg".getBytes())));
    assertEquals(List.of("id3", "emsg"), results);
    // A break start disables seeking and its end re-enables it; resume, seek and pause set the
    // playback controller's playing flag and position.
    ads.videoStreamPlayer.onAdBreakStarted();
    assertFalse(player.playback.seekingAllowed);
    ads.videoStreamPlayer.onAdBreakEnded();
    assertTrue(player.playback.seekingAllowed);
    ads.videoStreamPlayer.resume();
    ads.videoStreamPlayer.seek(42);
    assertTrue(player.playback.playing);
    assertEquals(42, player.playback.position);
    ads.videoStreamPlayer.pause();
    assertFalse(player.playback.playing);
  }

  @Test
  public void releaseRestoresTheControlsAndLetsGo() {
    load(HLS);
    AdsLoader loader = ads.adsLoader;
    StreamManager manager = ads.streamManager;
    // Starting a break and hiding the controls gives release something to restore.
    ads.videoStreamPlayer.onAdBreakStarted();
    player.playback.getControlsState().setControlsVisible(false);
    ads.release();
    assertTrue(player.playback.seekingAllowed && player.playback.getControlsState().controlsVisible);
    assertTrue(loader.completed && loader.errorListeners.isEmpty() && loader.loadedListeners.isEmpty());
    assertTrue(manager.destroyed);
    // Release removes the controller from playlist items but leaves the stream player.
    assertEquals(List.of(ads.videoStreamPlayer), player.playlistEvents.getListeners(PlaylistEventType.PLAYLIST_ITEM));
    assertNull(ads.hierarchyListener);
  }
}
