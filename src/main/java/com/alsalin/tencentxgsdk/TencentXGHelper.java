/*
 * Registers the device with the XG push service on construction and tags it, then re-registers
 * under a role id when the game reports "role_login". The constructor stores the context that
 * dispatchGameEvent later uses; other events are ignored, and malformed JSON is only printed.
 */
package com.alsalin.tencentxgsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alsalin.sdkbase.AbstractPushFuncImpl;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import org.json.JSONException;
import org.json.JSONObject;

public class TencentXGHelper extends AbstractPushFuncImpl {

    private String roleId;
    private Context context;


    public TencentXGHelper(Activity activity, Intent intent) {
        // The application context is kept because dispatchGameEvent registers with it after
        // construction.
        context = activity.getApplicationContext();
        XGPushConfig.enableDebug(activity, false);
        Log.e("TencentXG", "TencentXGHelper: regist");
        XGPushManager.registerPush(context, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                Log.d("TPush", "注册成功，设备token为：" + data);
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                Log.d("TPush", "注册失败，错误码：" + errCode + ",错误信息：" + msg);
            }
        });

        XGPushManager.setTag(activity, "XINGE");
    }

    @Override
    public void dispatchGameEvent(String event, String args) {
        try {
                // Args are parsed before the event check, so invalid JSON for any event ends in
                // the catch.
                JSONObject jsonObject=new JSONObject(args);
                if(event.equals("role_login") )
                {
                    // bind the push registration to the logged-in role as account
                    roleId=jsonObject.getString("roleId");
                    Log.e("TencentXG", "TencentXGHelper: roleId: "+roleId );
                    // A missing "roleId" key throws JSONException earlier, so no account is bound.
                    XGPushManager.registerPush(context,roleId);
                }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
