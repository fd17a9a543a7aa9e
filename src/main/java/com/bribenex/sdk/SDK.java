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
	private FSDKListener listener = new FSDKListener();
	private ActivityCallbackAdapter activityCallback = new ActivityCallbackAdapter();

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
	 * Only one adapter is kept; a later call replaces the previous one. Until then the empty
	 * default takes the callbacks.
	 */
	public void setActivityCallback(ActivityCallbackAdapter callback) {
		this.activityCallback = callback;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		activityCallback.onActivityResult(requestCode, resultCode, data);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		activityCallback.onConfigurationChanged(newConfig);
	}

	public void onDestroy() {
		activityCallback.onDestroy();
	}

	public void onNewIntent(Intent intent) {
		activityCallback.onNewIntent(intent);
	}

	public void onPause() {
		activityCallback.onPause();
	}

	public void onRestart() {
		activityCallback.onRestart();
	}

	public void onResume() {
		activityCallback.onResume();
	}

	public void onSaveInstanceState(Bundle outState) {
		activityCallback.onSaveInstanceState(outState);
	}

	public void onStart() {
		activityCallback.onStart();
	}

	public void onStop() {
		activityCallback.onStop();
	}

	public void onResult(int code, String msg) {
		listener.onResult(code, msg);
	}

	public void onLoginResult(LoginResult result) {
		listener.onLoginResult(result);
	}

	public void onLogoutCallBack(int status, String msg) {
		listener.logoutCallBack(status, msg);
	}

	public void onExitGameCallBack(int status, String msg) {
		listener.exitGameCallBack(status, msg);
	}

	public void payCallBack(int status, String msg, String data) {
		listener.payCallBack(status, msg, data);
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
