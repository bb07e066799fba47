// Stand-in for the IMA SDK, without network.
package com.google.ads.interactivemedia.v3.api;

public class ImaSdkSettings {
  public String playerType;
  public void setPlayerType(String playerType) { this.playerType = playerType; }
}
