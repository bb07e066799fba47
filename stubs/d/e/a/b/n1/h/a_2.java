// Stand-in for the video player SDK's obfuscated ExoPlayer copy.
package d.e.a.b.n1.h;

import d.e.a.b.n1.a_2.b_2;

public class a_2 implements b_2 {
  public final byte[] e;
  public a_2(byte[] messageData) { e = messageData; }
}
