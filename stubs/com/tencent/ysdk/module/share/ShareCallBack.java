// Stand-in for Tencent YSDK's share callback: a plain local replacement so the app's code runs; not the vendor's SDK.
package com.tencent.ysdk.module.share;

import com.tencent.ysdk.module.share.impl.ShareRet;

public interface ShareCallBack {
    void onSuccess(ShareRet ret);

    void onError(ShareRet ret);

    void onCancel(ShareRet ret);
}
