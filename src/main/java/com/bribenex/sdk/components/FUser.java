package com.bribenex.sdk.components;

import android.util.Log;

import com.bribenex.sdk.IUser;
import com.bribenex.sdk.PlayerParams;
import com.bribenex.sdk.SDK;
import com.bribenex.sdk.tencent.TXUser;

/**
 * Hands the game's user calls to the channel's IUser. Calls made before init are skipped with a
 * log line.
 */
public class FUser {
	private static final String TAG = "SDK";
	private static FUser instance = null;

	private IUser userPlugin;

	private FUser() {
	}

	public static FUser getInstance() {
		if (instance == null) {
			instance = new FUser();
		}
		return instance;
	}

	/**
	 * Builds the channel user with the activity and config already held by SDK.
	 */
	public void init() {
		userPlugin = new TXUser(SDK.getInstance().getContext());
	}

	private boolean hasUser(String call) {
		if (userPlugin == null) {
			Log.e(TAG, "FUser." + call + " skipped: no user component");
			return false;
		}
		return true;
	}

	public void login(int loginType) {
		if (hasUser("login")) {
			userPlugin.login(loginType);
		}
	}

	public void logout() {
		if (hasUser("logout")) {
			userPlugin.logout();
		}
	}

	public void exit() {
		if (hasUser("exit")) {
			userPlugin.exit();
		}
	}

	public void show() {
		if (hasUser("show")) {
			userPlugin.show();
		}
	}

	public void hide() {
		if (hasUser("hide")) {
			userPlugin.hide();
		}
	}

	public void doSdkAntiAddictionQuery() {
		if (hasUser("doSdkAntiAddictionQuery")) {
			userPlugin.doSdkAntiAddictionQuery();
		}
	}

	public void upLoadRoleInfo(PlayerParams data) {
		if (hasUser("upLoadRoleInfo")) {
			userPlugin.upLoadRoleInfo(data);
		}
	}

	public void createPlayer(PlayerParams data) {
		if (hasUser("createPlayer")) {
			userPlugin.createPlayer(data);
		}
	}
}
