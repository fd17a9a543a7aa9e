// Stand-in for Tencent YSDK's anti-addiction instruction: a plain local replacement so the app's code runs; not the vendor's SDK.
package com.tencent.ysdk.module.antiaddiction.model;

public class AntiAddictRet {
    public int ret;
    public int type;
    public int modal;
    public String title;
    public String content;
    public String url;

    @Override
    public String toString() {
        return "AntiAddictRet{ret=" + ret + ", type=" + type + ", modal=" + modal
                + ", title=" + title + ", content=" + content + ", url=" + url + "}";
    }
}
