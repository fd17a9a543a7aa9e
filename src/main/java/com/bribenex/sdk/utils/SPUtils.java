/*
 * Reads and writes boolean flags in one private SharedPreferences file, and queues a dialog to
 * show on its owner activity's UI thread. The SharedPreferences object is cached in a static field
 * on the first call, so later context arguments are not used to look it up.
 */
package com.bribenex.sdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class SPUtils {
	public static final String KEY_PRIVACY = "KEY_PRIVACY";

	// 判断app支持刘海屏
	public static final String KEY_APP_IS_SUPPORT_NOTCH = "KEY_APP_IS_SUPPORT_NOTCH";

	// 判断是否YSDK支持刘海
	public static final String KEY_YSDK_SUPPORT_NOTCH = "KEY_YSDK_SUPPORT_NOTCH";

	public static final String KEY_LOGIN_ACTIVITY_MODE = "KEY_LOGIN_ACTIVITY_MODE";


	private static final String SP_NAME = "hq_tencent_sp_data";

	private static SharedPreferences sSp;

	private SPUtils() {
	}

	private static SharedPreferences getSp(Context context) {
		if (sSp != null) {
			return sSp;
		}
		sSp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		return sSp;
	}

	/**
	 * Despite its name, defaultVal is the value stored; apply writes it asynchronously.
	 */
	public static void putBoolean(Context context, String key, boolean defaultVal) {
		SharedPreferences sp = getSp(context);
		sp.edit()
				.putBoolean(key, defaultVal)
				.apply();
	}

	public static boolean getBoolean(Context context, String key, boolean defaultVal) {
		SharedPreferences sp = getSp(context);
		return sp.getBoolean(key, defaultVal);
	}

	/**
	 * Returns true once show() has been posted to the decor view, not once the dialog is visible.
	 * Returns false for a null dialog, a missing owner activity, a finishing activity, or an
	 * exception while posting.
	 */
	public static boolean showSelf(final Dialog dialog) {
		if (dialog == null) {
			return false;
		}

		Activity act = dialog.getOwnerActivity();
		if (act == null) {
			Log.e("TXSDK", "act is null");
			return false;
		}

		if (act.isFinishing()) {
			Log.e("TAG", "activity is finishing");
			return false;
		}
		try {
			act.getWindow().getDecorView().post(new Runnable() {
				@Override
				public void run() {
					dialog.show();
				}
			});
			return true;
		} catch (Exception e) {
			Log.e("TXSDK", "showSelf error " + e.getLocalizedMessage());
			return false;
		}
	}
}
