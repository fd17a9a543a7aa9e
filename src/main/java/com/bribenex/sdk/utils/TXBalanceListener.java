/*
 * onGetBalance receives null when there is no reply or the request is cancelled.
 */
package com.bribenex.sdk.utils;

public interface TXBalanceListener {
	void onGetBalance(TXBalance TXBalance);

	void tokenFail();
}
