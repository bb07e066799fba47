// Stand-in for the video player SDK's obfuscated ExoPlayer copy.
package d.e.a.b.n1;

public class a_2 {
  private final b_2[] entries;
  public a_2(b_2... entries) { this.entries = entries; }
  /** The number of entries. */
  public int a() { return entries.length; }
  public b_2 a(int index) { return entries[index]; }
  public interface b_2 { }
}
