/*
 * Routes a game's account, payment, sharing, leaderboard, analytics, push, crash-report, forum and
 * customer-service requests to provider objects, and returns their results to the game as JSON
 * tagged with integer callback ids. init reads class names from string-array resources and builds
 * each provider by reflection. It sorts them into static lists by role and hooks the account and
 * payment providers to one shared IEventListener. Request methods store a pending callback id,
 * look up a provider by type and run the call on the UI thread. The listener answers each request
 * once and then clears its id. Activity lifecycle calls are fanned out to the lists, and
 * onStart/onStop bind and unbind a local notification service reached through a Messenger.
 */
package com.alsalin.SDK;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alsalin.sdkbase.IAccountPayFunc;
import com.alsalin.sdkbase.ICrashReportFunc;
import com.alsalin.sdkbase.IEventListener;
import com.alsalin.sdkbase.IForumFunc;
import com.alsalin.sdkbase.IPayFunc;
import com.alsalin.sdkbase.IPushFunc;
import com.alsalin.sdkbase.IRecordEventFunc;
import com.alsalin.sdkbase.ISDKFunc;
import com.alsalin.sdkbase.IServiceFunc;
import com.alsalin.sdkbase.Utils;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is static, so one activity and one set of providers are live per process. init must
 * run before any other method, because nearly every method reads the activity field or the
 * provider lists.
 */
public class SDKManager {
    private static final String TAG = "SDKManager";
    /**
     * Providers are kept per role in resource order, and lookups return the first match. sdkIns
     * and accountPayFuncs are both searched for account features, and payIns and accountPayFuncs
     * are both searched for payments.
     */
    private static ArrayList<ISDKFunc> sdkIns = new ArrayList<>();
    private static ArrayList<IPayFunc> payIns = new ArrayList<>();
    private static ArrayList<IAccountPayFunc> accountPayFuncs = new ArrayList<>();
    private static ArrayList<IForumFunc> forumIns = new ArrayList<>();
    private static ArrayList<IRecordEventFunc> recordEventIns = new ArrayList<>();
    private static ArrayList<IPushFunc> pushIns = new ArrayList<>();
    private static ArrayList<ICrashReportFunc> crashIns = new ArrayList<>();
    private static ArrayList<IServiceFunc> ServiceIns = new ArrayList<>();

    /**
     * Receives every result the shared listener produces; init sets it and nothing checks it for
     * null before use.
     */
    private static ISDKEventListener sdkEventListener;
    /**
     * Each field below holds the id of one pending request, and -1 means none is waiting. A new
     * request overwrites the old id, so only the latest caller of a kind gets the answer. The
     * listener puts the field back to -1 after answering.
     */
    private static int loginLuaCallback = -1;
    private static int logoutLuaCallback = -1;
    private static int payLuaCallback = -1;
    private static int shareLuaCallback = -1;
    private static int unlockAchievementLuaCallback = -1;
    private static int submitScoreLuaCallback = -1;
    private static int getAdIdLuaCallback = -1;
    private static int superLoginLuaCallback = -1;
    private static Activity activity;

