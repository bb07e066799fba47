/*
 * Caches the latest queue, metadata and playback state reported to this MediaControllerCompat
 * callback, so callers can read them at any time. The constructor seeds the cache with a snapshot,
 * and each on...Changed callback overwrites one piece. getCurrentId and getState fall back to null
 * and STATE_NONE (0) when nothing is cached, which is also what release leaves behind. isActive
 * holds only for playing (3) or buffering (6).
 */
package host.exp.exponent;

import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

/**
 * Keeps the latest queue, metadata and playback state that PlaybackService's session reports.
 */
public class PlaybackController extends MediaControllerCompat.Callback {

    private List<MediaSessionCompat.QueueItem> queue;
    private MediaMetadataCompat metadata;
    private PlaybackStateCompat state;

    public PlaybackController(ReactApplicationContext context,
            List<MediaSessionCompat.QueueItem> queue, MediaMetadataCompat metadata,
            PlaybackStateCompat state) {
        this.queue = queue;
        this.metadata = metadata;
        this.state = state;
    }

    @Override
    public void onQueueChanged(List<MediaSessionCompat.QueueItem> queue) {
        this.queue = queue;
    }

    @Override
    public void onMetadataChanged(MediaMetadataCompat metadata) {
        this.metadata = metadata;
    }

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state) {
        this.state = state;
    }

    public String getCurrentId() {
        // The id is the media id that PlaybackService.playItem writes into the session metadata.
        return metadata == null ? null : metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);
    }

    public int getState() {
        return state == null ? PlaybackStateCompat.STATE_NONE : state.getState();
    }

    public boolean isActive() {
        return getState() == PlaybackStateCompat.STATE_PLAYING
                || getState() == PlaybackStateCompat.STATE_BUFFERING;
    }

    public void release() {
        queue = null;
        metadata = null;
        state = null;
    }
}
