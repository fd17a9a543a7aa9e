// Stand-in for Tencent YSDK's entry point (sign-in and billing): a plain local replacement so the app's code runs; not the vendor's SDK.
package com.tencent.ysdk.api;

import android.content.Intent;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Signs in one local account per platform and never takes money: recharge always answers
 * "user did not pay".
 */
public final class YSDKApi {
    private static final int FLAG_NOT_LOGGED_IN = 3100;

    private static volatile UserListener userListener;
    private static volatile BuglyListener buglyListener;
    private static volatile AntiAddictListener antiAddictListener;
    private static volatile AntiRegisterWindowCloseListener windowCloseListener;
    private static volatile IScreenImageCapturer screenCapturer;
    private static volatile boolean notchSupport;
    private static volatile String mainActivity;
    private static volatile boolean antiAddictGameStarted;

    private static String deviceId;
    private static final Map<ePlatform, String> openIds = new HashMap<ePlatform, String>();
    private static UserLoginRet currentLogin;

    private YSDKApi() {
    }

    public static void init() {
        getQImei36();
    }

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public static void setBuglyListener(BuglyListener listener) {
        buglyListener = listener;
    }

    public static void setAntiAddictListener(AntiAddictListener listener) {
        antiAddictListener = listener;
    }

    public static void setAntiRegisterWindowCloseListener(AntiRegisterWindowCloseListener listener) {
        windowCloseListener = listener;
    }

    public static void setScreenCapturer(IScreenImageCapturer capturer) {
        screenCapturer = capturer;
    }

    public static void setNotchSupport(boolean support) {
        notchSupport = support;
    }

    public static void setMainActivity(String activityName) {
        mainActivity = activityName;
    }

    /** No QQ or WeChat authorization screens exist here, so there is no result to take. */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** 16-char device id: the first half of the 36-char one without dashes. */
    public static String getQImei() {
        return getQImei36().replace("-", "").substring(0, 16);
    }

    /** 36-char device id, made once per process. */
    public static synchronized String getQImei36() {
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
        }
        return deviceId;
    }

    public static boolean isVisitorState() {
        return false;
    }

    public static void setAntiAddictGameStart() {
        antiAddictGameStarted = true;
    }

    public static void setAntiAddictGameEnd() {
        antiAddictGameStarted = false;
    }

    /** Nothing to report to: no anti-addiction instructions are issued by this stand-in. */
    public static void reportAntiAddictExecute(AntiAddictRet ret, long time) {
    }

    /** Signs in the local account of this platform and tells the user listener synchronously. */
    public static void login(ePlatform platform) {
        if (platform == null) {
            platform = ePlatform.None;
        }
        UserLoginRet ret = new UserLoginRet();
        synchronized (YSDKApi.class) {
            String openId = openIds.get(platform);
            if (openId == null) {
                openId = newHex();
                openIds.put(platform, openId);
            }
            UserLoginRet login = new UserLoginRet();
            login.flag = 0;
            login.ret = 0;
            login.platform = platform.val();
            login.msg = "";
            login.open_id = openId;
            login.pf = "desktop_m_" + platform.name().toLowerCase(Locale.ROOT) + "-android";
            login.pf_key = newHex();
            login.pay_token = newHex();
            login.access_token = newHex();
            currentLogin = login;
            copy(login, ret);
        }
        UserListener listener = userListener;
        if (listener != null) {
            listener.OnLoginNotify(ret);
        }
    }

    public static synchronized void logout() {
        currentLogin = null;
    }

    /** Fills ret from the current login, or flags 3100 (not logged in) when there is none. */
    public static synchronized void getLoginRecord(UserLoginRet ret) {
        if (ret == null) {
            return;
        }
        if (currentLogin != null) {
            copy(currentLogin, ret);
        } else {
            ret.flag = FLAG_NOT_LOGGED_IN;
            ret.ret = 0;
            ret.platform = ePlatform.None.val();
            ret.msg = "not logged in";
            ret.open_id = "";
            ret.pf = "";
            ret.pf_key = "";
            ret.pay_token = "";
            ret.access_token = "";
        }
    }

    /** Billing: never takes money, so the answer is always "user did not pay". */
    public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] resData,
            String ysdkExt, PayListener listener) {
        PayRet ret = new PayRet();
        ret.ret = 0;
        ret.flag = 0;
        ret.msg = "not paid";
        ret.payState = 1;
        ret.realSaveNum = 0;
        ret.saveNum = Integer.parseInt(saveValue);
        ret.zoneId = zoneId;
        ret.extendInfo = ysdkExt;
        ret.payChannel = -1;
        ret.provideState = -1;
        if (listener != null) {
            listener.OnPayNotify(ret);
        }
    }

    private static String newHex() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static void copy(UserLoginRet from, UserLoginRet to) {
        to.flag = from.flag;
        to.ret = from.ret;
        to.platform = from.platform;
        to.msg = from.msg;
        to.open_id = from.open_id;
        to.pf = from.pf;
        to.pf_key = from.pf_key;
        to.pay_token = from.pay_token;
        to.access_token = from.access_token;
    }
}
