package com.alsalin.sdkbase;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * An account provider that SDKManager builds from the account_sdks array (and, through
 * IAccountPayFunc, from account_pay_sdks).
 */
public interface ISDKFunc {
    String sdkName();

    int sdkType();

    boolean supportSDKType(int type);

    void setOnEventListener(IEventListener listener);

    void setAutoLogin(boolean autoLogin);

    void initItems(String[] itemIds, String[] itemNames);

    void login(int type);

    void logout(int type);

    boolean isLogin();

    boolean hasValidateLogin();

    String getUid();

    String getSid();

    String getToken();

    String getUsername();

    int getAge();

    int getChannelId();

    int getSubPackage();

    String getAdId();

    void uploadPlayerData(String data);

    void exitSDK();

    boolean hasExitUI();

    boolean hasFloatIcon();

    boolean isFloatIconVisible();

    void setIconVisible(boolean visible);

    boolean supportAchievementsAndLeaderboards();

    void unlockAchievement(String achievementId);

    void unlockAchievementAt(int index);

    void submitScore(String boardId, int score);

    void submitScoreAt(int index, int score);

    void share(String msg, String uri, String from, String imagePath);

    void comment();

    void showNotice(String noticeTypeId, String id);

    void gotoAppStore();

    void dispatchGameEvent(String event, String args);

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onSaveInstanceState(Bundle outState);

    void onRestoreInstanceState(Bundle savedInstanceState);

    void onWindowFocusChanged(boolean hasFocus);

    void onConfigurationChanged(Configuration newConfig);
}
