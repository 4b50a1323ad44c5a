/*
 * Runs account flows on Robolectric screens against the server that BackendRule starts, and checks
 * each step by the toast it shows and by the server's user record read through Ui.user. login()
 * opens the login screen with its privacy checkbox clicked. secure() logs in with Start.loggedInAs
 * and walks the My tab to SecureActivity. answer() taps a button of the latest dialog and drains
 * the main looper. Each test gets the next screen from Screen.followStarted. Verification codes
 * come from backend.server.lastCode, so a getcode tap has to come before the code is typed.
 */
package com.dalvenia.xyy.expressdelivery.login;

import static com.dalvenia.xyy.expressdelivery.login.Ui.text;
import static com.dalvenia.xyy.expressdelivery.login.Ui.toastAfterClick;
import static com.dalvenia.xyy.expressdelivery.login.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;

import com.dalvenia.xyy.expressdelivery.MainActivity;
import com.dalvenia.xyy.expressdelivery.R;
import com.dalvenia.xyy.expressdelivery.support.BackendRule;
import com.dalvenia.xyy.expressdelivery.support.Screen;
import com.dalvenia.xyy.expressdelivery.support.Start;
import com.dalvenia.xyy.expressdelivery.support.Wait;
import com.dalvenia.xyy.expressdelivery.user.SecureActivity;
import com.dalvenia.xyy.expressdelivery.util.LoginUtil;
import com.dalvenia.xyy.expressdelivery.util.SharedpreferencesUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Register, passwords, phone, sign out, cancellation and session expiry, from the login screen or the My tab. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Gives each test backend.server; the tests read and change its user records in place through
     * Ui.user.
     */
    @Rule
    public BackendRule backend = new BackendRule();
    /**
     * Holds the picture files Ui.photo writes for the identity-photo upload in the register test;
     * JUnit removes the folder after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * setup() takes the activity through create, start and resume, so its views and listeners are
     * ready before the checkbox is clicked.
     */
    private static LoginActivty login() {
        LoginActivty login = Robolectric.buildActivity(LoginActivty.class).setup().get();
        login.findViewById(R.id.login_check_privacy).performClick();
        return login;
    }

    /** My tab → 账户与安全. */
    private static SecureActivity secure(String mobile) {
        // Start.loggedInAs returns a MainActivity whose session belongs to this mobile, so the
        // secure screen acts for that user.
        MainActivity main = Start.loggedInAs(mobile);
        main.findViewById(R.id.radio_myPage).performClick();
        main.findViewById(R.id.my_secure).performClick();
        // The cast throws ClassCastException if the row started a screen other than
        // SecureActivity.
        return (SecureActivity) Screen.followStarted();
    }

    /** Answers the latest dialog; its buttons act on the main looper. */
    private static void answer(int button) {
        // The latest alert dialog is the one the preceding click opened; button is
        // DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Without this idle the button's posted work has not run yet, so the session and
        // started-screen checks that follow would see the state from before the tap.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void registerChecksTheFormAndOpensTheIdentityCheckWithTheNewToken() throws Exception {
        login().findViewById(R.id.login_activty_register).performClick();
        RegisterActivity register = (RegisterActivity) Screen.followStarted();
        // Submitting before the checkbox is ticked yields the agreement toast, which shows this
        // check runs before any field is read.
        assertEquals("请勾选同意用户协议和隐私政策", toastAfterClick(register, R.id.register_submit));
        register.findViewById(R.id.register_check_privacy).performClick();
        assertEquals("请输入手机号", toastAfterClick(register, R.id.register_getcode));
        type(register, R.id.register_phone, "13800000001");
        // 13800000001 is a seeded user that the other tests log in as, so the server refuses to
        // send it a code.
        assertEquals("该手机号已注册", toastAfterClick(register, R.id.register_getcode));
        type(register, R.id.register_phone, "13900000007");
        // This tap has the server issue and record a code for 13900000007, which lastCode reads
        // back later.
        assertEquals("验证码成功", toastAfterClick(register, R.id.register_getcode));
        type(register, R.id.register_code, "99999");
        type(register, R.id.register_password, "12345");
        // "12345" has five characters, one fewer than the six the toast asks for; the next value
        // "654321" has six and passes this check.
        assertEquals("密码最短为6位", toastAfterClick(register, R.id.register_submit));
        type(register, R.id.register_password, "654321");
        type(register, R.id.register_passwords, "654320");
        // The confirmation differs from the password only in its last digit, and that is enough to
        // trigger the mismatch toast.
        assertEquals("两次密码不一致", toastAfterClick(register, R.id.register_submit));
        type(register, R.id.register_passwords, "654321");
        // With the form otherwise valid, the code typed earlier does not match the one the server
        // issued, so the server's refusal surfaces as the toast.
        assertEquals("验证码错误", toastAfterClick(register, R.id.register_submit));

        // Typing the code the server recorded for this phone is the only change from the refused
        // attempt.
        type(register, R.id.register_code, backend.server.lastCode("13900000007"));
        assertEquals("注册成功", toastAfterClick(register, R.id.register_submit));
        // A successful registration starts AuthenticationActivity straight away, without logging
        // in.
        Activity auth = Screen.followStarted();
        assertEquals(AuthenticationActivity.class, auth.getClass());
        // The token passed in the intent must equal the one the server stored for the new record,
        // and type "new" marks the first identity check.
        assertEquals(Ui.user(backend.server, "13900000007").get("userToken").getAsString(),
                auth.getIntent().getStringExtra("userToken"));
        assertEquals("new", auth.getIntent().getStringExtra("type"));
        // is_complete 0 on the fresh record means the identity details have not yet been
        // submitted.
        assertEquals(0, Ui.user(backend.server, "13900000007").get("is_complete").getAsInt());
        // Not logged in yet, the new rider can upload the identity photos.
        Ui.photo(auth, folder.getRoot(), R.id.authentication_idcardpic_a, R.id.authentication_idcardpic_aload, "相册");
    }

    @Test
    public void forgotPasswordSetsANewOneToLogInWith() {
        // The same LoginActivty instance is reused after the forgot screen finishes, as the screen
        // the rider would return to.
        LoginActivty login = login();
        login.findViewById(R.id.login_forgotpassword).performClick();
        ForgotPasswordActivity forgot = (ForgotPasswordActivity) Screen.followStarted();
        type(forgot, R.id.forgot_password_phone, "13800000001");
        assertEquals("验证码成功", toastAfterClick(forgot, R.id.forgot_password_getcode));
        type(forgot, R.id.forgot_password_code, "99999");
        type(forgot, R.id.forgot_password_new, "abcdef");
        type(forgot, R.id.forgot_password_news, "abcdef");
        // All fields are valid except the code, so this toast shows that the server checks the
        // code.
        assertEquals("验证码错误", toastAfterClick(forgot, R.id.forgot_password_submit));
        type(forgot, R.id.forgot_password_code, backend.server.lastCode("13800000001"));
        assertEquals("找回密码成功", toastAfterClick(forgot, R.id.forgot_password_submit));
        // A successful reset finishes the forgot screen, which leaves the login screen on top.
        assertTrue(forgot.isFinishing());

        // Switches to the password tab, whose phone and password fields the login below uses.
        login.findViewById(R.id.login_tab_02).performClick();
        type(login, R.id.edit_phone_pw, "13800000001");
        type(login, R.id.edit_password, "abcdef");
        assertEquals("登录成功！", toastAfterClick(login, R.id.iv_pw_login_bg));
    }

    @Test
    public void changePasswordChecksTheOldOne() {
        SecureActivity secure = secure("13800000001");
        secure.findViewById(R.id.chang_password).performClick();
        ChangePasswordActivity change = (ChangePasswordActivity) Screen.followStarted();
        type(change, R.id.change_password_old, "111111");
        type(change, R.id.change_password_new, "abcdef");
        type(change, R.id.change_password_news, "abcdef");
        // "111111" is not the seeded password, so the server rejects the change and the record
        // keeps its old password.
        assertEquals("原密码错误", toastAfterClick(change, R.id.activity_change_submit));
        // Start.PASSWORD is the password the seeded users are created with.
        type(change, R.id.change_password_old, Start.PASSWORD);
        assertEquals("密码修改成功", toastAfterClick(change, R.id.activity_change_submit));
        assertTrue(change.isFinishing());
        // The server record's password field now holds the new value as typed.
        assertEquals("abcdef", Ui.user(backend.server, "13800000001").get("password").getAsString());
    }

    @Test
    public void changePhoneEndsTheSessionAndKeepsTheNewPhoneForTheLoginScreen() {
        SecureActivity secure = secure("13800000001");
        secure.findViewById(R.id.chang_phone).performClick();
        ChangPhoneActivity change = (ChangPhoneActivity) Screen.followStarted();
        type(change, R.id.chang_pass_word_newphone, "13800000002");
        // 13800000002 belongs to another seeded user, so the code request is refused.
        assertEquals("该手机号已注册", toastAfterClick(change, R.id.chang_pass_word_getnewcode));
        type(change, R.id.chang_pass_word_newphone, "13900000008");
        assertEquals("验证码成功", toastAfterClick(change, R.id.chang_pass_word_getnewcode));
        type(change, R.id.chang_pass_word_newcode, backend.server.lastCode("13900000008"));

        assertEquals("手机号修改成功", toastAfterClick(change, R.id.chang_pass_word_submit));
        // Changing the phone ends the session at once, before the login screen is read.
        assertFalse(LoginUtil.isLogin(change));
        LoginActivty login = (LoginActivty) Screen.followStarted();
        // The login screen opens with the new phone filled into the password tab's phone field.
        assertEquals("13900000008", text(login, R.id.edit_phone_pw));
        // The old record is kept under the new mobile, with its other fields, such as the name,
        // unchanged.
        assertEquals("张伟", Ui.user(backend.server, "13900000008").get("name").getAsString());
    }

    @Test
    public void signOutAsksFirstThenOpensTheLoginScreenWithThePhone() {
        SecureActivity secure = secure("13800000001");
        secure.findViewById(R.id.exit_user).performClick();
        // Cancelling the confirmation leaves the session in place.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(LoginUtil.isLogin(secure));

        secure.findViewById(R.id.exit_user).performClick();
        // Confirming ends the session and starts the login screen with the phone filled in.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(LoginUtil.isLogin(secure));
        LoginActivty login = (LoginActivty) Screen.followStarted();
        assertEquals("13800000001", text(login, R.id.edit_phone_pw));
    }

    @Test
    public void cancellingTheAccountDeletesTheRiderAndClearsThePhone() {
        SecureActivity secure = secure("13800000001");
        secure.findViewById(R.id.chang_logoff).performClick();
        // Reset comes before the answer, so the wait below only sees a toast that the cancellation
        // call produced.
        ShadowToast.reset();
        answer(DialogInterface.BUTTON_POSITIVE);
        // The toast arrives after the server answers the delete, so the test polls for it instead
        // of reading it at once.
        Wait.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
        // Ui.user returns null once the record is gone from the server's user list.
        assertNull(Ui.user(backend.server, "13800000001"));
        LoginActivty login = (LoginActivty) Screen.followStarted();
        // Both the login field and the stored phone are emptied, so the deleted account's number
        // is not offered again.
        assertEquals("", text(login, R.id.edit_phone_pw));
        assertEquals("", SharedpreferencesUtil.getPHONE(login));
    }

    @Test
    public void aCallAnsweredWithAnExpiredSessionSignsOutWithTheServersMessage() {
        MainActivity main = Start.loggedInAs("13800000001");
        // The rider logged in elsewhere: the stand-in has given the account another token.
        Ui.user(backend.server, "13800000001").addProperty("userToken", "another");
        ShadowToast.reset();
        // Opening the My tab makes a server call, and that call is answered with the
        // expired-session message.
        main.findViewById(R.id.radio_myPage).performClick();
        Wait.until(() -> ShadowToast.getLatestToast() != null);
        // The toast shows the server's own message, and the app then drops the session and starts
        // the login screen.
        assertEquals("登录已失效,请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(LoginUtil.isLogin(main));
        assertEquals(LoginActivty.class, Screen.followStarted().getClass());
    }
}
