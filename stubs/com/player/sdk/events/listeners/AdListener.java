// Stand-in for the video player SDK.
package com.player.sdk.events.listeners;

import com.player.sdk.events.ResumeSeekEvent;

public interface AdListener {
  void onResume(ResumeSeekEvent event);
}
