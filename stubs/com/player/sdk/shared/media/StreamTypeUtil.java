// Stand-in for the video player SDK.
package com.player.sdk.shared.media;

import android.net.Uri;

public class StreamTypeUtil {
  public enum Format { DASH, HLS, OTHER }
  public static Format detectFormat(Uri uri) {
    String path = String.valueOf(uri.getPath());
    if (path.endsWith(".m3u8")) return Format.HLS;
    if (path.endsWith(".mpd")) return Format.DASH;
    return Format.OTHER;
  }
  public static int toContentType(Format format) {
    switch (format) {
      case DASH:
        return 0;
      case HLS:
        return 2;
      default:
        return 3;
    }
  }
}
