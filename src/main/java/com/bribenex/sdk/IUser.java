package com.bribenex.sdk;

/**
 * User side of a channel SDK.
 */
public interface IUser {

	void login();

	void login(int loginType);

	void logout();

	void createPlayer(PlayerParams data);

	void upgrade(PlayerParams data);

	void userCenter();

	void exit();

	void show();

	void hide();

	void doSdkAntiAddictionQuery();

	void upLoadRoleInfo(PlayerParams data);
}
