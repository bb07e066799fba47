/*
 * Carries a URL to play and whether the ad stream request succeeded.
 */
package player.ads.ima;

public final class AdUrlResult {

  public String url;
  public boolean success;

  public AdUrlResult(String url, boolean success) {
    this.url = url;
    this.success = success;
  }
}
