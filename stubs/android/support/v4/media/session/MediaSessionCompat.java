// Stand-in for support-media-compat, in process.
package android.support.v4.media.session;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.media.*;

import java.util.*;

public class MediaSessionCompat {
  private final Token token = new Token(this);
  final List<MediaControllerCompat.Callback> controllerCallbacks = new ArrayList<>();
  Callback callback;
  List<QueueItem> queue = new ArrayList<>();
  MediaMetadataCompat metadata;
  PlaybackStateCompat state;
  Bundle extras = new Bundle();
  /**
   * Context and tag are ignored here.
   */
  public MediaSessionCompat(Context context, String tag) { }
  public Token getSessionToken() { return token; }
  public void setCallback(Callback callback) { this.callback = callback; }
  public void setQueue(List<QueueItem> queue) {
    this.queue = queue;
    // Controller callbacks run at once on the calling thread; the library posts them to each
    // callback's handler.
    for (MediaControllerCompat.Callback c : callbacks()) c.onQueueChanged(queue);
  }
  public void setMetadata(MediaMetadataCompat metadata) {
    this.metadata = metadata;
    for (MediaControllerCompat.Callback c : callbacks()) c.onMetadataChanged(metadata);
  }
  public void setPlaybackState(PlaybackStateCompat state) {
    this.state = state;
    for (MediaControllerCompat.Callback c : callbacks()) c.onPlaybackStateChanged(state);
  }
  /**
   * No controller is told of new extras, unlike the library's onExtrasChanged.
   */
  public void setExtras(Bundle extras) { this.extras = extras; }
  public void release() { controllerCallbacks.clear(); callback = null; }
  private List<MediaControllerCompat.Callback> callbacks() { return new ArrayList<>(controllerCallbacks); }
  public abstract static class Callback {
    public void onPlay() { }
    public void onPause() { }
    public void onStop() { }
    public void onSeekTo(long pos) { }
    public void onAddQueueItem(MediaDescriptionCompat description) { }
    public void onRemoveQueueItem(MediaDescriptionCompat description) { }
    public void onCustomAction(String action, Bundle extras) { }
  }
  public static final class Token {
    final MediaSessionCompat session;
    Token(MediaSessionCompat session) { this.session = session; }
  }
  public record QueueItem(MediaDescriptionCompat description, long id) {
    public MediaDescriptionCompat getDescription() { return description; }
    public long getQueueId() { return id; }
  }
}
