/*
 * Runs the launch flow under Robolectric with native graphics on a 360x640dp xhdpi screen.
 * BackendRule provides the server for each test, and givePosition grants location access and sets
 * a GPS fix before it runs. The single test goes through the guide pages to the main screen and
 * then to the login screen. At each screen, show saves a screenshot and prints the texts that are
 * visible.
 */
package com.dalvenia.xyy.expressdelivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.dalvenia.xyy.expressdelivery.activity.GuideActivity;
import com.dalvenia.xyy.expressdelivery.login.LoginActivty;
import com.dalvenia.xyy.expressdelivery.support.Screen;
import com.dalvenia.xyy.expressdelivery.support.BackendRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The app's start: the backend stand-in, then the launcher screen. It prints what each screen shows and writes
 * screenshots to target/screens. README: mvn -q test -Dtest=AppStartTest
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

    /**
     * As a JUnit rule, the backend is set up before each test method and torn down after it.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    @Before
    public void givePosition() {
        // The device's position: location permission and a GPS fix near the seeded site 蜀山站.
        Application app = RuntimeEnvironment.getApplication();
        // Granting both fine and coarse location lets a location request pass whichever permission
        // the app checks.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.8452);
        fix.setLongitude(117.2318);
        fix.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
    }

    /**
     * Saves a screenshot under name, then prints the screen's class and file path, followed by
     * each text from Screen.texts on its own line.
     */
    private static void show(Activity activity, String name) throws Exception {
        File png = Screen.screenshot(activity, name);
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + png + ")");
        for (String text : Screen.texts(activity)) {
            System.out.println("   " + text);
        }
    }

    @Test
    public void guideLeadsALoggedOutRiderToTheLoginScreen() throws Exception {
        Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().visible().get();
        show(guide, "1-guide");

        ViewPager pager = guide.findViewById(R.id.viewpager);
        // The pager only holds the views of pages it has created, so it must be moved to the last
        // page before the go button can be found.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        View go = pager.findViewById(R.id.iv_guide_go);
        go.performClick();
        // Clicking the go button must close the guide once it has started the next screen.
        assertTrue(guide.isFinishing());

        Activity main = Screen.followStarted();
        assertEquals(MainActivity.class, main.getClass());
        show(main, "2-main");

        // The server answers the empty token with -666: the rider is sent to log in.
        Activity login = Screen.awaitStarted();
        assertEquals(LoginActivty.class, login.getClass());
        show(login, "3-login");
    }
}
