// Stand-in for Tencent YSDK's real-name window close listener: a plain local replacement so the app's code runs; not the vendor's SDK.
package com.tencent.ysdk.module.antiaddiction.listener;

public interface AntiRegisterWindowCloseListener {
    void onWindowClose();
}
