/*
 * Process-wide statics with no locking. AppActivity's onCreate sets the current activity. From
 * then on showToast posts a long toast onto that activity's UI thread, so it can be called from
 * any thread.
 */
package org.cocos2dx.javascript.utils;

import android.app.Activity;
import android.widget.Toast;

import com.tencent.ysdk.framework.common.ePlatform;

/**
 * Keeps the activity in front, for notices and toasts, and the platform of the last login.
 */
public class AppUtils {

    private static Activity curActivity;
    public static ePlatform loginPlatform;

    public static void updateActivity(Activity activity) {
        curActivity = activity;
    }

    public static Activity getCurActivity() {
        return curActivity;
    }

    public static void showToast(String msg) {
        // Needs updateActivity to have run first, since curActivity is used without a check; the
        // toast goes to whichever activity was registered last.
        curActivity.runOnUiThread(() -> Toast.makeText(curActivity, msg, Toast.LENGTH_LONG).show());
    }

    public static void updateLoginPlatform(ePlatform platform) {
        loginPlatform = platform;
    }
}
