// Stand-in for Tencent YSDK's wakeup result: a plain local replacement so the app's code runs; not the vendor's SDK.
package com.tencent.ysdk.module.user;

public class WakeupRet {
    public int flag;
    public int platform;
    public String msg;
}
