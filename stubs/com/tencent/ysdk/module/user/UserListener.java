// Stand-in for Tencent YSDK's user listener: a plain local replacement so the app's code runs; not the vendor's SDK.
package com.tencent.ysdk.module.user;

public interface UserListener {
    void OnLoginNotify(UserLoginRet ret);

    void OnWakeupNotify(WakeupRet ret);

    void OnRelationNotify(UserRelationRet ret);
}
