// Stand-in for the video player SDK.
package com.player.sdk.events.listeners;

public interface PlaybackListener {
}
