/*
 * Game screen that, on creation, stores itself in the static app and becomes AppUtils' current
 * activity, so toasts appear on it. The static destory then finishes whichever instance was
 * created last.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Bundle;

import org.cocos2dx.javascript.utils.AppUtils;

/**
 * The game screen. The game engine is not part of this project, so it shows no content of its own.
 */
public class AppActivity extends Activity {

    /**
     * Never reset in this class; the tests set it back to null after each case.
     */
    public static AppActivity app;
    // Set to skip the ad SDK start.
    public static boolean noAd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = this;
        // In-game notices are shown on this screen.
        AppUtils.updateActivity(this);
    }

    /**
     * Closes the running game screen, if there is one.
     */
    public static void destory() {
        // With no game screen ever created, destory does nothing, so declining consent on a first
        // launch only closes the launch screen.
        if (app != null) {
            app.finish();
        }
    }
}
