// Stand-in for Tencent YSDK's pay listener: a plain local replacement so the app's code runs; not the vendor's SDK.
package com.tencent.ysdk.module.pay;

public interface PayListener {
    void OnPayNotify(PayRet ret);
}
