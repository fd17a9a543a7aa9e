/*
 * Connects the game's account and payment layer (AbstractAccountPayImpl) to the SDK, FUser and
 * FPay singletons. It forwards game requests to the SDK and turns SDK callbacks into
 * IEventListener events. The constructor registers isdkListener and starts the SDK.
 * setOnEventListener must run before any login, logout or pay callback arrives, because those
 * callbacks call eventListener without a null check. Login, pay and player-data calls store
 * session state (id, sid, token, isLogin, enterGame, product fields, lastPlayerParams) that the
 * callbacks read later. Activity lifecycle methods pass straight through to the SDK singleton.
 */
package com.alsalin.hqsdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.bribenex.sdk.LoginResult;
import com.bribenex.sdk.PayParams;
import com.bribenex.sdk.PlayerParams;
import com.bribenex.sdk.SDK;
import com.bribenex.sdk.components.FPay;
import com.bribenex.sdk.components.FUser;
import com.bribenex.sdk.utils.FSDKListener;
import com.alsalin.sdkbase.AbstractAccountPayImpl;
import com.alsalin.sdkbase.IEventListener;
import com.alsalin.sdkbase.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class HQHelper extends AbstractAccountPayImpl {
	private static final String TAG = "HQHelper";
	/**
	 * Request code passed to requestPermissions; onRequestPermissionsResult here does not check it
	 * and hands every result to the superclass.
	 */
	private static final int NEW_PERMISS_STATE = 1245431;
	/**
	 * Type values accepted by supportSDKType, which scans the array linearly; order does not
	 * matter.
	 */
	private static final int[] supportSDKs = {10, 13, 14, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30,
			31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57,
			58, 59, 60, 61, 63, 79, 99, 107, 85};
	/**
	 * Channel id strings compared against SDK.getCurrChannel(); a match makes hasExitUI report
	 * false.
	 */
	private static final String[] noExitUISDKs = {"1000","1007","1010","1014","1043","1048","1050","1013"};

	/**
	 * Package-name overrides consulted first by getChannelId; packages not listed fall back to the
	 * SDK's current channel.
	 */
	private static Map<String,Integer> channelMap = new HashMap<String,Integer>();
	static
	{
		channelMap.put("com.alsalin.modernship.localpioneer"  , 1077);
		channelMap.put("com.alsalin.modernship2.jinli.am"  , 1010);
		channelMap.put("com.alsalin.modernship2.letv"  , 1036);

		channelMap.put("com.alsalin.modernship.kukupao"  , 1076);

		channelMap.put("com.alsalin.modernship.hqbaidu"  , 4018);
		channelMap.put("com.alsalin.modernship.hqtoutiao"  , 4019);

		channelMap.put("com.alsalin.modernship.taptap"  , 1075);
		channelMap.put("com.alsalin.modernship.hunfu"  , 1102);
		channelMap.put("com.alsalin.modernship.wuwei"  , 1103);
		channelMap.put("com.alsalin.modernship.hykb"  , 1210);
	}


	/**
	 * Receives login, logout and pay results; set by setOnEventListener.
	 */
	private IEventListener eventListener;
	/**
	 * User id reported to the game: LoginResult.getUid() for the m4399 package, getSid()
	 * otherwise; cleared to null by logoutCallBack.
	 */
	private String id;
	/**
	 * Filled from LoginResult.getUid() on every non-null login result, whatever the package.
	 */
	private String sid;
	private String token;
	/**
	 * Age from the anti-addiction callback; stays 0 until a status-1 callback arrives.
	 */
	private int age;
	/**
	 * Type of the current or last login, loaded from preferences in the constructor (-1 if absent)
	 * and replaced by localSdkType when login() starts a new SDK login.
	 */
	private int lastSDKType;
	/**
	 * Type requested by the most recent login(int) call; login() compares it with lastSDKType to
	 * decide whether to reuse the session.
	 */
	private int localSdkType;
	private  Activity activity = null;
	private boolean floatIconVisible = true;
	private boolean isLogin = false;
	/**
	 * Set true by getAge() and false by antiAddictionCallBack.
	 */
	private boolean getAge = true;

	/**
	 * Saved by uploadPlayerData only on channel 1001; exitGameCallBack resends it with type "4"
	 * before killing the process.
	 */
	private PlayerParams lastPlayerParams;
	
	/**
	 * Separates the first non-creating upload after a login from later ones; cleared by logout and
	 * logoutCallBack.
	 */
	private boolean enterGame = false;
	
	
	/**
	 * Starts at true and flips to false only on an exact match. TextUtils.equals treats null as
	 * unequal to every entry, so a null channel yields true.
	 */
	private boolean hasExitUI(String channelId){
		Log.e(TAG, "hasExitUI log 1 channelId = " + channelId);
		boolean value = true;
        // Channels whose SDK shows no exit dialog of its own
        for (String exitChannelId : noExitUISDKs) {
        	Log.e(TAG, "hasExitUI log 2 channelId = " + channelId);
            if(TextUtils.equals(channelId, exitChannelId)){
            	Log.e(TAG, "hasExitUI log 3 channelId = " + channelId);
                value = false;
                break;
            }
        }
        Log.e(TAG, "hasExitUI log 4 channelId = " + channelId);
        return value;
    }
	

	
    public HQHelper(Activity activity, Intent intent) {
    	Log.e(TAG, "In HQHelper construct");
    	this.activity = activity;

				// The isdkListener field initializer has already run before this body, so the
				// listener is non-null here. Any init failure is logged and rethrown, which aborts
				// construction.
				try {
					isdkListener.init(activity);
				} catch (Exception e) {
					Log.e(TAG, "HQHelper init failed.");
					e.printStackTrace();
					throw e;
				}

				SharedPreferences hqHelperSP = activity.getSharedPreferences("HQHelper", Context.MODE_PRIVATE);
		    	// Restores the login type persisted by onLoginResult, so a session restarted after
		    	// relaunch knows the previous type.
		    	lastSDKType = hqHelperSP.getInt("lastSDKType", -1);
		    	// The listener is registered before SDK init so that callbacks raised during init
		    	// reach it.
		    	SDK.getInstance().setSDKListener(isdkListener);
		    	SDK.getInstance().init(activity);
		    	
		    	activity.getPackageName();
    }

	 /**
	  * Callback object shared by the whole helper; each override updates local session state and
	  * several then call the default behaviour through super.
	  */
	 private FSDKListener isdkListener = new FSDKListener() {
			@Override
			public void antiAddictionCallBack(int status, String message) {
				Log.e(TAG, "antiAddictionCallBack: " + message);
				// Only status 1 parses the message; its first comma field is the age, e.g.
				// "18,..." gives 18. A non-numeric field throws NumberFormatException. getAge is
				// cleared for every status.
				if (status == 1) {
					String[] s = message.split(",");
					age = Integer.valueOf(s[0]);
				}
				getAge = false;
			}

			@Override
			public void exitGameCallBack(int status, String message) {
				Log.e("exitGameCallBack", "exitGameCallBack");
				// Status 1 confirms the exit: the last channel-1001 role data is uploaded as type
				// "4", then the activity finishes and the process is killed. Other statuses leave
				// the game running.
				if (1 == status) {
					if(lastPlayerParams != null){
						Log.e("uploadPlayerData", "type = 4");
						lastPlayerParams.setType("4");
						FUser.getInstance().upLoadRoleInfo(lastPlayerParams);
					}
					activity.finish();
					android.os.Process.killProcess(android.os.Process.myPid());
				}  
			}

			@Override
			public void logoutCallBack(int status, String message) {
				Log.e(TAG, "HQHelper logoutCallBack");
				// Clearing isLogin makes the next login() start a fresh SDK login instead of
				// replaying the old id and token.
				isLogin = false;
				enterGame = false;
				id = null;
				token = null;
				super.logoutCallBack(status, message);
				eventListener.onSDKSwitchAccount();
			}

			@Override
			public void onLoginResult(LoginResult loginResult) {

				Log.e("onLoginResult", "onLoginResult log 1");
				// A null result and a result without an id both report code 4 with null
				// credentials; code 0 marks success.
				if (loginResult != null) {
					if(activity.getPackageName().equals("com.alsalin.modernship2.m4399")){
						id = loginResult.getUid();
					}else{
						id = loginResult.getSid();
					}
					token = loginResult.getAccessToken();
					sid = loginResult.getUid();
					if (id != null) {
						Log.e("onLoginResult", "onLoginResult log 2");
						eventListener.onLogin(lastSDKType, 0, id, "", token);
						Log.e("onLoginResult", "onLoginResult log 3 sid = " + loginResult.getSid());
						Log.e("onLoginResult", "onLoginResult log 4 channel = " + loginResult.getChannel());
						Log.e("onLoginResult", "onLoginResult log 5 expansion = " + loginResult.getExpansion());
						Log.e("onLoginResult", "onLoginResult log 6 accessToken received");
						Log.e("onLoginResult", "onLoginResult log 7 gameID = " + SDK.getInstance().getGameID());

						isLogin = true;
						
						// Only types 13 and 14 are persisted; commit() writes synchronously, so
						// the value is on disk before the callback returns.
						if (lastSDKType == 13 || lastSDKType == 14) {
							SharedPreferences.Editor hqHelperSPEditor = activity.getSharedPreferences("HQHelper", Context.MODE_PRIVATE).edit();
				        	hqHelperSPEditor.putInt("lastSDKType", lastSDKType);
				        	hqHelperSPEditor.commit();
						}
						
					} else {
						Log.e("onLoginResult", "onLoginResult log 8");
						eventListener.onLogin(lastSDKType, 4, null, null, null);
						isLogin = false;
					}
					Log.e("onLoginResult", "onLoginResult log 11");
					// Runs for every non-null result, including ones without an id, so that
					// antiAddictionCallBack can fill age.
					FUser.getInstance().doSdkAntiAddictionQuery();
				} else {
					Log.e("onLoginResult", "onLoginResult log 9");
					eventListener.onLogin(lastSDKType, 4, null, null, null);
					isLogin = false;
				}
				Log.e("onLoginResult", "onLoginResult log 10");
				super.onLoginResult(loginResult);
			}

			@Override
			public void payCallBack(int status, String message, String data) {
				// Status 1 reports code 0, anything else code 1. Product fields come from the most
				// recent pay() call, so with two payments in flight both results carry the second
				// product.
				if (1 == status) {
					eventListener.onPay(0,"",activity.getPackageName(),productId,Integer.valueOf(productIndex),"",
							token,"","",productPrice,currency);
					Map params = new HashMap();
					params.put("status", String.valueOf(status));
					params.put("msg", message);
					params.put("data", data);
				}else{
					eventListener.onPay(1,"",activity.getPackageName(),productId,Integer.valueOf(productIndex),"",
							token,"","",productPrice,currency);
				}
				super.payCallBack(status, message, data);
			}

		};
    
    /**
     * Replays the stored credentials when already logged in with the same type; no SDK call is
     * made. Otherwise it records the type and starts an SDK login, passing 1 for type 14 and 0 for
     * any other type. Example: logged in with 10, login(14) is called, the types differ, so
     * FUser.login(1) runs.
     */
    private void login() {
    	Log.e(TAG, "login log 1 sdkType = " + localSdkType);
    	Log.e(TAG, "login log 2 lastSDKType = " + lastSDKType);
        if (isLogin && localSdkType == lastSDKType) {
        	Log.e(TAG, "login log 3 lastSDKType = " + lastSDKType);
            eventListener.onLogin(lastSDKType, 0, id, "", token);
        } else {
        	Log.e(TAG, "login log 4 lastSDKType = " + lastSDKType);
        	lastSDKType = localSdkType;
            if (localSdkType == 14) {
            	Log.e(TAG, "login log 5 lastSDKType = " + lastSDKType);
            	FUser.getInstance().login(1);
            } else {
            	Log.e(TAG, "login log 6 lastSDKType = " + lastSDKType);
            	FUser.getInstance().login(0);
            }
        }
    }

    /**
     * Static, so shared by all instances; entries added by earlier calls stay in the list.
     */
    private static ArrayList<String> permiss = new ArrayList<String>();
    /**
     * On API 23 and above, each of eight permissions is checked and the ungranted ones are
     * requested in one batch. Below API 23, nothing is checked or requested.
     */
    private void requestReadPhonePermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (activity.getPackageManager().checkPermission
					(Manifest.permission.READ_PHONE_STATE, activity.getPackageName())
					!= PackageManager.PERMISSION_GRANTED) {
				permiss.add(Manifest.permission.READ_PHONE_STATE);
			}
			if (activity.getPackageManager().checkPermission
					(Manifest.permission.GET_ACCOUNTS, activity.getPackageName())
					!= PackageManager.PERMISSION_GRANTED) {
				permiss.add(Manifest.permission.GET_ACCOUNTS);
			}
			if (activity.getPackageManager().checkPermission
					(Manifest.permission.READ_EXTERNAL_STORAGE, activity.getPackageName())
					!= PackageManager.PERMISSION_GRANTED) {
				permiss.add(Manifest.permission.READ_EXTERNAL_STORAGE);
			}
			if (activity.getPackageManager().checkPermission
					(Manifest.permission.WRITE_EXTERNAL_STORAGE, activity.getPackageName())
					!= PackageManager.PERMISSION_GRANTED) {
				permiss.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
			if (activity.getPackageManager().checkPermission
					(Manifest.permission.READ_CONTACTS, activity.getPackageName())
					!= PackageManager.PERMISSION_GRANTED) {
				permiss.add(Manifest.permission.READ_CONTACTS);
			}
			if (activity.getPackageManager().checkPermission
					(Manifest.permission.SEND_SMS, activity.getPackageName())
					!= PackageManager.PERMISSION_GRANTED) {
				permiss.add(Manifest.permission.SEND_SMS);
			}
			if (activity.getPackageManager().checkPermission
					(Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS, activity.getPackageName())
					!= PackageManager.PERMISSION_GRANTED) {
				permiss.add(Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS);
			}
			if (activity.getPackageManager().checkPermission
					(Manifest.permission.ACCESS_WIFI_STATE, activity.getPackageName())
					!= PackageManager.PERMISSION_GRANTED) {
				permiss.add(Manifest.permission.ACCESS_WIFI_STATE);
			}
			if (!permiss.isEmpty()) {
				activity.requestPermissions(permiss.toArray(new String[0]), NEW_PERMISS_STATE);
			}
		}
	}

	@Override
	public void exitSDK() {
		FUser.getInstance().exit();
	}

	@Override
	public int getAge() {
		// Returns the last parsed age, 0 before any status-1 anti-addiction callback.
		getAge = true;
		return age;
	}
	
	@Override
	public int getChannelId(){
		// Example: package "com.alsalin.modernship.taptap" gives 1075. For an unlisted package the
		// SDK channel string is parsed with Integer.valueOf, which throws NumberFormatException if
		// it is not numeric.
		String packageName = activity.getPackageName();
    	Log.e(TAG, "channgleId--packageName:" + packageName);
        int channgleId;
        if (channelMap.containsKey(packageName)){
        	Log.e(TAG, "channgleId:" + String.valueOf(channelMap.get(packageName)));
            channgleId = channelMap.get(packageName);
        } else {
            Integer currChannleId = Integer.valueOf(SDK.getInstance().getCurrChannel());
            Log.e(TAG, "channgleId--getCurrChannel:" + currChannleId);
            channgleId = currChannleId;
        }
        return channgleId;
	}

	@Override
	public String getUid() {
		return id;
	}

	@Override
	public String getSid() {
		return sid;
	}

	@Override
	public String getUsername() {
        return "";
	}

	@Override
	public String getToken() {
		return token;
	}

	@Override
	public boolean hasExitUI() {
		// Example: current channel "1043" is in noExitUISDKs, so false; "1006" is not, so true.
		return hasExitUI(SDK.getInstance().getCurrChannel());
	}

	@Override
	public boolean hasFloatIcon() {
		return true;
	}

	@Override
	public boolean isFloatIconVisible() {
		return floatIconVisible;
	}

	@Override
	public boolean isLogin() {
    	Log.e(TAG,"isLogin = "+isLogin);
		return isLogin;
	}

	@Override
	public void login(int type) {
		localSdkType = type;
		login();
	}

	@Override
	public void logout(int type) {
		FUser.getInstance().logout();
		isLogin = false;
		enterGame = false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e(TAG, "onActivityResult requestCode = "+requestCode+", resultCode = "+resultCode);
		SDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.e(TAG, "onConfigurationChanged");
		SDK.getInstance().onConfigurationChanged(newConfig);
	}

	@Override
	public void onDestroy() {
		Log.e(TAG, "onDestroy");
		SDK.getInstance().onDestroy();
	}

	@Override
	public void onNewIntent(Intent intent) {
		Log.e(TAG, "onNewIntent");
		SDK.getInstance().onNewIntent(intent);
	}

	@Override
	public void onPause() {
		Log.e(TAG, "onPause");
		SDK.getInstance().onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

	}

	@Override
	public void onRestart() {
		Log.e(TAG, "onRestart");
		SDK.getInstance().onRestart();
	}

	@Override
	public void onResume() {
    	Log.e(TAG, "onResume");
		Log.e(TAG, "------------onResume log 1----------");
		// The Throwable is only printed, never thrown, so the log shows the call stack that
		// reached onResume.
		Throwable e = new Throwable();
		e.printStackTrace();
		Log.e(TAG, "------------onResume log 2----------");
		SDK.getInstance().onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		Log.e(TAG, "onSaveInstanceState");
		SDK.getInstance().onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		Log.e(TAG, "onStart");
		SDK.getInstance().onStart();
	}

	@Override
	public void onStop() {
		Log.e(TAG, "onStop");
		SDK.getInstance().onStop();
	}

	/**
	 * The product fields below are written by pay() and read back by payCallBack.
	 */
	private String productId;
	private String productIndex;
	private String productPrice;
	private String currency;
	private String orderId;
	@Override
	public void pay(int index, String price,String curr, String info) {
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(info);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		PayParams params = new PayParams();
		int payNum = Integer.valueOf(price);
		// Integer division truncates: "648" gives 6 and "600" gives 6. A non-numeric price throws
		// NumberFormatException before the JSON handler is reached.
		int buyMoney = payNum/100;
		params.setPrice(buyMoney);
		Log.e("PayParams", "PayParams price = " + buyMoney);
		params.setBuyNum(1);
		try {
			String uid = jsonObj.getString("uid");
			String serverId = String.valueOf(jsonObj.getInt("serverId"));
			
			String itemId = String.valueOf(jsonObj.getInt("itemId"));
			String payway = String.valueOf(getChannelId());
			String deviceId = Utils.getDeviceId(activity);
			// deviceId is capped at 10 characters and deviceType at 5, e.g. "ABCDE_F1" becomes
			// "ABCDE".
			if(deviceId.length() > 10){
				deviceId = deviceId.substring(0, 10);
			}
			String deviceType = (Build.MANUFACTURER + "_" + Build.MODEL);
			if(deviceType.length() > 5){
				deviceType = deviceType.substring(0, 5);
			}
			String level = String.valueOf(jsonObj.getInt("level"));
			String vipLevel = String.valueOf(jsonObj.getInt("vipLevel"));
			String worldType = "G" + jsonObj.getInt("worldType");
			String subPackage = "1";
			// Ten comma-joined fields in fixed order, e.g. uid "u1", serverId 7, itemId 3,
			// worldType 2 gives "u1,7,3,<payway>,<device>,<type>,<level>,<vip>,G2,1".
			String extension = String.format("%s,%s,%s,%s,%s,%s,%s,%s,%s,%s",
					uid, serverId, itemId, payway, deviceId, deviceType, level,
					vipLevel, worldType, subPackage);
			Log.e(TAG, "extension = " + extension + ", length = " + extension.length());
			String timeStamp = String.valueOf(System.currentTimeMillis());
			// A timeStamp from the JSON is multiplied by 1000 to match the millisecond value of
			// the local fallback.
			if (jsonObj.has("timeStamp")) {
				timeStamp = String.valueOf(jsonObj.getLong("timeStamp") * 1000);
			}
			ServerTime.setServerTime(Long.valueOf(timeStamp));
			// First 12 characters of a random UUID (36 characters long, so the cut always applies)
			// followed by the current millisecond count.
			orderId = UUID.randomUUID().toString();
			if (orderId.length() > 12) {
				orderId = orderId.substring(0, 12);
			}
			orderId += String.valueOf(System.currentTimeMillis());
			// The SDK product id is the 1-based index (index 0 gives "1"), while the game is later
			// told the JSON itemId.
			String newItemId = String.valueOf(index+1);
			Log.e("PayParams", "PayParams uid = " +uid);
			Log.e("PayParams", "PayParams region = " +serverId);
			Log.e("PayParams", "PayParams itemId = " +itemId);
			Log.e("PayParams", "PayParams newItemId = " +newItemId);
			Log.e("PayParams", "PayParams payway = " +payway);
			Log.e("PayParams", "PayParams deviceId = " +deviceId);
			Log.e("PayParams", "PayParams deviceType = " +deviceType);
			Log.e("PayParams", "PayParams level = " +level);
			Log.e("PayParams", "PayParams vipLevel = " +vipLevel);
			Log.e("PayParams", "PayParams subPackage = " +subPackage);
			Log.e("PayParams", "PayParams extension = " +extension);
			Log.e("PayParams", "PayParams exchangeRate = " + (SDK.getInstance().getCurrChannel().equals("1043") ? "10"	: String.valueOf(jsonObj.getInt("exchangeRate"))));
			Log.e("PayParams", "PayParams itemName = " + jsonObj.getString("itemName"));
			Log.e("PayParams", "PayParams partyName = " + "无");
			Log.e("PayParams", "PayParams roleName = " + jsonObj.getString("roleName"));
			Log.e("PayParams", "PayParams serverName = " + jsonObj.getString("serverName"));
			Log.e("PayParams", "PayParams orderId = " +orderId);
			Log.e("PayParams", "PayParams timeStamp = " +timeStamp);
			// Channel "1043" forces server id "1"; channels "1043" and "1004" force exchange rate
			// "10", while others use the JSON value.
			params.setServerId(SDK.getInstance().getCurrChannel().equals("1043") ? "1" : serverId);
			params.setRoleId(uid);
			String exchangeRate = String.valueOf(jsonObj.getInt("exchangeRate"));
			String channelId = SDK.getInstance().getCurrChannel();
			params.setExchangeRate(channelId.equals("1043") || channelId.equals("1004")
					? "10": exchangeRate);
			params.setProductId(newItemId);
			params.setProductName(jsonObj.getString("itemName"));
			params.setChannel(SDK.getInstance().getCurrChannel());
			params.setPartyName("无");
			params.setRoleName(jsonObj.getString("roleName"));
			params.setServerName(jsonObj.getString("serverName"));
			params.setVipLevel(jsonObj.getInt("vipLevel"));
			params.setRoleLevel(Integer.valueOf(level));
			params.setDeviceId(deviceId);
			params.setExtension2(timeStamp);
			params.setOrderId(orderId);
			params.setExtension(extension);

			// Saved only after all JSON reads succeed, so a failed parse leaves the previous
			// payment's values in place.
			productId = String.valueOf(itemId);
			productIndex = productId;
			productPrice = price;
			currency = curr;
			FPay.getInstance().pay(params);
		} catch (JSONException e) {
			e.printStackTrace();
			eventListener.onPay(1,"",activity.getPackageName(),"",index,"",token,"","",price,curr);
		}
		
	}

	@Override
	public String sdkName() {
		return "hqfy2";
	}

	@Override
	public int sdkType() {
		return 10;
	}

	@Override
	public void setIconVisible(boolean visible) {
		if (visible) {
			FUser.getInstance().show();
			floatIconVisible = true;
		} else {
			FUser.getInstance().hide();
			floatIconVisible = false;
		}
	}

	@Override
	public void setOnEventListener(IEventListener listener) {
		this.eventListener = listener;
	}

	@Override
	public boolean supportSDKType(int type) {
		// Example: 63 is listed and returns true; 62 is not and returns false.
		for (int supportSDKtype : supportSDKs) {
			if (supportSDKtype == type) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void uploadPlayerData(String data) {
		try {
			JSONObject jsonObj = new JSONObject(data);
			int serverId = jsonObj.getInt("serverId");
			
			String serverName = jsonObj.getString("serverName");
			String roleId = jsonObj.getString("roleId");
			String roleName = jsonObj.getString("roleName");
			int level = jsonObj.getInt("level");
			int vipLevel = jsonObj.getInt("vipLevel");
			String openId = jsonObj.getString("openid");
			String deviceId = Utils.getDeviceId(activity);
			// The registration time from the JSON is sent in the device-info slot.
			String deviceInfo = String.valueOf(jsonObj.getLong("regtime"));
			String channel = SDK.getInstance().getCurrChannel();
			String partyName = "无";
			long power = 0;
			if (jsonObj.has("power")) {
				power = jsonObj.getLong("power");
			}
			long balance = 0;
			if (jsonObj.has("balance")) {
				balance = jsonObj.getLong("balance");
				
			}
			boolean createRole = false;
			if (jsonObj.has("createRole")) {
				createRole = jsonObj.getBoolean("createRole");
				
			}
			if (jsonObj.has("partyName")) {
				partyName = jsonObj.getString("partyName");
				
			}
			Log.e("uploadPlayerData", "uploadPlayerData, serverId = " + serverId);
			Log.e("uploadPlayerData", "uploadPlayerData, serverName = " + serverName);
			Log.e("uploadPlayerData", "uploadPlayerData, roleId = " + roleId);
			Log.e("uploadPlayerData", "uploadPlayerData, roleName = " + roleName);
			Log.e("uploadPlayerData", "uploadPlayerData, level = " + level);
			Log.e("uploadPlayerData", "uploadPlayerData, vipLevel = " + vipLevel);
			Log.e("uploadPlayerData", "uploadPlayerData, openid = " + openId);
			Log.e("uploadPlayerData", "uploadPlayerData, deviceId = " + deviceId);
			Log.e("uploadPlayerData", "uploadPlayerData, deviceInfo = " + deviceInfo);
			Log.e("uploadPlayerData", "uploadPlayerData, channel = " + channel);
			Log.e("uploadPlayerData", "uploadPlayerData, partyName = " + partyName);
			Log.e("uploadPlayerData", "uploadPlayerData, power = " + power);
			Log.e("uploadPlayerData", "uploadPlayerData, balance = " + balance);
			Log.e("uploadPlayerData", "uploadPlayerData, gender = " + "无");
			Log.e("uploadPlayerData", "uploadPlayerData, createRole = " + createRole);

			PlayerParams param = new PlayerParams();
			param.setServerId(String.valueOf(serverId));
			param.setServerName(serverName);
			param.setRoleId(roleId);
			param.setRoleName(roleName);
			param.setRoleLevel(level);
			param.setVipLevel(vipLevel);
			param.setUserId(openId);
			param.setDeviceId(deviceId);
			param.setDeviceInfo(deviceInfo);
			param.setChannel(channel);
			param.setPartyName(partyName);
			// SDK failures are caught separately from JSON errors, so they are only logged and the
			// game gets no callback.
			try {
				// On 1016 a non-creating call uploads only the first time after login or logout,
				// because enterGame gates it. A logout resets enterGame.
				if (getChannelId() == 1016) {
					if (createRole) {
						enterGame = true;
						FUser.getInstance().createPlayer(param);
						FUser.getInstance().upLoadRoleInfo(param);
					} else {
						if(!enterGame){
							enterGame = true;
							FUser.getInstance().upLoadRoleInfo(param);
						}
					}
				} else if (getChannelId() == 1001) {
					param.setPower(power);
					param.setGender("无");
					param.setBalance(String.valueOf(balance));
					if (createRole) {
						enterGame = true;
						Log.e("uploadPlayerData", "type = 3");
						param.setType("3");
						FUser.getInstance().createPlayer(param);
						FUser.getInstance().upLoadRoleInfo(param);
					} else {
						if(!enterGame){
							enterGame = true;
							Log.e("uploadPlayerData", "type = 1");
							param.setType("1");
							FUser.getInstance().upLoadRoleInfo(param);
						}else{
							Log.e("uploadPlayerData", "type = 2");
							param.setType("2");
							FUser.getInstance().upLoadRoleInfo(param);
						}
					}
					lastPlayerParams = param;
				} else if (getChannelId() == 1006) {
					Log.e("uploadPlayerData", "uploadPlayerData for uc");
					param.setType("2");
					FUser.getInstance().upLoadRoleInfo(param);
				} else {
					if (createRole) {
						param.setType("3");
					} else {
						param.setType("2");
					}
					FUser.getInstance().upLoadRoleInfo(param);
				}
			} catch (Exception e) {
				Log.e("uploadPlayerData", "failed to upLoadPlayerData");
				e.printStackTrace();
			}

		} catch (JSONException e) {
			Log.e("uploadPlayerData", "failed to parse json data : " + data);
			e.printStackTrace();
		}
	}
}
