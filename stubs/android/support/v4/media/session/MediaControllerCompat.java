// Stand-in for support-media-compat, in process.
package android.support.v4.media.session;

import android.app.Activity;
import android.content.Context;
import android.os.*;
import android.support.v4.media.*;

import java.util.List;

public final class MediaControllerCompat {
  private final MediaSessionCompat session;
  private final TransportControls controls;
  public MediaControllerCompat(Context context, MediaSessionCompat.Token token)
      throws RemoteException { session = token.session; controls = new TransportControls(session); }
  /**
   * Does nothing here; the library attaches the controller to the activity.
   */
  public static void setMediaController(Activity activity, MediaControllerCompat controller) { }
  public List<MediaSessionCompat.QueueItem> getQueue() { return session.queue; }
  public MediaMetadataCompat getMetadata() { return session.metadata; }
  public PlaybackStateCompat getPlaybackState() { return session.state; }
  public Bundle getExtras() { return session.extras; }
  public void registerCallback(Callback callback) { session.controllerCallbacks.add(callback); }
  public void unregisterCallback(Callback callback) { session.controllerCallbacks.remove(callback); }
  public TransportControls getTransportControls() { return controls; }
  public void addQueueItem(MediaDescriptionCompat description) { session.callback.onAddQueueItem(description); }
  public void removeQueueItem(MediaDescriptionCompat description) { session.callback.onRemoveQueueItem(description); }
  public abstract static class Callback {
    public void onQueueChanged(List<MediaSessionCompat.QueueItem> queue) { }
    public void onMetadataChanged(MediaMetadataCompat metadata) { }
    public void onPlaybackStateChanged(PlaybackStateCompat state) { }
  }
  public static final class TransportControls {
    private final MediaSessionCompat session;
    TransportControls(MediaSessionCompat session) { this.session = session; }
    public void play() { session.callback.onPlay(); }
    public void pause() { session.callback.onPause(); }
    public void stop() { session.callback.onStop(); }
    public void seekTo(long pos) { session.callback.onSeekTo(pos); }
    public void sendCustomAction(String action, Bundle args) { session.callback.onCustomAction(action, args); }
  }
}
