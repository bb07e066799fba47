// Stand-in for the IMA SDK, without network.
package com.google.ads.interactivemedia.v3.api;

public class AdError extends Exception {
  public AdError(String message) { super(message); }
}
