// Stand-in for the video player SDK.
package com.player.sdk.events.listeners;

import com.player.sdk.events.*;

public interface ContentListener {
  default void onContentStart(ContentStartEvent event) { }
  default void onContentPlaying(ContentPlayingEvent event) { }
  default void onContentEnd(ContentEndEvent event) { }
}
