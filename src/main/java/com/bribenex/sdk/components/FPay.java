package com.bribenex.sdk.components;

import com.bribenex.sdk.PayParams;
import com.bribenex.sdk.SDK;
import com.bribenex.sdk.tencent.TXSdk;

/**
 * Hands the game's orders to the channel pay, with the activity held by SDK.
 */
public class FPay {
	private static FPay instance = null;

	private FPay() {
	}

	public static FPay getInstance() {
		if (instance == null) {
			instance = new FPay();
		}
		return instance;
	}

	public void pay(PayParams params) {
		TXSdk.getInstance().pay(SDK.getInstance().getContext(), params);
	}
}
