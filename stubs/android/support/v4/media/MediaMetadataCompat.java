// Stand-in for support-media-compat, in process.
package android.support.v4.media;

import android.os.Bundle;

public final class MediaMetadataCompat {
  public static final String METADATA_KEY_MEDIA_ID = "android.media.metadata.MEDIA_ID";
  private final Bundle bundle;
  private MediaMetadataCompat(Bundle bundle) { this.bundle = bundle; }
  public String getString(String key) { return bundle.getString(key); }
  public static final class Builder {
    private final Bundle bundle = new Bundle();
    public Builder putString(String key, String value) { bundle.putString(key, value); return this; }
    /**
     * Shares the builder's bundle; the library copies it.
     */
    public MediaMetadataCompat build() { return new MediaMetadataCompat(bundle); }
  }
}
