/*
 * Robolectric tests of the rider identity check. A rider without a check is sent to
 * AuthenticationActivity, fills every field, attaches three pictures and submits. A rider whose
 * check was refused reaches the same form from AuditStatusActivity with the stored answers already
 * filled in. A rider under review lands on the status screen. Each test seeds or reads the account
 * through backend.server, starts logged in with Start.loggedInAs and takes the screen that Screen
 * reports. After submitting, it reads the stored user back through Ui.user to check what the app
 * sent.
 */
package com.dalvenia.xyy.expressdelivery.login;

import static com.dalvenia.xyy.expressdelivery.login.Ui.pick;
import static com.dalvenia.xyy.expressdelivery.login.Ui.text;
import static com.dalvenia.xyy.expressdelivery.login.Ui.toastAfterClick;
import static com.dalvenia.xyy.expressdelivery.login.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import com.dalvenia.xyy.expressdelivery.R;
import com.dalvenia.xyy.expressdelivery.support.BackendRule;
import com.dalvenia.xyy.expressdelivery.support.Screen;
import com.dalvenia.xyy.expressdelivery.support.Start;
import com.dalvenia.xyy.expressdelivery.support.Wait;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;

import me.zhouzhuo810.cameracardcrop.CropActivity;

@RunWith(RobolectricTestRunner.class)
public class VerificationTest {

    /**
     * backend.server is where the tests read the code sent to a phone (lastCode) and the stored
     * user. A test may also change a user there before the app starts.
     */
    @Rule
    public BackendRule backend = new BackendRule();
    /**
     * JUnit deletes this folder after each test. The picture files handed to the camera, album and
     * crop steps are written under it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Confirms the picker the tapped row opens (its first choice). */
    private static void confirmPicker(Activity activity, int row) {
        activity.findViewById(row).performClick();
        // getLatestPopupWindow returns the most recently shown popup, so it must be read right
        // after the row's click opened it.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Closing through img_guanbi keeps the wheel's current row, which is the first choice
        // while the wheel is untouched. Closing through img_close, in the first test, leaves the
        // label as it was.
        popup.findViewById(R.id.img_guanbi).performClick();
    }

