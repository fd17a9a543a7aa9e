package com.bribenex.sdk.utils;

public interface SdkHttpListener {
	/**
	 * The response body, or null when the request failed.
	 */
	void onResponse(String result);

	void onCancelled();
}
