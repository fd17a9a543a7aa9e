// Stand-in for Tencent push's configuration: a plain local replacement so the app's code runs; not the vendor's SDK.
package com.tencent.android.tpush;

import android.content.Context;

public final class XGPushConfig {
    private static volatile boolean debug;

    private XGPushConfig() {
    }

    public static void enableDebug(Context context, boolean enable) {
        debug = enable;
    }
}
