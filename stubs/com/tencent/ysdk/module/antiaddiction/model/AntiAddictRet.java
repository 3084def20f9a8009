// Stand-in for YSDK's anti-addiction notice, which no registry serves.
package com.tencent.ysdk.module.antiaddiction.model;

public class AntiAddictRet {

    public int ret;
    public String ruleFamily = "";
    // 1 notice, 2 logout, 3 mark only.
    public int type;
    public int modal;
    public String title;
    public String content;
}
