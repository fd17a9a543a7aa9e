/*
 * Calls SDKManager's static entry points after Host.start and checks them against shadowed Android
 * services: device and network queries, clipboard, memory, store links, and provider fallbacks.
 * Callbacks to the script side land in Host.results as a name, a callback id and a JSON body.
 * Posted work is flushed with Host.idle, or awaited with Host.waitFor, before results are read.
 * One test appends a dynamic proxy to the private static sdkIns list and clears the list in a
 * finally block.
 */
package com.alsalin.SDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alsalin.sdkbase.ISDKFunc;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;

import kr.co.alsalin.bsg.AppActivity;
import kr.co.alsalin.bsg.Host;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** SDKManager's queries, fallbacks and result slots, as the game's script side calls them. */
@RunWith(RobolectricTestRunner.class)
public class SDKManagerTest {
    private AppActivity activity;

    @Before
    public void setUp() {
        activity = Host.start();
    }

    /**
     * Counts Host.results entries that start with the prefix, so a result delivered twice shows up
     * as a count above one.
     */
    private static int count(String prefix) {
        int n = 0;
        for (String r : Host.results()) {
            if (r.startsWith(prefix)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void deviceAndSystemQueries() throws Exception {
        assertEquals("com.tencent.tmgp.modernship2", SDKManager.getPackageName());
        assertEquals(1043, SDKManager.getChannelId());
        assertEquals(61, SDKManager.getSystemVersioncode());
        assertEquals(35, SDKManager.getSDKVersion());
        // An unset game key comes back as an empty string, not null.
        assertEquals("", SDKManager.getGameKey());

        // The stored device id is 16 characters long and is the same value getDeviceInfo reports
        // as rand_uuid; idfa is empty.
        String stored = SDKManager.getDeviceId();
        assertEquals(16, stored.length());
        JSONObject info = new JSONObject(SDKManager.getDeviceInfo());
        assertEquals(stored, info.getString("rand_uuid"));
        assertEquals("", info.getString("idfa"));

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // isWifiNetwork follows the active network's type: TYPE_WIFI gives true and TYPE_MOBILE
        // gives false.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(SDKManager.isWifiNetwork());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertFalse(SDKManager.isWifiNetwork());

        // isAppInstalled takes a short app name rather than a package: "facebook" is checked as
        // com.facebook.katana, and passing that package name itself returns false.
        assertFalse(SDKManager.isAppInstalled("facebook"));
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(activity.getPackageManager()).installPackage(facebook);
        assertTrue(SDKManager.isAppInstalled("facebook"));
        assertFalse(SDKManager.isAppInstalled("com.facebook.katana"));

        // copy returns true before the clip is set; Host.idle runs the posted work, and only then
        // does the clipboard hold the text.
        assertTrue(SDKManager.copy("fleet 7"));
        Host.idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("fleet 7", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // used is total minus available: 4000000000 − 1500000000 = 2500000000.
        memory.totalMem = 4000000000L;
        memory.availMem = 1500000000L;
        shadowOf(am).setMemoryInfo(memory);
        assertEquals(2500000000L, new JSONObject(SDKManager.getMemInfo()).getLong("used"));
        // clearCache clears the application's user data through ActivityManager, which the shadow
        // records.
        SDKManager.clearCache();
        assertTrue(shadowOf(am).isApplicationUserDataCleared());

        // Without an advertising id, both forms give an empty id; the async one reports as
        // onGetAdId under callback id 5.
        assertEquals("", SDKManager.getAdId());
        SDKManager.asyncGetAdId(5);
        Host.waitFor(() -> Host.result("onGetAdId 5 ") != null, 5000);
        assertEquals("", Host.json("onGetAdId 5 ").getString("adid"));
    }

    /**
     * Type 10 has a provider and type 1 has none. Unsupported queries answer false, 0 or an empty
     * string. Share and achievement calls without support report code 3 in their result slots,
     * while the score and logout calls report their own codes.
     */
    @Test
    public void providerQueriesAndFallbacks() throws Exception {
        assertTrue(SDKManager.hasFloatIcon(10));
        assertFalse(SDKManager.hasFloatIcon(1));
        SDKManager.setFloatIconVisible(10, false);
        Host.idle();
        assertFalse(SDKManager.isFloatIconVisible(10));
        SDKManager.setFloatIconVisible(10, true);
        Host.idle();
        assertTrue(SDKManager.isFloatIconVisible(10));
        assertEquals(1, SDKManager.getSubPackage());
        assertFalse(SDKManager.isSupportAchievement(10));
        assertFalse(SDKManager.isSupportLeaderboard(10));
        assertTrue(SDKManager.isSupportShare(10));
        assertFalse(SDKManager.isSupportShare(1));
        assertTrue(SDKManager.isSupportGotoAppStore(10));
        assertFalse(SDKManager.isSupportGotoAppStore(1));
        assertFalse(SDKManager.openForum(10));
        assertEquals(0, SDKManager.recordEvent(10, "e1", "n1"));
        assertEquals(0, SDKManager.recordPurchase(10, 6, "CNY", "gem", "1"));
        assertFalse(SDKManager.isLogin("facebook"));
        assertEquals("", SDKManager.getUid("google_plus"));

        SDKManager.share(1, "msg", "uri", "from", 31);
        SDKManager.unlockAchievement(10, "a1", 32);
        SDKManager.submitScore(10, "b1", 50, 33);
        SDKManager.logout("facebook", 34);
        SDKManager.comment(10);
        SDKManager.showNotice(10, "1", "2");
        SDKManager.openService();
        SDKManager.setServiceIconVisible(true);
        Host.idle();
        // Each result name carries the callback id passed to its call, so 31 to 34 tell the four
        // reports apart.
        assertEquals(3, Host.json("onShare 31 ").getInt("code"));
        assertEquals(3, Host.json("onUnlockAchievement 32 ").getInt("code"));
        JSONObject score = Host.json("onSubmitScore 33 ");
        // submitScore echoes the submitted score beside its code.
        assertEquals(6, score.getInt("code"));
        assertEquals(50, score.getInt("score"));
        assertEquals(0, Host.json("onLogout 34 ").getInt("code"));

        // For a type that supports it, gotoAppStore starts an ACTION_VIEW activity on the given
        // URL.
        SDKManager.gotoAppStore(10, "https://store.example/app");
        Host.idle();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://store.example/app", view.getDataString());

        // The result is both logged by the helper and passed on to the TXSDK side.
        SDKManager.onActivityResult(3, 4, null);
        assertTrue(Host.logged("HQHelper", "onActivityResult requestCode = 3, resultCode = 4"));
        assertTrue(Host.logged("TXSDK", "onActivityResult"));
    }

    /**
     * A login that fails for lack of network leaves slot 51 pending until logout's account switch
     * clears it, so a later platform login reports nothing. A normal login reports once under its
     * own id, and a repeated platform login adds no second onLogin.
     */
    @Test
    public void eachResultIsDeliveredOnceAndSwitchClearsPendingOnes() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored after the offline login.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        SDKManager.login(10, 51);
        // Callback id -1; the logout switches accounts, which clears slot 51.
        SDKManager.logout(10, -1);
        Host.idle();
        shadowOf(cm).setActiveNetworkInfo(network);
        // Drives a platform login directly, with no SDKManager login call waiting on it.
        YSDKApi.login(ePlatform.QQ);
        Host.idle();
        assertNull(Host.result("onLogin 51 "));

        SDKManager.login(13, 50);
        Host.idle();
        // Slot 50 was already filled, so this platform login must not report again.
        YSDKApi.login(ePlatform.QQ);
        Host.idle();
        assertEquals(1, count("onLogin 50 "));
        assertEquals(1, count("onLogin "));
    }

    /**
     * The proxy claims only type 10 through supportSDKType, so getSID(10) takes its answer from
     * the proxy's isLogin and getUid. hasFloatIcon(13), a type the proxy does not claim, must
     * still come back true.
     */
    @Test
    public void accountProvidersAreFoundBeforeAccountPayProviders() throws Exception {
        ISDKFunc first = (ISDKFunc) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ISDKFunc.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        // Every other method gets null, which a Java proxy turns into a
                        // NullPointerException for a primitive return type. The assertions
                        // therefore reach the proxy only through the three methods handled here.
                        case "supportSDKType": return (Integer) args[0] == 10;
                        case "isLogin": return true;
                        case "getUid": return "first";
                        default: return null;
                    }
                });
        // sdkIns is a private static field, so it is read with a null receiver.
        Field field = SDKManager.class.getDeclaredField("sdkIns");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        List<ISDKFunc> sdkIns = (List<ISDKFunc>) field.get(null);
        sdkIns.add(first);
        try {
            assertEquals("first", SDKManager.getSID(10));
            assertTrue(SDKManager.hasFloatIcon(13));
        } finally {
            // Clearing the whole list, not only the proxy, leaves sdkIns empty for whatever runs
            // next.
            sdkIns.clear();
        }
    }
}
