// Stand-in for support-media-compat, in process.
package android.support.v4.media;

import android.net.Uri;
import android.os.*;

public final class MediaDescriptionCompat implements Parcelable {
  private String mediaId;
  private Uri mediaUri;
  private Uri iconUri;
  private CharSequence title;
  private CharSequence subtitle;
  private CharSequence description;
  private Bundle extras;
  public String getMediaId() { return mediaId; }
  public Uri getMediaUri() { return mediaUri; }
  public Uri getIconUri() { return iconUri; }
  public CharSequence getTitle() { return title; }
  public CharSequence getSubtitle() { return subtitle; }
  public CharSequence getDescription() { return description; }
  public Bundle getExtras() { return extras; }
  @Override public int describeContents() { return 0; }
  /**
   * Throws, whereas the library writes the description into the parcel.
   */
  @Override public void writeToParcel(Parcel dest, int flags) { throw new UnsupportedOperationException("in-process stand-in"); }
  public static final class Builder {
    private final MediaDescriptionCompat built = new MediaDescriptionCompat();
    public Builder setMediaId(String mediaId) { built.mediaId = mediaId; return this; }
    public Builder setMediaUri(Uri mediaUri) { built.mediaUri = mediaUri; return this; }
    public Builder setIconUri(Uri iconUri) { built.iconUri = iconUri; return this; }
    public Builder setTitle(CharSequence title) { built.title = title; return this; }
    public Builder setSubtitle(CharSequence subtitle) { built.subtitle = subtitle; return this; }
    public Builder setDescription(CharSequence text) { built.description = text; return this; }
    public Builder setExtras(Bundle extras) { built.extras = extras; return this; }
    /**
     * Returns one shared instance, so setters called later change it; the library builds a new
     * description each call.
     */
    public MediaDescriptionCompat build() { return built; }
  }
}
