/*
 * Connects the game's generic SDK layer to Tencent YSDK for setup, QQ or WeChat login, logout,
 * exit and payment. Setup registers YSDK listeners, a screenshot capturer for sharing,
 * share-result logging and activity-result forwarding. Login picks a platform and calls
 * YSDKApi.login. Pay asks TXTask for the user's balance, then either opens a YSDK recharge and,
 * once it succeeds, posts the order through doPay, or posts the order at once when the balance
 * covers the price. One lazily created instance holds a state enum that gates login and pay, while
 * the static fields loginState, payType, Flag and mContext carry the chosen platform and activity
 * into later asynchronous callbacks.
 */
package com.bribenex.sdk.tencent;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.bribenex.sdk.ActivityCallbackAdapter;
import com.bribenex.sdk.PayParams;
import com.bribenex.sdk.PlayerParams;
import com.bribenex.sdk.SDK;
import com.bribenex.sdk.SDKConfigData;
import com.bribenex.sdk.utils.SDKTools;
import com.bribenex.sdk.utils.SPUtils;
import com.bribenex.sdk.utils.TXBalance;
import com.bribenex.sdk.utils.TXBalanceListener;
import com.bribenex.sdk.utils.TXPayListener;
import com.bribenex.sdk.utils.TXPayResult;
import com.bribenex.sdk.utils.TXTask;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.share.IShareApi;
import com.tencent.ysdk.module.share.ShareApi;
import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;
import com.tencent.ysdk.module.share.impl.ShareRet;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;
import java.util.Map;

public class TXSdk {
	private final static String TAG = "TXSDK";
	private static TXSdk instance = null;
	/**
	 * Moves Default, Initing, Inited, Login, Logined; isInited and isLogin compare ordinals, so
	 * the order of SDKState's constants is part of the logic.
	 */
	private SDKState state = SDKState.StateDefault;
	/**
	 * Set to true only by the flag-based login.
	 */
	public static  boolean callLogin = false;
	public static Activity  mContext = null;
	/**
	 * Either "QQ" or "WX"; sent as "type" in both the balance query and the order post, and
	 * rewritten whenever a login path picks a platform.
	 */
	public static String payType = "QQ";
	/**
	 * Kept as a string from the config; only the exact value "true" turns on the extra pay logs,
	 * and the raw value is sent as the "test" parameter.
	 */
	private static String debug = "false";
	/**
	 * Pay's re-login paths, when no balance comes back or the token fails, read this to choose the
	 * platform again.
	 */
	public static int Flag = 0;//0为qq登录，其他为微信登录
	//判断登陆状态
	public static LOGIN_STATE loginState = LOGIN_STATE.NONE;


	private String qqAppId;
	private String wxAppId;
	private String mainActivityName;
	private String gameID;
	private String gameKey;

	private String openId = "";
	/**
	 * Rewritten on every pay: the QQ pay token for QQ logins, the access token for WeChat logins;
	 * with loginState NONE it keeps its last value.
	 */
	private String openkey = "";
	private String accessToken;
	private String payToken = "";
	private String pf = "";
	private String pfKey = "";


	/**
	 * Set by pay and read again inside the balance and recharge callbacks, which use whatever the
	 * latest pay call stored here.
	 */
	private PayParams payParams;

	private String envirenment = "release"; //当前环境 release 或 debug
	private boolean logEnable = false; // 日志开关
	private boolean autoLoginByYSDK = true; // 是否尝试自动登录

	/**
	 * QQ and WX decide which token pay sends as openkey; any other value matches neither branch.
	 */
	public enum LOGIN_STATE{
		NONE,
		AUOT,
		QQ,
		WX
	}

	/**
	 * Writes the static field, so the change applies to every user of the class, not just this
	 * instance.
	 */
	public void setLoginState(LOGIN_STATE loginState) {
		this.loginState = loginState;
	}

	//SDK状态
	enum SDKState{
		StateDefault,
		StateIniting,
		StateInited,
		StateLogin,
		StateLogined
	}
	
