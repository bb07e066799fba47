// Stand-in for the video player SDK.
package com.player.sdk.events.listeners;

import com.player.sdk.events.ContentEndEvent;

public interface ContentEndListener {
  void onContentEnd(ContentEndEvent event);
}
