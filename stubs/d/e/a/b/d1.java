// Stand-in for the video player SDK's obfuscated ExoPlayer copy.
package d.e.a.b;

public class d1 {
  private final long[] windowOffsetsMs;
  public d1(long... windowOffsetsMs) { this.windowOffsetsMs = windowOffsetsMs; }
  /** Whether the timeline is empty. */
  public boolean c() { return windowOffsetsMs.length == 0; }
  /** Fills the window at the index. */
  public b_2 a(int index, b_2 window) { window.offsetMs = windowOffsetsMs[index]; return window; }
  public static class b_2 {
    long offsetMs;
    /** The window's offset from the start of its period, in ms. */
    public long e() { return offsetMs; }
  }
}
