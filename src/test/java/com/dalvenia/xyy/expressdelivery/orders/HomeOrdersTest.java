/*
 * Robolectric tests of the rider's home screen on a 360×900 dp display. They cover the order tabs,
 * the online switch, position updates, the header, and order transfers, all against the
 * BackendRule server. Most tests start from OrderScreens.home with a phone number and switch tabs
 * through tab(), which waits for a named row and lets the tab's load settle. They then act on a
 * row by sliding it or by its buttons, and wait for the toast and for the row to leave. Several
 * tests post straight to the backend as another rider or as a manager, either to change state
 * under the app or to read back what the app's action stored. The static HomeFragment.homefragment
 * is how the tests reach the pager, position and refresh layout.
 */
package com.dalvenia.xyy.expressdelivery.orders;

import static com.dalvenia.xyy.expressdelivery.orders.OrderScreens.awaitGone;
import static com.dalvenia.xyy.expressdelivery.orders.OrderScreens.awaitRow;
import static com.dalvenia.xyy.expressdelivery.orders.OrderScreens.awaitToast;
import static com.dalvenia.xyy.expressdelivery.orders.OrderScreens.clickButton;
import static com.dalvenia.xyy.expressdelivery.orders.OrderScreens.confirm;
import static com.dalvenia.xyy.expressdelivery.orders.OrderScreens.givePosition;
import static com.dalvenia.xyy.expressdelivery.orders.OrderScreens.home;
import static com.dalvenia.xyy.expressdelivery.orders.OrderScreens.homeList;
import static com.dalvenia.xyy.expressdelivery.orders.OrderScreens.post;
import static com.dalvenia.xyy.expressdelivery.orders.OrderScreens.row;
import static com.dalvenia.xyy.expressdelivery.orders.OrderScreens.slide;
import static com.dalvenia.xyy.expressdelivery.orders.OrderScreens.text;
import static com.dalvenia.xyy.expressdelivery.orders.OrderScreens.tokenOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvenia.xyy.expressdelivery.application.MyApplication;
import com.dalvenia.xyy.expressdelivery.support.Wait;
import com.dalvenia.xyy.expressdelivery.util.SharedpreferencesUtil;

