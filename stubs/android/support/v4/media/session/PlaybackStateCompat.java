// Stand-in for support-media-compat, in process.
package android.support.v4.media.session;

public final class PlaybackStateCompat {
  public static final int STATE_NONE = 0;
  public static final int STATE_STOPPED = 1;
  public static final int STATE_PAUSED = 2;
  public static final int STATE_PLAYING = 3;
  public static final int STATE_BUFFERING = 6;
  private int state;
  private long position;
  private float speed;
  public int getState() { return state; }
  public long getPosition() { return position; }
  public float getPlaybackSpeed() { return speed; }
  public static final class Builder {
    private final PlaybackStateCompat built = new PlaybackStateCompat();
    public Builder setState(int state, long position, float playbackSpeed) {
      built.state = state; built.position = position; built.speed = playbackSpeed; return this;
    }
    /**
     * Returns one shared instance that later setState calls change; the library makes a new one.
     */
    public PlaybackStateCompat build() { return built; }
  }
}
