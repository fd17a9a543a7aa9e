// Stand-in for Tencent YSDK's crash report listener: a plain local replacement so the app's code runs; not the vendor's SDK.
package com.tencent.ysdk.module.bugly;

public interface BuglyListener {
    String OnCrashExtMessageNotify();

    byte[] OnCrashExtDataNotify();
}
