// Stand-in for support-media-compat, in process.
package android.support.v4.media;

import android.content.*;
import android.os.*;
import android.support.v4.media.session.MediaSessionCompat;

/**
 * rootHints is ignored here, while the library passes them to the service's onGetRoot.
 */
public final class MediaBrowserCompat {
  private final Context context;
  private final ComponentName serviceComponent;
  private final ConnectionCallback callback;
  private MediaSessionCompat.Token token;
  private final ServiceConnection connection = new ServiceConnection() {
    @Override public void onServiceConnected(ComponentName name, IBinder service) {
      // The binder is cast to this stub's TokenBinder, so only a service in the same process
      // works; the library talks to any browser service over IPC.
      token = ((MediaBrowserServiceCompat.TokenBinder) service).token;
      callback.onConnected();
    }
    @Override public void onServiceDisconnected(ComponentName name) {
      token = null;
      callback.onConnectionSuspended();
    }
  };
  public MediaBrowserCompat(Context context, ComponentName serviceComponent,
      ConnectionCallback callback, Bundle rootHints) {
    this.context = context;
    this.serviceComponent = serviceComponent;
    this.callback = callback;
  }
  public void connect() {
    Intent intent = new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)
        .setComponent(serviceComponent);
    if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) { callback.onConnectionFailed(); }
  }
  public void disconnect() { context.unbindService(connection); token = null; }
  public boolean isConnected() { return token != null; }
  public MediaSessionCompat.Token getSessionToken() { return token; }
  public static class ConnectionCallback {
    public void onConnected() { }
    public void onConnectionSuspended() { }
    public void onConnectionFailed() { }
  }
}
