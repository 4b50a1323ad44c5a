/*
 * Logs a seeded user in through the real login screen with mobile and password, and returns the
 * MainActivity that the login starts.
 */
package com.dalvenia.xyy.expressdelivery.support;

import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.dalvenia.xyy.expressdelivery.MainActivity;
import com.dalvenia.xyy.expressdelivery.R;
import com.dalvenia.xyy.expressdelivery.login.LoginActivty;
import com.dalvenia.xyy.expressdelivery.util.LoginUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The app's start for a seeded user: the login screen, password login, then the main screen it opens. */
public final class Start {

    /**
     * The one password every call logs in with.
     */
    public static final String PASSWORD = "123456";

    private Start() {
    }

    public static MainActivity loggedInAs(String mobile) {
        LoginActivty login = Robolectric.buildActivity(LoginActivty.class).setup().get();
        // The privacy box is ticked first and the second tab is chosen to bring up the password
        // form.
        login.findViewById(R.id.login_check_privacy).performClick();
        login.findViewById(R.id.login_tab_02).performClick();
        ((EditText) login.findViewById(R.id.edit_phone_pw)).setText(mobile);
        ((EditText) login.findViewById(R.id.edit_password)).setText(PASSWORD);
        login.findViewById(R.id.iv_pw_login_bg).performClick();
        // followStarted throws if no activity has been requested yet, so it runs only after
        // LoginUtil reports the login done.
        Wait.until(() -> LoginUtil.isLogin(login));
        return (MainActivity) Screen.followStarted();
    }
}
