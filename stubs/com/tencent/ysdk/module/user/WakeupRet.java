// Stand-in for YSDK's wake-up result, which no registry serves.
package com.tencent.ysdk.module.user;

import com.tencent.ysdk.framework.common.ePlatform;

public class WakeupRet {

    public int flag;
    public String msg;
    public ePlatform platform;
}
