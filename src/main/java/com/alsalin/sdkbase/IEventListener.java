package com.alsalin.sdkbase;

/**
 * How a provider reports its results to SDKManager.
 */
public interface IEventListener {
    void onLogin(int sdkType, int result, String uid, String username, String token);

    void onLogout(int sdkType);

    void destroyPayLuaCallBack();

    void onPay(int sdkType, String orderId, String packageName, String productId, int productIndex,
               String purchaseTime, String token, String purchaseSignature, String purchaseOriginalJson,
               String serverId, String roleId);

    void onPay(int sdkType, String orderId, String packageName, String productId, int productIndex,
               String purchaseTime, String token, String purchaseSignature, String purchaseOriginalJson,
               String serverId, String roleId, String extraInfo);

    void onSDKSwitchAccount();

    void onSDKExit();

    void onGetAdId(String adid);

    void onShare(int sdkType, int resultcode, String message, String userId, String uri);

    void onUnlockAchievement(int sdkType, int result);

    void onSubmitScore(int sdkType, int result, String boardId, int score);
}
