/*
 * Logs in through the login screen, first by password and then by SMS code, and checks the toast,
 * the stored session and whether the main screen shows the grid tab. open() clicks the privacy
 * checkbox, type() fills a field, and clickAndWaitForToast() clicks and waits for a fresh toast.
 * The grid tab is hidden for 13800000001 and shown for 13800000002, whose stored attribute is
 * "1,2".
 */
package com.dalvenia.xyy.expressdelivery.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.dalvenia.xyy.expressdelivery.MainActivity;
import com.dalvenia.xyy.expressdelivery.R;
import com.dalvenia.xyy.expressdelivery.support.BackendRule;
import com.dalvenia.xyy.expressdelivery.support.Screen;
import com.dalvenia.xyy.expressdelivery.support.Wait;
import com.dalvenia.xyy.expressdelivery.util.LoginUtil;
import com.dalvenia.xyy.expressdelivery.util.SharedpreferencesUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * setup() makes the views live before the privacy checkbox is clicked.
     */
    private LoginActivty open() {
        LoginActivty login = Robolectric.buildActivity(LoginActivty.class).setup().get();
        login.findViewById(R.id.login_check_privacy).performClick();
        return login;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void clickAndWaitForToast(Activity activity, int id) {
        // Reset first, so the wait ends only on a toast shown after this click.
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        Wait.until(() -> ShadowToast.getLatestToast() != null);
    }

    @Test
    public void passwordLogin() {
        LoginActivty login = open();
        login.findViewById(R.id.login_tab_02).performClick();

        // "1380000000" has ten digits, so it is refused as an account without a correct password
        // helping.
        type(login, R.id.edit_phone_pw, "1380000000");
        type(login, R.id.edit_password, "123456");
        clickAndWaitForToast(login, R.id.iv_pw_login_bg);
        assertEquals("请输入正确的账号", ShadowToast.getTextOfLatestToast());

        type(login, R.id.edit_phone_pw, "13800000001");
        // A well-formed phone with a wrong password gets the server's refusal toast.
        type(login, R.id.edit_password, "654321");
        clickAndWaitForToast(login, R.id.iv_pw_login_bg);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());

        type(login, R.id.edit_password, "123456");
        clickAndWaitForToast(login, R.id.iv_pw_login_bg);
        assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(LoginUtil.isLogin(login));

        MainActivity main = (MainActivity) Screen.followStarted();
        // An ordinary rider's main screen hides the grid tab.
        assertEquals(View.GONE, main.radio_gridPage.getVisibility());
    }

    @Test
    public void smsCodeLoginOfAGridManagerShowsTheGridTab() {
        LoginActivty login = open();
        // No tab click here: the code login fields are used from the screen as it opens.
        type(login, R.id.edit_phone_pw_code, "13800000002");
        clickAndWaitForToast(login, R.id.edit_password_getcode);
        assertEquals("验证码成功", ShadowToast.getTextOfLatestToast());

        type(login, R.id.edit_password_code, backend.server.lastCode("13800000002"));
        clickAndWaitForToast(login, R.id.iv_pw_login_bg);
        assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
        // The attribute saved at login, "1,2", goes with the grid tab being shown on the main
        // screen.
        assertEquals("1,2", SharedpreferencesUtil.getAttribut(login));

        MainActivity main = (MainActivity) Screen.followStarted();
        assertEquals(View.VISIBLE, main.radio_gridPage.getVisibility());
    }
}
