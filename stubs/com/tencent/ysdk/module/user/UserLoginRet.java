// Stand-in for Tencent YSDK's login result: a plain local replacement so the app's code runs; not the vendor's SDK.
package com.tencent.ysdk.module.user;

public class UserLoginRet {
    public int flag;
    public int ret;
    public int platform;
    public String msg;
    public String open_id;
    public String pf;
    public String pf_key;
    public String pay_token;
    public String access_token;

    public String getPayToken() {
        return pay_token;
    }

    public String getAccessToken() {
        return access_token;
    }
}
