// Stand-in for Tencent YSDK's share result: a plain local replacement so the app's code runs; not the vendor's SDK.
package com.tencent.ysdk.module.share.impl;

public class ShareRet {
    public enum ShareType {
        QQ_FRIEND, QQ_ZONE, WX_FRIEND, WX_TIMELINE
    }

    public ShareType shareType;
    public int retCode;
    public String retMsg;
    public String extInfo;
}
