// Stand-in for the video player SDK's obfuscated ExoPlayer copy.
package d.e.a.b.n1.k;

import d.e.a.b.n1.a_2;

public class m_2 implements a_2.b_2 {
  public final String a;
  public final String c;
  public m_2(String id, String value) { a = id; c = value; }
}
