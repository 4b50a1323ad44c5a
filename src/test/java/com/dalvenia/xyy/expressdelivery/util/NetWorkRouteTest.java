/*
 * Checks that asking for a sign-up code with no backend reachable ends in a connection-failure
 * toast. The test points NetWorkRoute at a local address with no server, goes from the login
 * screen to registration, accepts privacy, enters a phone number, asks for a code and waits for
 * the toast.
 */
package com.dalvenia.xyy.expressdelivery.util;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.dalvenia.xyy.expressdelivery.R;
import com.dalvenia.xyy.expressdelivery.login.LoginActivty;
import com.dalvenia.xyy.expressdelivery.login.RegisterActivity;
import com.dalvenia.xyy.expressdelivery.support.Screen;
import com.dalvenia.xyy.expressdelivery.support.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

/** The app's requests (NetWorkRoute) when no backend answers. */
@RunWith(RobolectricTestRunner.class)
public class NetWorkRouteTest {

    @Test
    public void withNoBackendTheRegisterScreenSaysTheConnectionFailed() throws Exception {
        // Port 0 lets the system pick a free port; closing the socket at the end of the block
        // leaves that port unbound.
        try (ServerSocket socket = new ServerSocket(0)) {
            NetWorkRoute.SERVER = "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
        LoginActivty login = Robolectric.buildActivity(LoginActivty.class).setup().get();
        login.findViewById(R.id.login_activty_register).performClick();
        RegisterActivity register = (RegisterActivity) Screen.followStarted();
        register.findViewById(R.id.register_check_privacy).performClick();
        ((EditText) register.findViewById(R.id.register_phone)).setText("13900000007");
        // Clearing earlier toasts keeps a stale one from ending the wait below.
        ShadowToast.reset();
        register.findViewById(R.id.register_getcode).performClick();
        // The reply comes back asynchronously, so the test polls until a toast appears.
        Wait.until(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("网络连接失败("));
    }
}