    /** Turns the picker wheel k rows below its middle. */
    private static void turn(View picker, int k) {
        // The wheel has no size or row positions until it is measured and laid out. An exact
        // 300×250 box puts its middle at y=125.
        picker.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY));
        picker.layout(0, 0, 300, 250);
        // Rows are taken to be 50 px high. For example, k=1 gives y=175, one row under the middle,
        // and k=-1 gives y=75.
        float y = 125 + k * 50;
        // A down and an up at the same point, 10 ms apart, form a tap with no drag, so the wheel
        // is not flung.
        picker.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, y, 0));
        picker.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 150, y, 0));
    }

    @Test
    public void anUnverifiedRiderFillsTheIdentityCheckAndWaitsForReview() throws Exception {
        // For 13800000003 the login leads straight to AuthenticationActivity. The cast fails if
        // any other screen starts.
        Start.loggedInAs("13800000003");
        AuthenticationActivity auth = (AuthenticationActivity) Screen.awaitStarted();

        confirmPicker(auth, R.id.authentication_identity);
        assertEquals("平台", text(auth, R.id.authentication_identity));
        // Turned to the other identity, then closed: neither the label nor what is sent changes.
        auth.findViewById(R.id.authentication_identity).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        turn(popup.findViewById(R.id.address), 1);
        popup.findViewById(R.id.img_close).performClick();
        assertEquals("平台", text(auth, R.id.authentication_identity));
        confirmPicker(auth, R.id.authentication_work);
        assertEquals("全职", text(auth, R.id.authentication_work));
        type(auth, R.id.authentication_name, "王强");
        type(auth, R.id.authentication_phone, "13800000003");
        // The code must be requested and the toast must confirm it before it can be typed.
        // lastCode reads what the backend sent to this phone.
        assertEquals("验证码成功", toastAfterClick(auth, R.id.authentication_getcode));
        type(auth, R.id.authentication_code, backend.server.lastCode("13800000003"));
        auth.findViewById(R.id.authentication_address).performClick();
        // The address picker is a fragment added under the tag "address". pick can act only once
        // that fragment is attached.
        Wait.until(() -> auth.getFragmentManager().findFragmentByTag("address") != null);
        pick("安徽省", "合肥市", "蜀山区");
        assertEquals("安徽省合肥市蜀山区", text(auth, R.id.authentication_address));
        type(auth, R.id.authentication_addressmore, "潜山路1号");
        type(auth, R.id.authentication_bank, "中国银行");
        type(auth, R.id.authentication_bankno, "6216000030003456789");
        // The two numbers differ only in the last digit. Under the national ID check-digit rule,
        // the first seventeen digits weighted 7,9,10,5,8,4,2,1,6,3,7,9,10,5,8,4,2 sum to 179.
        // Since 179 mod 11 = 3, and 3 maps to 9, ...1234 is refused and ...1239 passes.
        type(auth, R.id.authentication_idcard, "340104199001011234");
        assertEquals("请输入正确的身份证号", toastAfterClick(auth, R.id.authentication_submit));
        type(auth, R.id.authentication_idcard, "340104199001011239");
        assertEquals("请上传身份证正面", toastAfterClick(auth, R.id.authentication_submit));
        Ui.photo(auth, folder.getRoot(), R.id.authentication_idcardpic_a, R.id.authentication_idcardpic_aload, "相机");
        // The back from the album; the certificate slot is tapped while it uploads: the picture keeps its slot.
        auth.findViewById(R.id.authentication_idcardpic_b).performClick();
        Ui.clickText(Ui.latestDialog().getWindow().getDecorView(), "相册");
        Ui.pickImage(auth, Ui.picture(folder.getRoot(), "back.png").getPath());
        // The certificate slot is tapped before the back picture's upload ends. Its dialog is
        // dismissed at once, so no picture is chosen for that slot.
        auth.findViewById(R.id.authentication_img).performClick();
        Ui.latestDialog().dismiss();
        // bload going GONE marks the end of the back picture's upload. At that point the back's id
        // must be set and the certificate's still null, so the answer landed in the slot that
        // started the upload, not the slot tapped last.
        Wait.until(() -> auth.findViewById(R.id.authentication_idcardpic_bload).getVisibility() == View.GONE);
        assertTrue(auth.imgbid != null && auth.imgcid == null);
        // The certificate from the crop camera, which opens at once up to Android 10.
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is overwritten through reflection. The saved value is restored in finally so Q
        // cannot leak into the rest of this test or later tests, even if a click throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.Q);
        try {
            auth.findViewById(R.id.authentication_img).performClick();
            Ui.clickText(Ui.latestDialog().getWindow().getDecorView(), "相机");
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // The camera choice starts CropActivity for a result. The result is handed back with the
        // picture path under IMAGE_PATH.
        Intent crop = shadowOf(auth).getNextStartedActivityForResult().intent;
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        shadowOf(auth).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("IMAGE_PATH", Ui.picture(folder.getRoot(), "health.png").getPath()));
        // Submitting before imgcid is set would be refused for the missing certificate, so the
        // upload's end is awaited first.
        Wait.until(() -> auth.imgcid != null);

        assertEquals("提交成功", toastAfterClick(auth, R.id.authentication_submit));
        Activity status = Screen.awaitStarted();
        assertEquals(AuditStatusActivity.class, status.getClass());
        assertEquals("身份信息审核中", text(status, R.id.audit_status_text));
        // The stored user is checked directly. is_complete 2 goes with the review screen, as the
        // third test also shows. The picked region is stored as 340104. idcard_pic joins the two
        // ID-card picture ids with a comma, and pics holds the certificate's single id.
        JsonObject user = Ui.user(backend.server, "13800000003");
        assertEquals(2, user.get("is_complete").getAsInt());
        assertEquals("王强", user.get("name").getAsString());
        assertEquals(1, user.get("type").getAsInt());
        assertEquals(340104, user.get("district").getAsInt());
        assertEquals("13,14", user.get("idcard_pic").getAsString());
        assertEquals(15, user.get("pics").getAsInt());
    }

    @Test
    public void aRejectedRiderSeesTheRemarkAndResubmitsTheFilledForm() throws Exception {
        // A verified rider whom the platform sends back for new pictures.
        JsonObject seeded = Ui.user(backend.server, "13800000006");
        // The user is changed before login. is_complete 3 with a remark makes the login land on
        // the status screen in its failed form, which shows the remark as stored.
        seeded.addProperty("is_complete", 3);
        seeded.addProperty("remark", "身份证照片不清晰，请重新上传");
        Start.loggedInAs("13800000006");
        Activity rejected = Screen.awaitStarted();
        assertEquals("审核失败", text(rejected, R.id.audit_status_text));
        assertEquals("身份证照片不清晰，请重新上传", text(rejected, R.id.audit_status_remark));

        rejected.findViewById(R.id.audit_status_updata).performClick();
        AuthenticationActivity auth = (AuthenticationActivity) Screen.followStarted();
        // The form is filled asynchronously from the stored user, so the name is polled before any
        // other field is read.
        Wait.until(() -> text(auth, R.id.authentication_name).equals("王强"));
        assertEquals("全职", text(auth, R.id.authentication_work));
        assertEquals("安徽省合肥市蜀山区", text(auth, R.id.authentication_address));
        assertEquals("340104199101016782", text(auth, R.id.authentication_idcard));
        // The seeded ID-card picture is a picture the stand-in serves.
        try (InputStream picture = new URL(auth.imga).openStream()) {
            assertEquals(0x89, picture.read());
        }
        assertEquals("请输入验证码", toastAfterClick(auth, R.id.authentication_submit));
        toastAfterClick(auth, R.id.authentication_getcode);
        type(auth, R.id.authentication_code, backend.server.lastCode("13800000006"));
        type(auth, R.id.authentication_bank, "中国银行");
        type(auth, R.id.authentication_bankno, "6216000060006789012");

        assertEquals("提交成功", toastAfterClick(auth, R.id.authentication_submit));
        // On success the status screen that opened the form is finished and a new one is started
        // for the review state.
        assertTrue(rejected.isFinishing());
        assertEquals("身份信息审核中", text(Screen.awaitStarted(), R.id.audit_status_text));
        JsonObject user = Ui.user(backend.server, "13800000006");
        assertEquals(2, user.get("is_complete").getAsInt());
        // The remark is emptied. idcard_pic keeps the seeded ids because no new ID-card picture
        // was chosen.
        assertEquals("", user.get("remark").getAsString());
        assertEquals("1,2", user.get("idcard_pic").getAsString());
    }

    @Test
    public void aRiderUnderReviewIsShownTheReviewScreenOnEachStart() {
        // is_complete is set to 2 before login. In that state the status screen hides fail_ll and
        // audit_status_ftext.
        Ui.user(backend.server, "13800000003").addProperty("is_complete", 2);
        Start.loggedInAs("13800000003");
        Activity status = Screen.awaitStarted();
        assertEquals(AuditStatusActivity.class, status.getClass());
        assertEquals(View.GONE, status.findViewById(R.id.fail_ll).getVisibility());
        assertEquals(View.GONE, status.findViewById(R.id.audit_status_ftext).getVisibility());
    }
}
