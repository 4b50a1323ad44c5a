/*
 * Robolectric tests of the grid manager's order tab, the order detail screen and rider assignment,
 * run against the backend that BackendRule provides. Each test opens the tab through Grid.tab(),
 * or logs in as a particular account, then finds the tab's RecyclerView. It waits with Wait.until,
 * because rows arrive from the backend asynchronously and a plain assertion could run before they
 * land. The assign helper holds the dialog sequence these tests share: rider list, then
 * confirmation, then a success toast. The assertions depend on the seeded data, such as pages of
 * ten orders and a site that has no riders.
 */
package com.dalvenia.xyy.expressdelivery.administrators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvenia.xyy.expressdelivery.MainActivity;
import com.dalvenia.xyy.expressdelivery.R;
import com.dalvenia.xyy.expressdelivery.fragment.GridManageFragment;
import com.dalvenia.xyy.expressdelivery.support.BackendRule;
import com.dalvenia.xyy.expressdelivery.support.Screen;
import com.dalvenia.xyy.expressdelivery.support.Start;
import com.dalvenia.xyy.expressdelivery.support.Wait;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GridOrdersTest {

    /**
     * JUnit only accepts public fields as rules; the orders, riders and dates the assertions
     * expect are whatever this backend serves.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void gridOrdersByTabWithTheCompletedDateRangeRefreshAndPaging() {
        // Grid.tab() returns the loaded fragment, and the first page of every list here holds ten
        // rows.
        GridManageFragment tab = Grid.tab();
        View root = tab.getView();
        RecyclerView list = Grid.list(root);
        assertEquals(10, Grid.count(list));

        // Reaching the bottom asks for the next page, so the count can only pass ten if a second
        // page was appended.
        Grid.scrollToEnd(list);
        Wait.until(() -> Grid.count(list) > 10);
        ((SmartRefreshLayout) root.findViewById(R.id.refreshlayout)).autoRefresh();
        // Idling the main looper for two seconds lets the refresh layout's delayed callbacks run,
        // so the refresh actually fires its request.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        // Exactly ten after a refresh shows that the reload replaces the two loaded pages instead
        // of adding to them.
        Wait.until(() -> Grid.count(list) == 10);

        root.findViewById(R.id.home_tab_01).performClick();
        // 褚先生's new order is also on the all-orders page: the tab's own page has only new orders.
        Wait.until(() -> Grid.rowWith(list, "褚先生") != null && Grid.rows(list).stream().allMatch(r -> r.contains("待接单")));

        // The completed tab is the one that shows the date-range bar, so the bar must be visible
        // before its buttons are used.
        root.findViewById(R.id.home_tab_04).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.my_orders_completed).getVisibility());
        // Every row must carry the completed status, so rows left over from the previous tab would
        // fail this wait.
        Wait.until(() -> Grid.count(list) == 10 && Grid.rows(list).stream().allMatch(r -> r.contains("已完成")));
        // The completed tab pages too; a date search then starts again from the first page.
        Grid.scrollToEnd(list);
        Wait.until(() -> Grid.count(list) > 10);
        // Searching with no dates is refused with the start-date prompt; tapping the end-date
        // field first gives the same prompt, so the start date has to be chosen first.
        assertEquals("请选择开始时间", Grid.toastAfter(root.findViewById(R.id.time_sreath)));
        assertEquals("请选择开始时间", Grid.toastAfter(root.findViewById(R.id.end_timell)));
        root.findViewById(R.id.start_timell).performClick();
        // Grid.day(-20) is the date twenty days back, the same string the screen shows, so both
        // ends of the range fall on one day.
        Grid.pickDate(Grid.day(-20));
        // With only a start date, the search now asks for the end date instead.
        assertEquals("请选择结束时间", Grid.toastAfter(root.findViewById(R.id.time_sreath)));
        root.findViewById(R.id.end_timell).performClick();
        Grid.pickDate(Grid.day(-20));
        root.findViewById(R.id.time_sreath).performClick();
        // The result drops from more than ten rows to exactly two, so the date search starts again
        // from the first page and does not append to the paged list.
        Wait.until(() -> Grid.count(list) == 2);
        for (String row : Grid.rows(list)) {
            assertTrue(row, row.contains("包河烘焙坊") && row.contains("已完成"));
        }
    }

    @Test
    public void assigningAnOrderGivesItToTheChosenRiderAndRefreshesTheScreen() {
        GridManageFragment tab = Grid.tab();
        View root = tab.getView();
        RecyclerView list = Grid.list(root);
        root.findViewById(R.id.home_tab_01).performClick();
        Wait.until(() -> Grid.rowWith(list, "褚先生") != null);
        View row = Grid.rowWith(list, "褚先生");
        // Before assignment, the row of the new order hides the rider-name field.
        assertEquals(View.GONE, row.findViewById(R.id.rider_name).getVisibility());

        assign(row.findViewById(R.id.btn_a), "王强");
        // The new order waits under 新任务 for the rider to take it, and can still be reassigned.
        Wait.until(() -> Grid.rowWith(list, "褚先生") != null && Grid.texts(Grid.rowWith(list, "褚先生")).contains("骑手王强"));
        // The assign button stays visible after assignment, which is what allows the reassignment
        // the comment above describes.
        assertEquals(View.VISIBLE, Grid.rowWith(list, "褚先生").findViewById(R.id.btn_a).getVisibility());
        root.findViewById(R.id.home_tab_02).performClick();
        Wait.until(() -> Grid.rowWith(list, "蒋先生") != null);

        // From the order's detail: the list offers the site's other riders, and the detail shows the new one.
        Grid.rowWith(list, "蒋先生").performClick();
        // Screen.followStarted() returns the activity that the row click started, so the detail
        // can be driven like any other screen.
        GridOrderDetailActivity detail = (GridOrderDetailActivity) Screen.followStarted();
        // The detail is loaded asynchronously, so the test waits for the current rider's name
        // before assigning someone else.
        Wait.until(() -> Grid.text(detail, R.id.order_all_ridername).equals("张伟"));
        assign(detail.findViewById(R.id.btn_a), "王强");
        Wait.until(() -> Grid.text(detail, R.id.order_all_ridername).equals("王强"));
    }

    @Test
    public void gridOrderDetailShowsTheOrderAndCallsCopiesAndNavigates() {
        View root = Grid.tab().getView();
        RecyclerView list = Grid.list(root);
        root.findViewById(R.id.home_tab_02).performClick();
        Wait.until(() -> Grid.rowWith(list, "蒋先生") != null);
        Grid.rowWith(list, "蒋先生").performClick();
        GridOrderDetailActivity detail = (GridOrderDetailActivity) Screen.followStarted();
        // The scroll view only becomes visible once the order has loaded, so every field read
        // below is filled.
        Wait.until(() -> detail.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);

        assertEquals("XYY20240520000106", Grid.text(detail, R.id.order_no));
        assertEquals("待取货", Grid.text(detail, R.id.order_detailed_text));
        assertEquals(Grid.day(0) + " 12:32:00", Grid.text(detail, R.id.order_receiving_time));
        // The pick-up time row stays hidden for an order whose status still reads as waiting for
        // pick-up.
        assertEquals(View.GONE, detail.findViewById(R.id.order_take_time_ll).getVisibility());
        // Grid.texts flattens the goods list into its texts in order: name, quantity, price.
        assertEquals(Arrays.asList("感冒药", "×1", "¥36.0"), Grid.texts(detail.findViewById(R.id.goods_list)));
        assertEquals("¥ 8.50", Grid.text(detail, R.id.order_pirce));
        assertEquals("张伟", Grid.text(detail, R.id.order_all_ridername));
        assertEquals("13800000001", Grid.text(detail, R.id.order_all_riderphone));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.zd_ll).getVisibility());
        assertEquals("张伟", Grid.text(detail, R.id.zd_ll_txt));

        detail.findViewById(R.id.call_01).performClick();
        // The call button asks for confirmation first, naming the merchant in the dialog's
        // message.
        assertEquals("是否呼叫  好药师大药房  ？", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        Grid.press(DialogInterface.BUTTON_POSITIVE);
        // Confirming starts a dial intent, not a call, and its tel: URI carries the merchant's
        // number.
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:05513100106", dial.getDataString());

        // The copy button toasts and also puts the order number on the system clipboard, which the
        // next lines read back.
        assertEquals("复制成功", Grid.toastAfter(detail.findViewById(R.id.order_no_copy)));
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("XYY20240520000106", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Navigation opens a chooser dialog; under Robolectric the map app is not installed, so
        // its button only toasts.
        detail.findViewById(R.id.navigation_02).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("您尚未安装高德地图", Grid.toastAfter(ShadowDialog.getLatestDialog().findViewById(R.id.gaode_btn)));
    }

    @Test
    public void assigningInASiteWithNoRidersSaysSoInsteadOfAList() {
        // Start.loggedInAs switches to another account, one whose site has no riders.
        MainActivity main = Start.loggedInAs("13800000015");
        main.radio_gridPage.performClick();
        // The fragment's static instance and its adapter only exist after the tab has been created
        // and its list set up, so both are checked before any rows are read.
        Wait.until(() -> GridManageFragment.gridmanagefragment != null && GridManageFragment.gridmanagefragment.adapter != null
                && Grid.rowWith(Grid.list(GridManageFragment.gridmanagefragment.getView()), "韩先生") != null);
        View row = Grid.rowWith(Grid.list(GridManageFragment.gridmanagefragment.getView()), "韩先生");
        // With no riders the assign button toasts instead of opening the rider list.
        assertEquals("暂无骑手可以指派", Grid.toastAfter(row.findViewById(R.id.btn_a)));
    }

    /** Taps the assign button, picks rider in the list and confirms. */
    private static void assign(View button, String rider) {
        // Resetting first keeps getLatestDialog from returning a dialog left over from an earlier
        // step, such as the detail screen's.
        ShadowDialog.reset();
        button.performClick();
        // Only the rider list has a ListView, so waiting for one tells the list dialog apart from
        // any other dialog.
        Wait.until(() -> ShadowDialog.getLatestDialog() != null && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
        AlertDialog riders = (AlertDialog) ShadowDialog.getLatestDialog();
        List<CharSequence> names = Arrays.asList(shadowOf(riders).getItems());
        // Every call checks that this rider is never offered, on the list tab and in the detail
        // alike.
        assertFalse(names.contains("李娜"));
        // Picking an item replaces the list with a confirmation dialog naming that rider.
        shadowOf(riders).clickOnItem(names.indexOf(rider));
        assertEquals("是否指派给" + rider + "?", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // Toasts are cleared so the success check cannot match a toast shown earlier in the test.
        ShadowToast.reset();
        Grid.press(DialogInterface.BUTTON_POSITIVE);
        Wait.until(() -> ShadowToast.showedToast("指派成功"));
    }
}
