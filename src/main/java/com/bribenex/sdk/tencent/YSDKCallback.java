/*
 * Receives YSDK user, wake-up, relation, payment, crash-report and anti-addiction window events,
 * and translates them into calls on the shared SDK singleton and state fields of TXSdk. A
 * successful login stores the result in the static user field, records the QQ or WeChat platform
 * in TXSdk, builds a LoginResult for the game and starts anti-addiction tracking. Most login
 * failures only show a toast. Wake-up and payment errors that invalidate the session report a
 * logout through SDK. The Activity for toasts is static and set by the constructor, so one must be
 * built before any toast path runs.
 */
package com.bribenex.sdk.tencent;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.bribenex.sdk.LoginResult;
import com.bribenex.sdk.SDK;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class YSDKCallback implements AntiRegisterWindowCloseListener,
		BuglyListener, PayListener, UserListener {
	private static final String TAG = "TXSDK";

	public static Activity mContext = null;
	/**
	 * Last successful login result; it stays null until flag 0 with ret 0 arrives, and it is not
	 * cleared here on failure or logout.
	 */
	public static UserLoginRet user = null;

	public YSDKCallback(Activity context) {
		mContext = context;
	}

	/**
	 * 登录结果回调
	 */
	@Override
	public void OnLoginNotify(final UserLoginRet ret) {
		// 发送登录结果日志
		SDK.getInstance().runOnMainThread(new Runnable() {
			// Runs for every login result, success or failure, and is posted to the main thread
			// before the flag is examined.
			public void run() {
				SDK.getInstance().sendLoginResultLog();
			}
		});

		Log.i(TAG, "YSDKCallback.ret:" + ret.flag);
		switch (ret.flag) {
		case 0:
			Log.i(TAG, "YSDKCallback.OnLoginNotify.eFlag.Succ");
			// 记录登录信息
			YSDKApi.getLoginRecord(ret);

			// A flag of 0 can still carry a non-zero ret; that case is treated as a logout rather
			// than a login.
			if (0 != ret.ret) {
				Log.i(TAG, "腾讯登录信息：ret.ret=" + ret.ret);
				SDK.getInstance().onLogoutCallBack(1, "注销成功");
				break;
			}

			boolean isWXPlatform = false;
			// 记录当前使用的是什么平台(qq或wx平台)
			if (ret.platform == 1) {
				TXSdk.loginState = TXSdk.LOGIN_STATE.QQ;
			} else if (ret.platform == 2) {
				TXSdk.loginState = TXSdk.LOGIN_STATE.WX;
				isWXPlatform = true;
				TXSdk.payType = "WX";
			} else if (ret.platform == 7) {
				Log.i(TAG, "ret.platform == ePlatform.PLATFORM_ID_GUEST");
			} else if (ret.platform == 8) {
				Log.i(TAG, "ret.platform == ePlatform.PLATFORM_ID_FREE_LOGIN");
			}

			// Flag becomes 1 only for WeChat logins and 0 for every other platform.
			TXSdk.Flag = (isWXPlatform ? 1 : 0);
			user = ret;
			LoginResult lr = new LoginResult();
			lr.setChannel(SDK.getInstance().getCurrChannel());
			// The session id joins the channel name and open id with an underscore, while the uid
			// is the bare open id. For example, channel name "tx" and open id "A1" give "tx_A1".
			lr.setSid(SDK.getInstance().getChannelName() + "_" + user.open_id);
			lr.setUid(user.open_id);
			SDK.getInstance().onLoginResult(lr);
			// 登录成功后，在游戏开始之前调用
			// YSDKApi.setAntiAddictGameStart()进行防沉迷处理
			TXSdk.getInstance().setState(TXSdk.SDKState.StateLogined);
			YSDKApi.getLoginRecord(ret);
			YSDKApi.setAntiAddictGameStart();

			Log.i(TAG, "腾讯登录信息：openId=" + user.open_id);
			Log.i(TAG, "腾讯登录信息：pf=" + user.pf);

			SDK.getInstance().datasLoginSuccess();
			break;
		case 1001:
			Log.i(TAG, "用户取消授权，请重试");
			Toast.makeText(mContext, "用户取消授权，请重试", Toast.LENGTH_SHORT).show();
			break;
		case 1002:
			Log.i(TAG, "QQ登录失败，请重试");
			Toast.makeText(mContext, "QQ登录失败，请重试", Toast.LENGTH_SHORT).show();
			break;
		case 1003:
			Log.i(TAG, "QQ登录异常，请重试");
			Toast.makeText(mContext, "QQ登录异常，请重试", Toast.LENGTH_SHORT).show();
			break;
		case 1004:
			Log.i(TAG, "手机未安装手Q，请安装后重试");
			Toast.makeText(mContext, "手机未安装手Q，请安装后重试", Toast.LENGTH_SHORT)
					.show();
			break;
		case 1005:
			Log.i(TAG, "手机手Q版本太低，请升级后重试");
			Toast.makeText(mContext, "手机手Q版本太低，请升级后重试", Toast.LENGTH_SHORT)
					.show();
			break;
		case 2002:
			Log.i(TAG, "用户取消授权，请重试");
			Toast.makeText(mContext, "用户取消授权，请重试", Toast.LENGTH_SHORT).show();
			break;
		case 2003:
			Log.i(TAG, "用户拒绝了授权，请重试");
			Toast.makeText(mContext, "用户拒绝了授权，请重试", Toast.LENGTH_SHORT).show();
			break;
		case 2004:
			Log.i(TAG, "微信登录失败，请重试");
			Toast.makeText(mContext, "微信登录失败，请重试", Toast.LENGTH_SHORT).show();
			break;
		case 2000:
			Log.i(TAG, "手机未安装微信，请安装后重试");
			Toast.makeText(mContext, "手机未安装微信，请安装后重试", Toast.LENGTH_SHORT)
					.show();
			break;
		case 2001:
			Log.i(TAG, "手机微信版本太低，请升级后重试");
			Toast.makeText(mContext, "手机微信版本太低，请升级后重试",
					Toast.LENGTH_SHORT).show();
			break;
		// Logged only, with no toast or logout.
		case 3100:
			Log.i(TAG, "您尚未登录或者之前的登录已过期，请重试");
			break;
		case 3101:
			Log.i(TAG, "您的账号没有进行实名认证，请实名认证后重试");
			Toast.makeText(mContext, "您的账号没有进行实名认证，请实名认证后重试",
					Toast.LENGTH_SHORT).show();
			break;
		case 3103:
			Log.i(TAG, "您的账号没有进行实名认证，请完成实名认证后重试");
			Toast.makeText(mContext, "您的账号没有进行实名认证，请完成实名认证后重试",
					Toast.LENGTH_SHORT).show();
			break;
		case 3104:
			Log.i(TAG, "免登录校验失败，请重启重试");
			Toast.makeText(mContext, "免登录校验失败，请重启重试", Toast.LENGTH_SHORT)
					.show();
			break;
		// Handled by logging out through TXSdk; flags not listed in this switch are ignored.
		case 3105:
			TXSdk.getInstance().logout();
			break;
		}
	}

	/**
	 * 唤醒结果回调
	 */
	@Override
	public void OnWakeupNotify(WakeupRet ret) {
		Log.i(TAG, "called");
		Log.i(TAG, "flag:" + ret.flag);
		Log.i(TAG, "msg:" + ret.msg);
		Log.i(TAG, "platform:" + ret.platform);

		// Login state is refreshed from the wake-up platform before the flag is checked, even when
		// the wake-up then forces a logout.
		if (ret.platform == 1) {
			TXSdk.getInstance().setLoginState(TXSdk.LOGIN_STATE.QQ);
		} else if (ret.platform == 2) {
			TXSdk.getInstance().setLoginState(TXSdk.LOGIN_STATE.WX);
		}

		// Only 3302 leaves the session alone; 3301, 3303 and every other flag report a logout,
		// each with its own message.
		if (3302 == ret.flag) {
			// 该状态无需处理
		} else if (ret.flag == 3301) {
			Log.d(TAG, "need login");
			SDK.getInstance().onLogoutCallBack(1, "没有有效的票据，请重新登录");
		} else if (ret.flag == 3303) {
			Log.d(TAG, "diff account");
			SDK.getInstance().onLogoutCallBack(1, "异常账号，请重新登录");
		} else {
			// 唤醒登录其它错误，引导用户重新登录
			Log.d(TAG, "logout");
			SDK.getInstance().onLogoutCallBack(1, "请重新登录");
		}
	}

	@Override
	public void OnRelationNotify(UserRelationRet relationRet) {
		StringBuilder sb = new StringBuilder();
		sb.append("flag:").append(relationRet.flag).append("\n");
		sb.append("msg:").append(relationRet.msg).append("\n");
		sb.append("platform:").append(relationRet.platform).append("\n");

		// Only the first person is logged, and a null or empty list is logged as a single marker
		// line.
		if (null != relationRet.persons && relationRet.persons.size() > 0) {
			PersonInfo personInfo = relationRet.persons.firstElement();
			sb.append("UserInfoResponse json:").append("\n");
			sb.append("nick_name: ").append(personInfo.nickName).append("\n");
			sb.append("open_id: ").append(personInfo.openId).append("\n");
			sb.append("userId: ").append(personInfo.userId).append("\n");
			sb.append("gender: ").append(personInfo.gender).append("\n");
			sb.append("picture_small: ").append(personInfo.pictureSmall)
					.append("\n");
			sb.append("picture_middle: ").append(personInfo.pictureMiddle)
					.append("\n");
			sb.append("picture_large: ").append(personInfo.pictureLarge)
					.append("\n");
			sb.append("provice: ").append(personInfo.province).append("\n");
			sb.append("city: ").append(personInfo.city).append("\n");
			sb.append("country: ").append(personInfo.country).append("\n");

		} else {
			sb.append("relationRet.persons is bad");
		}
		Log.i(TAG, "OnRelationNotify" + sb.toString());

	}

	/**
	 * 额外的crash信息
	 */
	@Override
	public String OnCrashExtMessageNotify() {
		// 游戏崩溃时附加的额外信息
		Log.i(TAG, String.format(Locale.CHINA, "OnCrashExtMessageNotify called"));
		Date nowTime = new Date();
		// Builds a new formatter on each call and stamps the extra crash text with the local time
		// at the moment it is requested.
		SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return "new Upload extra crashing message for bugly on "
				+ time.format(nowTime);
	}

	/**
	 * 额外的crash数据上报
	 */
	@Override
	public byte[] OnCrashExtDataNotify() {
		// 不附加额外数据
		return null;
	}

	/**
	 * 支付结果回调
	 */
	@Override
	public void OnPayNotify(PayRet ret) {
		Log.i(TAG, "==========YSDKCallback.OnPayNotify start log==========");
		Log.i(TAG, ret.toString());

		// A zero ret is read through payState, where 0 is success. A non-zero ret is read through
		// flag instead, and only an expired login (3100) changes state, by reporting a logout.
		if (ret.ret == 0) {
			switch (ret.payState) {
			case 0:
				// The success toast is informational only; nothing is delivered from this
				// callback.
				Toast.makeText(mContext, "用户支付成功，支付金额" + ret.realSaveNum
						+ ";使用渠道：" + ret.payChannel + ";发货状态："
						+ ret.provideState + ";业务类型：" + ret.extendInfo
						+ ";建议查询余额：" + ret.toString(), Toast.LENGTH_SHORT)
						.show();
				break;
			case 2:
				Log.i(TAG, "支付异常" + ret.toString());
				break;
			case 1:
				Log.i(TAG, "用户取消支付：" + ret.toString());
				break;
			case -1:
				Log.i(TAG, "用户支付结果未知，建议查询余额：" + ret.toString());
				break;
			}
		} else {
			switch (ret.flag) {
			case 3100:
				Log.i(TAG, "登录态过期，请重新登录：" + ret.toString());
				SDK.getInstance()
						.onLogoutCallBack(1, "登录态过期，请重新登录");
				break;
			case 4001:
				Log.i(TAG, "用户取消支付：" + ret.toString());
				break;
			case 4002:
				Log.i(TAG, "支付失败，参数错误" + ret.toString());
				break;
			default:
				Log.i(TAG, "支付异常" + ret.toString());
				break;
			}
		}
		Log.i(TAG, "==========YSDKCallback.OnPayNotify end log==========");
	}

	@Override
	public void onWindowClose() {
		Log.i(TAG, "onWindowClose()");
	}

}
