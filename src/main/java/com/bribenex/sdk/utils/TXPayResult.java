/*
 * Payment status and description; TXTask.doPay leaves both fields null on success.
 */
package com.bribenex.sdk.utils;

public class TXPayResult {
	/**
	 * 支付状态
	 */
	public String result;

	/**
	 * 支付结果解释
	 */
	public String result_desc;

}
