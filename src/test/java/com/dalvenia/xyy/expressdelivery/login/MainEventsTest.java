/*
 * Checks what MainActivity does without any tap: the version check at start, the handling of push
 * messages, and the permission prompt. dialogSaying() finds a showing dialog by its message text.
 * push() starts MyCustomMessageService with a body extra, as the push SDK would, then drains the
 * main looper. Several tests use the grid tab's visibility as the visible sign that the profile
 * was reloaded from the server record, after setting is_wg or site_ids on that record.
 */
package com.dalvenia.xyy.expressdelivery.login;

import static com.dalvenia.xyy.expressdelivery.login.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dalvenia.xyy.expressdelivery.MainActivity;
import com.dalvenia.xyy.expressdelivery.R;
import com.dalvenia.xyy.expressdelivery.application.MyApplication;
import com.dalvenia.xyy.expressdelivery.support.BackendRule;
import com.dalvenia.xyy.expressdelivery.support.Screen;
import com.dalvenia.xyy.expressdelivery.support.Start;
import com.dalvenia.xyy.expressdelivery.support.Wait;
import com.dalvenia.xyy.expressdelivery.util.SharedpreferencesUtil;
import com.dalvenia.xyy.expressdelivery.youmeng.MyCustomMessageService;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

/** What the main screen does on its own: the version check at start and the push messages. */
@RunWith(RobolectricTestRunner.class)
public class MainEventsTest {

    /**
     * backend.server holds the user records and the root data, including current_version, that the
     * app reads.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /** The shown dialog whose message is message, or null. */
    private static AlertDialog dialogSaying(String message) {
        // ShadowDialog keeps dialogs that were shown before, so the isShowing check skips ones
        // already closed; custom dialogs may have no message view, hence the null check.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView text = dialog.findViewById(android.R.id.message);
            if (dialog.isShowing() && text != null && text.getText().toString().equals(message)) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    /** A push message as the push SDK hands it to the app's message service. */
    private static void push(String body) {
        // create() then startCommand(0, 1) mirrors the system delivering the intent to the service
        // once.
        Robolectric.buildService(MyCustomMessageService.class, new Intent().putExtra("body", body)).create()
                .startCommand(0, 1);
        // Runs the work the service posted to the main looper, so its effects can be asserted
        // right away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void onlyANewerVersionOnTheServerIsOfferedAtStart() {
        MainActivity main = Start.loggedInAs("13800000001");
        // The version is asked at start; once a later getInfo (asked by a push) is answered, so is the version.
        Ui.user(backend.server, "13800000001").addProperty("is_wg", 1);
        // Type 4 reloads the profile; with is_wg set, the grid tab becomes visible once that reply
        // has arrived.
        push("{\"type\":4}");
        Wait.until(() -> main.radio_gridPage.getVisibility() == View.VISIBLE);
        // With the server's version unchanged, no offer for 1.5.69 is shown.
        assertNull(dialogSaying("发现最新版本1.5.69"));

        ((JsonObject) Ui.data(backend.server, "root")).addProperty("current_version", "1.5.70");
        Robolectric.buildActivity(MainActivity.class).setup();
        Wait.until(() -> dialogSaying("发现最新版本1.5.70") != null);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Empties the started-activity queue of whatever the start asked for, so the next intent
        // read is the one the dialog button starts.
        while (app.getNextStartedActivity() != null) {
            // what the start asked for before the answer
        }
        dialogSaying("发现最新版本1.5.70").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting the offer starts an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, app.getNextStartedActivity().getAction());
    }

    @Test
    public void pushTypesRecheckVerificationReloadTheProfileOrRefreshTheHomeList() {
        MainActivity main = Start.loggedInAs("13800000001");
        JsonObject user = Ui.user(backend.server, "13800000001");

        // 2 and 3 ask for the verification state: still verified, so the profile is reloaded.
        user.addProperty("is_wg", 1);
        // Types 2 and 3 ask for the verification state; here type 2 reloads the profile and the
        // grid tab appears.
        push("{\"type\":2}");
        Wait.until(() -> main.radio_gridPage.getVisibility() == View.VISIBLE);
        // An empty site_ids followed by a type-4 reload hides the grid tab again.
        user.addProperty("site_ids", "");
        push("{\"type\":4}");
        Wait.until(() -> main.radio_gridPage.getVisibility() == View.GONE);

        push("{\"type\":1,\"text\":\"您有新的订单\"}");
        // A type-1 message counts one push in the stored counter and speaks its text.
        assertEquals(1, SharedpreferencesUtil.getPUSH(main));
        assertEquals("您有新的订单", shadowOf(MyApplication.speech).getLastSpokenText());

        user.addProperty("is_complete", 3);
        user.addProperty("remark", "银行卡号有误");
        // With is_complete 3 and a remark on the record, a type-3 push opens the audit status
        // screen, which shows that remark.
        push("{\"type\":3}");
        Activity status = Screen.awaitStarted();
        assertEquals(AuditStatusActivity.class, status.getClass());
        assertEquals("银行卡号有误", text(status, R.id.audit_status_remark));
    }

    @Test
    public void locationIsAskedForWhenOnlyStorageIsGranted() {
        // Only storage is granted, so starting asks for the location permission and does not start
        // location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Start.loggedInAs("13800000001");
        assertNotNull(dialogSaying("为了正常接单和导航，需要获取您的位置、手机状态和存储权限"));
        assertFalse(main.start_location);
    }
}