    private static Bundle savedInstanceState;
    /**
     * Icon resource id taken from resIds[12] in init and passed to the notification service as
     * "icon_id" in onStart.
     */
    private static int notification_id = -1;
    /**
     * Non-null only while the notification service is bound. notify, cancelNotification and the
     * push-state event send nothing when it is null, so calls made before onStart binds or after
     * onStop unbinds are silently dropped.
     */
    private static Messenger messenger = null;
    private static ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Wraps the service's binder so later calls can post Message objects to the service's
            // handler.
            messenger = new Messenger(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            messenger = null;
        }
    };

    /**
     * Cache filled by getAdId. A null result from the provider leaves it null, so the next call
     * asks again.
     */
    private static String adid;
    /**
     * One listener instance is shared by every account and payment provider built in init. Each
     * method turns a provider result into JSON for sdkEventListener, and only does so when the
     * matching callback id is pending.
     */
    private static IEventListener listener = new IEventListener() {

        @Override
        public void onLogin(int sdkType, int result, String uid, String username, String token) {
            // A login result with no pending request is discarded, including ones that providers
            // raise by themselves, such as auto login.
            if (loginLuaCallback == -1) {
                return;
            }
            try {
                JSONObject object = new JSONObject();
                object.put("code", result);
                // Any non-zero code sends only "code" and "sdkType". For example, the fallback in
                // login(int,int) gives {"code":3,"sdkType":t}.
                if (result == 0) {
                    object.put("id", uid);
                    object.put("name", username);
                    object.put("token", token);
                }
                object.put("sdkType", sdkType);

                sdkEventListener.onLogin(loginLuaCallback, object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Cleared even when building the JSON failed, so a second result for the same request
            // is ignored.
            loginLuaCallback = -1;
            if (result == 0) {
                // Records that a login succeeded at least once. init reads this flag to turn auto
                // login off on later starts.
                activity.getSharedPreferences(TAG, Context.MODE_PRIVATE).edit().putBoolean("first_login", true).apply();
            }
        }

        @Override
        public void onLogout(int sdkType) {
            if (logoutLuaCallback == -1) {
                return;
            }
            try {
                JSONObject object = new JSONObject();
                // Logout always reports code 0, including the fallback path where no provider
                // exists for the type.
                object.put("code", 0);
                object.put("sdkType", sdkType);
                sdkEventListener.onLogout(logoutLuaCallback, object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            logoutLuaCallback = -1;
        }

        @Override
        public void destroyPayLuaCallBack() {
        }


        @Override
        public void onPay(int sdkType, final String orderId, final String packageName,
                          final String productId, final int productIndex, final String purchaseTime,
                          final String token, final String purchaseSignature, final String purchaseOriginalJson,
                          final String serverId, final String roleId) {
            // The overload without extra info forwards with an empty payload, so both forms
            // produce the same JSON shape.
            onPay(sdkType, orderId, packageName, productId, productIndex, purchaseTime, token,
                    purchaseSignature, purchaseOriginalJson, serverId, roleId, "");
        }

        @Override
        public void onPay(int sdkType, final String orderId, final String packageName,
                          final String productId, final int productIndex, final String purchaseTime,
                          final String token, final String purchaseSignature, final String purchaseOriginalJson,
                          final String serverId, final String roleId, final String extraInfo) {
            if (payLuaCallback == -1) {
                return;
            }
            JSONObject object = new JSONObject();
            try {
                // The sdk type is stored under the key "onPay". Purchase fields are added only
                // when that value is 0. The purchase fallback passes 3, so the game then receives
                // just {"onPay":3}.
                object.put("onPay", sdkType);
                if (sdkType == 0) {
                    object.put("orderId", orderId);
                    object.put("packageName", packageName);
                    object.put("productId", productId);
                    object.put("productIndex", productIndex);
                    object.put("purchaseTime", purchaseTime);
                    object.put("token", token);
                    object.put("purchaseSignature", purchaseSignature);
                    object.put("purchaseOriginalJson", purchaseOriginalJson);
                    object.put("payload", extraInfo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Unlike the other results, this one is still forwarded when JSON building throws,
            // carrying whatever keys were already put.
            sdkEventListener.onPay(payLuaCallback, object);
            payLuaCallback = -1;
        }

        @Override
        public void onSDKSwitchAccount() {
            // Clears every pending id before telling the game, so a result that arrives after the
            // switch is dropped instead of reaching a request from before it.
            refreshLuaCallback();
            Log.e("onSDKSwitchAccount", "onSDKSwitchAccount");
            sdkEventListener.onSDKSwitchAccount();
        }

        @Override
        public void onSDKExit() {
            // Passed straight through, since no callback id is involved.
            sdkEventListener.onSDKExit();

        }

        @Override
        public void onGetAdId(String adid) {
            // Both getAdId paths call this. A null adid is passed on as-is to put, which leaves
            // the "adid" key out of the object.
            if (getAdIdLuaCallback != -1) {
                JSONObject object = new JSONObject();
                try {
                    object.put("adid", adid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sdkEventListener.onGetAdId(getAdIdLuaCallback, object);
                getAdIdLuaCallback = -1;
            }
        }

        @Override
        public void onShare(int sdkType, int resultcode, String message, String userId, String uri) {
            if (shareLuaCallback != -1) {
                JSONObject object = new JSONObject();
                try {
                    object.put("code", resultcode);
                    object.put("sdkType", sdkType);
                    // The positional arguments map to caption, content and url. The share fallback
                    // passes (msg, uri, from), so there caption=msg, content=uri and url=from.
                    object.put("caption", message);
                    object.put("content", userId);
                    object.put("url", uri);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sdkEventListener.onShare(shareLuaCallback, object);
                shareLuaCallback = -1;
            }
        }

        @Override
        public void onUnlockAchievement(int sdkType, int result) {
            if (unlockAchievementLuaCallback != -1) {
                JSONObject object = new JSONObject();
                try {
                    object.put("sdkType", sdkType);
                    object.put("code", result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sdkEventListener.onUnlockAchievement(unlockAchievementLuaCallback, object);
                unlockAchievementLuaCallback = -1;
            }
        }

        @Override
        public void onSubmitScore(int sdkType, int result, final String boardId, final int score) {
            if (submitScoreLuaCallback != -1) {
                JSONObject object = new JSONObject();
                try {
                    object.put("code", result);
                    object.put("sdkType", sdkType);
                    object.put("leaderboardId", boardId);
                    object.put("score", score);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sdkEventListener.onSubmitScore(submitScoreLuaCallback, object);
                submitScoreLuaCallback = -1;
            }
        }
    };

    /**
     * Empty abstract base: a subclass still has to implement every method of ISDKEventListener.
     */
    public abstract static class ISDKEventImpl implements ISDKEventListener {
    }

    /**
     * Implemented by the game side. luaCallback is the id that was stored when the request was
     * made, and info is the JSON the shared listener built.
     */
    public interface ISDKEventListener {
        void onLogin(final int luaCallback, final JSONObject info);

        void onLogout(final int luaCallback, final JSONObject info);

        void onDestroyPayLuaCallBack(final int luaCallback);

        void onPay(final int luaCallback, final JSONObject info);

        void onSDKSwitchAccount();

        void onSDKExit();

        void onGetAdId(final int luaCallback, final JSONObject adid);

        void onShare(final int luaCallback, final JSONObject info);

        void onUnlockAchievement(final int luaCallback, final JSONObject info);

        void onSubmitScore(final int luaCallback, final JSONObject info);
    }

    public static void setActivity(final Activity activity) {
        SDKManager.activity = activity;
    }

    /**
     * Answers from the cache when it can. Otherwise it asks the first account provider supporting
     * type 2 and caches a non-null answer. Both "no provider" and "provider returned null" give an
     * empty string.
     */
    public static String getAdId() {
        if (adid != null) return adid;
        ISDKFunc isdkFunc = findSDKByType(2);

        if (null != isdkFunc) {
            adid = isdkFunc.getAdId();
            if (adid == null) {
                Log.e(TAG,"getAdId isdkFunc getAdId is null");
                return "";
            }
            return adid;
        }
        return "";
    }

    public static void asyncGetAdId(final int luaCallback) {
        // Stored before any answer is produced, because listener.onGetAdId reads this field and
        // does nothing while it is -1.
        getAdIdLuaCallback = luaCallback;
        // With a cached id the answer comes synchronously on the caller's thread. Otherwise a new
        // thread runs the provider lookup, and the callback runs on that background thread, not
        // the UI thread.
        if (adid != null) {
            if (luaCallback != -1) {
                listener.onGetAdId(adid);
            }
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Passing -1 skips the lookup entirely, so nothing is cached by that call.
                    if (luaCallback != -1) {
                        adid = getAdId();
                        listener.onGetAdId(adid);
                    }
                }
            }).start();
        }
    }

    /**
     * Every provider of every role gets the event, in the fixed list order below. A throwing
     * provider stops delivery to the ones after it and to the push-state handling.
     */
    public static void dispatchGameEvent(String action, String params) {
        Log.e(TAG, "dispatchGameEvent: event = " + action + ", params = " + params);
        for (ISDKFunc sdkFunc : sdkIns) {
            sdkFunc.dispatchGameEvent(action, params);
        }
        for (IAccountPayFunc sdkFunc : accountPayFuncs) {
            sdkFunc.dispatchGameEvent(action, params);
        }
        for (IPushFunc sdkFunc : pushIns) {
            sdkFunc.dispatchGameEvent(action, params);
        }
        for (IServiceFunc sdkFunc : ServiceIns) {
            sdkFunc.dispatchGameEvent(action, params);
        }
        for (ICrashReportFunc sdkFunc : crashIns) {
            sdkFunc.dispatchGameEvent(action, params);
        }
        for (IRecordEventFunc sdkFunc : recordEventIns) {
            sdkFunc.dispatchGameEvent(action, params);
        }
        for (IForumFunc sdkFunc : forumIns) {
            sdkFunc.dispatchGameEvent(action, params);
        }
        // Expects params like {"state":true}. It sends message what=-1 with arg1=1 for true or 0
        // for false to the bound notification service. Bad JSON or a missing key is logged and the
        // message is not sent.
        if (action.equals("change_push_state")) {
            try {
                boolean state = new  JSONObject(params).getBoolean("state");
                if (messenger != null) {
                    Message message = Message.obtain();
                    message.what = -1;
                    message.arg1 = state ? 1 : 0;
                    try {
                        messenger.send(message);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Maps the short app names the game passes to Android package ids. Only these four keys can
     * ever report true.
     */
    private static Map<String, String> appName2PackageName = new HashMap<>();

    static {
        appName2PackageName.put("facebook", "com.facebook.katana");
        appName2PackageName.put("twitter", "com.twitter.android");
        appName2PackageName.put("lobi", "com.kayac.nakamap");
        appName2PackageName.put("bahamute", "tw.com.gamer.android.activecenter");
    }

    /**
     * Returns false for names not in the map without querying. For known names, the package
     * manager throws NameNotFoundException when the package is absent, and that also gives false.
     */
    public static boolean isAppInstalled(final String appName) {
        Log.e(TAG, " log 1 appName = " + appName);
        boolean flag = false;
        if (appName2PackageName.containsKey(appName)) {
            Log.e(TAG, " log 2 appName = " + appName);
            try {
                Log.e(TAG, " log 3 appName = " + appName);
                activity.getPackageManager().getApplicationInfo(appName2PackageName.get(appName), 0);
                Log.e(TAG, " log 4 appName = " + appName);
                flag = true;
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(TAG, " log 5 appName = " + appName);
                e.printStackTrace();
            }
        }else{
            Log.e(TAG, " log 6 appName = " + appName);
        }

        return flag;
    }

    /**
     * resIds must hold at least 13 entries. Indexes 0–3 are key arrays, 4–11 are class-name arrays
     * for the eight roles and 12 is the notification icon. Any id that does not resolve to a
     * string array throws from getStringArray.
     */
    public static void init(final Activity activity, final Intent data, final ISDKEventListener eventListener, final int[] resIds, Class<? extends Activity> activityClass, final int autoLogin, Bundle savedInstanceState) {
        // Clearing first means a second init replaces the providers instead of adding duplicates;
        // the previous instances are not told about it.
        payIns.clear();
        accountPayFuncs.clear();
        forumIns.clear();
        recordEventIns.clear();
        pushIns.clear();
        sdkIns.clear();
        crashIns.clear();
        ServiceIns.clear();
        sdkEventListener = eventListener;
        SDKManager.savedInstanceState = savedInstanceState;
        // Must be set before the loops below, because constructSDKByClass passes this static field
        // to each provider constructor.
        SDKManager.activity = activity;

        //notification
        notification_id = resIds[12];
        Log.e(TAG, "init: It is a test");
        // The activity class name is handed over so notifications can reopen it. The same icon id
        // is sent again to the service in onStart.
        NotificationReceiver.init(activityClass.getName(), resIds[12]);

        String[] schemesPKs = activity.getResources().getStringArray(resIds[0]);
        String[] schemesRkeys = activity.getResources().getStringArray(resIds[1]);
        String[] googleKeys = activity.getResources().getStringArray(resIds[2]);
        String[] facebookKeys = activity.getResources().getStringArray(resIds[3]);
        String[] arr = activity.getResources().getStringArray(resIds[4]);
        for (String clazz : arr) {
            // The cast fails with ClassCastException if a listed class is built but does not
            // implement this role's interface. A class that fails to construct comes back null and
            // is skipped.
            ISDKFunc isdkFunc = (ISDKFunc) constructSDKByClass(clazz, data);
            if (isdkFunc != null) {
                if (isdkFunc.sdkType() == autoLogin) {
                    // auto login only while no successful login has been recorded
                    boolean first_login = activity.getSharedPreferences(TAG, Context.MODE_PRIVATE).getBoolean("first_login", false);
                    isdkFunc.setAutoLogin(!first_login);
                } else {
                    isdkFunc.setAutoLogin(false);
                }
                // Account providers get the key arrays from indexes 2 and 3. Payment,
                // account-payment and analytics providers get the arrays from indexes 0 and 1.
                isdkFunc.initItems(googleKeys, facebookKeys);
                isdkFunc.setOnEventListener(listener);
                sdkIns.add(isdkFunc);
            }
        }
        arr = activity.getResources().getStringArray(resIds[5]);
        for (String clazz : arr) {
            IPayFunc payFunc = (IPayFunc) constructSDKByClass(clazz, data);
            if (payFunc != null) {
                payFunc.setOnEventListener(listener);
                payFunc.initItems(schemesPKs, schemesRkeys);
                // Payment providers get the listener before their keys and service start, so
                // results raised during start-up can reach it.
                payFunc.startService();
                payIns.add(payFunc);
            }
        }
        arr = activity.getResources().getStringArray(resIds[6]);
        for (String clazz : arr) {
            IAccountPayFunc accountPayFunc = (IAccountPayFunc) constructSDKByClass(clazz, data);
            if (accountPayFunc != null) {
                accountPayFunc.setOnEventListener(listener);
                accountPayFunc.initItems(schemesPKs, schemesRkeys);
                accountPayFunc.startService();
                accountPayFuncs.add(accountPayFunc);
            }
        }
        arr = activity.getResources().getStringArray(resIds[7]);
        for (String clazz : arr) {
            IForumFunc forumFunc = (IForumFunc) constructSDKByClass(clazz, data);
            if (forumFunc != null) {
                // Forum, push, crash and service providers get no listener and no keys, only
                // construction and list membership.
                forumIns.add(forumFunc);
            }
        }
        arr = activity.getResources().getStringArray(resIds[8]);
        for (String clazz : arr) {
            IRecordEventFunc recordEventFunc = (IRecordEventFunc) constructSDKByClass(clazz, data);
            if (recordEventFunc != null) {
                recordEventIns.add(recordEventFunc);
                recordEventFunc.initItems(schemesPKs, schemesRkeys);
            }
        }
        arr = activity.getResources().getStringArray(resIds[9]);
        for (String clazz : arr) {
            IPushFunc pushFunc = (IPushFunc) constructSDKByClass(clazz, data);
            if (pushFunc != null) {
                pushIns.add(pushFunc);
            }
        }
        arr = activity.getResources().getStringArray(resIds[10]);
        for (String clazz : arr) {
            ICrashReportFunc crashFunc = (ICrashReportFunc) constructSDKByClass(clazz, data);
            if (crashFunc != null) {
                crashIns.add(crashFunc);
            }
        }
        arr = activity.getResources().getStringArray(resIds[11]);
        for (String clazz : arr) {
            IServiceFunc serviceFunc = (IServiceFunc) constructSDKByClass(clazz, data);
            if (serviceFunc != null) {
                ServiceIns.add(serviceFunc);
            }
        }
    }

    /**
     * True when any account provider reports a valid login; false when the list is empty.
     */
    public static boolean hasValidateLogin() {
        for (ISDKFunc sdkFunc : sdkIns) {
            if (sdkFunc.hasValidateLogin()) {
                return true;
            }
        }
        return false;
    }

    public static String getGameKey() {
        return "";
    }

    public static String getPackageName() {
        return activity.getPackageName();
    }

    public static String getDeviceId() {
        return Utils.getDeviceId(activity);
    }

    public static int getChannelId() {
        // Types are tried in this order, and the first one that has a provider decides the channel
        // id.
        final int[] sdkTypes = {10, 64, 16, 83, 84, 22, 19, 24, 112, 113};
        String packageName = getPackageName();
        int channelId = 0;
        Log.e(TAG, "packageName------" + packageName);
        // Two package names have fixed ids and skip the provider lookup. For any other package, if
        // no listed type has a provider, the result is 0.
        if(packageName.equals("com.alsalin.modernship2.vivo")){
            channelId = 1012;
        }else if(packageName.equals("com.tencent.tmgp.modernship2")){
            channelId = 1043;
        }else{
            for (int sdkType : sdkTypes) {
                ISDKFunc isdkFunc = findSDKByType(sdkType);
                if (null != isdkFunc) {
                    Log.e(TAG, "channgleId--isdkFunc:" + isdkFunc);
                    return isdkFunc.getChannelId();
                }
            }
            Log.e(TAG, "channgleId:" + channelId);
        }
        return channelId;
    }

    /**
     * Empty unless a provider exists for the type and reports being logged in; getToken and
     * getUsername follow the same rule.
     */
    public static String getSID(final int type) {
        ISDKFunc isdkFunc = findSDKByType(type);
        if (isdkFunc != null && isdkFunc.isLogin()) {
            return isdkFunc.getUid();
        }
        return "";
    }

    public static String getToken(final int type) {
        ISDKFunc isdkFunc = findSDKByType(type);
        if (isdkFunc != null && isdkFunc.isLogin()) {
            return isdkFunc.getToken();
        }
        return "";
    }


    public static String getUsername(final int type) {
        ISDKFunc isdkFunc = findSDKByType(type);
        if (isdkFunc != null && isdkFunc.isLogin()) {
            return isdkFunc.getUsername();
        }
        return "";
    }

    /**
     * Every provider is asked, and each answer overwrites the last. The result comes from the last
     * account-payment provider, or from the last account provider if there are none, and is empty
     * when both lists are empty.
     */
    public static String getSid() {
        String sid = "";
        for (ISDKFunc sdkFunc : sdkIns) {
            sid = sdkFunc.getSid();
        }
        for (IAccountPayFunc accountPayFunc : accountPayFuncs) {
            sid = accountPayFunc.getSid();
        }
        return sid;
    }

    /**
     * Same last-answer-wins loop as getSid; -1 when no provider is loaded.
     */
    public static int getAge() {
        int age = -1;
        for (ISDKFunc sdkFunc : sdkIns) {
            age = sdkFunc.getAge();
        }
        for (IAccountPayFunc accountPayFunc : accountPayFuncs) {
            age = accountPayFunc.getAge();
        }
        return age;
    }

    /**
     * Only the first customer-service provider in list order is ever used. An empty list makes
     * this a no-op.
     */
    public static void openService() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ServiceIns != null && !ServiceIns.isEmpty()) {
                    IServiceFunc iServiceFunc = ServiceIns.get(0);
                    if (null != iServiceFunc) {
                        iServiceFunc.openService();
                    }
                }
            }
        });
    }

    public static void setServiceIconVisible(final boolean visible) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ServiceIns != null && !ServiceIns.isEmpty()) {
                    IServiceFunc iServiceFunc = ServiceIns.get(0);
                    if (null != iServiceFunc) {
                        iServiceFunc.setIconVisible(visible);
                    }
                }
            }
        });
    }

    /**
     * The list is checked on the calling thread, and only the icon update is posted to the UI
     * thread.
     */
    public static void setServiceIconState(final int state) {
        if (ServiceIns != null && !ServiceIns.isEmpty()) {
            final IServiceFunc iServiceFunc = ServiceIns.get(0);
            if (null != iServiceFunc) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        iServiceFunc.setServiceIconState(state);
                    }
                });
            }
        }
    }

    /**
     * Returns 1 when no provider supports type 22.
     */
    public static int getSubPackage() {
        ISDKFunc isdkFunc = findSDKByType(22);
        if (null != isdkFunc) {
            return isdkFunc.getSubPackage();
        } else {
            return 1;
        }
    }

    public static boolean hasFloatIcon(final int type) {
        ISDKFunc isdkFunc = findSDKByType(type);
        if (null != isdkFunc) {
            return isdkFunc.hasFloatIcon();
        }
        return false;
    }

    public static boolean hasExitUI(int sdkType) {
        ISDKFunc isdkFunc = findSDKByType(sdkType);
        if (null != isdkFunc) {
            return isdkFunc.hasExitUI();
        }
        return false;
    }

    public static void setFloatIconVisible(final int type, final boolean visible) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ISDKFunc isdkFunc = findSDKByType(type);
                if (null != isdkFunc) {
                    isdkFunc.setIconVisible(visible);
                }
            }
        });
    }

    /**
     * The lookup and the query run on the calling thread, not posted like setFloatIconVisible.
     */
    public static boolean isFloatIconVisible(final int type) {
        ISDKFunc isdkFunc = findSDKByType(type);

        if (null != isdkFunc) {
            return isdkFunc.isFloatIconVisible();
        }

        return false;
    }

    /**
     * This and isSupportLeaderboard ask the same provider method, so the two always agree for a
     * type.
     */
    public static boolean isSupportAchievement(int type) {
        ISDKFunc isdkFunc = findSDKByType(type);

        if (null != isdkFunc) {
            return isdkFunc.supportAchievementsAndLeaderboards();
        }

        return false;
    }

    public static boolean isSupportLeaderboard(final int type) {
        ISDKFunc isdkFunc = findSDKByType(type);

        if (null != isdkFunc) {
            return isdkFunc.supportAchievementsAndLeaderboards();
        }

        return false;
    }

    public static void comment(final int type) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ISDKFunc isdkFunc = findSDKByType(type);

                if (null != isdkFunc) {
                    isdkFunc.comment();
                }
            }
        });
    }

    public static void showNotice(final int sdkType, final String noticeTypeId, final String id) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ISDKFunc isdkFunc = findSDKByType(sdkType);

                if (null != isdkFunc) {
                    isdkFunc.showNotice(noticeTypeId, id);
                }
            }
        });
    }

    /**
     * The snapshot path is always filesDir/snapshot.png, whether or not that file exists. With no
     * provider for the type, the request is answered at once with code 3.
     */
    public static void share(final int sdkType, final String msg, final String uri,
                             final String from, final int callback) {
        shareLuaCallback = callback;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ISDKFunc isdkFunc = findSDKByType(sdkType);
                if (null != isdkFunc) {
                    File file = new File(activity.getFilesDir(), "snapshot.png");
                    isdkFunc.share(msg, uri, from, file.getAbsolutePath());
                } else {
                    listener.onShare(sdkType, 3, msg, uri, from);
                }

            }
        });
    }

    /**
     * True as soon as any account provider supports the type; no sharing capability is checked.
     */
    public static boolean isSupportShare(final int sdkType) {
        ISDKFunc isdkFunc = findSDKByType(sdkType);

        return isdkFunc != null;
    }

    /**
     * itemId must be a decimal integer string. Integer.valueOf or Integer.parseInt throws
     * NumberFormatException on the UI thread otherwise. With no payment provider for the type, the
     * game gets an onPay with type 3 and no purchase fields.
     */
    public static void purchase(final int sdkType, final String itemId, final String price, final String currency, final String extra, final int callback) {
        payLuaCallback = callback;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IPayFunc payFunc = findPayByType(sdkType);
                if (payFunc != null) {
                    payFunc.pay(Integer.valueOf(itemId), price, currency, extra);
                } else {
                    listener.onPay(3, "", activity.getPackageName(),
                            itemId, Integer.parseInt(itemId), "", "", "", "", "", "");
                }
            }
        });
    }

    public static void exitSDK(final int sdkType) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ISDKFunc isdkFunc = findSDKByType(sdkType);

                if (null != isdkFunc) {
                    isdkFunc.exitSDK();
                }
            }
        });
    }

    /**
     * Each listed type is looked up separately. A provider that supports several of these types
     * receives the same data once per matching type.
     */
    public static void uploadPlayerData(final String userInfo) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final int[] sdkTypes = {10, 64, 83, 84, 16, 77, 110, 108, 112, 113, 117, 123};
                for (final int sdkType : sdkTypes) {
                    ISDKFunc isdkFunc = findSDKByType(sdkType);
                    if (isdkFunc != null) {
                        isdkFunc.uploadPlayerData(userInfo);
                    }
                }
            }
        });
    }

    /**
     * Reports Wi-Fi only when there is an active network of type TYPE_WIFI; no network or any
     * exception gives false.
     */
    public static boolean isWifiNetwork() {
        boolean state = false;
        try {
            ConnectivityManager conMgr = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
            if (networkInfo != null) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    state = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return state;
    }

    /**
     * Only logs and shows a toast with the event name; nothing is sent to analytics providers.
     */
    @Deprecated
    public static void trackEvent(String event) {
        deprecatedMethodWarning("trackEvent");
        Toast.makeText(activity, "Deprecated recordEvent interface, event = " + event, Toast.LENGTH_LONG).show();
    }


    private static void deprecatedMethodWarning(String method) {
        String error = "Warning: " + method + " is deprecated";
        Log.e("Deprecated Method", error);
    }

    public static String getDeviceType() {
        return Utils.getDeviceType();
    }

    @Deprecated
    public static void recordFirstTimeEvent(String key) {
        deprecatedMethodWarning("recordFirstTimeEvent");
        // Sends the key to every analytics provider under the fixed event id
        // "FIRST_TIME_EXPERIENCES".
        for (IRecordEventFunc i : recordEventIns)
            i.recordEvent("FIRST_TIME_EXPERIENCES", key);
    }

    /**
     * Always returns 0, whether or not a provider was found. Whether the event was delivered is
     * visible only in the log line.
     */
    public static int recordEvent(final int sdkType, final String eventId, final String eventName) {
        IRecordEventFunc recordEventFunc = findRecordByType(sdkType);
        boolean result = false;
        String sdkName = "unknow";
        if (null != recordEventFunc) {
            recordEventFunc.recordEvent(eventId, eventName);
            sdkName = recordEventFunc.sdkName();
            result = true;
        }
        Log.e(TAG, "SDKRecordManager recordEvent sdkName = "  + sdkName + ", eventType = " + eventId + ", event = " + eventName + ", result = " + result);
        return 0;
    }

    /**
     * Analytics providers are found by exact sdkType equality, not supportSDKType. A type with no
     * provider drops the event and logs sdkName "unknow".
     */
    public static int recordEvent2(final int sdkType, final String key1, final String key2, String eventName) {
        IRecordEventFunc recordEventFunc = findRecordByType(sdkType);
        boolean result = false;
        String sdkName = "unknow";
        if (null != recordEventFunc) {
            recordEventFunc.recordEvent2(key1, key2, eventName);
            sdkName = recordEventFunc.sdkName();
            result = true;
        }
        Log.e(TAG, "SDKRecordManager recordEvent sdkName = "  + sdkName + ", eventType = " + key1 + ", event = " + key2 + ", result = " + result);
        return 0;
    }

    @Deprecated
    public static void recordRetention(String key) {
        deprecatedMethodWarning("recordRetention");
        for (IRecordEventFunc i : recordEventIns)
            i.recordEvent("RETENTIONS", key);
    }

    @Deprecated
    public static void recordPurchase(String key) {
        deprecatedMethodWarning("recordPurchase");
        for (IRecordEventFunc i : recordEventIns)
            i.recordEvent("PURCHASE", key);
    }

    /**
     * The provider receives the arguments in the order amount, itemType, currencyType, itemId.
     * Always returns 0.
     */
    public static int recordPurchase(final int sdkType, int amount, String currencyType, String itemType, String itemId) {
        Log.e(TAG, "recordPurchase sdkType = " + sdkType + ", price = " + amount + ", currency = " + currencyType + ", itemId = " + itemType + ", event = " + itemId);
        IRecordEventFunc recordEventFunc = findRecordByType(sdkType);
        if (null != recordEventFunc) {
            recordEventFunc.recordPurchase(amount, itemType, currencyType, itemId);
        }
        return 0;
    }

    public static int recordPurchase2(final int sdkType, int amount, String currencyType, String itemType, String itemId, String paymentType) {
        Log.e(TAG, "recordPurchase2 sdkType = " + sdkType + ", price = " + amount + ", currency = " + currencyType + ", itemId = " + itemType + ", event = " + itemId + "extra = " + paymentType);
        IRecordEventFunc recordEventFunc = findRecordByType(sdkType);
        if (null != recordEventFunc) {
            recordEventFunc.recordPurchase2(amount, itemType, currencyType, itemId, paymentType);
        }
        return 0;
    }


    /**
     * Resets every pending request id, including the ones for share, ad id and achievements.
     */
    private static void refreshLuaCallback() {
        loginLuaCallback = -1;
        logoutLuaCallback = -1;
        payLuaCallback = -1;
        shareLuaCallback = -1;
        unlockAchievementLuaCallback = -1;
        submitScoreLuaCallback = -1;
        getAdIdLuaCallback = -1;
        superLoginLuaCallback = -1;
    }

    /**
     * Only the two listed names are recognised, mapping to types 1 and 2. Any other name does
     * nothing, and no result reaches the callback.
     */
    @Deprecated
    public static void login(final String sdkType, final int callback) {
        deprecatedMethodWarning("login");
        if (TextUtils.equals(sdkType, "facebook")) {
            login(1, callback);
        } else if (TextUtils.equals(sdkType, "google_plus")) {
            login(2, callback);
        }
    }

    /**
     * Only stores the id; refreshLuaCallback resets it on account switch.
     */
    public static void superAccountLogin(int callback) {
        superLoginLuaCallback = callback;
    }

    /**
     * The callback id is stored before posting so the provider's result can find it. With no
     * provider, the result is answered immediately with code 0.
     */
    public static void logout(final int sdkType, final int callback) {
        logoutLuaCallback = callback;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ISDKFunc isdkFunc = findSDKByType(sdkType);
                if (null != isdkFunc) {
                    isdkFunc.logout(sdkType);
                } else {
                    listener.onLogout(sdkType);
                }
            }
        });
    }

    /**
     * The provider receives sdkType because one provider may serve several types. Without a
     * provider, the game gets a login result with code 3 and no account fields.
     */
    public static void login(final int sdkType, final int callback) {
        loginLuaCallback = callback;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "run: " + sdkType);
                ISDKFunc isdkFunc = findSDKByType(sdkType);
                if (null != isdkFunc) {
                    Log.e(TAG, "run: 2");
                    isdkFunc.login(sdkType);
                } else {
                    listener.onLogin(sdkType, 3, "", "", "");
                }
            }
        });
    }

    /**
     * "idfa" is always empty. Returns an empty string if building the JSON throws.
     */
    public static String getDeviceInfo() {
        String tmpdeviceInfoString = "";
        JSONObject deviceInfo = new JSONObject();
        try {
            deviceInfo.put("idfa", "");
            deviceInfo.put("rand_uuid", Utils.getRandomUUID(activity));
            deviceInfo.put("imei", Utils.getDeviceId(activity));
            deviceInfo.put("adid", Utils.getAdId(activity));
            tmpdeviceInfoString = deviceInfo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "getDeviceInfo : " + tmpdeviceInfoString);
        return tmpdeviceInfoString;
    }

    @Deprecated
    public static void logout(final String sdkType, final int callback) {
        deprecatedMethodWarning("logout");
        if (TextUtils.equals(sdkType, "facebook")) {
            logout(1, callback);
        } else if (TextUtils.equals(sdkType, "google_plus")) {
            logout(2, callback);
        }
    }

    /**
     * Unknown names return false; the same two-name mapping is used by getUid and getUsername
     * below.
     */
    @Deprecated
    public static boolean isLogin(final String sdkType) {
        deprecatedMethodWarning("isLogin");
        if (TextUtils.equals(sdkType, "facebook")) {
            return isLogin(1);
        } else if (TextUtils.equals(sdkType, "google_plus")) {
            return isLogin(2);
        }
        return false;
    }

    @Deprecated
    public static String getUid(final String sdkType) {
        deprecatedMethodWarning("getUid");
        if (TextUtils.equals(sdkType, "facebook")) {
            return getSID(1);
        } else if (TextUtils.equals(sdkType, "google_plus")) {
            return getSID(2);
        }
        return "";
    }

    @Deprecated
    public static String getUsername(String sdkType) {
        deprecatedMethodWarning("getUsername");
        if (TextUtils.equals(sdkType, "facebook")) {
            return getUsername(1);
        } else if (TextUtils.equals(sdkType, "google_plus")) {
            return getUsername(2);
        }

        return "";
    }

    /**
     * The sdkType argument is ignored, and the float icon of type 2 is always the one changed.
     */
    @Deprecated
    public static void setIconVisible(final String sdkType, final boolean visible) {
        deprecatedMethodWarning("setIconVisible");
        setFloatIconVisible(2, visible);

    }

    public static boolean isLogin(final int sdkType) {
        ISDKFunc isdkFunc = findSDKByType(sdkType);
        if (null != isdkFunc) {
            return isdkFunc.isLogin();
        }
        return false;
    }

    /**
     * Reports the provider's stored-login check rather than its current login state.
     */
    public static boolean lastLogin(final int sdkType) {
        ISDKFunc isdkFunc = findSDKByType(sdkType);
        if (null != isdkFunc) {
            return isdkFunc.hasValidateLogin();
        }
        return false;
    }

    /**
     * Calls gotoAppStore on the provider on the calling thread as part of the check, then returns
     * true.
     */
    public static boolean isSupportGotoAppStore(final int sdkType) {
        ISDKFunc isdkFunc = findSDKByType(sdkType);
        if (null != isdkFunc) {
            isdkFunc.gotoAppStore();
            return true;
        }

        return false;
    }

    @Deprecated
    public static void gotoAppStore() {
        deprecatedMethodWarning("gotoAppStore");
        gotoAppStore(2, "");
    }

    @Deprecated
    public static void onForceUpdate(String url) {
        deprecatedMethodWarning("onForceUpdate");
        gotoAppStore(2, url);
    }

    /**
     * A non-empty url is opened with an ACTION_VIEW intent whatever the type. An empty url only
     * does something for type 2: the payment provider for type 11 is tried first, then the account
     * provider for type 2. Other types do nothing.
     */
    public static void gotoAppStore(final int sdkType, final String url) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(url)) {
                    if (2 == sdkType) {
                        IPayFunc iPayFunc = findPayByType(11);
                        if (null != iPayFunc) {
                            iPayFunc.gotoAppStore();
                        } else {
                            ISDKFunc isdkFunc = findSDKByType(2);
                            if (null != isdkFunc) {
                                isdkFunc.gotoAppStore();
                            }
                        }

                    }
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    activity.startActivity(intent);
                }
            }
        });
    }

    /**
     * Stores the pay callback and calls the provider on the caller's thread. Results come back
     * through the listener's onPay.
     */
    @Deprecated
    public static void doAutoRebuyGoods(int callback) {
        deprecatedMethodWarning("doAutoRebuyGoods");
        payLuaCallback = callback;
        IPayFunc payFunc = findPayByType(2);
        if (null != payFunc) {
            payFunc.doAutoRebuyGoods();
        }
    }

    @Deprecated
    public static void doConsumeGoods() {
        deprecatedMethodWarning("doConsumeGoods");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IPayFunc payFunc = findPayByType(2);
                if (null != payFunc) {
                    payFunc.doConsumeGoods();
                }
            }
        });
    }

    /**
     * Account providers are searched before account-payment providers, so an account provider wins
     * when both support a type. The return of an IAccountPayFunc here compiles only because that
     * interface is an ISDKFunc.
     */
    private static ISDKFunc findSDKByType(final int type) {
        for (ISDKFunc isdkFunc : sdkIns) {
            if (isdkFunc.supportSDKType(type)) {
                Log.e(TAG, "sdkIns findSDKByType type:" + type + "  isdkFunc:" + isdkFunc);
                return isdkFunc;
            }
        }

        for (IAccountPayFunc isdkFunc : accountPayFuncs) {
            if (isdkFunc.supportSDKType(type)) {
                Log.e(TAG, "accountPayFuncs findSDKByType type:" + type + "  isdkFunc:" + isdkFunc);
                return isdkFunc;
            }
        }

        return null;
    }

    /**
     * Forum, service and analytics lookups match on sdkType() equality, while account and payment
     * lookups use supportSDKType.
     */
    private static IForumFunc findForumByType(int type) {
        for (IForumFunc func : forumIns) {
            if (func.sdkType() == type)
                return func;
        }
        return null;
    }

    /**
     * Payment providers come before account-payment providers, so a plain payment provider wins
     * when both support the type.
     */
    private static IPayFunc findPayByType(int type) {
        for (IPayFunc payFunc : payIns) {
            if (payFunc.supportSDKType(type))
                return payFunc;
        }

        for (IAccountPayFunc accountPayFunc : accountPayFuncs) {
            if (accountPayFunc.supportSDKType(type))
                return accountPayFunc;
        }
        return null;
    }

    private static IServiceFunc findCsByType(int type) {
        for (IServiceFunc func : ServiceIns) {
            if (func.sdkType() == type)
                return func;
        }
        return null;
    }

    private static IRecordEventFunc findRecordByType(int type) {
        for (IRecordEventFunc func : recordEventIns) {
            if (func.sdkType() == type)
                return func;
        }
        return null;
    }

    /**
     * Lifecycle calls reach five lists in this order. Forum, push and crash-report providers do
     * not get them.
     */
    public static void onRestart() {
        for (ISDKFunc isdkFunc : sdkIns) {
            isdkFunc.onRestart();
        }
        for (IAccountPayFunc accountPayFunc : accountPayFuncs) {
            accountPayFunc.onRestart();
        }
        for (IPayFunc payFunc : payIns) {
            payFunc.onRestart();
        }
        for (IRecordEventFunc recordEventFunc : recordEventIns) {
            recordEventFunc.onRestart();
        }
        for (IServiceFunc iServiceFunc : ServiceIns) {
            iServiceFunc.onRestart();
        }
    }

    /**
     * Each listed class needs a public constructor taking (Activity, Intent). Any reflection
     * failure, including an exception thrown by that constructor, is logged and gives null.
     */
    private static Object constructSDKByClass(String clazzName, final Intent data) {
        try {
            Class sdkClazz = Class.forName(clazzName);
            Constructor con = sdkClazz.getConstructor(Activity.class, Intent.class);
            Object o = con.newInstance(activity, data);
            Log.e(TAG, "construct " + clazzName + " success.");
            return o;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "construct " + clazzName + " failed.");
        return null;
    }

    public static void onPause() {
        for (ISDKFunc isdkFunc : sdkIns) {
            isdkFunc.onPause();
        }
        for (IAccountPayFunc accountPayFunc : accountPayFuncs) {
            accountPayFunc.onPause();
        }
        for (IPayFunc payFunc : payIns) {
            payFunc.onPause();
        }
        for (IRecordEventFunc recordEventFunc : recordEventIns) {
            recordEventFunc.onPause();
        }
        for (IServiceFunc iServiceFunc : ServiceIns) {
            iServiceFunc.onPause();
        }
    }

    public static void onResume() {
        for (ISDKFunc isdkFunc : sdkIns) {
            isdkFunc.onResume();
        }
        for (IAccountPayFunc accountPayFunc : accountPayFuncs) {
            accountPayFunc.onResume();
        }
        for (IPayFunc payFunc : payIns) {
            payFunc.onResume();
        }
        for (IRecordEventFunc recordEventFunc : recordEventIns) {
            recordEventFunc.onResume();
        }
        for (IServiceFunc iServiceFunc : ServiceIns) {
            iServiceFunc.onResume();
        }
    }

    public static void onStop() {
        for (ISDKFunc isdkFunc : sdkIns) {
            isdkFunc.onStop();
        }
        for (IAccountPayFunc accountPayFunc : accountPayFuncs) {
            accountPayFunc.onStop();
        }
        for (IPayFunc payFunc : payIns) {
            payFunc.onStop();
        }
        for (IRecordEventFunc recordEventFunc : recordEventIns) {
            recordEventFunc.onStop();
        }
        for (IServiceFunc iServiceFunc : ServiceIns) {
            iServiceFunc.onStop();
        }

        // Pairs with the bind in onStart. The service's onServiceDisconnected is not called on a
        // normal unbind, so messenger keeps its old value until the next connect or disconnect
        // event.
        activity.unbindService(connection);
    }

    /**
     * Unlike the lifecycle methods, permission and activity results also reach forum providers.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (ISDKFunc isdkFunc : sdkIns) {
            isdkFunc.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        for (IAccountPayFunc accountPayFunc : accountPayFuncs) {
            accountPayFunc.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        for (IPayFunc payFunc : payIns) {
            payFunc.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        for (IRecordEventFunc recordEventFunc : recordEventIns) {
            recordEventFunc.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        for (IServiceFunc iServiceFunc : ServiceIns) {
            iServiceFunc.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        for (IForumFunc sdkFunc : forumIns) {
            sdkFunc.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ISDKFunc isdkFunc : sdkIns) {
            isdkFunc.onActivityResult(requestCode, resultCode, data);
        }
        for (IAccountPayFunc accountPayFunc : accountPayFuncs) {
            accountPayFunc.onActivityResult(requestCode, resultCode, data);
        }
        for (IPayFunc payFunc : payIns) {
            payFunc.onActivityResult(requestCode, resultCode, data);
        }
        for (IRecordEventFunc recordEventFunc : recordEventIns) {
            recordEventFunc.onActivityResult(requestCode, resultCode, data);
        }
        for (IServiceFunc iServiceFunc : ServiceIns) {
            iServiceFunc.onActivityResult(requestCode, resultCode, data);
        }
        for (IForumFunc sdkFunc : forumIns) {
            sdkFunc.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void onSaveInstanceState(Bundle outState) {
        for (ISDKFunc isdkFunc : sdkIns) {
            isdkFunc.onSaveInstanceState(outState);
        }
        for (IAccountPayFunc accountPayFunc : accountPayFuncs) {
            accountPayFunc.onSaveInstanceState(outState);
        }
        for (IPayFunc payFunc : payIns) {
            payFunc.onSaveInstanceState(outState);
        }
        for (IRecordEventFunc recordEventFunc : recordEventIns) {
            recordEventFunc.onSaveInstanceState(outState);
        }
        for (IServiceFunc iServiceFunc : ServiceIns) {
            iServiceFunc.onSaveInstanceState(outState);
        }
    }

    /**
     * Returns the bundle passed to init, not one from a later save.
     */
    public static Bundle getsavedInstanceState() {
        return savedInstanceState;
    }

    public static void onRestoreInstanceState(Bundle savedInstanceState) {
        for (ISDKFunc isdkFunc : sdkIns) {
            isdkFunc.onRestoreInstanceState(savedInstanceState);
        }
        for (IAccountPayFunc accountPayFunc : accountPayFuncs) {
            accountPayFunc.onRestoreInstanceState(savedInstanceState);
        }
        for (IPayFunc payFunc : payIns) {
            payFunc.onRestoreInstanceState(savedInstanceState);
        }
        for (IRecordEventFunc recordEventFunc : recordEventIns) {
            recordEventFunc.onRestoreInstanceState(savedInstanceState);
        }
        for (IServiceFunc iServiceFunc : ServiceIns) {
            iServiceFunc.onRestoreInstanceState(savedInstanceState);
        }
    }

    /**
     * After forwarding, this starts and binds the notification service, sending the activity class
     * name and the icon id from init. The Messenger becomes usable only once onServiceConnected
     * runs later, not when this method returns.
     */
    public static void onStart() {
        for (ISDKFunc isdkFunc : sdkIns) {
            isdkFunc.onStart();
        }
        for (IAccountPayFunc accountPayFunc : accountPayFuncs) {
            accountPayFunc.onStart();
        }
        for (IPayFunc payFunc : payIns) {
            payFunc.onStart();
        }
        for (IRecordEventFunc recordEventFunc : recordEventIns) {
            recordEventFunc.onStart();
        }
        for (IServiceFunc iServiceFunc : ServiceIns) {
            iServiceFunc.onStart();
        }

        Intent intent = new Intent(activity, NotificationService.class);
        intent.putExtra("clazz_name", activity.getClass().getName());
        intent.putExtra("icon_id", notification_id);
        activity.startService(intent);
        activity.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public static void onWindowFocusChanged(boolean hasFocus) {
        for (ISDKFunc isdkFunc : sdkIns) {
            isdkFunc.onWindowFocusChanged(hasFocus);
        }
        for (IAccountPayFunc accountPayFunc : accountPayFuncs) {
            accountPayFunc.onWindowFocusChanged(hasFocus);
        }
        for (IPayFunc payFunc : payIns) {
            payFunc.onWindowFocusChanged(hasFocus);
        }
        for (IRecordEventFunc recordEventFunc : recordEventIns) {
            recordEventFunc.onWindowFocusChanged(hasFocus);
        }
        for (IServiceFunc iServiceFunc : ServiceIns) {
            iServiceFunc.onWindowFocusChanged(hasFocus);
        }
    }

    public static void onDestroy() {
        for (ISDKFunc isdkFunc : sdkIns) {
            isdkFunc.onDestroy();
        }
        for (IAccountPayFunc accountPayFunc : accountPayFuncs) {
            accountPayFunc.onDestroy();
        }
        for (IPayFunc payFunc : payIns) {
            payFunc.onDestroy();
        }
        for (IRecordEventFunc recordEventFunc : recordEventIns) {
            recordEventFunc.onDestroy();
        }
        for (IServiceFunc iServiceFunc : ServiceIns) {
            iServiceFunc.onDestroy();
        }
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        for (ISDKFunc isdkFunc : sdkIns) {
            isdkFunc.onConfigurationChanged(newConfig);
        }
        for (IAccountPayFunc accountPayFunc : accountPayFuncs) {
            accountPayFunc.onConfigurationChanged(newConfig);
        }
        for (IPayFunc payFunc : payIns) {
            payFunc.onConfigurationChanged(newConfig);
        }
        for (IRecordEventFunc recordEventFunc : recordEventIns) {
            recordEventFunc.onConfigurationChanged(newConfig);
        }
        for (IServiceFunc iServiceFunc : ServiceIns) {
            iServiceFunc.onConfigurationChanged(newConfig);
        }
    }

    public static int getSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    private static native void exitGame();

    private static native void restartGame();

    /**
     * clearApplicationUserData exists from API 19. On older releases this only logs, and the
     * "Success" line is written either way.
     */
    public static void clearCache() {
        Log.e(TAG, "clearCache: Begin");
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.clearApplicationUserData();
        }
        Log.e(TAG, "clearCache: Success");
    }

    @Deprecated
    public static void pay(final int index, final String paymentType, final String currency, final int callback) {
        deprecatedMethodWarning("pay");
        Log.d(TAG, "currency = " + currency);
        payLuaCallback = callback;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IPayFunc isdkFunc = findPayByType(2);
                // Only a pay provider for type 2 pays; there is no fallback result when none
                // exists.
                if (null != isdkFunc) {
                    isdkFunc.pay(index, paymentType, currency, "");
                }
            }
        });
    }

    /**
     * Returns true straight away, before the posted clipboard write has run.
     */
    public static boolean copy(final String data) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("warship", data);
                cm.setPrimaryClip(clip);
            }
        });

        return true;
    }

    /**
     * Values are in bytes, and "used" is derived. For example, total 4000000000 and available
     * 1500000000 give used 2500000000.
     */
    public static String getMemInfo() {
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("total", memoryInfo.totalMem);
            jsonObject.put("available", memoryInfo.availMem);
            jsonObject.put("used", memoryInfo.totalMem - memoryInfo.availMem);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    // message 0 schedules a notification in NotificationService
    public static void notify(int id, String title, String content, int ttl) {
        // The service receives id, title, content and countDown (taken from ttl) in a Bundle. The
        // same id can later be passed to cancelNotification.
        if (messenger != null) {
            Message message = Message.obtain();
            message.what = 0;
            Bundle bundle = new Bundle();
            bundle.putInt("id", id);
            bundle.putString("title", title);
            bundle.putString("content", content);
            bundle.putInt("countDown", ttl);
            message.obj = bundle;
            try {
                messenger.send(message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    // message 1 cancels a notification in NotificationService
    public static void cancelNotification(int id) {
        // Only the id is sent, so it must match the id used in notify.
        if (messenger != null) {
            Message message = Message.obtain();
            message.what = 1;
            Bundle bundle = new Bundle();
            bundle.putInt("id", id);
            message.obj = bundle;
            try {
                messenger.send(message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns 0 if this app's own package cannot be found.
     */
    public static int getSystemVersioncode() {
        int versionCode = 0;
        try {
            PackageManager pm = activity.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Success (code 0) is reported right after the provider call returns, without waiting for the
     * provider's own outcome. A missing provider, or one without leaderboard support, gives code
     * 6.
     */
    public static void submitScore(final int sdkType, final String boardId, final int score, final int callback) {
        Log.e(TAG, "submitScore log 1 sdkType = " + sdkType);
        Log.e(TAG, "submitScore log 2 leaderboardId sdkType = " + boardId);
        Log.e(TAG, "submitScore log 3 submitScore score = " + score);
        submitScoreLuaCallback = callback;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ISDKFunc isdkFunc = findSDKByType(sdkType);
                if (null != isdkFunc && isdkFunc.supportAchievementsAndLeaderboards()) {
                    Log.e(TAG, "submitScore log 4 sdkType = " + sdkType);
                    isdkFunc.submitScore(boardId, score);
                    listener.onSubmitScore(sdkType, 0, boardId, score);
                } else {
                    listener.onSubmitScore(sdkType, 6, boardId, score);
                }
            }
        });
    }

    @Deprecated
    public static void submitScoreAt(String sdkType, final int index, final int score) {
        deprecatedMethodWarning("submitScoreAt");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ISDKFunc isdkFunc = findSDKByType(2);
                if (null != isdkFunc) {
                    isdkFunc.submitScoreAt(index, score);
                }
            }
        });
    }


    /**
     * Works like submitScore, but the failure code is 3 instead of 6. Code 0 is reported as soon
     * as the provider call returns.
     */
    public static void unlockAchievement(final int sdkType, final String achievementId, final int callback) {
        Log.e(TAG, "unlockAchievemnt log 1 achievementId = " + achievementId);
        unlockAchievementLuaCallback = callback;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ISDKFunc isdkFunc = findSDKByType(sdkType);
                if (null != isdkFunc && isdkFunc.supportAchievementsAndLeaderboards()) {
                    Log.e(TAG, "unlockAchievemnt log 2 achievementId = " + achievementId);
                    isdkFunc.unlockAchievement(achievementId);
                    Log.e(TAG, "unlockAchievemnt log 3 achievementId = " + achievementId);
                    listener.onUnlockAchievement(sdkType, 0);

                } else {
                    listener.onUnlockAchievement(sdkType, 3);
                }
            }
        });
    }

    @Deprecated
    public static void unlockAchievementAt(String sdkType, final int index) {
        deprecatedMethodWarning("unlockAchievementAt");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ISDKFunc isdkFunc = findSDKByType(2);
                if (null != isdkFunc) {
                    isdkFunc.unlockAchievementAt(index);
                }
            }
        });
    }

    /**
     * Returns true when a forum provider with exactly this type exists. The open itself runs later
     * on the UI thread, so its success is not reflected in the result.
     */
    public static boolean openForum(final int sdkType) {
        final IForumFunc isdkFunc = findForumByType(sdkType);
        if (null != isdkFunc) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    isdkFunc.openForum();
                }
            });
            return true;
        }
        return false;
    }
}
