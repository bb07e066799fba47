/*
 * Translates IMA stream events into calls on the base ad event handler and classifies ad pods as
 * pre-, mid- or post-roll. handleEvent stores the latest content progress before it dispatches,
 * and getAdPosition later reads the duration from that stored value, so positions depend on the
 * most recent event handled. A playing flag, cleared on PAUSED and set on RESUMED, stops progress
 * reports while an ad is paused.
 */
package player.ads.ima;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.google.ads.interactivemedia.v3.api.AdProgressInfo;
import com.google.ads.interactivemedia.v3.api.StreamManager;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

import com.player.sdk.ads.BaseAdEventHandler;
import com.player.sdk.core.PlaybackController;
import com.player.sdk.shared.advertising.AdPosition;

import java.util.Map;

public final class ImaEventHandler extends BaseAdEventHandler {

  /**
   * Starts true so progress is reported from the first ad; only PAUSED and RESUMED change it.
   */
  public boolean playing = true;

  ImaEventHandler(PlaybackController playbackController) {
    super(playbackController);
    this.adTagUrl = "";
  }

  public void handleEvent(AdEvent event, VideoProgressUpdate vpUpdate, StreamManager streamManager) {
    AdEvent.AdEventType eventType = event.getType();
    Ad ad = event.getAd();
    this.contentProgress = vpUpdate;

    switch (eventType) {
      case STARTED:
        onAdStarted(ad);
        onAdPlaying(ad);
        break;
      case COMPLETED:
        onAdCompleted(ad);
        // fall through
      case CUEPOINTS_CHANGED:
        break;
      case CLICKED:
        onAdClicked(ad);
        break;
      case SKIPPED:
        onAdSkipped(ad);
        break;
      case AD_PROGRESS:
        if (playing) {
          // streamManager is read only here, so callers may pass null with any event type other
          // than AD_PROGRESS.
          AdProgressInfo adProgressInfo = streamManager.getAdProgressInfo();
          onAdProgress(adProgressInfo.getCurrentTime(), adProgressInfo.getDuration());
        }
        break;
      case PAUSED:
        playing = false;
        onAdPaused(ad);
        break;
      case RESUMED:
        playing = true;
        onAdPlaying(ad);
        break;
      case AD_BREAK_STARTED:
        onAdBreakStarted(ad);
        break;
      case AD_BREAK_ENDED:
        onAdBreakEnded(ad);
        break;
      default:
        break;
    }
  }

  @Override
  public String getAdPosition(AdPodInfo adPodInfo) {
    double offset = adPodInfo.getTimeOffset();
    // Example: offset 0 gives pre; offset 600 with max duration 30 against a content duration of
    // 620 gives 630 >= 620, so post; offset 300 gives 330 < 620, so mid.
    if (offset == 0) {
      return AdPosition.PRE.toString().toLowerCase();
    } else if (offset + adPodInfo.getMaxDuration() >= contentProgress.getDuration()) {
      return AdPosition.POST.toString().toLowerCase();
    }
    return AdPosition.MID.toString().toLowerCase();
  }

  @Override
  public String describeAd(Ad ad, Map<String, String> cuePoint) {
    // Set on every call, before delegating, so the field holds IMA_DAI whenever the base class
    // builds the description.
    this.adClient = "IMA_DAI";
    return super.describeAd(ad, cuePoint);
  }

}
