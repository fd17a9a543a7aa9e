package com.bribenex.sdk;

/**
 * Login result handed to the game. accessToken and expansion have no setter, so they stay null.
 */
public class LoginResult {
	private String sid;
	private String uid;
	private String channel;
	private String accessToken;
	private String expansion;

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getExpansion() {
		return expansion;
	}
}
