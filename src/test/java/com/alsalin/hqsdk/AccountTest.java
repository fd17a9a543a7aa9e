/*
 * Calls SDKManager's account entry points and YSDKCallback's notify methods directly. It then
 * checks what Host records, the toasts and log lines, the login state in TXSdk and
 * YSDKCallback.user, and the saved preferences. Each login, logout or upload is followed by
 * Host.idle so posted work and callbacks run before the assertions. Several tests count
 * onSDKSwitchAccount entries in Host.results to see which flags end the session. One test reads
 * the registered share callback and screen capturer from private fields.
 */
package com.alsalin.hqsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Process;
import android.util.DisplayMetrics;

import com.alsalin.SDK.SDKManager;
import com.bribenex.sdk.tencent.TXSdk;
import com.bribenex.sdk.tencent.YSDKCallback;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.share.ShareApi;
import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;
import com.tencent.ysdk.module.share.impl.ShareRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import kr.co.alsalin.bsg.AppActivity;
import kr.co.alsalin.bsg.Host;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Vector;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** Login, logout, role data and exit, from SDKManager down to the YSDK stand-in and back. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private AppActivity activity;

    @Before
    public void setUp() {
        activity = Host.start();
    }

    /**
     * Counts log lines under the tag containing the text, so a replayed login can be told apart
     * from a real second sign-in.
     */
    private static int count(String tag, String text) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                n++;
            }
        }
        return n;
    }

    /**
     * Type 10 signs in on platform 1 and type 14 on platform 2 with pay type WX. The reported id
     * is the platform open id with a tx_ prefix. The first login sets first_login, and the helper
     * saves the last type used.
     */
    @Test
    public void loginWithQQThenWeChatReportsTheChannelAccount() throws Exception {
        SDKManager.login(10, 7);
        Host.idle();
        // Read after idle, once the login callback has filled the shared user.
        String qqOpenId = YSDKCallback.user.open_id;
        JSONObject qq = Host.json("onLogin 7 ");
        assertEquals(0, qq.getInt("code"));
        assertEquals("tx_" + qqOpenId, qq.getString("id"));
        assertEquals(10, qq.getInt("sdkType"));
        assertEquals(1, YSDKCallback.user.platform);
        assertTrue(SDKManager.isLogin(10));
        assertEquals("tx_" + qqOpenId, SDKManager.getSID(10));
        assertEquals(qqOpenId, SDKManager.getSid());
        // After a fresh sign-in the user name is empty and lastLogin is false.
        assertEquals("", SDKManager.getUsername(10));
        assertFalse(SDKManager.lastLogin(10));
        assertTrue(activity.getSharedPreferences("SDKManager", Context.MODE_PRIVATE).getBoolean("first_login", false));

        SDKManager.login(14, 8);
        Host.idle();
        assertEquals(2, YSDKCallback.user.platform);
        assertEquals("WX", TXSdk.payType);
        // Logging in with type 14 replaces the user, so the open id changes.
        assertNotEquals(qqOpenId, YSDKCallback.user.open_id);
        assertEquals("tx_" + YSDKCallback.user.open_id, Host.json("onLogin 8 ").getString("id"));
        assertEquals(14, activity.getSharedPreferences("HQHelper", 0).getInt("lastSDKType", -1));
    }

    /**
     * A second login with the same type does not sign in again: the success log count stays the
     * same, and the second result repeats the first id. Types with no account provider, given by
     * number or by name, report code 3.
     */
    @Test
    public void repeatLoginReplaysAndUnknownTypeReportsThree() throws Exception {
        SDKManager.login(13, 1);
        Host.idle();
        // Success lines so far, the baseline the repeat login must not raise.
        int signIns = count("TXSDK", "OnLoginNotify.eFlag.Succ");
        SDKManager.login(13, 2);
        Host.idle();
        assertEquals(signIns, count("TXSDK", "OnLoginNotify.eFlag.Succ"));
        assertEquals(Host.json("onLogin 1 ").getString("id"), Host.json("onLogin 2 ").getString("id"));

        SDKManager.login(1, 3);
        Host.idle();
        assertEquals(3, Host.json("onLogin 3 ").getInt("code"));
        SDKManager.login("google_plus", 4);
        Host.idle();
        assertEquals(3, Host.json("onLogin 4 ").getInt("code"));
    }

    /**
     * With no active network the login shows the toast, never fills slot 5 and leaves type 10
     * logged out.
     */
    @Test
    public void loginWithoutNetworkShowsTheMessage() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        SDKManager.login(10, 5);
        Host.idle();
        assertEquals("The network now is unavailable", ShadowToast.getTextOfLatestToast());
        assertNull(Host.result("onLogin 5 "));
        assertFalse(SDKManager.isLogin(10));
    }

    @Test
    public void logoutSwitchesAccount() {
        SDKManager.login(10, 1);
        Host.idle();
        SDKManager.logout(10, 9);
        Host.idle();
        // Logging out emits onSDKSwitchAccount and leaves type 10 logged out with an empty SID.
        assertTrue(Host.results().contains("onSDKSwitchAccount"));
        assertFalse(SDKManager.isLogin(10));
        assertEquals("", SDKManager.getSID(10));
        // the switch clears every pending slot, the logout's own included
        assertNull(Host.result("onLogout 9 "));
    }

    /**
     * Flag 3302 with platform 2 must set the WX login state without a switch. Flags 3301, 3303 and
     * 1 must each emit one switch. A pay result with ret 1 and flag 3100 must emit the fourth.
     */
    @Test
    public void wakeupFlagsAndExpiredPayLogOut() {
        YSDKCallback callback = new YSDKCallback(activity);
        WakeupRet wakeup = new WakeupRet();
        wakeup.flag = 3302;
        wakeup.platform = 2;
        callback.OnWakeupNotify(wakeup);
        assertEquals(TXSdk.LOGIN_STATE.WX, TXSdk.getInstance().getLoginState());
        assertFalse(Host.results().contains("onSDKSwitchAccount"));
        // The same WakeupRet is reused; only its flag changes between calls.
        for (int flag : new int[]{3301, 3303, 1}) {
            wakeup.flag = flag;
            callback.OnWakeupNotify(wakeup);
        }
        PayRet pay = new PayRet();
        pay.ret = 1;
        pay.flag = 3100;
        callback.OnPayNotify(pay);
        int switches = 0;
        for (String r : Host.results()) {
            if (r.equals("onSDKSwitchAccount")) {
                switches++;
            }
        }
        assertEquals(4, switches);
    }

    /**
     * Login flags 1004 and 2000 each show their own install prompt without a switch, while 3105
     * emits onSDKSwitchAccount.
     */
    @Test
    public void loginFailureFlagsShowToastsAnd3105LogsOut() {
        YSDKCallback callback = new YSDKCallback(activity);
        UserLoginRet ret = new UserLoginRet();
        ret.flag = 1004;
        callback.OnLoginNotify(ret);
        assertEquals("手机未安装手Q，请安装后重试", ShadowToast.getTextOfLatestToast());
        ret.flag = 2000;
        callback.OnLoginNotify(ret);
        assertEquals("手机未安装微信，请安装后重试", ShadowToast.getTextOfLatestToast());
        assertFalse(Host.results().contains("onSDKSwitchAccount"));
        ret.flag = 3105;
        callback.OnLoginNotify(ret);
        assertTrue(Host.results().contains("onSDKSwitchAccount"));
    }

    /**
     * When all required fields are present, each is logged: regtime appears as deviceInfo, channel
     * matches getChannelId's 1043, and partyName and power default to 无 and 0 when absent. Given
     * values override those defaults.
     */
    @Test
    public void uploadPlayerDataNeedsTheRequiredFields() {
        SDKManager.uploadPlayerData("{\"serverId\":3,\"serverName\":\"s3\",\"roleId\":\"r1\",\"roleName\":\"n\","
                + "\"level\":12,\"vipLevel\":2,\"openid\":\"o1\",\"regtime\":1700000000}");
        Host.idle();
        assertTrue(Host.logged("uploadPlayerData", "roleId = r1"));
        assertTrue(Host.logged("uploadPlayerData", "deviceInfo = 1700000000"));
        assertTrue(Host.logged("uploadPlayerData", "channel = 1043"));
        assertTrue(Host.logged("uploadPlayerData", "partyName = 无"));
        assertTrue(Host.logged("uploadPlayerData", "power = 0"));
        assertFalse(Host.logged("uploadPlayerData", "failed"));

        SDKManager.uploadPlayerData("{\"serverId\":3,\"serverName\":\"s3\",\"roleId\":\"r2\",\"roleName\":\"n\","
                + "\"level\":12,\"vipLevel\":2,\"openid\":\"o1\",\"regtime\":1,\"partyName\":\"p\",\"power\":99}");
        Host.idle();
        assertTrue(Host.logged("uploadPlayerData", "partyName = p"));
        assertTrue(Host.logged("uploadPlayerData", "power = 99"));

        // serverName, roleName and the other required fields are missing, so the parse failure is
        // logged and no role line for r3 appears.
        SDKManager.uploadPlayerData("{\"serverId\":3,\"roleId\":\"r3\"}");
        Host.idle();
        assertTrue(Host.logged("uploadPlayerData", "failed to parse json data"));
        assertFalse(Host.logged("uploadPlayerData", "roleId = r3"));
    }

    /**
     * Type 10 has no exit UI, so exitSDK finishes the activity and kills the process, which
     * ShadowProcess records without ending the test JVM.
     */
    @Test
    public void exitFinishesTheActivity() {
        assertFalse(SDKManager.hasExitUI(10));
        SDKManager.exitSDK(10);
        Host.idle();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /**
     * Reads a private field by reflection; pass a null instance for a static field.
     */
    private static Object registered(Class<?> owner, Object instance, String field) throws Exception {
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(instance);
    }

    @Test
    public void otherYsdkCallbacks() throws Exception {
        YSDKCallback callback = new YSDKCallback(activity);
        UserRelationRet relation = new UserRelationRet();
        // A relation result with no persons logs the bad-list message, while one with a person
        // logs its nick name.
        callback.OnRelationNotify(relation);
        assertTrue(Host.logged("TXSDK", "relationRet.persons is bad"));
        PersonInfo person = new PersonInfo();
        person.nickName = "admiral";
        relation.persons = new Vector<>(Collections.singletonList(person));
        callback.OnRelationNotify(relation);
        assertTrue(Host.logged("TXSDK", "nick_name: admiral"));

        // The crash message starts with a fixed prefix, with the rest left unchecked; extra crash
        // data is null.
        assertTrue(callback.OnCrashExtMessageNotify().startsWith("new Upload extra crashing message for bugly on "));
        assertNull(callback.OnCrashExtDataNotify());
        callback.onWindowClose();
        assertTrue(Host.logged("TXSDK", "onWindowClose()"));

        // payState 0 is treated as success, and the toast quotes realSaveNum, here 60.
        PayRet paid = new PayRet();
        paid.payState = 0;
        paid.realSaveNum = 60;
        callback.OnPayNotify(paid);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("用户支付成功，支付金额60"));

        // The callback registered on ShareApi is taken out and called as a successful WX friend
        // share, which logs the share type and the passed-through text.
        ShareCallBack share = (ShareCallBack) registered(ShareApi.class, ShareApi.getInstance(), "shareCallBack");
        ShareRet shared = new ShareRet();
        shared.shareType = ShareRet.ShareType.WX_FRIEND;
        shared.extInfo = "ext1";
        share.onSuccess(shared);
        assertTrue(Host.logged("Share", "WX_FRIEND 透传信息：ext1"));

        // The registered capturer returns a screenshot as wide as the display and as tall as the
        // display minus the visible frame's top.
        IScreenImageCapturer capturer = (IScreenImageCapturer) registered(YSDKApi.class, null, "screenCapturer");
        Bitmap shot = capturer.caputureImage();
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        assertEquals(metrics.widthPixels, shot.getWidth());
        assertEquals(metrics.heightPixels - frame.top, shot.getHeight());
    }
}
