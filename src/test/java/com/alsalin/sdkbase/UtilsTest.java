/*
 * These Robolectric tests drive Utils and SPUtils on an Activity that has been created, started
 * and resumed. Before any test asks Utils for the device id, READ_PHONE_STATE is granted on the
 * application. The IMEI that Utils reads is set through the shadow TelephonyManager, and helper
 * methods write temp files and compute a reference MD5 to compare against Utils' digests. Some
 * tests change Build fields, stored SPUtils flags and the YSDKApi notch field, then idle the main
 * looper so that queued UI work has run before the assertions.
 */
package com.alsalin.sdkbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import com.bribenex.sdk.utils.SPUtils;
import com.tencent.ysdk.api.YSDKApi;

import kr.co.alsalin.bsg.Host;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private Activity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so its window and decor
        // view exist for the dialog, notch and screenshot tests.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    private void setImei(String imei) {
        // The shadow TelephonyManager reports this value as the device id; the all-zero value in
        // invalidImeiFallsBackToOneStoredId uses it to force the fallback path.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(imei);
    }

    private static File write(String content) throws Exception {
        File file = File.createTempFile("md5", ".txt");
        // The temp file is removed when the JVM exits, so repeated runs do not pile up files.
        file.deleteOnExit();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static String md5Hex(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            // %02x keeps the leading zero of small bytes, so 0x0a becomes "0a" rather than "a" and
            // every digest is exactly 32 characters, which is the reference calcMd5 is held to.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    @Test
    public void utilsDescribeFileDeviceAndApp() throws Exception {
        File file = write("abc");
        // The expected value is the MD5 of the three bytes of "abc"; the File overload and the
        // path overload must give the same result.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Utils.calcMd5(file));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Utils.calcMd5(file.getPath()));
        assertEquals(activity.getString(R.string.app_name), Utils.getApplicationName(activity));
        setImei("861234567890123");
        assertEquals("861234567890123", Utils.getImeiId(activity));
        assertEquals("861234567890123", Utils.getDeviceId(activity));
        assertEquals(Build.MODEL, Utils.getModel());
        String year = new SimpleDateFormat("yyyy").format(new Date());
        // The quoted 'y' passes through SimpleDateFormat as a literal, so the result is "y"
        // followed by the current four-digit year.
        assertEquals("y" + year, Utils.getFormatedDatetime("'y'yyyy"));
        String uuid = Utils.getRandomUUID(activity);
        // The id must be "hqfy" followed by 36 lowercase hex digits or dashes, which is the length
        // of a textual UUID.
        assertTrue(uuid, uuid.matches("hqfy[0-9a-f-]{36}"));
    }

    @Test
    public void notchFlagsStoredBeforeStartAreAppliedByStart() throws Exception {
        // notchSupport is static, which is why getBoolean(null) reads it; this lets the test see
        // what each start wrote into YSDKApi.
        Field ysdkNotch = YSDKApi.class.getDeclaredField("notchSupport");
        ysdkNotch.setAccessible(true);
        // With no stored flags, the cutout mode stays at the default and the YSDK notch flag stays
        // false.
        Activity plain = Host.start();
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT,
                plain.getWindow().getAttributes().layoutInDisplayCutoutMode);
        assertFalse(ysdkNotch.getBoolean(null));

        // Both flags are stored before the second start, so the second start must read them and
        // apply the short-edges cutout mode and the YSDK flag.
        SPUtils.putBoolean(RuntimeEnvironment.getApplication(), SPUtils.KEY_APP_IS_SUPPORT_NOTCH, true);
        SPUtils.putBoolean(RuntimeEnvironment.getApplication(), SPUtils.KEY_YSDK_SUPPORT_NOTCH, true);
        Activity started = Host.start();
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                started.getWindow().getAttributes().layoutInDisplayCutoutMode);
        assertTrue(ysdkNotch.getBoolean(null));
    }

    @Test
    public void showSelfShowsOnlyDialogsOfALiveOwner() {
        Dialog dialog = new Dialog(activity);
        // showSelf refuses both a dialog that has no owner activity and null.
        assertFalse(SPUtils.showSelf(dialog));
        assertFalse(SPUtils.showSelf(null));
        dialog.setOwnerActivity(activity);
        assertTrue(SPUtils.showSelf(dialog));
        // The looper is idled before checking isShowing, so any show queued on the main thread has
        // already run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        // Once the owner is finishing, a new dialog it owns is refused even though it has an owner
        // set.
        activity.finish();
        Dialog late = new Dialog(activity);
        late.setOwnerActivity(activity);
        assertFalse(SPUtils.showSelf(late));
    }

    @Test
    public void calcMd5PadsLeadingZerosAndRejectsNonFiles() throws Exception {
        String content = null;
        // The loop tries "n0", "n1" and so on, and stops at the first string whose MD5 begins with
        // a zero byte, so the digest under test has a leading "00" that must survive formatting.
        for (int i = 0; content == null; i++) {
            if (md5Hex(("n" + i).getBytes(StandardCharsets.UTF_8)).startsWith("00")) {
                content = "n" + i;
            }
        }
        String md5 = Utils.calcMd5(write(content));
        assertEquals(md5Hex(content.getBytes(StandardCharsets.UTF_8)), md5);
        // If the leading zeros were dropped, this digest would come out 30 characters long instead
        // of 32.
        assertEquals(32, md5.length());
        File dir = Files.createTempDirectory("md5").toFile();
        dir.deleteOnExit();
        // A directory and a path that does not exist both give null rather than a digest.
        assertNull(Utils.calcMd5(dir));
        assertNull(Utils.calcMd5(new File(dir, "missing").getPath()));
    }

    @Test
    public void calcStringMd5OfKnownStrings() {
        // The expected values are the MD5 digests of the empty string and of the sentence given.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Utils.calcStringMD5(""));
        assertEquals("9e107d9d372bb6826bd81d3542a419d6",
                Utils.calcStringMD5("The quick brown fox jumps over the lazy dog"));
    }

    @Test
    public void deviceIdIsInvalidWhenEmptyOrAllZeros() {
        assertFalse(Utils.isValidDeviceId(null));
        assertFalse(Utils.isValidDeviceId(""));
        // An id made only of zeros is invalid, and a single non-zero digit is enough to make it
        // valid.
        assertFalse(Utils.isValidDeviceId("0000"));
        assertTrue(Utils.isValidDeviceId("0001"));
    }

    @Test
    public void invalidImeiFallsBackToOneStoredId() {
        // isValidDeviceId rejects an all-zero IMEI, so getDeviceId falls back to a generated
        // 16-character id.
        setImei("000000000000000");
        String id = Utils.getDeviceId(activity);
        assertEquals(16, id.length());
        assertTrue(Utils.isValidDeviceId(id));
        // A second call and getRandomUUID both return the same fallback id, which shows it is
        // stored once and then reused.
        assertEquals(id, Utils.getDeviceId(activity));
        assertEquals(id, Utils.getRandomUUID(activity));
    }

    @Test
    public void deviceTypeReplacesPlusAndSpaceAndCutsTo16() {
        ShadowBuild.setManufacturer("ABC");
        ShadowBuild.setModel("X 1+");
        // "ABC" + "_" + "X 1+" becomes "ABC_X_1_" once the space and '+' become '_', and at 8
        // characters it needs no cutting.
        assertEquals("ABC_X_1_", Utils.getDeviceType());
        ShadowBuild.setManufacturer("Big Maker");
        ShadowBuild.setModel("Phone+ Ultra 5G");
        // "Big_Maker_Phone__Ultra_5G" is cut to its first 16 characters, giving
        // "Big_Maker_Phone_".
        assertEquals("Big_Maker_Phone_", Utils.getDeviceType());
    }

    @Test
    public void adIdIsEmptyWithoutPlayServices() {
        // With no Play services in the test runtime, the expected result is an empty string, not
        // null.
        assertEquals("", Utils.getAdId(activity));
    }

    @Test
    public void toastMessageShowsTextOrStringResourceFromAnyThread() throws Exception {
        Thread worker = new Thread(() -> Utils.toastMessage(activity, "x"));
        worker.start();
        // The worker thread is joined for up to 5 seconds, and the toast only shows up after the
        // main looper is idled.
        worker.join(5000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("x", ShadowToast.getTextOfLatestToast());
        // The int overload is given a string resource id and must show the resolved text.
        Utils.toastMessage(activity, R.string.app_name);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.app_name), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void screenShotIsDisplayMinusStatusBar() {
        Rect frame = new Rect();
        // The top of the visible display frame is the status bar height, so the shot is expected
        // to be the full display width and the display height minus that top.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        Display display = activity.getWindowManager().getDefaultDisplay();
        Bitmap shot = Utils.takeScreenShot(activity);
        assertNotNull(shot);
        assertEquals(display.getWidth(), shot.getWidth());
        assertEquals(display.getHeight() - frame.top, shot.getHeight());
    }
}
