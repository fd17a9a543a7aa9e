/*
 * Sends balance and payment requests as POSTs to a fixed server URL and turns the JSON replies
 * into listener callbacks. Each call adds auth_time and auth_sign, both derived from the same
 * millisecond timestamp, into the caller's map. It then flattens the map into name-value pairs and
 * posts them through SdkHttpTask. Each instance tracks only its latest task, and starting a
 * request cancels any earlier one still held. When params is null, no auth fields are added and an
 * empty pair list is posted.
 */
package com.bribenex.sdk.utils;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class TXTask {

	private static final String TAG = "UCUserInfoTask";
	private static final String APP_SERVER_URL = "https://pay.example:9001/";
	/**
	 * Latest request task; it is replaced on each call and set to null on cancel or a JSON parse
	 * error.
	 */
	private SdkHttpTask sSdkHttpTask;

	public static TXTask newInstance() {
		return new TXTask();
	}


	public void doGetBalance(Context context, Map<String, String> params, TXBalanceListener listener) {
		String url = APP_SERVER_URL + "txpay/getBalance/";
		if (sSdkHttpTask != null) {
			sSdkHttpTask.cancel(true);
		}
		List<NameValuePair> param_for_sign = new ArrayList<NameValuePair>();
		if (params != null) {

			Long time = System.currentTimeMillis();
			// The caller's map is modified in place, so it must be mutable and keeps auth_time and
			// auth_sign afterwards.
			params.put("auth_time", String.valueOf(time));
			params.put("auth_sign", MD5.getSign(time));
			for (Map.Entry<String, String> entry : params.entrySet()) {
				NameValuePair nameValuePair = new BasicNameValuePair(entry.getKey(), entry.getValue());
				param_for_sign.add(nameValuePair);
			}
		}

		sSdkHttpTask = new SdkHttpTask(context);
		sSdkHttpTask.doPost(new SdkHttpListener() {

			@Override
			public void onResponse(String result) {
				Log.d(TAG, "doGetBalance=" + result);
				if (result != null) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						// optInt returns 0 for a missing key, so a reply without "ret" counts as
						// success, and any missing balance field becomes 0.
						int ret = jsonObject.optInt("ret");

						if (ret == 0) {
							TXBalance uub = new TXBalance();
							uub.ret = 0;
							uub.balance = jsonObject.optInt("balance");
							uub.gen_balance = jsonObject.optInt("gen_balance");
							uub.first_save = jsonObject.optInt("first_save");
							uub.save_amt = jsonObject.optInt("save_amt");
							uub.gen_expire = jsonObject.optInt("gen_expire");
							listener.onGetBalance(uub);
						} else {
							listener.tokenFail();
						}

					} catch (JSONException e) {
						listener.tokenFail();
						sSdkHttpTask = null;
					}
				} else {
					// A null reply is reported as onGetBalance(null) rather than tokenFail.
					listener.onGetBalance(null);
				}
			}

			@Override
			public void onCancelled() {
				listener.onGetBalance(null);
				sSdkHttpTask = null;
			}

		}, param_for_sign, url);
	}


	public void doPay(Context context, Map<String, String> params, TXPayListener listener) {
		String url = APP_SERVER_URL + "txpay/pay/";
		if (sSdkHttpTask != null) {
			sSdkHttpTask.cancel(true);
		}
		List<NameValuePair> param_for_sign = new ArrayList<NameValuePair>();
		if (params != null) {

			Long time = System.currentTimeMillis();
			params.put("auth_time", String.valueOf(time));
			params.put("auth_sign", MD5.getSign(time));
			for (Map.Entry<String, String> entry : params.entrySet()) {
				NameValuePair nameValuePair = new BasicNameValuePair(entry.getKey(), entry.getValue());
				param_for_sign.add(nameValuePair);
			}
		}

		sSdkHttpTask = new SdkHttpTask(context);
		sSdkHttpTask.doPost(new SdkHttpListener() {
			@Override
			public void onResponse(String result) {
				Log.d(TAG, "获取支付信息" + result);

				try {
					boolean blRet = false;
					if (result != null) {
						JSONObject jsonObject = new JSONObject(result);
						String pay_status = jsonObject.optString("result");

						// Only the exact string "success" counts; a missing "result" key yields an
						// empty string, which leads to onPayFail.
						if (pay_status != null && "success".equals(pay_status)) {
							blRet = true;
							TXPayResult uuPayResult = new TXPayResult();
							listener.onPaySuccess(uuPayResult);
						}
					}

					if (!blRet) {
						listener.onPayFail(null);
					}
				} catch (JSONException e) {
					listener.onPayFail(null);
					sSdkHttpTask = null;
				}
			}

			@Override
			public void onCancelled() {
				listener.onPayFail(null);
				sSdkHttpTask = null;
			}

		}, param_for_sign, url);
	}
}