import com.dalvenia.xyy.expressdelivery.MainActivity;
import com.dalvenia.xyy.expressdelivery.R;
import com.dalvenia.xyy.expressdelivery.fragment.HomeFragment;
import com.dalvenia.xyy.expressdelivery.support.BackendRule;
import com.dalvenia.xyy.expressdelivery.support.Screen;
import com.dalvenia.xyy.expressdelivery.support.Start;
import com.dalvenia.xyy.expressdelivery.user.BalanceActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.json.JSONArray;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class HomeOrdersTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * The tab is clicked, the home list is taken, and the call blocks until the sender's row is in
     * it. A row that never shows fails inside awaitRow's wait.
     */
    private static RecyclerView tab(MainActivity main, int id, String sender) {
        main.findViewById(id).performClick();
        RecyclerView list = homeList();
        awaitRow(list, sender);
        // The tab's own load may still be under way: its answer must not land after the next step's.
        Wait.settle();
        return list;
    }

    @Test
    public void grabbedOrderGoesFromNewTaskToDone() {
        MainActivity main = home("13800000001");
        // 蜀香面馆 is offered on tab 01. Sliding its row grabs it, so the row leaves that tab and
        // turns up on tab 02.
        RecyclerView list = tab(main, R.id.home_tab_01, "蜀香面馆");
        View row = row(list, "蜀香面馆");
        assertEquals("向右滑动抢单", OrderScreens.sliderLabel(row));
        slide(row);
        assertEquals("操作成功", awaitToast());
        awaitGone(list, "蜀香面馆");

        list = tab(main, R.id.home_tab_02, "蜀香面馆");
        // btn_b changes its label after each step, and clickButton checks the label first, so 到店
        // must come before 取货.
        clickButton(list, "蜀香面馆", R.id.btn_b, "到店");
        assertEquals("操作成功", awaitToast());
        clickButton(list, "蜀香面馆", R.id.btn_b, "取货");
        assertEquals("操作成功", awaitToast());
        awaitGone(list, "蜀香面馆");

        list = tab(main, R.id.home_tab_03, "蜀香面馆");
        assertEquals("配送中", text(row(list, "蜀香面馆"), R.id.text));
        clickButton(list, "蜀香面馆", R.id.btn_b, "配送完成");
        confirm("是否配送完成?");
        assertEquals("操作成功", awaitToast());
        awaitGone(list, "蜀香面馆");

        list = tab(main, R.id.home_tab_05, "蜀香面馆");
        View done = row(list, "蜀香面馆");
        assertEquals("已完成", text(done, R.id.text));
        // Only the first five characters of status_time, the MM-dd part, are compared with today.
        assertEquals(new SimpleDateFormat("MM-dd").format(new Date()), text(done, R.id.status_time).substring(0, 5));

        // The delivery paid the rider 80% of the 7.00 fee: today's income and the balance rose by 5.60.
        View balance = Screen.launch(new Intent(main, BalanceActivity.class)).getWindow().getDecorView();
        // The balance loads asynchronously, so it is polled until it reaches the expected value.
        Wait.until(() -> text(balance, R.id.balance_cash_balance).equals("23.40"));
        assertEquals("18.0", text(balance, R.id.balance_today_order_count));
    }

    @Test
    public void theHomeOrdersShowAgainWhenTheSystemRecreatesTheMainScreen() {
        // The position is given before login so it is already there when MainActivity starts.
        givePosition(OrderScreens.LAT, OrderScreens.LNG);
        Start.loggedInAs("13800000001");
        // The controller is kept so that recreate() can rebuild the activity the way the system
        // does. After that, main.get() returns the new instance.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        awaitOwnPagerRow(main.get(), "蜀香面馆");
        main.recreate();
        awaitOwnPagerRow(main.get(), "蜀香面馆");
    }

    /** Waits until the screen's own home pager is built and its first page lists the sender's order. */
    private static void awaitOwnPagerRow(MainActivity main, String sender) {
        // homefragment is static, so right after recreate it can still point to the old screen's
        // fragment. The wait first requires its activity to be this instance, then the adapter,
        // its current page and that page's view, before homeList is read.
        Wait.until(() -> HomeFragment.homefragment.getActivity() == main && HomeFragment.homefragment.adapter != null
                && HomeFragment.homefragment.adapter.curfragment != null && HomeFragment.homefragment.adapter.curfragment.getView() != null);
        awaitRow(homeList(), sender);
    }

    @Test
    public void anOrderAnotherRiderTookFirstAnswers11() throws Exception {
        MainActivity main = home("13800000001");
        RecyclerView list = tab(main, R.id.home_tab_01, "蜀香面馆");
        // tokenOf signs in another rider on the backend. Posting receive_order for order 600 as
        // that rider takes the order while this app still shows it. The code 200 check makes sure
        // the later refusal comes from the taken order, not from a failed post.
        String other = tokenOf(backend, "13800000061");
        assertEquals(200, post(backend, "receive_order", "userToken", other, "id", "600", "type", "0").getInt("code"));

        slide(row(list, "蜀香面馆"));
        assertEquals("此单已有人接单", awaitToast());
        awaitGone(list, "蜀香面馆");
    }

    @Test
    public void eachFixPostsThePositionAndTheFirstBuildsThePager() throws Exception {
        MainActivity main = home("13800000001");
        HomeFragment home = HomeFragment.homefragment;
        // After the first position the pager holds six pages. lat and lng must match the given
        // position within 0.01.
        assertEquals(6, home.adapter.getCount());
        assertEquals(OrderScreens.LAT, home.lat, 0.01);
        assertEquals(OrderScreens.LNG, home.lng, 0.01);

        // Gone offline on another device: the next fix's rider_post answers is_flag 0 and the switch follows.
        post(backend, "set_status", "userToken", SharedpreferencesUtil.getToken(main), "type", "0");
        // A second position, 0.01 further north. lat follows it, but the page count stays at six,
        // so the pager is not built again.
        OrderScreens.givePosition(OrderScreens.LAT + 0.01, OrderScreens.LNG);
        ImageView open = main.findViewById(R.id.fragment_home_open);
        Wait.until(() -> shadowOf(open.getDrawable()).getCreatedFromResId() == R.mipmap.swith_btn_close);
        assertEquals(OrderScreens.LAT + 0.01, home.lat, 0.01);
        assertEquals(6, home.adapter.getCount());
    }

    @Test
    public void onlineSwitchSetsTheStatusSpeaksAndConfirms() throws Exception {
        MainActivity main = home("13800000001");
        ImageView open = main.findViewById(R.id.fragment_home_open);
        String token = SharedpreferencesUtil.getToken(main);

        // The toast record is reset before each click so awaitToast cannot return the previous
        // click's toast.
        ShadowToast.reset();
        open.performClick();
        assertEquals("设置成功！", awaitToast());
        // MyApplication.speech is read through its shadow, which records the last text given to it
        // to speak.
        assertEquals("您已下线休息", shadowOf(MyApplication.speech).getLastSpokenText());
        assertEquals(R.mipmap.swith_btn_close, shadowOf(open.getDrawable()).getCreatedFromResId());
        // rider_post with lat 0 and lng 0 is posted only to read back the stored online flag: 0
        // after the first click, 1 after the second.
        assertEquals(0, post(backend, "rider_post", "userToken", token, "lat", "0", "lng", "0").getJSONObject("data").getInt("is_flag"));

        ShadowToast.reset();
        open.performClick();
        assertEquals("设置成功！", awaitToast());
        assertEquals("您已上线接单", shadowOf(MyApplication.speech).getLastSpokenText());
        assertEquals(R.mipmap.swith_btn_open, shadowOf(open.getDrawable()).getCreatedFromResId());
        assertEquals(1, post(backend, "rider_post", "userToken", token, "lat", "0", "lng", "0").getJSONObject("data").getInt("is_flag"));
    }

    @Test
    public void anUnverifiedRiderIsAskedToVerifyInsteadOfGoingOnline() {
        MainActivity main = home("13800000005");
        ShadowToast.reset();
        main.findViewById(R.id.fragment_home_open).performClick();
        // Idling runs the queued main-thread work so the dialog exists before it is read. The null
        // toast shows that the click set no status.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("实名认证后，才可以接单是否前往", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void headerShowsTransfersLeftTodaysScheduleAndPush() throws Exception {
        MainActivity main = home("13800000001");
        // The remaining count is read from getInfo, and the header text is polled until it shows
        // that same number.
        int left = post(backend, "getInfo", "userToken", SharedpreferencesUtil.getToken(main))
                .getJSONObject("data").getInt("transform_sy_count");
        Wait.until(() -> text(main.getWindow().getDecorView(), R.id.home_transform_sy_count).equals("今日可转单次数：" + left + "次"));
        // Today's two seeded shifts.
        assertEquals(2, ((ViewGroup) main.findViewById(R.id.home_set_type_view)).getChildCount());
        // Only the background resource of home_ymeng is compared.
        assertEquals(R.drawable.green_btn_10, shadowOf(main.findViewById(R.id.home_ymeng).getBackground()).getCreatedFromResId());
    }

    @Test
    public void anOrderTheManagerAssignsWaitsUnderAssignedUntilTheRiderTakesIt() throws Exception {
        // The manager account 13800000002 assigns order 104 to rider 61 before that rider's app
        // starts. The first load therefore already counts it, and the badge should show 1.
        post(backend, "WangGe/assign_order", "userToken", tokenOf(backend, "13800000002"), "order_id", "104", "rider_id", "61");
        MainActivity main = home("13800000061");
        TextView badge = main.findViewById(R.id.yzp_num);
        Wait.until(() -> badge.getVisibility() == View.VISIBLE && badge.getText().toString().equals("1"));

        RecyclerView list = tab(main, R.id.home_tab_06, "花语花店");
        // The row can appear before its status label is bound, so the label is polled.
        Wait.until(() -> text(row(list, "花语花店"), R.id.text).equals("调度待接单"));
        View row = row(list, "花语花店");
        assertEquals("向右滑动接单", OrderScreens.sliderLabel(row));
        slide(row);
        assertEquals("操作成功", awaitToast());
        awaitGone(list, "花语花店");
        Wait.until(() -> badge.getVisibility() == View.GONE);
        // Once taken, the order is on tab 02, and every row there must show 待取货.
        allRows(main, R.id.home_tab_02, "花语花店", "待取货");
    }

    /** Every row of the tab's list shows the status. */
    private static void allRows(MainActivity main, int tab, String sender, String status) {
        RecyclerView list = tab(main, tab, sender);
        // RecyclerView binds only rows that are laid out. Scrolling to each position and idling
        // the main looper lets findViewHolderForAdapterPosition return a holder instead of null.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(status, text(list.findViewHolderForAdapterPosition(i).itemView, R.id.text));
        }
    }

    @Test
    public void eachTabShowsItsOwnOrdersWithDistancesFromTheRider() throws Exception {
        MainActivity main = home("13800000001");
        HomeFragment home = HomeFragment.homefragment;
        RecyclerView list = tab(main, R.id.home_tab_01, "蜀香面馆");
        View row = row(list, "蜀香面馆");
        assertEquals("普通订单", text(row, R.id.text));
        // The distance runs from the rider's position to the point 31.8470, 117.2330, rounded to
        // two places. Above 1 km it is shown as the double's text; otherwise as whole metres. For
        // example, 0.5 km gives "500" and 2.0 km gives "2.0", not "2.00".
        double km = Math.round(haversine(home.lat, home.lng, 31.8470, 117.2330) * 100) / 100.0;
        assertEquals(km > 1 ? "" + km : "" + (int) (km * 1000), text(row, R.id.distance_01));
        allRows(main, R.id.home_tab_02, "书香文具", "待取货");
        allRows(main, R.id.home_tab_03, "老乡鸡望江路店", "配送中");
        // Tab 04 is only checked for its row; no status is compared there.
        awaitRow(tab(main, R.id.home_tab_04, "优品超市"), "优品超市");
        allRows(main, R.id.home_tab_05, "鲜果坊", "已完成");

        // Pull to refresh: the list drops the new order another rider has taken meanwhile.
        list = tab(main, R.id.home_tab_01, "蜀香面馆");
        // Waiting and idling let the tab's own load and queued work finish before the backend
        // changes. The check below then sees the row from the old load.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        post(backend, "receive_order", "userToken", tokenOf(backend, "13800000061"), "id", "600", "type", "0");
        assertNotNull(row(list, "蜀香面馆"));
        // autoRefresh(0) starts the pull-to-refresh with no delay. idleFor advances the looper
        // clock by 2 s so the refresh's delayed steps and the reload run.
        home.refreshlayout.autoRefresh(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        awaitGone(list, "蜀香面馆");
    }

    private static double haversine(double lat1, double lng1, double lat2, double lng2) {
        // Haversine great-circle distance with inputs in degrees: a is the squared half-chord, and
        // 2·asin(√a) is the central angle, scaled by a 6371 km radius to give km.
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    /** Opens the transfer picker from the row's 转单求助. */
    private static AlertDialog transferPicker(RecyclerView list, String sender) {
        // The record is reset so a dialog from an earlier step is not taken for the picker.
        // ProgressDialog is itself an AlertDialog, so the instanceof check keeps a loading dialog
        // from being taken for the picker.
        ShadowAlertDialog.reset();
        clickButton(list, sender, R.id.btn_a, "转单求助");
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("定向转单", shadowOf(picker).getTitle().toString());
        return picker;
    }

    private static void awaitLabel(RecyclerView list, String sender, String label) {
        // The row is looked up again on every poll because the list may rebind and replace the
        // view.
        Wait.until(() -> row(list, sender) != null && text(row(list, sender), R.id.btn_a).equals(label));
    }

    /** The new-task rows another rider's app would get: order id → its buttons. */
    private String offered(String token) throws Exception {
        // Reads the first tab-1 page of at most 10 rows as the given rider. Each row becomes its
        // id, its button array's JSON text and a space. For example, id 602 with buttons [2] gives
        // "602[2] ". Rows past the first page are not seen.
        JSONArray rows = post(backend, "orderlist", "userToken", token, "tabIndex", "1", "page", "1", "limit", "10")
                .getJSONObject("data").getJSONArray("list");
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < rows.length(); i++) {
            out.append(rows.getJSONObject(i).getInt("id")).append(rows.getJSONObject(i).getJSONArray("button")).append(' ');
        }
        return out.toString();
    }

    @Test
    public void transferToAChosenRiderUsesATransferAndCanBeTakenBack() throws Exception {
        MainActivity main = home("13800000001");
        String other = tokenOf(backend, "13800000061");
        TextView left = main.findViewById(R.id.home_transform_sy_count);
        RecyclerView list = tab(main, R.id.home_tab_02, "书香文具");
        Wait.until(() -> left.getText().toString().matches("今日可转单次数：\\d+次"));
        // Stripping every non-digit leaves the count. For example, "今日可转单次数：5次" gives 5.
        int before = Integer.parseInt(left.getText().toString().replaceAll("\\D", ""));

        AlertDialog picker = transferPicker(list, "书香文具");
        ListView riders = (ListView) shadowOf(picker).getView();
        // The first rider row is built directly from the adapter, so no layout of the dialog's
        // list is needed.
        View rider = riders.getAdapter().getView(0, null, riders);
        assertEquals("王强", text(rider, R.id.rider_name));
        rider.findViewById(R.id.rider_select).performClick();
        confirm("是否定向转单给王强");
        Wait.until(() -> !picker.isShowing());
        awaitLabel(list, "书香文具", "取消转单");
        Wait.until(() -> left.getText().toString().equals("今日可转单次数：" + (before - 1) + "次"));
        // The chosen rider now sees 602 among the orders offered, with the button list [2].
        assertTrue(offered(other).contains("602[2]"));

        clickButton(list, "书香文具", R.id.btn_a, "取消转单");
        confirm("是否取消转单?");
        assertEquals("操作成功", awaitToast());
        awaitLabel(list, "书香文具", "转单求助");
        // After the take-back, 602 is gone from that rider's first page.
        assertFalse(offered(other).contains("602"));
    }

    @Test
    public void aTransferToTheHallTakenFirstCannotBeTakenBack() throws Exception {
        MainActivity main = home("13800000001");
        RecyclerView list = tab(main, R.id.home_tab_02, "书香文具");
        // The picker's positive button sends the order to the hall instead of to a chosen rider.
        // Idling lets its confirm dialog show.
        transferPicker(list, "书香文具").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        confirm("是否转单到大厅");
        awaitLabel(list, "书香文具", "取消转单");

        String other = tokenOf(backend, "13800000061");
        assertTrue(offered(other).contains("602[2]"));
        // The other rider takes 602 from the hall before the take-back is tried.
        assertEquals(200, post(backend, "receive_order", "userToken", other, "id", "602", "type", "0").getInt("code"));

        clickButton(list, "书香文具", R.id.btn_a, "取消转单");
        confirm("是否取消转单?");
        assertEquals("转单已被接单或已取消", awaitToast());
        // The refused take-back also drops the row, since the order is now held by the other
        // rider.
        awaitGone(list, "书香文具");
    }

    @Test
    public void withNoRiderToTakeItATransferIsRefused() {
        // 13800000041 is the only rider of its site.
        MainActivity main = home("13800000041");
        RecyclerView list = tab(main, R.id.home_tab_02, "便利蜂政务区店");
        clickButton(list, "便利蜂政务区店", R.id.btn_a, "转单求助");
        assertEquals("暂无骑手可以转单", awaitToast());
    }
}
