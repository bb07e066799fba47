/*
 * Bridges JavaScript playback commands to a media session hosted by PlaybackService. Shortly after
 * initialize it connects a MediaBrowserCompat to that service. On connection it builds a
 * MediaControllerCompat, hands it to a PlaybackController that mirrors queue, metadata and state,
 * and keeps its TransportControls. Most React methods then call transport controls directly or
 * send named custom actions with a Bundle payload, and getMediaDescription turns track maps from
 * JavaScript into MediaDescriptionCompat objects. Methods that use controls, mediaController or
 * playbackController need the connection to have completed first, since those fields are set only
 * in onConnected.
 */
package host.exp.exponent;

import android.content.ComponentName;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RNPlayerModule extends ReactContextBaseJavaModule implements LifecycleEventListener {

    private final String Tag = "RNPlayerModule";
    private MediaControllerCompat mediaController = null;
    private MediaControllerCompat.TransportControls controls = null;
    private PlaybackController playbackController;
    private PlaybackStateCompat currentState = null;
    MediaSessionCompat.QueueItem currentItem = null;
    MediaMetadataCompat currentMetadata = null;
    private boolean isRunning = false;

    /**
     * Shared by setBoostSound, setContinousPlayback and setSettings, and sent whole each time, so
     * a value set by one call is resent by the next: after setBoostSound(true) then
     * setContinousPlayback(false), the payload holds volume 1.0 and continuousPlayback false.
     */
    private Bundle settings = new Bundle();
    private boolean shouldNotify = false;

    private final ReactApplicationContext context;

    public RNPlayerModule(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;

        // Registering here is what makes onHostDestroy run, where the browser is disconnected and
        // this listener is removed again.
        reactContext.addLifecycleEventListener(this);
    }
    @Override
    public String getName() {
        // JavaScript reaches this module under this name.
        return "RNPlayer";
    }

    @Override
    public void initialize() {
        controls = null;
        // The connection is made on the main looper after a 500 ms delay and uses the current
        // activity, so an activity must exist when the runnable fires; connect() is asynchronous
        // and its result arrives in connectionCallbacks.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mediaBrowser = new MediaBrowserCompat(context.getCurrentActivity(),
                        new ComponentName(context.getCurrentActivity(), PlaybackService.class),
                        connectionCallbacks,
                        null // optional Bundle
                );
                mediaBrowser.connect();
            }
        }, 500);

    }

    /**
     * Shorthand that writes shouldPlay true into the description's extras.
     */
    public static MediaDescriptionCompat getMediaDescription(Bundle map) {
        return getMediaDescription(map, true);
    }

    /**
     * Used for queue entries from setQueue, where ReadableArray.toArrayList yields HashMaps with
     * numbers as Double; passing null for shouldPlay leaves that key out of the extras.
     */
    public static MediaDescriptionCompat getMediaDescriptionFromMap(HashMap map) {
        Bundle bundle = new Bundle();
        bundle.putString("id", (String) map.get("id"));
        bundle.putString("url", (String) map.get("url"));
        bundle.putString("artwork", (String) map.get("artwork"));
        bundle.putString("title", (String) map.get("title"));
        bundle.putString("program", (String) map.get("program"));
        bundle.putString("description", (String) map.get("description"));
        bundle.putString("host", (String) map.get("host"));
        // position must be present as a Double, because unboxing a missing value throws
        // NullPointerException.
        bundle.putDouble("position", (Double) map.get("position"));

        return getMediaDescription(bundle, null);
    }

    @ReactMethod
    public void clearPlayedTracks(){
        // The action name is interpreted by the session's service; this module only forwards it.
        controls.sendCustomAction("CUSTOM_ACTION_CLEAR_PLAYED", null);
    }

    @ReactMethod
    public void getCurrentId(Promise promise) { promise.resolve(playbackController.getCurrentId()); }

    @ReactMethod
    public void getPlayedTracks(Promise promise){
        WritableArray result = Arguments.createArray();

        Bundle params = mediaController.getExtras();
        // the session extras carry app classes, so unparcel them with the app's class loader
        params.setClassLoader(PlayerBundleLoader.class.getClassLoader());

        // Ids and positions are parallel arrays, where entry i of one belongs to entry i of the
        // other, so both must exist and have equal lengths.
        ArrayList<String> list = params.getStringArrayList("playedListIds");
        long[] positions = params.getLongArray("playedListPositions");

        for (int i = 0; i < list.size(); i++) {
            WritableMap map = Arguments.createMap();
            map.putString("id", list.get(i));
            // Math.toIntExact throws ArithmeticException for a position outside the int range
            // rather than wrapping it.
            map.putInt("position", Math.toIntExact(positions[i]));

            result.pushMap(map);
        }

        promise.resolve(result);
    }

    @ReactMethod
    public void getQueue(Promise promise) {
        WritableArray result = Arguments.createArray();
        List<MediaSessionCompat.QueueItem> queue = mediaController.getQueue();
        // Only media ids are returned, in queue order.
        queue.forEach((item) -> result.pushString(item.getDescription().getMediaId()));
        promise.resolve(result);
    }
    @ReactMethod
    public void getState(Promise promise) {
        promise.resolve(playbackController.getState());
    }
    @ReactMethod
    public void hasStarted(Promise promise) {
        // True from onConnected until onHostDestroy.
        promise.resolve(this.isRunning);
    }

    private MediaBrowserCompat mediaBrowser = null;

    private final MediaBrowserCompat.ConnectionCallback connectionCallbacks = new MediaBrowserCompat.ConnectionCallback() {
        @Override
        public void onConnected() {
            Log.d(Tag, "MediaPlaybackService: Connected");
            isRunning = true;
            MediaSessionCompat.Token token = mediaBrowser.getSessionToken();

            try {
                // The controller is bound to the session token the browser received on connecting.
                mediaController = new MediaControllerCompat(getCurrentActivity(), token);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            // Registers the controller on the activity so it can later be retrieved there through
            // getMediaController.
            MediaControllerCompat.setMediaController(getCurrentActivity(), mediaController);

            // PlaybackController starts from a snapshot of the current queue, metadata and
            // playback state and is registered as a callback right after, so it has a starting
            // view before later changes arrive.
            playbackController = new PlaybackController(
                    context,
                    mediaController.getQueue(),
                    mediaController.getMetadata(),
                    mediaController.getPlaybackState()
            );

            mediaController.registerCallback(playbackController);
            // controls is assigned last, so methods that use it work only after every step above
            // has run.
            controls = mediaController.getTransportControls();
        }

        @Override
        public void onConnectionFailed() {
            Log.d(Tag, "MediaPlaybackService: Connection failed");
        }

        @Override
        public void onConnectionSuspended() {
            Log.d(Tag, "MediaPlaybackService: Suspended");
        }
    };

    @Override
    public void onHostResume() {

    }

    @Override
    public void onHostPause() {

    }

    @Override
    public void onHostDestroy() {
        // Teardown removes the listener, disconnects the browser if it is still connected, and
        // tells MainActivity whether playback is still active before the controller is released
        // and unregistered.
        context.removeLifecycleEventListener(this);
        isRunning = false;
        if (mediaBrowser.isConnected()) {
            mediaBrowser.disconnect();
        }
        // The cast requires the current activity to be MainActivity, and the flag passed mirrors
        // playbackController.isActive().
        if (playbackController.isActive()) {
            ((MainActivity) context.getCurrentActivity()).setPlaybackActive(true);
        } else {
            ((MainActivity) context.getCurrentActivity()).setPlaybackActive(false);
        }
        playbackController.release();
        mediaController.unregisterCallback(playbackController);
    }

    @ReactMethod
    public void pause() {
        controls.pause();
    }

    @ReactMethod
    public void play() {
        controls.play();
    }

    @ReactMethod
    public void playTrack(ReadableMap map, boolean withFade, Promise promise) {
        // The description is built with shouldPlay true and sent as a parcelable under item; the
        // promise resolves true as soon as the action is sent, not when playback starts.
        MediaDescriptionCompat item = getMediaDescription(Arguments.toBundle(map));
        Bundle bundle = new Bundle();
        bundle.putParcelable("item", item);
        controls.sendCustomAction("CUSTOM_ACTION_SET_AND_PLAY_ITEM", bundle);
        promise.resolve(true);
    }

    @ReactMethod
    public void queueTrack(ReadableMap map, boolean replace, Promise promise) {
        Bundle bundle = Arguments.toBundle(map);
        shouldNotify = true;

        // Unlike setQueue, this adds a single item straight through the controller, with
        // shouldPlay true in its extras.
        mediaController.addQueueItem(getMediaDescription(bundle));
        promise.resolve(null);
    }

    @ReactMethod
    public void removeTrack(ReadableMap map, Promise promise) {
        Bundle bundle = Arguments.toBundle(map);
        // The description is built from the same fields as in queueTrack, but with shouldPlay
        // false.
        mediaController.removeQueueItem(getMediaDescription(bundle, false));
        promise.resolve(null);
    }

    @ReactMethod
    public void seekTo(int time) {
        // time is widened to long and taken by seekTo as a position in milliseconds.
        controls.seekTo(time);
    }

    @ReactMethod
    public void setBoostSound(boolean boost, Promise promise){
        // boost selects full volume 1.0, otherwise 0.5; the promise echoes the flag.
        if(boost){
            settings.putFloat("volume", 1.0f);
        }else{
            settings.putFloat("volume", 0.5f);
        }

        controls.sendCustomAction("CUSTOM_ACTION_SET_SETTINGS", settings);
        promise.resolve(boost);
    }

    @ReactMethod
    public void setContinousPlayback(boolean continous, Promise promise){
        settings.putBoolean("continuousPlayback", continous);
        controls.sendCustomAction("CUSTOM_ACTION_SET_SETTINGS", settings);
        promise.resolve(continous);
    }

    @ReactMethod
    public void setQueue(ReadableArray items, boolean withFade, Promise promise) {
        List queue = items.toArrayList();
        ArrayList<MediaDescriptionCompat> itemsArray = new ArrayList();
        // List.forEach needs API 24 (N), so older devices use an index loop; both build the same
        // list in the same order.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            queue.forEach((item) -> itemsArray.add(getMediaDescriptionFromMap((HashMap) item)));
        }else{
            for (int i = 0; i < queue.size(); i++) {
                itemsArray.add(getMediaDescriptionFromMap((HashMap) queue.get(i)));
            }
        }

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("queue", itemsArray);
        // withFade is sent under the shouldPlay key.
        bundle.putBoolean("shouldPlay", withFade);
        controls.sendCustomAction("CUSTOM_ACTION_SET_QUEUE", bundle);
        // Resolves with the number of items sent, for example 3 for a three-track array.
        promise.resolve(itemsArray.size());
    }

    @ReactMethod
    public void setRate(float rate) {
        Bundle bundle = new Bundle();
        bundle.putFloat("rate", rate);
        controls.sendCustomAction("CUSTOM_ACTION_SET_RATE", bundle);
    }

    @ReactMethod
    public void setSettings(ReadableMap newSettings, Promise promise){
        settings.putBoolean("continuousPlayback", newSettings.getBoolean("continuousPlayback"));
        // The volume arrives as a JavaScript double and is narrowed to float; both keys must be
        // present in newSettings, or ReadableMap's getters throw.
        settings.putFloat("volume", (float) newSettings.getDouble("volume"));

        controls.sendCustomAction("CUSTOM_ACTION_SET_SETTINGS", settings);
        promise.resolve(true);
    }

    @ReactMethod
    public void setTimer(int time){
        Bundle bundle = new Bundle();
        // The int is stored as a long under time.
        bundle.putLong("time", time);

        controls.sendCustomAction("CUSTOM_ACTION_SET_TIMER", bundle);
    }

    @ReactMethod
    public void stop() {
        controls.stop();
    }

    @ReactMethod
    public void unsetTimer() {
        controls.sendCustomAction("CUSTOM_ACTION_UNSET_TIMER", null);
    }

    /**
     * Builds a description from id, url, artwork, title, program and description; missing text
     * fields become empty strings and missing URIs are left unset. The input bundle is changed in
     * place and then attached whole as the extras, so callers should not reuse it.
     */
    public static MediaDescriptionCompat getMediaDescription(Bundle map, Boolean shouldPlay) {
        MediaDescriptionCompat.Builder builder = new MediaDescriptionCompat.Builder();

        String id = map.getString("id");
        String url = map.getString("url");
        String artwork = map.getString("artwork");

        builder.setMediaId(id);
        if (url != null) builder.setMediaUri(Uri.parse(url));
        if (artwork != null) builder.setIconUri(Uri.parse(artwork));
        builder.setTitle(map.getString("title", ""));
        builder.setSubtitle(map.getString("program", ""));
        builder.setDescription(map.getString("description", ""));

        // A null shouldPlay leaves any existing shouldPlay key as it was.
        if (shouldPlay != null) map.putBoolean("shouldPlay", shouldPlay);

        // Bundle.getDouble gives 0.0 when position is absent, and the cast truncates, so 12.9
        // becomes 12. The key now holds a long, so a second pass over the same bundle would read
        // 0.0 from getDouble.
        map.putLong("position", (long) map.getDouble("position"));

    builder.setExtras(map);

        return builder.build();
    }

}
