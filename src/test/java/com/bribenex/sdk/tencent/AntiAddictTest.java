/*
 * These Robolectric tests feed anti-addiction instructions to the listener that Host.start leaves
 * in YSDKApi, which is read back by reflection, and check the dialogs and web popups that follow.
 * instruction builds an AntiAddictRet; in these tests type 1 shows a notice dialog, type 2 a
 * dialog whose button logs out, and type 3 a web popup that logs out on close only when modal is
 * 1. A logout is detected by a non-null Host.result for onSDKSwitchAccount.
 * YSDKAntiAddictCallback.mAntiAddictExecuteState is reset before each start and must be false
 * again once the shown UI is closed.
 */
package com.bribenex.sdk.tencent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.bribenex.sdk.R;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

import kr.co.alsalin.bsg.Host;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AntiAddictTest {
    private static final String LOGOUT = "onSDKSwitchAccount";

    private AntiAddictListener listener;

    @Before
    public void setUp() throws Exception {
        // The flag is static and would otherwise carry over from the previous test, so it is reset
        // before the start.
        YSDKAntiAddictCallback.mAntiAddictExecuteState = false;
        Host.start();
        Field field = YSDKApi.class.getDeclaredField("antiAddictListener");
        field.setAccessible(true);
        // The listener is read only after Host.start has run, because that is where YSDKApi's
        // static field gets set.
        listener = (AntiAddictListener) field.get(null);
    }

    private static AntiAddictRet instruction(int type, int modal, String title) {
        AntiAddictRet ret = new AntiAddictRet();
        ret.type = type;
        ret.modal = modal;
        ret.title = title;
        ret.content = title + " content";
        // The URL ends with the title, so the page each popup loads can be matched to the
        // instruction that opened it.
        ret.url = "https://notice.example/" + title;
        return ret;
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void click(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the click lets any work the button handler queued on the main looper run
        // before the assertions.
        Host.idle();
    }

    @Test
    public void noticeShowsDialogAndBlocksOthersUntilItsButton() {
        listener.onTimeLimitNotify(instruction(1, 0, "rest"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("rest", shadowOf((AlertDialog) dialog).getTitle().toString());
        assertEquals("rest content", shadowOf((AlertDialog) dialog).getMessage().toString());

        // While the first notice is showing, later instructions of every type are dropped: no new
        // dialog and no popup appear.
        listener.onLoginLimitNotify(instruction(1, 0, "again"));
        listener.onTimeLimitNotify(instruction(2, 0, "logout"));
        listener.onTimeLimitNotify(instruction(3, 1, "web"));
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertNull(latestPopup());

        click(dialog);
        assertFalse(dialog.isShowing());
        assertFalse(YSDKAntiAddictCallback.mAntiAddictExecuteState);
        // Closing a type-1 notice does not log out.
        assertNull(Host.result(LOGOUT));
        // Once the notice is closed, the next instruction is shown again.
        listener.onLoginLimitNotify(instruction(1, 0, "next"));
        assertEquals("next", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
    }

    @Test
    public void failedResultIsIgnored() {
        AntiAddictRet ret = instruction(1, 0, "rest");
        // A non-zero ret marks the result as failed, so neither callback may show anything or set
        // the flag.
        ret.ret = 1;
        listener.onLoginLimitNotify(ret);
        listener.onTimeLimitNotify(ret);
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(YSDKAntiAddictCallback.mAntiAddictExecuteState);
    }

    @Test
    public void webPopupClosesAndLogsOutOnlyWhenModal() {
        // With modal 0, the close button hides the popup without logging out.
        listener.onTimeLimitNotify(instruction(3, 0, "plain"));
        PopupWindow popup = latestPopup();
        assertTrue(popup.isShowing());
        WebView web = popup.getContentView().findViewById(R.id.pop_window_webview);
        assertEquals("https://notice.example/plain", shadowOf(web).getLastLoadedUrl());
        popup.getContentView().findViewById(R.id.pop_window_close).performClick();
        Host.idle();
        assertFalse(popup.isShowing());
        assertFalse(YSDKAntiAddictCallback.mAntiAddictExecuteState);
        assertNull(Host.result(LOGOUT));

        listener.onLoginLimitNotify(instruction(3, 1, "modal"));
        PopupWindow modal = latestPopup();
        WebView modalWeb = modal.getContentView().findViewById(R.id.pop_window_webview);
        assertEquals("https://notice.example/modal", shadowOf(modalWeb).getLastLoadedUrl());
        modal.getContentView().findViewById(R.id.pop_window_close).performClick();
        Host.idle();
        assertFalse(modal.isShowing());
        // With modal 1, the same close button also logs out.
        assertNotNull(Host.result(LOGOUT));
        assertFalse(YSDKAntiAddictCallback.mAntiAddictExecuteState);
    }

    @Test
    public void forcedLogoutButtonLogsOut() {
        listener.onLoginLimitNotify(instruction(2, 0, "offline"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("offline", shadowOf((AlertDialog) dialog).getTitle().toString());
        assertNull(Host.result(LOGOUT));
        // The positive button of a type-2 dialog triggers the logout.
        click(dialog);
        assertNotNull(Host.result(LOGOUT));
        assertFalse(YSDKAntiAddictCallback.mAntiAddictExecuteState);
    }
}
