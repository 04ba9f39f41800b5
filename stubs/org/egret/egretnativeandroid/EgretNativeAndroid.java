// Stand-in for the Egret Native engine: no renderer and no script host. It keeps the handlers
// that native registers, hands them what the game's script would call, and records what native
// sends back to the script.
package org.egret.egretnativeandroid;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EgretNativeAndroid {
    private static final String TAG = "EgretNative";

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public boolean immersiveMode;
        public boolean useCutout;
        public String preloadPath;
    }

    public final Config config = new Config();
    private final FrameLayout rootFrameLayout;
    private final Map<String, INativePlayer.INativeInterface> externalInterfaces = new HashMap<>();
    private final List<String> sentToScript = new ArrayList<>();
    private String gameUrl;
    private boolean paused;

    public EgretNativeAndroid(Context context) {
        rootFrameLayout = new FrameLayout(context);
        rootFrameLayout.setTag(this);
    }

    /** The engine whose root layout the activity shows. */
    public static EgretNativeAndroid of(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (EgretNativeAndroid) content.getChildAt(0).getTag();
    }

    /**
     * Returns a fixed true in this stub, while Egret Native's checkGlEsVersion tests whether the
     * device supports the OpenGL ES version the engine needs.
     */
    public boolean checkGlEsVersion() {
        return true;
    }

    public boolean initialize(String url) {
        gameUrl = url;
        Log.d(TAG, "initialize " + url + " preloadPath " + config.preloadPath);
        return url != null;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public FrameLayout getRootFrameLayout() {
        return rootFrameLayout;
    }

    /**
     * Only sets a flag in this stub, while Egret Native's pause halts the engine's running game.
     */
    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface handler) {
        externalInterfaces.put(name, handler);
    }

    /** What native sends to the game's script. */
    public void callExternalInterface(String name, String message) {
        Log.d(TAG, "to script: " + name + " " + message);
        sentToScript.add(name + " " + message);
    }

    /** Each "name message" that native has sent to the script, in order. */
    public List<String> getSentToScript() {
        return sentToScript;
    }

    /** What the engine does when the game's script calls a native name. */
    public void callFromScript(String name, String message) {
        INativePlayer.INativeInterface handler = externalInterfaces.get(name);
        if (handler == null) {
            Log.w(TAG, "no native handler " + name);
            return;
        }
        handler.callback(message);
    }
}
