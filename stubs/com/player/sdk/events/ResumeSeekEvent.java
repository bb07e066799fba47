// Stand-in for the video player SDK.
package com.player.sdk.events;

public class ResumeSeekEvent {
}
