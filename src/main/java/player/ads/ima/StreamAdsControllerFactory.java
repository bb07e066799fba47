/*
 * Assembles a StreamAdsController and its player bridge from the player's shared objects. One
 * logger and one empty callbacks list are created and handed to the bridge; the same logger,
 * registries and ad container then go to the controller, so both objects subscribe to the same
 * playlist and frame registries. An overlay hierarchy listener is built for the ad container and
 * passed on for the controller to attach.
 */
package player.ads.ima;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer;
import com.longtailvideo.jwplayer.player.ExoPlayerProvider;

import com.player.sdk.ads.OverlayHierarchyListener;
import com.player.sdk.core.PlaybackController;
import com.player.sdk.core.events.registry.EventRegistry;
import com.player.sdk.core.events.types.AdEventType;
import com.player.sdk.core.events.types.PlayerEventType;
import com.player.sdk.core.events.types.PlaylistEventType;
import com.player.sdk.core.events.types.SeekEventType;
import com.player.sdk.shared.advertising.breaks.AdBreakProvider;

import java.util.ArrayList;
import java.util.List;

public final class StreamAdsControllerFactory {

  public static StreamAdsController create(
      Context context, PlaybackController playbackController,
      EventRegistry<PlayerEventType> firstFrameRegistry, EventRegistry<AdEventType> adBreakRegistry,
      EventRegistry<PlaylistEventType> playlistRegistry,
      EventRegistry<SeekEventType> seekRegistry, ViewGroup adContainer,
      ExoPlayerProvider player, AdBreakProvider adBreakProvider, List<View> overlayViews) {
    // Both objects share this logger, a reference to the method below, so every message they log
    // is discarded.
    StreamAdsController.Logger logger = StreamAdsControllerFactory::log;
    // Starts empty; the bridge adds and removes the IMA callbacks in this same list.
    List<VideoStreamPlayer.VideoStreamPlayerCallback> callbacks = new ArrayList<>();
    ImaVideoStreamPlayer imaVideoStreamPlayer = new ImaVideoStreamPlayer(callbacks,
        logger, player, playlistRegistry, firstFrameRegistry, playbackController);

    // Built for the same container the controller uses for ads, so the controller can attach it
    // there.
    OverlayHierarchyListener hierarchyListener = new OverlayHierarchyListener(adContainer);

    return new StreamAdsController(context, imaVideoStreamPlayer, logger,
        playbackController, firstFrameRegistry, adBreakRegistry, playlistRegistry, seekRegistry,
        adContainer, adBreakProvider, overlayViews, hierarchyListener);
  }

  private static void log(String message) {
    // logging is disabled
  }
}
