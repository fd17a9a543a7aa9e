package com.bribenex.sdk.utils;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.bribenex.sdk.LoginResult;

/**
 * Game-side listener of the SDK. The game extends it and overrides the callbacks it needs; the
 * defaults only log, except onResult, which shows the message to the player.
 */
public class FSDKListener {
	private static final String TAG = "FSDKListener";

	private Activity activity;

	public void init(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Shows msg as a short Toast on the activity's UI thread; before init it is only logged.
	 */
	public void onResult(int code, final String msg) {
		Log.d(TAG, "onResult code = " + code + ", msg = " + msg);
		final Activity act = activity;
		if (act == null) {
			return;
		}
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(act, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void onLoginResult(LoginResult result) {
		Log.d(TAG, "onLoginResult result = " + (result == null ? "null" : result.getUid()));
	}

	public void logoutCallBack(int status, String msg) {
		Log.d(TAG, "logoutCallBack status = " + status + ", msg = " + msg);
	}

	public void payCallBack(int status, String msg, String data) {
		Log.d(TAG, "payCallBack status = " + status + ", msg = " + msg + ", data = " + data);
	}

	public void exitGameCallBack(int status, String msg) {
		Log.d(TAG, "exitGameCallBack status = " + status + ", msg = " + msg);
	}

	public void antiAddictionCallBack(int status, String msg) {
		Log.d(TAG, "antiAddictionCallBack status = " + status + ", msg = " + msg);
	}
}
