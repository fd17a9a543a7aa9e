/*
 * In TXTask.doPay, every onPayFail call passes null rather than a result.
 */
package com.bribenex.sdk.utils;

public interface TXPayListener {
	void onPaySuccess(TXPayResult TXPayResult);


	void onPayFail(TXPayResult uuPayResult);

}
