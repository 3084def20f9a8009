// Stand-in for YSDK, the sign-in and anti-addiction service, which no registry serves. It has no
// real-name service: every login is reported as not verified. Anti-addiction, wake-up and relation
// notices come only from outside, through the listeners kept here.
package com.tencent.ysdk.api;

import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

public class YSDKApi {

    private static final String TAG = "YSDKApi";

    public static UserListener userListener;
    public static AntiAddictListener antiAddictListener;

    public static void init() {
        Log.d(TAG, "init");
    }

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public static void setAntiAddictListener(AntiAddictListener listener) {
        antiAddictListener = listener;
    }

    public static void login(ePlatform platform) {
        Log.d(TAG, "login " + platform);
        UserLoginRet ret = new UserLoginRet();
        ret.ret = 1;
        ret.flag = 3101;
        ret.msg = "not verified";
        ret.platform = platform;
        userListener.OnLoginNotify(ret);
    }

    public static void logout() {
        Log.d(TAG, "logout");
    }

    public static void getLoginRecord(UserLoginRet ret) {
        Log.d(TAG, "getLoginRecord " + ret.platform);
    }

    public static void setAntiAddictGameStart() {
        Log.d(TAG, "setAntiAddictGameStart");
    }

    public static void reportAntiAddictExecute(AntiAddictRet ret, long time) {
        Log.d(TAG, "reportAntiAddictExecute " + ret.type + " " + time);
    }
}
