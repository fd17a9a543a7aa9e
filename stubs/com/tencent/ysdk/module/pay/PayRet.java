// Stand-in for Tencent YSDK's pay result: a plain local replacement so the app's code runs; not the vendor's SDK.
package com.tencent.ysdk.module.pay;

public class PayRet {
    public int ret;
    public int flag;
    public int payState;
    public int realSaveNum;
    public int saveNum;
    public int payChannel;
    public int provideState;
    public String msg;
    public String zoneId;
    public String extendInfo;

    @Override
    public String toString() {
        return "PayRet{ret=" + ret + ", flag=" + flag + ", msg=" + msg
                + ", payState=" + payState + ", realSaveNum=" + realSaveNum
                + ", saveNum=" + saveNum + ", payChannel=" + payChannel
                + ", provideState=" + provideState + ", zoneId=" + zoneId
                + ", extendInfo=" + extendInfo + "}";
    }
}
