package kr.co.alsalin.bsg;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.alsalin.SDK.SDKManager;
import com.alsalin.updatesdk.UpdateHelper;

import org.json.JSONObject;

/**
 * The game's main activity: starts the update helper and the SDK manager, and forwards its
 * lifecycle to SDKManager. The game's script side is not part of this source, so each result that
 * SDKManager hands back is logged under one tag with its callback handle and JSON.
 */
public class AppActivity extends Activity {
    public static final String TAG = "AppActivity";

    private final SDKManager.ISDKEventListener listener = new SDKManager.ISDKEventImpl() {
        @Override
        public void onLogin(int luaCallback, JSONObject info) {
            report("onLogin", luaCallback, info);
        }

        @Override
        public void onLogout(int luaCallback, JSONObject info) {
            report("onLogout", luaCallback, info);
        }

        @Override
        public void onDestroyPayLuaCallBack(int luaCallback) {
            report("onDestroyPayLuaCallBack", luaCallback, null);
        }

        @Override
        public void onPay(int luaCallback, JSONObject info) {
            report("onPay", luaCallback, info);
        }

        @Override
        public void onSDKSwitchAccount() {
            Log.i(TAG, "onSDKSwitchAccount");
        }

        @Override
        public void onSDKExit() {
            Log.i(TAG, "onSDKExit");
        }

        @Override
        public void onGetAdId(int luaCallback, JSONObject adid) {
            report("onGetAdId", luaCallback, adid);
        }

        @Override
        public void onShare(int luaCallback, JSONObject info) {
            report("onShare", luaCallback, info);
        }

        @Override
        public void onUnlockAchievement(int luaCallback, JSONObject info) {
            report("onUnlockAchievement", luaCallback, info);
        }

        @Override
        public void onSubmitScore(int luaCallback, JSONObject info) {
            report("onSubmitScore", luaCallback, info);
        }
    };

    private static void report(String event, int luaCallback, JSONObject info) {
        Log.i(TAG, event + " " + luaCallback + " " + info);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UpdateHelper.init(this);
        int[] resIds = {R.array.item_ids, R.array.item_names, R.array.achievement_ids,
                R.array.leaderboard_ids, R.array.account_sdks, R.array.pay_sdks,
                R.array.account_pay_sdks, R.array.forum_sdks, R.array.record_sdks,
                R.array.push_sdks, R.array.crash_report_sdks, R.array.service_sdk,
                R.mipmap.notification};
        SDKManager.init(this, getIntent(), listener, resIds, AppActivity.class, 10, savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SDKManager.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKManager.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKManager.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKManager.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SDKManager.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SDKManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SDKManager.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        SDKManager.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        SDKManager.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SDKManager.onConfigurationChanged(newConfig);
    }
}
