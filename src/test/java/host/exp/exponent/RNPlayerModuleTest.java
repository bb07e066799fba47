/*
 * Checks RNPlayerModule against a real PlaybackService under Robolectric, using PlayerAppExample's
 * start to bind the service and initialize the modules for each test instance. call hands a method
 * the shared promise and returns what it last resolved, with arrays turned into lists. States are
 * PlaybackStateCompat numbers: 0 none, 1 stopped, 2 paused, 3 playing. Time moves only through
 * idle, which is how positions, track ends and timers are reached.
 */
package host.exp.exponent;

import static host.exp.exponent.PlayerAppExample.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.view.View;

import com.facebook.react.bridge.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class RNPlayerModuleTest {
    ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class).setup();
    ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    PlaybackService service = Robolectric.setupService(PlaybackService.class);
    /**
     * Fields initialize in order, so the activity, context and service exist before start binds
     * and initializes against them.
     */
    Map<String, NativeModule> modules = start(activity, context, service);
    RNPlayerModule player = (RNPlayerModule) modules.get("RNPlayer");
    Object result;
    /**
     * A ReadableArray becomes a plain list so assertEquals can compare it with List.of.
     */
    Promise promise = value -> result = value instanceof ReadableArray ? ((ReadableArray) value).toArrayList() : value;

    /**
     * Returns whatever the promise last received; a method that resolves later or never leaves an
     * earlier value or null.
     */
    Object call(Consumer<Promise> method) {
        method.accept(promise);
        return result;
    }

    WritableArray maps(String... ids) {
        WritableArray array = Arguments.createArray();
        for (String id : ids) array.pushMap(track(id, 0));
        return array;
    }

    @Test
    public void connectsOnInitialize() {
        // After start's 500 ms idle the module reports it has connected, with nothing loaded:
        // state 0 and no current id.
        assertEquals(true, call(player::hasStarted));
        assertEquals(0, call(player::getState));
        assertNull(call(player::getCurrentId));
    }

    @Test
    public void queueIsReplacedAppendedAndRemovedFrom() {
        // setQueue resolves with the number of items queued.
        assertEquals(3, call(p -> player.setQueue(maps("intro", "news", "music"), false, p)));
        assertEquals(List.of("intro", "news", "music"), call(player::getQueue));
        // Replacing the queue drops intro; appending outro and removing news by id leaves music,
        // outro, and since nothing played the state stays 0.
        player.setQueue(maps("news", "music"), false, promise);
        player.queueTrack(track("outro", 0), false, promise);
        player.removeTrack(track("news", 0), promise);
        assertEquals(List.of("music", "outro"), call(player::getQueue));
        assertEquals(0, call(player::getState));
        // With shouldPlay true the first item, outro, starts playing.
        player.setQueue(maps("outro", "intro"), true, promise);
        assertEquals("outro", call(player::getCurrentId));
        assertEquals(3, call(player::getState));
    }

    @Test
    public void transportAndPlayedTracks() {
        // Intro starts at 5 000 (fraction dropped) and pause records 5 000. Seeking to 7 000 and
        // playing 500 ms reaches 7 500, recorded when news replaces intro; news plays 1 000 ms
        // before stop records it. Replaying intro from 9 000 for 1 000 ms updates its entry to 10
        // 000 but keeps it first.
        player.playTrack(track("intro", 5_000.9), false, promise);
        assertEquals("intro", call(player::getCurrentId));
        assertEquals(3, call(player::getState));
        player.pause();
        assertEquals(2, call(player::getState));
        player.seekTo(7_000);
        player.play();
        idle(500);
        player.playTrack(track("news", 0), false, promise);
        idle(1_000);
        player.stop();
        assertEquals(1, call(player::getState));
        assertEquals("[{id=intro, position=7500.0}, {id=news, position=1000.0}]",
                call(player::getPlayedTracks).toString());
        player.playTrack(track("intro", 9_000), false, promise);
        idle(1_000);
        player.pause();
        assertEquals("[{id=intro, position=10000.0}, {id=news, position=1000.0}]",
                call(player::getPlayedTracks).toString());
        player.clearPlayedTracks();
        assertEquals(List.of(), call(player::getPlayedTracks));
    }

    @Test
    public void rateTimerAndSettings() throws Exception {
        player.playTrack(track("intro", 0), false, promise);
        player.setRate(1.5f);
        // Reads the session's state through its own controller on the service token, to see the
        // speed that publishState sent.
        MediaControllerCompat controller = new MediaControllerCompat(context, service.getSessionToken());
        assertEquals(1.5f, controller.getPlaybackState().getPlaybackSpeed(), 0);
        player.setTimer(2_000);
        // The timer fires at exactly 2 000 ms: at 1 999 it is still playing, and one more ms
        // pauses it.
        idle(1_999);
        assertEquals(3, call(player::getState));
        idle(1);
        assertEquals(2, call(player::getState));
        player.play();
        player.setTimer(2_000);
        // unsetTimer removes the pending pause, so playing continues past 2 000 ms.
        player.unsetTimer();
        idle(2_000);
        assertEquals(3, call(player::getState));

        // Reads the service's private MediaPlayer so its shadow can report channel volume.
        MediaPlayer mediaPlayer = ReflectionHelpers.getField(service, "player");
        // The asserted volumes are 0.5 without boost, 0.8 from the settings map, and 1.0 with
        // boost.
        player.setBoostSound(false, promise);
        assertEquals(0.5f, shadowOf(mediaPlayer).getLeftVolume(), 0);
        WritableMap settings = Arguments.createMap();
        settings.putBoolean("continuousPlayback", true);
        settings.putDouble("volume", 0.8);
        player.setSettings(settings, promise);
        assertEquals(0.8f, shadowOf(mediaPlayer).getLeftVolume(), 0);
        player.setBoostSound(true, promise);
        assertEquals(1f, shadowOf(mediaPlayer).getLeftVolume(), 0);
    }

    @Test
    public void continuousPlaybackPlaysTheNextItemElseStops() {
        // Tracks last 60 000 ms, so one idle of that length ends intro and continuous playback
        // moves to news; with it off, news's end stops playback (1).
        player.setQueue(maps("intro", "news", "music"), false, promise);
        player.setContinousPlayback(true, promise);
        player.playTrack(track("intro", 0), false, promise);
        idle(60_000);
        assertEquals("news", call(player::getCurrentId));
        assertEquals(3, call(player::getState));
        player.setContinousPlayback(false, promise);
        idle(60_000);
        assertEquals(1, call(player::getState));
    }

    @Test
    public void hostDestroyKeepsTheServiceOnlyWhilePlaying() {
        // Destroying the host while playing leaves the service running, and afterwards the module
        // reports state 0.
        player.playTrack(track("intro", 0), false, promise);
        context.onHostDestroy();
        activity.destroy();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
        assertEquals(0, call(player::getState));

        // A fresh activity and a second start on the same context and service reconnect the
        // module; pausing, then destroying, now stops the service.
        ActivityController<MainActivity> next = Robolectric.buildActivity(MainActivity.class).setup();
        ((RNPlayerModule) start(next, context, service).get("RNPlayer")).pause();
        context.onHostDestroy();
        next.destroy();
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
    }

    @Test
    public void mediaDescriptionLeavesMissingUrisUnsetAndTruncatesPosition() {
        // Only position is given: missing URIs stay null, the title becomes empty, 12.9 truncates
        // to 12, and shouldPlay defaults to true.
        Bundle map = new Bundle();
        map.putDouble("position", 12.9);
        MediaDescriptionCompat description = RNPlayerModule.getMediaDescription(map);
        assertNull(description.getMediaUri());
        assertNull(description.getIconUri());
        assertEquals("", description.getTitle());
        assertEquals(12L, description.getExtras().getLong("position"));
        assertTrue(description.getExtras().getBoolean("shouldPlay"));
    }

    @Test
    public void fullScreenHidesTheNavigationBarAndRestoresIt() {
        UtilsModule utils = (UtilsModule) modules.get("NativeUtils");
        activity.get().getWindow().setNavigationBarColor(Color.RED);
        View decor = activity.get().getWindow().getDecorView();
        // onFullScreen runs twice; the bar turns transparent at once but the immersive flag
        // appears only at 750 ms, and offFullScreen restores the earlier red and clears
        // hide-navigation.
        utils.onFullScreen();
        utils.onFullScreen();
        assertEquals(Color.TRANSPARENT, activity.get().getWindow().getNavigationBarColor());
        idle(749);
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE);
        idle(1);
        assertNotEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE);
        utils.offFullScreen();
        assertEquals(Color.RED, activity.get().getWindow().getNavigationBarColor());
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
}
