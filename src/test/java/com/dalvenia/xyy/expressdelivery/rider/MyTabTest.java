/*
 * Robolectric tests for the "my" tab of MainActivity, with a backend from BackendRule. myTab
 * switches to the tab and waits for the balance row, which appears only after the profile and
 * system info have loaded. Every test opens the tab this way before asserting. pullToRefresh
 * reloads the tab after the test has changed a record in the backend. The tests check the profile
 * and the balance figures, the activity each row starts, and that the balance views hide when the
 * system info's is_horseman becomes "0".
 */
package com.dalvenia.xyy.expressdelivery.rider;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dalvenia.xyy.expressdelivery.MainActivity;
import com.dalvenia.xyy.expressdelivery.R;
import com.dalvenia.xyy.expressdelivery.fragment.MyFragment;
import com.dalvenia.xyy.expressdelivery.support.BackendRule;
import com.dalvenia.xyy.expressdelivery.support.Start;
import com.dalvenia.xyy.expressdelivery.support.Wait;
import com.dalvenia.xyy.expressdelivery.user.BalanceActivity;
import com.dalvenia.xyy.expressdelivery.user.ContactActivity;
import com.dalvenia.xyy.expressdelivery.user.FeedbackActivity;
import com.dalvenia.xyy.expressdelivery.user.InsuredActivity;
import com.dalvenia.xyy.expressdelivery.user.MyOrdersActivity;
import com.dalvenia.xyy.expressdelivery.user.OrderStatisticsActivity;
import com.dalvenia.xyy.expressdelivery.user.SecureActivity;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MyTabTest {

    /**
     * A new backend for each test, because JUnit creates a new test instance for each method.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * The tab counts start at "0", so waiting for the count text would not prove that data
     * arrived. The wait is on the balance row becoming visible instead. The same activity is
     * returned, so calls can be chained.
     */
    private static MainActivity myTab(MainActivity main) {
        main.findViewById(R.id.radio_myPage).performClick();
        // The counts start as "0"; the balance row shows once getInfo (and get_system_info) answered.
        Wait.until(() -> main.findViewById(R.id.my_balance) != null
                && main.findViewById(R.id.my_balance).getVisibility() == View.VISIBLE);
        return main;
    }

    /**
     * Fails with a ClassCastException if the view is not a TextView, and with a
     * NullPointerException if the id is not in the current layout.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * This uses the static MyFragment.myfragment, so the tab must already be showing, as myTab
     * ensures. The two seconds of looper time let the header's pull-down animation run, so the
     * refresh actually fires.
     */
    private static void pullToRefresh(MainActivity main) {
        ((SmartRefreshLayout) MyFragment.myfragment.getView().findViewById(R.id.refreshlayout)).autoRefresh();
        // The header's pull-down runs as an animation: let its time pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void myTabShowsTheRiderAndTodayAndRefreshes() {
        MainActivity main = myTab(Start.loggedInAs("13800000001"));
        assertEquals("张伟", text(main, R.id.user_name));
        assertEquals("13800000001", text(main, R.id.user_phone));
        // The balance and order count come from the backend's data for this rider. After the
        // change made below, the refresh must raise the count from 2 to 3.
        assertEquals("12.4", text(main, R.id.my_balance_price));
        assertEquals("2", text(main, R.id.my_balance_orders));
        assertEquals(View.VISIBLE, main.findViewById(R.id.my_balance).getVisibility());
        assertEquals("Version 1.5.69", text(main, R.id.my_version));

        // 103 is delivered meanwhile; pulling down shows it.
        JsonObject order = Rider.record(backend.server, "orders", 103);
        // Status 5 with a sure_time in Unix seconds (milliseconds divided by 1000) marks order 103
        // as delivered now. The refresh must then count it.
        order.addProperty("status", 5);
        order.addProperty("sure_time", System.currentTimeMillis() / 1000);
        pullToRefresh(main);
        Wait.until(() -> text(main, R.id.my_balance_orders).equals("3"));
    }

    @Test
    public void eachRowOpensItsScreen() {
        MainActivity main = myTab(Rider.withPosition("13800000001"));
        // rows and screens are parallel arrays, where index i of rows must start screens[i].
        // Adding a row means adding its screen at the same position.
        int[] rows = {R.id.my_orders_tobepicked, R.id.my_orders_delivery, R.id.my_orders_complete, R.id.my_orders_cancel,
                R.id.my_orders_all, R.id.my_balance, R.id.my_orderstatistics, R.id.my_insured, R.id.my_settype,
                R.id.my_secure, R.id.my_aboutme, R.id.my_feedbook, R.id.my_contact};
        Class<?>[] screens = {MyOrdersActivity.class, MyOrdersActivity.class, MyOrdersActivity.class, MyOrdersActivity.class,
                MyOrdersActivity.class, BalanceActivity.class, OrderStatisticsActivity.class, InsuredActivity.class,
                SetTypeActivity.class, SecureActivity.class, com.dalvenia.xyy.expressdelivery.user.AboutMeActivity.class,
                FeedbackActivity.class, ContactActivity.class};
        // The queue of started intents is emptied first, so each getNextStartedActivity call
        // returns the intent from this loop's own click.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // Only the first five rows are order lists. Each passes the type extra "1" to "5" in
            // row order, so my_orders_delivery at index 1 must send "2".
            if (i < 5) {
                assertEquals(String.valueOf(i + 1), started.getStringExtra("type"));
            }
        }
    }

    @Test
    public void balanceRowOfAGridRiderFollowsIsHorseman() {
        MainActivity main = myTab(Start.loggedInAs("13800000004"));
        // Once the row is shown, the test changes is_horseman in the backend's system record to
        // "0". After a refresh, both the balance row and its separate view must be GONE.
        Wait.until(() -> main.findViewById(R.id.my_balance).getVisibility() == View.VISIBLE);
        Rider.system(backend.server).addProperty("is_horseman", "0");
        pullToRefresh(main);
        Wait.until(() -> main.findViewById(R.id.my_balance).getVisibility() == View.GONE);
        assertEquals(View.GONE, main.findViewById(R.id.my_balance_view).getVisibility());
    }
}
