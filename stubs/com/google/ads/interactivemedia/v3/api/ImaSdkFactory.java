// Stand-in for the IMA SDK, without network.
package com.google.ads.interactivemedia.v3.api;

import android.content.Context;

public class ImaSdkFactory {
  private static final ImaSdkFactory instance = new ImaSdkFactory();
  public static ImaSdkFactory getInstance() { return instance; }
  public ImaSdkSettings createImaSdkSettings() { return new ImaSdkSettings(); }
  public StreamDisplayContainer createStreamDisplayContainer() { return new StreamDisplayContainer(); }
  /**
   * Context and settings are ignored here.
   */
  public AdsLoader createAdsLoader(Context context, ImaSdkSettings settings,
      StreamDisplayContainer container) { return new AdsLoader(container); }
}
