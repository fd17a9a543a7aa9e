// Stand-in for Tencent push's operation callback: a plain local replacement so the app's code runs; not the vendor's SDK.
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
