// Stand-in for the video player SDK.
package com.player.sdk.shared.advertising.breaks;

public interface AdBreakProvider {
}
