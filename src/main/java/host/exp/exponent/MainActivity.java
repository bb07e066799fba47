package host.exp.exponent;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.ReactPackage;

import java.util.Collections;
import java.util.List;

/**
 * Hosts the React Native app. PlaybackService outlives it only while playback is active.
 */
public class MainActivity extends Activity {

    private boolean playbackActive = false;

    /** The packages that React Native loads. */
    public List<ReactPackage> reactPackages() {
        return Collections.singletonList(new PlayerPackage());
    }

    public void setPlaybackActive(boolean active) {
        playbackActive = active;
    }

    @Override
    protected void onDestroy() {
        if (!playbackActive) {
            stopService(new Intent(this, PlaybackService.class));
        }
        super.onDestroy();
    }
}
