/*
 * Runs the player app end to end under Robolectric. start registers fake media and binds
 * PlaybackService through the shadow application. It then resumes the React context on the
 * activity, initializes every native module from the activity's packages and idles the main
 * looper. run drives RNPlayer and NativeUtils through a scripted session and prints each promise
 * result through print, with idle advancing the looper clock between steps so timers and track
 * ends fire. RNPlayerModuleTest reuses start, idle, url and track.
 */
package host.exp.exponent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.*;
import android.os.Looper;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.*;

/** Starts the audio player app as Android and React Native do, then calls it as JS would. */
@RunWith(RobolectricTestRunner.class)
public class PlayerAppExample {

    /** Android binds PlaybackService; React Native loads MainActivity's packages. */
    static Map<String, NativeModule> start(ActivityController<MainActivity> activity,
            ReactApplicationContext context, PlaybackService service) {
        Application app = RuntimeEnvironment.getApplication();
        // Each of the four ids gets a ShadowMediaPlayer entry of 60 000 ms duration and no
        // preparation delay, under the exact URL that url builds, so the shadow player knows each
        // track's length and a track ends after 60 s of idled playback.
        for (String id : new String[] {"intro", "news", "music", "outro"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url(id)), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        }
        // Any bindService to PlaybackService's component connects to this service instance's own
        // binder, so modules talk to the service passed in, not a new one.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PlaybackService.class), service.onBind(new Intent()));
        // Resuming the React context with the activity gives it a current activity before any
        // module initializes.
        context.onHostResume(activity.get());
        Map<String, NativeModule> modules = new HashMap<>();
        for (ReactPackage reactPackage : activity.get().reactPackages()) {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                // Modules are keyed by getName, such as "RNPlayer" and "NativeUtils"; a later
                // module with a name already present replaces the earlier one in the map, though
                // both are still initialized.
                modules.put(module.getName(), module);
                module.initialize();
            }
        }
        // The 500 ms idle lets work posted to the main looper during initialization run before
        // callers use the modules; connectsOnInitialize checks the result.
        idle(500);
        return modules;
    }

    /**
     * Advances the main looper's clock by ms and runs each task that falls due, which is how
     * playback time, the sleep timer and track completion move forward in these runs.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Must match the URLs registered in start, or the shadow player has no media info for the
     * track.
     */
    static String url(String id) {
        return "https://media.test/" + id + ".mp3";
    }

    /**
     * Builds a track map as JS would send it; position is in ms and may carry a fraction, which is
     * dropped when the track plays (5 000.9 starts at 5 000).
     */
    static WritableMap track(String id, double position) {
        WritableMap map = Arguments.createMap();
        map.putString("id", id);
        map.putString("url", url(id));
        map.putDouble("position", position);
        return map;
    }

    /**
     * Prints the label and the resolved value, turning arrays into lists so their items show.
     */
    static Promise print(String call) {
        return value -> System.out.println(call + " -> "
                + (value instanceof ReadableArray ? ((ReadableArray) value).toArrayList() : value));
    }

    @Test
    public void run() {
        ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class).setup();
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        Map<String, NativeModule> modules = start(activity, context,
                Robolectric.setupService(PlaybackService.class));
        RNPlayerModule player = (RNPlayerModule) modules.get("RNPlayer");
        player.hasStarted(print("hasStarted"));
        WritableArray queue = Arguments.createArray();
        for (String id : new String[] {"intro", "news", "music"}) queue.pushMap(track(id, 0));
        // Three tracks are queued without playing; outro is then appended and news removed,
        // leaving intro, music, outro for getQueue.
        player.setQueue(queue, false, print("setQueue [intro, news, music]"));
        player.queueTrack(track("outro", 0), false, print("queueTrack outro"));
        player.removeTrack(track("news", 0), print("removeTrack news"));
        player.getQueue(print("getQueue"));
        player.setContinousPlayback(true, print("setContinousPlayback"));
        player.setBoostSound(false, print("setBoostSound"));
        // Intro starts at 50 000 ms of its 60 000, the fraction dropped, and the next line raises
        // the rate to 1.5.
        player.playTrack(track("intro", 50_000.7), false, print("playTrack intro at 50000.7 ms"));
        player.setRate(1.5f);
        // If intro reaches its end during this idle, continuous playback moves on to music, the
        // item after intro in the edited queue.
        idle(10_000);
        player.getCurrentId(print("10 s later, getCurrentId"));
        player.seekTo(20_000);
        player.pause();
        player.getState(print("seekTo 20000, pause, getState"));
        player.play();
        // The timer pauses playback 3 000 ms later, so after this idle getState should read 2
        // (paused), as rateTimerAndSettings shows for its own delay.
        player.setTimer(3_000);
        idle(3_000);
        player.getState(print("play, setTimer 3000, 3 s later getState"));
        player.getPlayedTracks(print("getPlayedTracks"));
        player.clearPlayedTracks();
        player.getPlayedTracks(print("clearPlayedTracks, getPlayedTracks"));

        UtilsModule utils = (UtilsModule) modules.get("NativeUtils");
        utils.onFullScreen();
        // 750 ms is the delay after which fullScreenHidesTheNavigationBarAndRestoresIt first sees
        // the immersive flag set.
        idle(750);
        System.out.println("onFullScreen: UI flags " + activity.get().getWindow().getDecorView().getSystemUiVisibility());
        utils.offFullScreen();
        System.out.println("offFullScreen: UI flags " + activity.get().getWindow().getDecorView().getSystemUiVisibility());
        // Destroying the host and activity while paused is the case in which
        // hostDestroyKeepsTheServiceOnlyWhilePlaying expects the service to be stopped; the shadow
        // application reports that stop.
        context.onHostDestroy();
        activity.destroy();
        System.out.println("onHostDestroy while paused: service stopped "
                + (shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService() != null));
    }
}
