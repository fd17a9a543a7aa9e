// Stand-in for Tencent YSDK's share API interface: a plain local replacement so the app's code runs; not the vendor's SDK.
package com.tencent.ysdk.module.share;

public interface IShareApi {
    void regShareCallBack(ShareCallBack callBack);
}