	/**
	 * Creates the shared instance on first call and returns the same one after that.
	 */
	public static TXSdk getInstance()
	{
		if (instance == null)
		{
			instance = new TXSdk();
		}
	
		return instance;
	}

	/**
	 * Reads app ids, the main activity name and the debug switch from the config; game id and key
	 * come from the SDK singleton instead.
	 */
	private void parseSDKParams(SDKConfigData params) {
		qqAppId = params.getString("qqAppId");
		wxAppId = params.getString("wxAppId");
		mainActivityName = params.getString("mainActivityName");
		gameID = SDK.getInstance().getGameID();
		gameKey = SDK.getInstance().getGameKey();
		debug = params.getString("debug");
	}

	/**
	 * Stores the activity first because fitNotch and the TXTask calls in pay use mContext; params
	 * are parsed before setup so mainActivityName and debug are ready.
	 */
	public void initSDK(Activity context, SDKConfigData params) {

		mContext = context;
		parseSDKParams(params);

		initSDK(context);
	}


	/**
	 * Does nothing below Android P. On P and later it passes the stored notch preference to YSDK
	 * and, if the app itself supports the notch, lets the window draw into the short-edge cutout
	 * with a fullscreen, stable layout.
	 */
	private void fitNotch() {

		// 安卓P及以上适配刘海屏
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			boolean isSupport = SPUtils.getBoolean(mContext, "KEY_YSDK_SUPPORT_NOTCH", false);
			YSDKApi.setNotchSupport(isSupport);
			//应用支持刘海屏时，内容延伸到刘海区域
			boolean isAppSupportNotch = SPUtils.getBoolean(mContext, "KEY_APP_IS_SUPPORT_NOTCH", false);
			if (isAppSupportNotch) {
				WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
				lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
				mContext.getWindow().setAttributes(lp);
				mContext.getWindow().getDecorView().setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			}
		}

	}

	/**
	 * YSDKApi.init runs before any listener is set. One YSDKCallback serves as user, Bugly and
	 * real-name-window-close listener and is kept in the static ysdkCallback.
	 */
	private void initAndSetupCallback(Activity context){

		//初始化
		YSDKApi.init();
		//1:注册登录回调，Bugly回调，实名注册窗口关闭回调
		ysdkCallback = new YSDKCallback(context);
		//2:注册防沉迷回调
		YSDKAntiAddictCallback antiAddictCallback = new YSDKAntiAddictCallback(context);
		YSDKApi.setUserListener(ysdkCallback);
		YSDKApi.setBuglyListener(ysdkCallback);
		YSDKApi.setAntiAddictListener(antiAddictCallback);
		YSDKApi.setAntiRegisterWindowCloseListener(ysdkCallback);

		// 刘海屏适配
		fitNotch();
	}

	/**
	 * State is Initing while listeners are registered and becomes Inited only at the end; login
	 * calls this directly when the state is still below Inited.
	 */
	private void initSDK(final Activity context)
	{
		state = SDKState.StateIniting;

		SDK.getInstance().datasInit();

		initAndSetupCallback(context);

		//注册分享用的截图功能
		YSDKApi.setScreenCapturer(new IScreenImageCapturer() {
			@SuppressWarnings("deprecation")
			@Override
			public Bitmap caputureImage() {
				// Builds the screenshot from the decor view's drawing cache and leaves out the
				// status bar.
				View view = context.getWindow().getDecorView();
				view.setDrawingCacheEnabled(true);
				view.buildDrawingCache();
				Rect rect = new Rect();
				view.getWindowVisibleDisplayFrame(rect);
				// The top of the visible frame is taken as the status bar height.
				int statusBarHeight = rect.top;
				WindowManager windowManager = context.getWindowManager();
				DisplayMetrics outMetrics = new DisplayMetrics();
				windowManager.getDefaultDisplay().getMetrics(outMetrics);
				int width = outMetrics.widthPixels;
				int height = outMetrics.heightPixels;
				// Example: with a 1080x2340 display and rect.top 80, the bitmap starts at y=80 and
				// is 1080x2260.
				Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache(), 0, statusBarHeight, width,
						height - statusBarHeight);
				// Turns the drawing cache off again once the cropped bitmap has been made.
				view.destroyDrawingCache();
				view.setDrawingCacheEnabled(false);
				return bitmap;
			}
		});


		//注册分享结果回调
		IShareApi shareApi = ShareApi.getInstance();
		// The share callbacks only log the share path, codes and pass-through info; no result goes
		// back to the game.
		if (shareApi != null) {
			shareApi.regShareCallBack(new ShareCallBack() {
				@Override
				public void onSuccess(ShareRet ret) {
					Log.d("Share", "分享成功！  分享路径：" + ret.shareType.name() + " 透传信息：" + ret.extInfo);
				}

				@Override
				public void onError(ShareRet ret) {
					Log.d("Share", "分享失败  分享路径：" + ret.shareType.name() + " 错误码：" + ret.retCode + " 错误信息：" + ret.retMsg + " 透传信息：" + ret.extInfo);
				}

				@Override
				public void onCancel(ShareRet ret) {
					Log.d("Share", "分享用户取消！  分享路径：" + ret.shareType.name() + " 透传信息：" + ret.extInfo);
				}
			});
		}

		//注册平台消息回调到SDK
		SDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {

			// Passes activity results to YSDK before the adapter's own handling, so YSDK receives
			// the results of activities it started.
			@Override
			public void onActivityResult(int requestCode, int resultCode, final Intent data) {
				Log.i(TAG, "onActivityResult");
				YSDKApi.onActivityResult(requestCode, resultCode, data);
				super.onActivityResult(requestCode, resultCode, data);
			}
		});

		// 设置主Activity，取不到类名时使用配置中的名字
		String myMainActivityName = context.getClass().getName();
		Log.d(TAG, "main activity : " + myMainActivityName);
		if (myMainActivityName != null) {
			// Registers the class name of the running activity; the configured name is used only
			// on the other branch.
			YSDKApi.setMainActivity(myMainActivityName);
		} else {
			Log.d(TAG, "config main activity : " + mainActivityName);
			YSDKApi.setMainActivity(mainActivityName);
		}
		// The two QIMEI values are read here only to be logged.
		String q16 = YSDKApi.getQImei();
		String q36 = YSDKApi.getQImei36();
		Log.d(TAG, "q16 = " + q16 + " , q36 = " + q36);


		state = SDKState.StateInited;
	}
	
	/**
	 * 登录接口
	 */
	public void login(final Activity context)
	{
		// Logging sits inside try/catch so a failure to read the name cannot stop the login.
		try{
			Log.i(TAG, "loginActivityName:" + context.getClass().getName());
		}catch(Exception e){
			Log.e(TAG, "getActivityName error.");
		}

		// When setup has not finished, this call only runs setup and returns; the caller has to
		// call login again to sign in.
		if(state.ordinal() < SDKState.StateInited.ordinal()){
			initSDK(context);
			return;
		}

		//添加网络判断
		if(!SDKTools.isNetworkAvailable(context)){
			SDK.getInstance().onResult(0, "The network now is unavailable");
			return;
		}

		state = SDKState.StateLogin;
		SDK.getInstance().datasLogin();

		// Reads the platform of the last login record; see getPlatform for when it falls back to
		// None.
		ePlatform platform = getPlatform();
		Log.d(TAG, "platform = " + platform.val());

		// No record (None) or a QQ record leads to a QQ login. This branch returns early, so the
		// visitor check is skipped and the state stays StateLogin.
		if (platform == ePlatform.QQ || platform == ePlatform.None) {
			Log.d(TAG, "qq登录");
			loginState = LOGIN_STATE.QQ;
			YSDKApi.login(ePlatform.QQ);
			return;
		}else if (platform == ePlatform.WX){
			Log.d(TAG, "微信登录");
			payType = "WX";
			loginState = LOGIN_STATE.WX;
			YSDKApi.login(ePlatform.WX);
		}


		if(YSDKApi.isVisitorState()) {
			Log.i(TAG, " 游客登录");
		}else{
			Log.i(TAG , " 非游客登录");
		}

		// Set right after the login request is sent, not when YSDK reports the result.
		state = SDKState.StateLogined;
	}

	/**
	 * Flag 0 logs in with QQ, any other value with WeChat. Unlike the other login, it stores the
	 * flag and activity for pay and always ends with the state set to Logined.
	 */
	public void login(final int flag,final Activity context)
	{
		try{
			Log.i(TAG, "loginActivityName:" + context.toString());
		}catch(Exception e){
			Log.e(TAG, "getActivityName error.");
		}

		if(state.ordinal() < SDKState.StateInited.ordinal()){
			initSDK(context);
			return;
		}

		//添加网络判断
		if(!SDKTools.isNetworkAvailable(context)){
			SDK.getInstance().onResult(0, "The network now is unavailable");
			return;
		}

		// Replaces the stored activity, so later TXTask calls in pay use this one.
		mContext = context;

		state = SDKState.StateLogin;
		SDK.getInstance().datasLogin();

		Log.i(TAG, "登录flag=" + flag);
		callLogin = true;
		Flag = flag;
		if(flag == 0){
			loginState = LOGIN_STATE.QQ;
			payType = "QQ";
			YSDKApi.login(ePlatform.QQ);
		}else{
			loginState = LOGIN_STATE.WX;
			payType = "WX";
			YSDKApi.login(ePlatform.WX);
		}

		if(YSDKApi.isVisitorState()) {
			Log.i(TAG, "login -> 游客登录");
		}else{
			Log.i(TAG , "login -> 非游客登录");
		}
		state = SDKState.StateLogined;
	}
	
	/**
	 * 注销帐号(登出)
	 */
	public void logout()
	{
		// Ends the anti-addiction session before YSDK logout; the game is then told the logout
		// succeeded (code 1).
		YSDKApi.setAntiAddictGameEnd();
		YSDKApi.logout();
		SDK.getInstance().onLogoutCallBack(1,"注销成功");
	}
	
	/**
	 * 退出游戏
	 */
	public void exit()
	{ 
		// Ends the anti-addiction session and reports a successful exit without logging out of
		// YSDK.
		YSDKApi.setAntiAddictGameEnd();
		SDK.getInstance().onExitGameCallBack(1, "退出成功");
	}
	
	/**
	 * 支付
	 */
	public void pay(final Activity context, final PayParams data) {
		// Checks run in order and stop at the first failure: not inited (code 2), not logged in
		// (code 5), no network (code 0).
		if (!isInited()) {
			SDK.getInstance().onResult(2, "The sdk is not inited.");
			return;
		}

		if (!isLogin()) {
			SDK.getInstance().onResult(5, "The sdk is not login.");
			return;
		}

		if (!SDKTools.isNetworkAvailable(context)) {
			SDK.getInstance().onResult(0, "The network now is unavailable");
			return;
		}

		payParams = data;
		SDK.getInstance().datasPay();

		Log.i(TAG, "Price=" + payParams.getPrice() + "\nServerId= " + payParams.getServerId() + "\nOrderId=" + 
				payParams.getOrderId() + "\nProductName=" + payParams.getProductName() + "\nExchangeRate=" + 
				payParams.getExchangeRate() + "\nExtension=" + payParams.getExtension() +  "\n");
		// The amount in game currency is price times exchange rate, e.g. price "6" and rate "10"
		// give 60. A non-numeric value throws NumberFormatException here.
		final int price = Integer.valueOf(payParams.getPrice())
				* Integer.valueOf(payParams.getExchangeRate());

		final TXTask txTask = TXTask.newInstance();

		//   支付流程------------------
		final UserLoginRet user = YSDKCallback.user;
		// The user comes from the login result stored statically in YSDKCallback.user.
		openId = user.open_id;
		payToken = user.getPayToken();
		if ("true".equals(debug)) {
			Log.i(TAG, "pf=" + user.pf + "\nzoneid=" + data.getServerId() + "\nprice=" + price + "\npayType=" + payType + "\n");
		}
		// These are the base parameters of the balance query; the order posts below repeat them
		// and add the order details.
		Map<String, String> params = new HashMap<String, String>();
		params.put("test", debug);
		params.put("isnew", "true");
		params.put("gameID", SDK.getInstance().getGameID());//游戏id
		params.put("channel", SDK.getInstance().getCurrChannel());//渠道
		params.put("openid", user.open_id);//QQ或微信 open_id
		params.put("pf", user.pf);
		params.put("pfkey", user.pf_key);
		params.put("pay_token", user.getPayToken());
		params.put("zoneid", data.getServerId());
		params.put("type", payType);

		// QQ sends its pay token as openkey and WeChat its access token, matching the platform
		// chosen at login.
		if(loginState == LOGIN_STATE.QQ){
			openkey = YSDKCallback.user.getPayToken();
		}else if(loginState == LOGIN_STATE.WX){
			openkey = YSDKCallback.user.getAccessToken();
		}
		params.put("openkey", openkey);
		// There are three outcomes: balance too low, so recharge; balance enough, so post the
		// order at once; no balance, so log in again.
		txTask.doGetBalance(mContext, params, new TXBalanceListener() {
			@Override
			public void onGetBalance(TXBalance txBalance) {
				if("true".equals(debug) && txBalance != null){//支付余额
					String msg = "price=" + price + ",balance=" + txBalance.balance;
					Log.i(TAG, msg);
				}
				// Example: price 60 with balance 20 opens a recharge. The balance==0 test also
				// sends a zero price with zero balance to recharge.
				if ((txBalance != null && txBalance.balance == 0) || (txBalance != null && txBalance.balance < price)) {
					String s = payParams.getPrice() + "";
					if ("true".equals(debug)) {
						String showMsg = String.format("qqAppId=%s\n openId=%s", qqAppId, openId);
						Log.i(TAG, showMsg);
					} else if ((payParams.getExchangeRate() != null) && (payParams.getExchangeRate() != "")) {
						s = price + "";
					}
					s = price +"";

					// Recharges exactly price times exchange rate, computed again from payParams,
					// with a fixed amount and the pass-through string "ysdkExt".
					YSDKApi.recharge(data.getServerId(),/*充值分区信息*/
							String.valueOf(Integer.valueOf(payParams.getPrice())*Integer.valueOf(payParams.getExchangeRate())),/*游戏币数量*/
							false/*是否可变动游戏币*/, null, "ysdkExt", new PayListener() {
								@Override
								public void OnPayNotify(PayRet payRet) {
									if (payRet != null) {
										Log.i(TAG, "==========test pay OnPayNotify start log==========");
										Log.i(TAG, payRet.toString());
										Log.i(TAG, payRet.toString());
										Log.i(TAG, "==========test pay OnPayNotify end log==========");
									}

									// ret 0 means YSDK handled the request, and payState then
									// gives the user's outcome; other ret values are handled by
									// flag below.
									if (payRet.ret == 0) {//返回支付0代表处理成功
										switch (payRet.payState) {
											// After a successful recharge the order is still
											// posted through doPay, and the game hears of success
											// only when that post succeeds.
											case 0://支付成功
												Log.i(TAG, "PayListener.用户支付成功，支付金额" + payRet.realSaveNum
														+ ";使用渠道：" + payRet.payChannel
														+ ";发货状态：" + payRet.provideState
														+ ";业务类型：" + payRet.extendInfo
														+ ";建议查询余额：" + payRet.toString());
												Map<String, String> params = new HashMap<String, String>();
												params.put("test", debug);
												params.put("isnew", "true");
												params.put("gameID", SDK.getInstance().getGameID());//游戏id
												params.put("channel", SDK.getInstance().getCurrChannel());//渠道
												params.put("openid", YSDKCallback.user.open_id);//QQ或微信 open_id
												params.put("pf", YSDKCallback.user.pf);
												params.put("pfkey", YSDKCallback.user.pf_key);
												params.put("pay_token", YSDKCallback.user.getPayToken());
												params.put("zoneid", data.getServerId());
												params.put("type", payType);

												// The unscaled price is sent, together with
												// exchangeRate.
												params.put("price", data.getPrice()+"");

												params.put("productId", payParams.getProductId());//商品id
												params.put("productName", payParams.getProductName());//商品名称
												params.put("roleId", payParams.getRoleId());//角色id
												params.put("roleName", payParams.getRoleName());//角色名称
												params.put("roleLevel", String.valueOf(payParams.getRoleLevel()));//角色等级
												params.put("vipLevel", String.valueOf(payParams.getVipLevel()));//vip等级
												params.put("orderId", payParams.getOrderId());//游戏订单号
												params.put("extension", payParams.getExtension());//此订单的扩展描述字段
												params.put("exchangeRate", payParams.getExchangeRate());//兑换比率
												if(loginState == LOGIN_STATE.QQ){
													openkey = YSDKCallback.user.getPayToken();
												}else if(loginState == LOGIN_STATE.WX){
													openkey = YSDKCallback.user.getAccessToken();
												}
												params.put("openkey", openkey);

												txTask.doPay(mContext, params, new TXPayListener() {
													@Override
													public void onPaySuccess(final TXPayResult ret) {
														SDK.getInstance().payCallBack(1,"支付回调","");
														SDK.getInstance().datasPaySuccess();
													}

													@Override
													public void onPayFail(TXPayResult ret) {
														String msg = "";
														if (ret != null)
															msg = ret.result_desc;
														SDK.getInstance().payCallBack(-1,"支付回调",msg);
													}
												});

												break;
											// An unknown result is only logged; the game gets no
											// payCallBack for it.
											case -1://支付结果未知
												Log.i(TAG, "用户支付结果未知，建议查询余额：" + payRet.toString());
												break;
											case 1://用户取消
												Log.i(TAG, "用户取消支付：" + payRet.toString());
												SDK.getInstance().payCallBack(-1,"支付回调",payRet.msg);
												break;
											case 2://支付异常
												Log.i(TAG, "支付异常" + payRet.toString());
												SDK.getInstance().payCallBack(-1,"支付回调",payRet.msg);
												break;
											default:
												break;
										}
									} else {//返回支付其他状态
										// When ret is non-zero, flag carries the reason; 3100
										// (expired login) is passed on to the game as a logout,
										// every other reason as a failed payment.
										switch (payRet.flag) {
											case 4001:
												Log.i(TAG, "用户取消支付：" + payRet.toString());
												SDK.getInstance().payCallBack(-1,"支付回调",payRet.msg);

												break;
											case 4002:
												Log.i(TAG, "支付失败，参数错误" + payRet.toString());
												SDK.getInstance().payCallBack(-1,"支付回调",payRet.msg);
												break;
											case 3100://登录态过期，通知游戏注销
												Log.i(TAG, "登陆态过期，请重新登陆：" + payRet.toString());
												SDK.getInstance().onLogoutCallBack(1,"注销成功");
												break;
											default:
												Log.i(TAG, "支付异常" + payRet.toString());
												SDK.getInstance().payCallBack(-1,"支付回调",payRet.msg);
												break;
										}
									}
								}
							});
				} else if (txBalance != null && txBalance.balance >= price) {
					Map<String, String> params = new HashMap<String, String>();
					params.put("test", debug);
					params.put("isnew", "true");
					params.put("gameID", SDK.getInstance().getGameID());//游戏id
					params.put("channel", SDK.getInstance().getCurrChannel());//渠道
					params.put("openid", YSDKCallback.user.open_id);//QQ或微信 open_id
					params.put("pf", YSDKCallback.user.pf);
					params.put("pfkey", YSDKCallback.user.pf_key);
					params.put("pay_token", YSDKCallback.user.getPayToken());
					params.put("zoneid", data.getServerId());
					params.put("type", payType);
					// Same parameter set as the post after a recharge, including the unscaled
					// price.
					params.put("price", data.getPrice()+"");
					params.put("productId", payParams.getProductId());//商品id
					params.put("productName", payParams.getProductName());//商品名称
					params.put("roleId", payParams.getRoleId());//角色id
					params.put("roleName", payParams.getRoleName());//角色名称
					params.put("roleLevel", String.valueOf(payParams.getRoleLevel()));//角色等级
					params.put("vipLevel", String.valueOf(payParams.getVipLevel()));//vip等级
					params.put("orderId", payParams.getOrderId());//游戏订单号
					params.put("extension", payParams.getExtension());//此订单的扩展描述字段
					params.put("exchangeRate", payParams.getExchangeRate());//兑换比率
					if(loginState == LOGIN_STATE.QQ){
						openkey = YSDKCallback.user.getPayToken();
					}else if(loginState == LOGIN_STATE.WX){
						openkey = YSDKCallback.user.getAccessToken();
					}
					params.put("openkey", openkey);
					txTask.doPay(mContext, params, new TXPayListener() {
						@Override
						public void onPaySuccess(final TXPayResult ret) {
							SDK.getInstance().payCallBack(1,"支付回调","");
							SDK.getInstance().datasPaySuccess();
						}

						@Override
						public void onPayFail(TXPayResult ret) {
							String msg = "";
							if (ret != null)
								msg = ret.result_desc;
							SDK.getInstance().payCallBack(-1,"支付回调",msg);

						}
					});

				} else {//未获取balance数据，重新登录
					// A null balance starts a new login on the platform picked by Flag. The
					// payment is not retried and the game gets no payCallBack.
					Log.i(TAG, "balance is null" + "登录flag=" + Flag);
					if (Flag == 0) {
						loginState = LOGIN_STATE.QQ;
						payType = "QQ";
						YSDKApi.login(ePlatform.QQ);
					} else {
						loginState = LOGIN_STATE.WX;
						payType = "WX";
						YSDKApi.login(ePlatform.WX);
					}
				}
			}

			// A token failure starts the same re-login by Flag as a missing balance does.
			@Override
			public void tokenFail() {
				//token失效，重新登录
				Log.i(TAG, "tokenFail" + "登录flag=" + Flag);
				if (Flag == 0) {
					loginState = LOGIN_STATE.QQ;
					payType = "QQ";
					YSDKApi.login(ePlatform.QQ);
				} else {
					loginState = LOGIN_STATE.WX;
					payType = "WX";
					YSDKApi.login(ePlatform.WX);
				}
			}
		});
	}



	
	public void upLoadRoleInfo(final PlayerParams data) {
	}

	/**
	 * 读取上次登录记录中的平台
	 */
	private ePlatform getPlatform() {
		// A record flag of 0 means a usable record. Any other flag gives None, which login treats
		// as QQ.
		UserLoginRet ret = new UserLoginRet();
		YSDKApi.getLoginRecord(ret);
		if (ret.flag == 0) {
			return ePlatform.getEnum(ret.platform);
		} else {
			return ePlatform.None;
		}
	}

	/**
	 * Sets the state directly, without the checks that login and initSDK run.
	 */
	public void setState(SDKState state){
		this.state = state;
	}

	public LOGIN_STATE getLoginState(){
		return loginState;
	}

	public SDKState getState(){
		return state;
	}
	
	/**
	 * Inited, Login and Logined all count; e.g. StateLogin passes this check but fails isLogin.
	 */
	public boolean isInited(){
		return state.ordinal() >= SDKState.StateInited.ordinal();
	}
	
	/**
	 * Only StateLogined passes; pay stops with code 5 in any earlier state.
	 */
	public boolean isLogin(){
		return state.ordinal() >= SDKState.StateLogined.ordinal();
	}
	
	/**
	 * Set anew by every initAndSetupCallback call; the pay flow reads its static user field.
	 */
	public static  YSDKCallback ysdkCallback;

}
