// Stand-in for the video player SDK.
package com.player.sdk.core.events.registry;

import com.player.sdk.events.*;
import com.player.sdk.events.listeners.*;

import java.util.*;

public class EventRegistry<T> {
  private final Map<T, List<Object>> listeners = new HashMap<>();
  public void addListener(T type, Object listener) { listeners.computeIfAbsent(type, t -> new ArrayList<>()).add(listener); }
  public void removeListener(T type, Object listener) { listeners.getOrDefault(type, new ArrayList<>()).remove(listener); }
  public List<Object> getListeners(T type) { return new ArrayList<>(listeners.getOrDefault(type, new ArrayList<>())); }
  public void fire(T type, Object event) {
    for (Object listener : getListeners(type)) {
      if (event instanceof ContentPlayingEvent) {
        ((ContentListener) listener).onContentPlaying((ContentPlayingEvent) event);
      } else if (event instanceof ContentStartEvent) {
        ((ContentListener) listener).onContentStart((ContentStartEvent) event);
      } else if (event instanceof ContentEndEvent) {
        ((ContentListener) listener).onContentEnd((ContentEndEvent) event);
      } else if (event instanceof SeekEvent) {
        ((SeekListener) listener).onSeek((SeekEvent) event);
      } else if (event instanceof ResumeSeekEvent) { ((AdListener) listener).onResume((ResumeSeekEvent) event); }
    }
  }
}
