/*
 * Static helpers for an SDK: MD5 digests of files and strings as 32-digit lowercase hex, device
 * and advertising identifiers, device and app description, a screenshot, and toasts. getDeviceId
 * and getRandomUUID read and write the same "deviceId" key in the "SDKBaseUtil" preferences, so
 * whichever stores a value first decides what both return later. Failures are mostly caught and
 * turned into empty, null or placeholder results rather than thrown.
 */
package com.alsalin.sdkbase;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class Utils {

    /**
     * Returns null when the path is not a regular file or when reading or hashing fails.
     */
    public static String calcMd5(File sourceFile) {
        String md5 = null;
        if (sourceFile.isFile()) {
            MessageDigest digest;
            try {
                digest = MessageDigest.getInstance("MD5");
                try (FileInputStream in = new FileInputStream(sourceFile)) {
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    while ((len = in.read(buffer, 0, 1024)) != -1) {
                        digest.update(buffer, 0, len);
                    }
                }
                BigInteger bigInt = new BigInteger(1, digest.digest());
                // BigInteger drops leading zero digits, so a digest whose first byte is 0x0a
                // prints 31 digits and gets one "0" prepended below.
                md5 = bigInt.toString(16);
                while (md5.length() != 32) {
                    md5 = "0" + md5;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return md5;
    }
    
    public static String calcMd5(String sourceFilePath) {
        return calcMd5(new File(sourceFilePath));
    }
    
    /**
     * Returns an empty string when MD5 or UTF-8 is unavailable; a null val throws
     * NullPointerException, which is not caught.
     */
    public static String calcStringMD5(String val) {
        String resultString = "";
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest
                    .getInstance("MD5");
            digest.update(val.getBytes("UTF-8"));
            byte messageDigest[] = digest.digest();
            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Each byte becomes two hex digits: 0x05 gives "05", 0xff gives "ff".
                if (Integer.toHexString(0xFF & messageDigest[i])
                        .length() == 1) {
                    hexString.append("0").append(
                            Integer.toHexString(0xFF & messageDigest[i]));
                } else {
                    hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
                }
            }
            resultString = hexString.toString();

        } catch (NoSuchAlgorithmException e) {

        } catch (UnsupportedEncodingException e) {

        }
        return resultString;
    }

    /**
     * Reaches the Play services advertising id through reflection, so the class need not be
     * present at build time; any lookup or call failure returns an empty string.
     */
    public static String getAdId(Activity activity) {
        try {
            Class<?> advertisingIdClientClazz;
            Class<?> advertisingIdInfoClazz;
            Object advertisingIdInfo;
            advertisingIdClientClazz = Class
                    .forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            Method getAIdInfoMethod = advertisingIdClientClazz
                    .getMethod("getAdvertisingIdInfo", Context.class);
            // getAdvertisingIdInfo is static, hence the null receiver.
            advertisingIdInfo = getAIdInfoMethod.invoke(null, activity);
            advertisingIdInfoClazz = Class
                    .forName("com.google.android.gms.ads.identifier.AdvertisingIdClient$Info");
            Method getIdMethod = advertisingIdInfoClazz.getMethod("getId");
            return (String) getIdMethod.invoke(advertisingIdInfo);
        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
        } catch (NoSuchMethodException e1) {
            e1.printStackTrace();
        } catch (InvocationTargetException e1) {
            e1.printStackTrace();
        } catch (IllegalAccessException e1) {
            e1.printStackTrace();
        }
        return "";
    }

    /**
     * Returns "Unknown" when the package cannot be looked up.
     */
    public static String getApplicationName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = packageManager.getApplicationInfo(context.getApplicationInfo().packageName, 0);
        } catch (final PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        return (String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : "Unknown");
    }

    /**
     * Uses the IMEI when it has a non-zero digit; otherwise the stored id, or a new one made and
     * stored on first use.
     */
    public static String getDeviceId(Activity activity) {
        String deviceId = getImeiId(activity);
        if (!isValidDeviceId(deviceId)) {
        	SharedPreferences settings = activity.getSharedPreferences("SDKBaseUtil", Context.MODE_PRIVATE);
        	deviceId = settings.getString("deviceId", "");
            if (TextUtils.isEmpty(deviceId)) {
                UUID uuid = UUID.randomUUID();
                deviceId = uuid.toString();
                // A UUID string is 36 characters, so this always cuts it to the first 16, for
                // example eight hex digits, a hyphen, four hex digits, a hyphen and two hex
                // digits.
                if (deviceId.length() > 16) {
                	deviceId = deviceId.substring(0, 16);
                }

                SharedPreferences.Editor editor = settings.edit();
                editor.putString("deviceId", deviceId);
                editor.commit();
            }
        }
        Log.e("SDKBase", "device id = " + deviceId);
        return deviceId;
    }

    /**
     * Example: manufacturer "Maker" and model "Model X+" give "Maker_Model X_", then
     * "Maker_Model_X_"; names over 16 characters are cut first, and the space replacement keeps
     * the length.
     */
    public static String getDeviceType() {
        String deviceType = getManufacturer() + "_" + getModel();
        deviceType = deviceType.replace("+", "_");
        if(deviceType.length() > 16) {
        	deviceType = deviceType.substring(0, 16);
        }
        deviceType = deviceType.replace(" ", "_");
        return deviceType;
    }

    /**
     * Formats the current time with the default locale; an invalid pattern makes SimpleDateFormat
     * throw.
     */
    public static String getFormatedDatetime(String fmt) {
        SimpleDateFormat sdf = new SimpleDateFormat(fmt);
        Date date = new Date();
        return sdf.format(date);
    }

    /**
     * Any exception from the telephony call, such as a missing permission, leaves an empty id; a
     * null result is also turned into an empty string.
     */
    public static String getImeiId(Activity activity) {
        TelephonyManager tm = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = "";
        try {
            deviceId = tm.getDeviceId();
        } catch (Exception e) {
            Log.e("SDKBase", "failed to getDeviceId");
            e.printStackTrace();
        }
        Log.e("SDKBase", "Device imei :" + deviceId);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "";
        }
        return deviceId;
    }

    private static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * Keeps the full 36-character UUID behind a prefix, unlike the 16-character id that
     * getDeviceId stores under the same key.
     */
    public static String getRandomUUID(Activity activity) {
    	SharedPreferences settings = activity.getSharedPreferences("SDKBaseUtil", Context.MODE_PRIVATE);
    	String deviceId = settings.getString("deviceId", "");
        if (TextUtils.isEmpty(deviceId)) {
            UUID uuid = UUID.randomUUID();
            deviceId = "hqfy" + uuid.toString();

            SharedPreferences.Editor editor = settings.edit();
            editor.putString("deviceId", deviceId);
            editor.commit();
        }
        return deviceId;
    }

    /**
     * "000000", empty and null give false; any character other than '0' gives true.
     */
    public static boolean isValidDeviceId(String deviceId) {
        if (!TextUtils.isEmpty(deviceId)) {
            for (int i = 0; i < deviceId.length(); i++) {
                char ch = deviceId.charAt(i);
                if (ch != '0') {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Captures the decor view from its drawing cache, then crops the status bar by starting at the
     * top of the visible frame.
     */
    public static Bitmap takeScreenShot(Activity activity) {
        
        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap b1 = view.getDrawingCache();

        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        int w = activity.getWindowManager().getDefaultDisplay().getWidth();
        int h = activity.getWindowManager().getDefaultDisplay().getHeight();
        // The crop is the full display width and the display height minus the status bar height.
        Bitmap b = Bitmap.createBitmap(b1, 0, statusBarHeight, w, h - statusBarHeight);
        view.destroyDrawingCache();
        Log.e("Screenshot", "taken successfully");
        return b;
    }

    /**
     * The resource is resolved on the UI thread, then passed to the String overload, which posts
     * again and runs at once because it is already on that thread.
     */
    public static void toastMessage(final Activity activity, final int msgRsc) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                String msg = activity.getString(msgRsc);
                toastMessage(activity, msg);
            }
        });
    }

    public static void toastMessage(final Activity activity, final String msg) {
    	activity.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
