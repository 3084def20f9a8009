// Stand-in for YSDK's login result, which no registry serves.
package com.tencent.ysdk.module.user;

import com.tencent.ysdk.framework.common.ePlatform;

public class UserLoginRet {

    public int ret;
    public int flag;
    public String msg;
    public ePlatform platform;
    public int loginType;

    public int getLoginType() {
        return loginType;
    }

    @Override
    public String toString() {
        return "ret=" + ret + " flag=" + flag + " msg=" + msg + " platform=" + platform;
    }
}
