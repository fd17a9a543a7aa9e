/*
 * Adapts the generic IUser interface to the TXSdk singleton. The constructor initialises that SDK
 * with the shared SDK parameters. Login, logout, exit and role upload forward to it, and the
 * remaining IUser operations are empty no-ops.
 */
package com.bribenex.sdk.tencent;

import android.app.Activity;
import android.util.Log;

import com.bribenex.sdk.IUser;
import com.bribenex.sdk.PlayerParams;
import com.bribenex.sdk.SDK;

public class TXUser implements IUser {

	private static final String TAG = "TXSDK";

	private Activity context;

	/**
	 * Construction triggers TXSdk initialisation, so an instance must exist before any other
	 * method here is used.
	 */
	public TXUser(Activity context) {
		this.context = context;
		TXSdk.getInstance().initSDK(context, SDK.getInstance().getSDKParams());
	}

	@Override
	public void login() {
		Log.d(TAG, "调用MIUser.login开始");
		TXSdk.getInstance().login(context);
		Log.d(TAG, "调用MIUser.login结束");
	}

	@Override
	public void login(final int loginType) {

		TXSdk.getInstance().login(loginType, context);

	}

	@Override
	public void logout() {
		TXSdk.getInstance().logout();
	}

	@Override
	public void createPlayer(PlayerParams data) {

	}

	@Override
	public void upgrade(PlayerParams data) {

	}

	@Override
	public void userCenter() {
	}

	@Override
	public void exit() {
		TXSdk.getInstance().exit();
	}

	@Override
	public void show() {

	}

	@Override
	public void hide() {

	}

	@Override
	public void doSdkAntiAddictionQuery() {

	}

	@Override
	public void upLoadRoleInfo(PlayerParams data) {

		TXSdk.getInstance().upLoadRoleInfo(data);

	}

}
