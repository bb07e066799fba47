// Stand-in for support-media-compat, in process.
package android.support.v4.media;

import android.app.Service;
import android.content.Intent;
import android.os.*;
import android.support.v4.media.session.MediaSessionCompat;

public abstract class MediaBrowserServiceCompat extends Service {
  public static final String SERVICE_INTERFACE = "android.media.browse.MediaBrowserService";
  private MediaSessionCompat.Token token;
  public void setSessionToken(MediaSessionCompat.Token token) { this.token = token; }
  public MediaSessionCompat.Token getSessionToken() { return token; }
  /**
   * Any bind gets only the token here; the library's binder serves browse calls.
   */
  @Override public IBinder onBind(Intent intent) { return new TokenBinder(token); }
  static final class TokenBinder extends Binder {
    final MediaSessionCompat.Token token;
    TokenBinder(MediaSessionCompat.Token token) { this.token = token; }
  }
}
