package com.bribenex.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bribenex.sdk.components.FUser;
import com.bribenex.sdk.utils.FSDKListener;

/**
 * Core of the SDK: holds the game activity, the config from sdk_config.properties, the game's
 * listener and the channel's activity callback.
 */
public class SDK {
	private static final String TAG = "SDK";
	private static SDK instance = null;

	private Activity context;
	private SDKConfigData config;
	private FSDKListener listener;
	private ActivityCallbackAdapter activityCallback;

	private SDK() {
	}

	public static SDK getInstance() {
		if (instance == null) {
			instance = new SDK();
		}
		return instance;
	}

	/**
	 * The config is loaded before the user component is built, because the channel's user
	 * constructor reads it through getSDKParams.
	 */
	public void init(Activity activity) {
		Log.d(TAG, "init");
		this.context = activity;
		this.config = new SDKConfigData(activity);
		FUser.getInstance().init();
	}

	public Activity getContext() {
		return context;
	}

	public void setSDKListener(FSDKListener listener) {
		this.listener = listener;
	}

	public SDKConfigData getSDKParams() {
		return config;
	}

	public String getGameID() {
		return getConfigString("gameID");
	}

	public String getGameKey() {
		return getConfigString("gameKey");
	}

	public String getCurrChannel() {
		return getConfigString("channel");
	}

	public String getChannelName() {
		return getConfigString("channelName");
	}

	/**
	 * Returns null while no config has been loaded.
	 */
	private String getConfigString(String key) {
		if (config == null) {
			return null;
		}
		return config.getString(key);
	}

	/**
	 * Only one adapter is kept; a later call replaces the previous one.
	 */
	public void setActivityCallback(ActivityCallbackAdapter callback) {
		this.activityCallback = callback;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (activityCallback != null) {
			activityCallback.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		if (activityCallback != null) {
			activityCallback.onConfigurationChanged(newConfig);
		}
	}

	public void onDestroy() {
		if (activityCallback != null) {
			activityCallback.onDestroy();
		}
	}

	public void onNewIntent(Intent intent) {
		if (activityCallback != null) {
			activityCallback.onNewIntent(intent);
		}
	}

	public void onPause() {
		if (activityCallback != null) {
			activityCallback.onPause();
		}
	}

	public void onRestart() {
		if (activityCallback != null) {
			activityCallback.onRestart();
		}
	}

	public void onResume() {
		if (activityCallback != null) {
			activityCallback.onResume();
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		if (activityCallback != null) {
			activityCallback.onSaveInstanceState(outState);
		}
	}

	public void onStart() {
		if (activityCallback != null) {
			activityCallback.onStart();
		}
	}

	public void onStop() {
		if (activityCallback != null) {
			activityCallback.onStop();
		}
	}

	public void onResult(int code, String msg) {
		Log.d(TAG, "onResult code = " + code + ", msg = " + msg);
		if (listener != null) {
			listener.onResult(code, msg);
		}
	}

	public void onLoginResult(LoginResult result) {
		if (listener != null) {
			listener.onLoginResult(result);
		}
	}

	public void onLogoutCallBack(int status, String msg) {
		if (listener != null) {
			listener.logoutCallBack(status, msg);
		}
	}

	public void onExitGameCallBack(int status, String msg) {
		if (listener != null) {
			listener.exitGameCallBack(status, msg);
		}
	}

	public void payCallBack(int status, String msg, String data) {
		if (listener != null) {
			listener.payCallBack(status, msg, data);
		}
	}

	/**
	 * Uses the activity's UI thread, or a main-looper Handler before an activity is set.
	 */
	public void runOnMainThread(Runnable runnable) {
		if (context != null) {
			context.runOnUiThread(runnable);
		} else {
			new Handler(Looper.getMainLooper()).post(runnable);
		}
	}

	// Progress reports. No reporting server is part of this source, so they are only logged.

	public void datasInit() {
		Log.d(TAG, "datasInit");
	}

	public void datasLogin() {
		Log.d(TAG, "datasLogin");
	}

	public void datasLoginSuccess() {
		Log.d(TAG, "datasLoginSuccess");
	}

	public void datasPay() {
		Log.d(TAG, "datasPay");
	}

	public void datasPaySuccess() {
		Log.d(TAG, "datasPaySuccess");
	}

	public void sendLoginResultLog() {
		Log.d(TAG, "sendLoginResultLog");
	}
}
