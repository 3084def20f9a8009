// Stand-in for YSDK's dynamic calls, which no registry serves: calls YSDKApi's static method of
// that name.
package com.tencent.ysdk.framework.dynamic;

import com.tencent.ysdk.api.YSDKApi;

public class YSDKDynamicUtil {

    public static void invoke(String name) throws Exception {
        YSDKApi.class.getMethod(name).invoke(null);
    }
}
