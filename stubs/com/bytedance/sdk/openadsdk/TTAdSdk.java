// Stand-in for the ad SDK, which no registry serves: it shows no ads; start reports success only
// after init was given a config.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    private static TTAdConfig config;

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    public static void start(Callback callback) {
        if (config == null) {
            callback.fail(4000, "init was not called");
        } else {
            callback.success();
        }
    }
}
