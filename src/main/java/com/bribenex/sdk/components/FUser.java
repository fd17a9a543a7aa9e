package com.bribenex.sdk.components;

import com.bribenex.sdk.IUser;
import com.bribenex.sdk.PlayerParams;
import com.bribenex.sdk.SDK;
import com.bribenex.sdk.tencent.TXUser;

/**
 * Hands the game's user calls to the channel's IUser.
 */
public class FUser {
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

	public void login(int loginType) {
		userPlugin.login(loginType);
	}

	public void logout() {
		userPlugin.logout();
	}

	public void exit() {
		userPlugin.exit();
	}

	public void show() {
		userPlugin.show();
	}

	public void hide() {
		userPlugin.hide();
	}

	public void doSdkAntiAddictionQuery() {
		userPlugin.doSdkAntiAddictionQuery();
	}

	public void upLoadRoleInfo(PlayerParams data) {
		userPlugin.upLoadRoleInfo(data);
	}

	public void createPlayer(PlayerParams data) {
		userPlugin.createPlayer(data);
	}
}
