/*
 * Robolectric tests for OrderDetailActivity, with a backend from BackendRule. open logs a rider in
 * with a position and launches the detail with the same extras a home list row passes. loaded then
 * waits until the order number on screen matches the expected one. The tests cover the shown
 * fields, the riding route polyline, the call, copy and navigation actions, and reloading without
 * duplicate rows. They also cover being refused another rider's order, the button states for new
 * and transferred orders, and sliding or clicking the action buttons. The last test uses
 * OrderScreens.post with a second rider's token to take an order first, then checks how the open
 * detail reacts.
 */
package com.dalvenia.xyy.expressdelivery.rider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.app.AlertDialog;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.dalvenia.xyy.expressdelivery.MainActivity;
import com.dalvenia.xyy.expressdelivery.R;
import com.dalvenia.xyy.expressdelivery.activity.OrderDetailActivity;
import com.dalvenia.xyy.expressdelivery.fragment.HomeFragment;
import com.dalvenia.xyy.expressdelivery.orders.OrderScreens;
import com.dalvenia.xyy.expressdelivery.support.BackendRule;
import com.dalvenia.xyy.expressdelivery.support.Screen;
import com.dalvenia.xyy.expressdelivery.support.Wait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {

    /**
     * A new backend for each test, because JUnit creates a new test instance for each method.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /** A home list row's click (HomeListAdapter) opens the detail with these extras. */
    private OrderDetailActivity open(String id, String psId) {
        // The home pager's current fragment must exist before the detail opens, because a
        // successful action also refreshes that home list. All extras are strings: page "main" and
        // datatype "0", plus the order's id and ps_id.
        MainActivity main = Rider.withPosition("13800000001");
        // An action's success also refreshes the home list the row was in.
        Wait.until(() -> HomeFragment.homefragment.adapter != null && HomeFragment.homefragment.adapter.curfragment != null);
        Intent intent = new Intent(main, OrderDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("ps_id", psId);
        intent.putExtra("page", "main");
        intent.putExtra("datatype", "0");
        return (OrderDetailActivity) Screen.launch(intent);
    }

    /**
     * Waiting for the order number, not just for the activity, ensures the data for this
     * particular order has been bound.
     */
    private static OrderDetailActivity loaded(OrderDetailActivity detail, String orderNo) {
        Wait.until(() -> text(detail, R.id.order_no).equals(orderNo));
        return detail;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns a View visibility constant, such as VISIBLE or GONE, for comparison with
     * assertEquals.
     */
    private static int shown(android.app.Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void detailShowsTheOrderAndDrawsItsRidingRoute() {
        OrderDetailActivity detail = loaded(open("103", "1003"), "XYY20240520000103");
        // contains matches whole strings, so each expected value must equal the full text of some
        // view. The message lists every text found on screen, to help when a check fails.
        List<String> texts = Screen.texts(detail);
        for (String expected : new String[]{"配送中", "老乡鸡望江路店", "合肥市蜀山区望江西路66号1楼", "05513100103", "冯女士",
                "合肥市蜀山区肥西路3号2号楼606", "13900000103", "张伟(平台)", "鸡汤套餐", "×1", "¥28.0", "¥ 9.00", "1.2kg", "2764"}) {
            assertTrue(expected + " in " + texts, texts.contains(expected));
        }
        // Only the time of day is checked, including its leading space, so the date part of the
        // text is not fixed by the test.
        assertTrue(text(detail, R.id.order_receiving_time).endsWith(" 12:11"));
        assertEquals(View.VISIBLE, shown(detail, R.id.order_take_time_ll));
        assertEquals(View.GONE, shown(detail, R.id.order_service_time_ll));

        // The route must start at the point 31.8440,117.2365 and end at 31.8496,117.2603, to
        // within 1e-9. Only the first polyline is inspected.
        MapView map = detail.findViewById(R.id.map);
        Wait.until(() -> !Rider.polylines(map.getMap()).isEmpty());
        List<LatLng> route = Rider.polylines(map.getMap()).get(0).getPoints();
        assertEquals(31.8440, route.get(0).latitude, 1e-9);
        assertEquals(117.2365, route.get(0).longitude, 1e-9);
        assertEquals(31.8496, route.get(route.size() - 1).latitude, 1e-9);
        assertEquals(117.2603, route.get(route.size() - 1).longitude, 1e-9);
    }

    @Test
    public void callCopyAndNavigation() {
        OrderDetailActivity detail = loaded(open("103", "1003"), "XYY20240520000103");

        // The positive button must start ACTION_DIAL with a tel: URI carrying the store's number.
        // ACTION_DIAL only opens the dialer and does not place the call.
        detail.findViewById(R.id.call_01).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否呼叫  老乡鸡望江路店  ？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:05513100103", dial.getDataString());

        // The copy button must put the order number on the clipboard as the first clip item and
        // show the success toast.
        detail.findViewById(R.id.order_no_copy).performClick();
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("XYY20240520000103", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The navigation sheet opens as a plain Dialog. When the map app chosen is not installed,
        // its button must show a toast and close the sheet.
        detail.findViewById(R.id.navigation_02).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.gaode_btn).performClick();
        assertEquals("您尚未安装高德地图", ShadowToast.getTextOfLatestToast());
        assertFalse(sheet.isShowing());
    }

    @Test
    public void reloadingKeepsOneRowPerRiderAndGood() {
        OrderDetailActivity detail = loaded(open("103", "1003"), "XYY20240520000103");
        // The test edits the remark in the backend's record for 103 and reloads with getorderdata.
        // It then expects exactly one child in each list, so a reload must replace the rider and
        // goods rows, not append to them.
        Rider.record(backend.server, "orders", 103).addProperty("remark", "放门口");
        detail.getorderdata();
        Wait.until(() -> text(detail, R.id.rank).equals("放门口"));
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.detailed_rider_list)).getChildCount());
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.goods_list)).getChildCount());
    }

    @Test
    public void anotherRidersOrderClosesTheDetail() {
        // Order 105 belongs to a different rider, so the detail must finish itself and show the
        // no-permission toast. No order number is awaited because the data never binds.
        OrderDetailActivity detail = open("105", "1005");
        Wait.until(detail::isFinishing);
        assertEquals("您没有权限查看详情", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newOrderAndTransferRequest() {
        // Nobody has taken 104 yet: no rider rows, the premium next to the fee, the take slider.
        OrderDetailActivity fresh = loaded(open("104", "1004"), "XYY20240520000104");
        assertEquals(View.GONE, shown(fresh, R.id.order_all_ridername_ll));
        assertEquals(View.GONE, shown(fresh, R.id.detailed_rider_list));
        // For an untaken order, the price shows the fee and the premium joined with a plus sign.
        // The premium is written to three decimals: "12.00+3.000".
        assertEquals("¥ 12.00+3.000", text(fresh, R.id.order_pirce));
        assertEquals("易碎，轻拿轻放", text(fresh, R.id.rank));
        assertEquals(View.VISIBLE, shown(fresh, R.id.btn_c));
        assertEquals(View.GONE, shown(fresh, R.id.btn_b));

        // The rider asked for help with 106 (still offered in the hall): the transfer row names him, btn_a
        // cancels the request.
        Rider.record(backend.server, "orders", 106).addProperty("transform_to", "0");
        OrderDetailActivity helped = (OrderDetailActivity) Screen.launch(new Intent(fresh.getIntent())
                .putExtra("id", "106").putExtra("ps_id", "1006"));
        loaded(helped, "XYY20240520000106");
        assertEquals(View.VISIBLE, shown(helped, R.id.zd_ll));
        assertEquals("张伟", text(helped, R.id.zd_ll_txt));
        assertEquals("取消转单", text(helped, R.id.btn_a));
        assertEquals("到店", text(helped, R.id.btn_b));
    }

    @Test
    public void buttonsActAsInTheListsAndRefreshTheDetail() {
        OrderDetailActivity detail = loaded(open("104", "1004"), "XYY20240520000104");
        ShadowToast.reset();
        // Sliding btn_c takes the order. The wait is for btn_b to appear with its next label, and
        // only then are the toast, status text and hidden slider checked.
        OrderScreens.slide(detail.findViewById(R.id.btn_c));
        Wait.until(() -> shown(detail, R.id.btn_b) == View.VISIBLE && text(detail, R.id.btn_b).equals("到店"));
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertEquals("待取货", text(detail, R.id.order_detailed_text));
        assertEquals("转单求助", text(detail, R.id.btn_a));
        assertEquals(View.GONE, shown(detail, R.id.btn_c));

        // Clicking btn_b must move its label on to the next step and show the row for the time of
        // arrival at the store.
        detail.findViewById(R.id.btn_b).performClick();
        Wait.until(() -> text(detail, R.id.btn_b).equals("取货"));
        assertEquals(View.VISIBLE, shown(detail, R.id.order_arrivestore_time_ll));
    }

    @Test
    public void anOrderAnotherRiderTookFirstClosesTheDetail() throws Exception {
        OrderDetailActivity detail = loaded(open("104", "1004"), "XYY20240520000104");
        // A second rider logs in on another device and takes 104 through receive_order, which must
        // answer code 200. Sliding in this still-open detail must then finish the activity with
        // the already-taken toast.
        String other = OrderScreens.tokenOf(backend, "13800000061");
        assertEquals(200, OrderScreens.post(backend, "receive_order", "userToken", other, "id", "104", "type", "0").getInt("code"));

        OrderScreens.slide(detail.findViewById(R.id.btn_c));
        Wait.until(detail::isFinishing);
        assertEquals("此单已有人接单", ShadowToast.getTextOfLatestToast());
    }
}
