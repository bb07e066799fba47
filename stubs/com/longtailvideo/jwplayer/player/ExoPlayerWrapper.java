// Stand-in for the video player SDK.
package com.longtailvideo.jwplayer.player;

import d.e.a.b.d1;
import d.e.a.b.n1.*;

import java.util.*;

public class ExoPlayerWrapper {
  private final List<f_2> metadataOutputs = new ArrayList<>();
  public long position;
  public long duration;
  public int index;
  public d1 timeline = new d1();
  public long getCurrentPosition() { return position; }
  public long getDuration() { return duration; }
  public int getCurrentIndex() { return index; }
  public d1 getCurrentTimeline() { return timeline; }
  public void addMetadataOutput(f_2 output) { metadataOutputs.add(output); }
  /** The stream carried this metadata. */
  public void onMetadata(a_2 metadata) { for (f_2 output : metadataOutputs) output.a(metadata); }
}
