// Stand-in for Tencent push's registration manager: a plain local replacement so the app's code runs; not the vendor's SDK.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** Keeps the device token, bound account and tag in the "tpush" SharedPreferences. */
public final class XGPushManager {
    private static final String PREFS = "tpush";

    private XGPushManager() {
    }

    /** Registers this device: makes its token once and reports it with flag 0. */
    public static void registerPush(Context context, XGIOperateCallback callback) {
        String token = ensureToken(context);
        if (callback != null) {
            callback.onSuccess(token, 0);
        }
    }

    /** Binds the account to this device, registering first if there is no token yet. */
    public static void registerPush(Context context, String account) {
        ensureToken(context);
        prefs(context).edit().putString("account", account).commit();
    }

    public static void setTag(Context context, String tag) {
        prefs(context).edit().putString("tag", tag).commit();
    }

    private static synchronized String ensureToken(Context context) {
        SharedPreferences sp = prefs(context);
        String token = sp.getString("token", null);
        if (token == null) {
            // 40 hex chars: one UUID (32) plus the start of another (8).
            token = (hex() + hex()).substring(0, 40);
            sp.edit().putString("token", token).commit();
        }
        return token;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String hex() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
