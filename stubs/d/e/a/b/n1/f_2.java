// Stand-in for the video player SDK's obfuscated ExoPlayer copy.
package d.e.a.b.n1;

public interface f_2 {
  void a(a_2 metadata);
}
