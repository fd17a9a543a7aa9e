/*
 * Turns YSDK anti-addiction notifications into on-screen actions. Both listener callbacks pass
 * successful results to executeInstruction, which chooses an alert dialog, a web popup or a
 * forced-logout dialog by instruction type. A static flag shared by all instances stops a second
 * prompt from opening while one is showing, and each prompt's button clears it again. The Activity
 * used for the UI is also static, so the most recently constructed instance supplies it.
 */
package com.bribenex.sdk.tencent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;

import com.bribenex.sdk.R;
import com.bribenex.sdk.SDK;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

public class YSDKAntiAddictCallback implements AntiAddictListener {

	private static final String TAG = "TXSDK";

	/**
	 * True from the moment a prompt is shown until its button is pressed; instructions that arrive
	 * meanwhile are dropped, not queued.
	 */
	public static boolean mAntiAddictExecuteState = false;
	public static Activity mContext = null;

	public YSDKAntiAddictCallback(Activity context) {
		mContext = context;
	}

	@Override
	public void onLoginLimitNotify(AntiAddictRet ret) {
		// Only a zero ret code is acted on; any other result is ignored without logging.
		if (ret.ret == 0) {
			Log.i(TAG, "onLoginLimitNotify -> " + ret.toString());
			executeInstruction(ret);
		} else {
			return;
		}
	}

	@Override
	public void onTimeLimitNotify(AntiAddictRet ret) {
		if (ret.ret == 0) {
			Log.i(TAG, "onTimeLimitNotify -> " + ret.toString());
			executeInstruction(ret);
		} else {
			return;
		}
	}

	/**
	 * Unrecognised types fall to default and do nothing. No report is sent for them, or for
	 * instructions skipped while a prompt is open.
	 */
	public static void executeInstruction(final AntiAddictRet ret) {
		final int modal = ret.modal;
		int type = ret.type;
		switch (type) {
		case 1:
			// 弹窗提示
			if (mAntiAddictExecuteState)
				return;
			mAntiAddictExecuteState = true;
			Log.i(TAG, "防沉迷指令-弹窗提示");
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle(ret.title);
			builder.setMessage(ret.content);
			builder.setPositiveButton("知道了",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							changeExecuteState(false);
						}

					});
			// Non-cancelable, so the back key cannot dismiss the dialog and leave the flag stuck
			// at true.
			builder.setCancelable(false);
			builder.show();
			// The executed instruction is reported with the current epoch milliseconds right after
			// the dialog is shown.
			YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
			break;
		case 3:
			// 网页弹窗
			if (mAntiAddictExecuteState)
				return;
			mAntiAddictExecuteState = true;
			View popwindowView = View.inflate(mContext,
					R.layout.pop_window_web_layout, null);

			WebView webView = popwindowView
					.findViewById(R.id.pop_window_webview);
			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			// 在内部打开网页
			webView.setWebViewClient(new WebViewClient());
			webView.loadUrl(ret.url);

			// Fixed size of 1000 by 1000 pixels, independent of the screen size.
			final PopupWindow popupWindow = new PopupWindow(popwindowView, 1000,
					1000);

			popupWindow.setTouchable(true);
			popupWindow.setOutsideTouchable(false);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			Button button = popwindowView
					.findViewById(R.id.pop_window_close);

			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// With modal equal to 1, closing the page also forces the logout callback;
					// otherwise the player only dismisses it.
					if (modal == 1) {
						SDK.getInstance().onLogoutCallBack(1, "强制用户下线");
					}
					popupWindow.dismiss();
					changeExecuteState(false);
				}
			});
			popupWindow.showAtLocation(popwindowView, Gravity.CENTER_HORIZONTAL
					| Gravity.CENTER_VERTICAL, 0, 0);

			YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
			break;

		case 2:
			// 强制下线通知
			if (!mAntiAddictExecuteState) {
				mAntiAddictExecuteState = true;
				Log.i(TAG, "弹强制用户下线通知。");
				AlertDialog.Builder message = new AlertDialog.Builder(mContext);
				message.setTitle(ret.title);
				message.setMessage(ret.content);
				message.setPositiveButton("知道了",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Unlike type 1, closing this dialog always forces the logout
								// callback before the flag is cleared.
								SDK.getInstance().onLogoutCallBack(1, "强制用户下线");
								changeExecuteState(false);
							}

						});

				message.setCancelable(false);
				message.show();
				YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
			}
			break;
		default:
			break;
		}
		return;
	}

	private static void changeExecuteState(boolean state) {
		mAntiAddictExecuteState = state;
	}
}
