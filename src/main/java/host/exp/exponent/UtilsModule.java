/*
 * Toggles an immersive full-screen mode for the current activity from JavaScript. onFullScreen
 * saves the navigation bar color the first time it runs, makes the bar transparent, and 750 ms
 * later applies system UI flags that hide the navigation and status bars. offFullScreen keeps the
 * edge-to-edge layout flags, drops the hiding ones and puts the saved color back. All window work
 * is posted to the UI thread.
 */
package host.exp.exponent;

import android.graphics.Color;
import android.view.View;
import android.view.Window;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;

public class UtilsModule extends ReactContextBaseJavaModule {

    public UtilsModule(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "NativeUtils";
    }

    @ReactMethod
    public void offFullScreen(){
        UiThreadUtil.runOnUiThread(
            new Runnable() {
                @Override public void run() { // unhide navigation bar
                    Window window = getCurrentActivity().getWindow();
                    View decorView = window.getDecorView();

                    // Keeping the three LAYOUT flags means content still lays out behind the bars,
                    // so the page does not jump when they reappear.
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

                    // If offFullScreen runs before any onFullScreen, the bar color is left
                    // untouched.
                    if(originalColor != null) window.setNavigationBarColor(originalColor);

                }
        });
    }

    /**
     * null means the color has not been captured yet. Only the first onFullScreen records it.
     */
    private Integer originalColor;

    @ReactMethod
    public void onFullScreen(){ // hide navigation bar
        UiThreadUtil.runOnUiThread(
            new Runnable() {
                @Override public void run() { // remember the original navigation bar color once

                    Window window = getCurrentActivity().getWindow();

                    if(originalColor == null){
                        originalColor = window.getNavigationBarColor();
                    }

                    window.setNavigationBarColor(Color.TRANSPARENT);

                }
        });

        // This runnable waits 750 ms, so the transparent color set by the first runnable is in
        // place before the bars are hidden.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override public void run() {
                View decorView = getCurrentActivity().getWindow().getDecorView();

                // Non-sticky IMMERSIVE keeps the bars hidden until the user swipes from an edge,
                // which clears the hiding flags.
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide navigation bar
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE);
            }
        }, 750);

    }
}
