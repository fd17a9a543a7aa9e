// Stand-in for Tencent YSDK's share API: a plain local replacement so the app's code runs; not the vendor's SDK.
package com.tencent.ysdk.module.share;

/** One kept instance that only remembers the registered share callback. */
public class ShareApi implements IShareApi {
    private static final ShareApi INSTANCE = new ShareApi();

    private volatile ShareCallBack shareCallBack;

    private ShareApi() {
    }

    public static IShareApi getInstance() {
        return INSTANCE;
    }

    @Override
    public void regShareCallBack(ShareCallBack callBack) {
        shareCallBack = callBack;
    }
}
