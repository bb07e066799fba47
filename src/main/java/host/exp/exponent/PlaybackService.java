/*
 * Runs playback for the session. Clients send transport calls and custom actions through the
 * session token to the session callback, which edits the queue, drives the MediaPlayer and
 * republishes state. Each state change goes through publishState, which also updates the state
 * field that guards the callbacks. Each recorded position goes through markPlayed into the played
 * map and out to the session extras. onCreate must run first because it creates the session and
 * player the rest use, and starting playback also starts the service.
 */
package host.exp.exponent;

import static android.support.v4.media.session.PlaybackStateCompat.*;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Plays RNPlayer's queue with a MediaPlayer behind one MediaSessionCompat. The session extras
 * list each played track once, "playedListIds" with "playedListPositions" (ms) in parallel.
 */
public class PlaybackService extends MediaBrowserServiceCompat
        implements MediaPlayer.OnCompletionListener {

    /**
     * Names both the session and the log lines.
     */
    private static final String Tag = "PlaybackService";
    /**
     * Runs the sleep timer on the main looper, so its delay advances with that looper's clock, as
     * the tests' idle shows.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The service owns this list and the session only ever gets a copy, so later edits here never
     * change a queue it already published.
     */
    private final List<MediaSessionCompat.QueueItem> queue = new ArrayList<>();
    /**
     * Maps media id to the last recorded position in ms. Re-recording a track updates its position
     * but keeps its first-played place: intro, news, then intro again stays ordered intro, news.
     */
    private final LinkedHashMap<String, Long> played = new LinkedHashMap<>();
    private MediaSessionCompat session;
    private MediaPlayer player;
    private MediaDescriptionCompat current;
    /**
     * Last published state; the callbacks check it before touching the player.
     */
    private int state = STATE_NONE;
    private float speed = 1f;
    private boolean continuousPlayback = false;
    /**
     * Ids count up across every add and every set-queue and are never reused, so a track queued
     * twice gets two ids.
     */
    private long nextQueueId = 0;

    private final MediaSessionCompat.Callback callback = new MediaSessionCompat.Callback() {
        @Override
        public void onPlay() {
            // Does nothing while nothing is loaded (NONE) or while already playing; from STOPPED
            // it plays from 0, where onStop left the player.
            if (state != STATE_NONE && state != STATE_PLAYING) start();
        }

        @Override
        public void onPause() {
            if (state != STATE_PLAYING) return;
            player.pause();
            // The pause position goes into the played list before PAUSED is published.
            markPlayed();
            publishState(STATE_PAUSED);
        }

        @Override
        public void onStop() {
            // Only a playing or paused track can stop; a second stop does nothing because STOPPED
            // does not count as started.
            if (!isStarted()) return;
            markPlayed();
            player.pause();
            // Rewinding leaves the track loaded, so a later play starts it from 0.
            player.seekTo(0);
            publishState(STATE_STOPPED);
        }

        @Override
        public void onSeekTo(long pos) {
            if (state == STATE_NONE) return;
            player.seekTo((int) pos);
            // Republishing the unchanged state sends the new position to the session.
            publishState(state);
        }

        @Override
        public void onAddQueueItem(MediaDescriptionCompat description) {
            queue.add(new MediaSessionCompat.QueueItem(description, nextQueueId++));
            session.setQueue(new ArrayList<>(queue));
        }

        @Override
        public void onRemoveQueueItem(MediaDescriptionCompat description) {
            // Removes every queued item with that media id, not just the first.
            queue.removeIf(item -> item.getDescription().getMediaId().equals(description.getMediaId()));
            session.setQueue(new ArrayList<>(queue));
        }

        @Override
        public void onCustomAction(String action, Bundle extras) {
            switch (action) {
                case "CUSTOM_ACTION_SET_QUEUE":
                    // Old items go before the new ones get fresh ids; an empty list just empties
                    // the queue, and then nothing plays even with shouldPlay.
                    queue.clear();
                    ArrayList<MediaDescriptionCompat> items = extras.getParcelableArrayList("queue");
                    for (MediaDescriptionCompat item : items) {
                        queue.add(new MediaSessionCompat.QueueItem(item, nextQueueId++));
                    }
                    session.setQueue(new ArrayList<>(queue));
                    if (extras.getBoolean("shouldPlay") && !queue.isEmpty()) {
                        playItem(queue.get(0).getDescription());
                    }
                    break;
                case "CUSTOM_ACTION_SET_AND_PLAY_ITEM":
                    playItem(extras.getParcelable("item"));
                    break;
                case "CUSTOM_ACTION_SET_SETTINGS":
                    // Missing keys give full volume 1 on both channels and turn continuous
                    // playback off.
                    float volume = extras.getFloat("volume", 1f);
                    player.setVolume(volume, volume);
                    continuousPlayback = extras.getBoolean("continuousPlayback");
                    break;
                case "CUSTOM_ACTION_SET_RATE":
                    speed = extras.getFloat("rate");
                    // When not playing, the speed waits in the field until start applies it; the
                    // state is republished either way so the session reports the new rate.
                    if (state == STATE_PLAYING) {
                        player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
                    }
                    publishState(state);
                    break;
                case "CUSTOM_ACTION_SET_TIMER":
                    // Removing first keeps at most one pending timer, so a new time replaces the
                    // old one; the timer pauses through onPause, which does nothing unless
                    // playing.
                    handler.removeCallbacks(timer);
                    handler.postDelayed(timer, extras.getLong("time"));
                    break;
                case "CUSTOM_ACTION_UNSET_TIMER":
                    handler.removeCallbacks(timer);
                    break;
                case "CUSTOM_ACTION_CLEAR_PLAYED":
                    played.clear();
                    publishPlayed();
                    break;
            }
        }
    };

    private final Runnable timer = callback::onPause;

    @Override
    public void onCreate() {
        super.onCreate();
        // The session must exist before publishPlayed and publishState write to it, and its token
        // lets controllers connect.
        session = new MediaSessionCompat(this, Tag);
        session.setCallback(callback);
        setSessionToken(session.getSessionToken());
        player = new MediaPlayer();
        player.setOnCompletionListener(this);
        // Controllers first see empty played lists and NONE.
        publishPlayed();
        publishState(STATE_NONE);
    }

    @Override
    public void onDestroy() {
        // Cancelling the timer keeps it from pausing a released player.
        handler.removeCallbacks(timer);
        player.release();
        session.release();
        super.onDestroy();
    }

    /** At a track's end, plays the next queue item with continuous playback, else stops. */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // next starts past the end, so a current track missing from the queue stops playback, and
        // with duplicate ids the last match wins. With intro current in intro, news, music, next
        // is 1 and news plays; with music current, next is 3, the queue size, so playback stops.
        int next = queue.size();
        for (int i = 0; i < queue.size(); i++) {
            if (queue.get(i).getDescription().getMediaId().equals(current.getMediaId())) next = i + 1;
        }
        if (continuousPlayback && next < queue.size()) {
            playItem(queue.get(next).getDescription());
        } else {
            callback.onStop();
        }
    }

    /** Makes the item current and plays it from its "position" extra, in ms. */
    private void playItem(MediaDescriptionCompat item) {
        // The outgoing track's position is recorded before current changes.
        markPlayed();
        current = item;
        player.reset();
        // The metadata names the new item before loading, so a source that fails to load still
        // shows as current while the state goes to NONE.
        session.setMetadata(new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, item.getMediaId()).build());
        try {
            player.setDataSource(String.valueOf(item.getMediaUri()));
            player.prepare();
        } catch (IOException e) {
            Log.e(Tag, "Cannot play " + item.getMediaUri(), e);
            publishState(STATE_NONE);
            return;
        }
        // A missing position extra reads 0, so the track plays from its start.
        player.seekTo((int) item.getExtras().getLong("position"));
        start();
    }

    private void start() {
        player.start();
        // Setting the speed after each start carries the last SET_RATE value to every later track
        // and resume.
        player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        // A started service, unlike one that is only bound, keeps running after clients unbind
        // until stopService; MainActivity calls that on destroy unless playback is active.
        startService(new Intent(this, PlaybackService.class));
        publishState(STATE_PLAYING);
    }

    private boolean isStarted() {
        return state == STATE_PLAYING || state == STATE_PAUSED;
    }

    /**
     * Nothing is recorded unless a track is playing or paused, so a stopped or failed track keeps
     * its last entry.
     */
    private void markPlayed() {
        if (!isStarted()) return;
        played.put(current.getMediaId(), (long) player.getCurrentPosition());
        publishPlayed();
    }

    private void publishPlayed() {
        Bundle extras = new Bundle();
        // Both arrays come from one map in iteration order, so index i of the ids matches index i
        // of the positions.
        extras.putStringArrayList("playedListIds", new ArrayList<>(played.keySet()));
        extras.putLongArray("playedListPositions",
                played.values().stream().mapToLong(Long::longValue).toArray());
        session.setExtras(extras);
    }

    private void publishState(int newState) {
        state = newState;
        // With nothing loaded, the position is 0 and the player is not queried.
        long position = state == STATE_NONE ? 0 : player.getCurrentPosition();
        session.setPlaybackState(new PlaybackStateCompat.Builder().setState(state, position, speed).build());
    }
}
