package com.alsalin.sdkbase;

import android.os.Bundle;

/**
 * Base of an account-and-pay provider: a plain default for each member that a provider may leave
 * out. The defaults decide nothing, so SDKManager's own fallbacks apply.
 */
public abstract class AbstractAccountPayImpl implements IAccountPayFunc {
    @Override
    public void setAutoLogin(boolean autoLogin) {
    }

    @Override
    public void initItems(String[] itemIds, String[] itemNames) {
    }

    @Override
    public void startService() {
    }

    @Override
    public boolean hasValidateLogin() {
        return false;
    }

    @Override
    public int getSubPackage() {
        return 1;
    }

    @Override
    public String getAdId() {
        return null;
    }

    @Override
    public boolean supportAchievementsAndLeaderboards() {
        return false;
    }

    @Override
    public void unlockAchievement(String achievementId) {
    }

    @Override
    public void unlockAchievementAt(int index) {
    }

    @Override
    public void submitScore(String boardId, int score) {
    }

    @Override
    public void submitScoreAt(int index, int score) {
    }

    @Override
    public void share(String msg, String uri, String from, String imagePath) {
    }

    @Override
    public void comment() {
    }

    @Override
    public void showNotice(String noticeTypeId, String id) {
    }

    @Override
    public void gotoAppStore() {
    }

    @Override
    public void doAutoRebuyGoods() {
    }

    @Override
    public void doConsumeGoods() {
    }

    @Override
    public void dispatchGameEvent(String event, String args) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }
}
