/*
 * Robolectric tests of MyOrdersActivity, reached from the home screen's My tab through one of its
 * order entries, against the BackendRule server. open() logs in 13800000001 and follows the
 * started screen. tab() switches tabs inside that screen and waits for a named row, and allRows
 * checks every row's status. The tests cover per-tab lists and paging, the completed-orders date
 * filter, the site order buttons, and a transfer with its take-back. Each step is checked by its
 * toast and by rows leaving or arriving.
 */
package com.dalvenia.xyy.expressdelivery.orders;

import static com.dalvenia.xyy.expressdelivery.orders.OrderScreens.awaitGone;
import static com.dalvenia.xyy.expressdelivery.orders.OrderScreens.awaitRow;
import static com.dalvenia.xyy.expressdelivery.orders.OrderScreens.awaitToast;
import static com.dalvenia.xyy.expressdelivery.orders.OrderScreens.clickButton;
import static com.dalvenia.xyy.expressdelivery.orders.OrderScreens.confirm;
import static com.dalvenia.xyy.expressdelivery.orders.OrderScreens.home;
import static com.dalvenia.xyy.expressdelivery.orders.OrderScreens.row;
import static com.dalvenia.xyy.expressdelivery.orders.OrderScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvenia.xyy.expressdelivery.MainActivity;
import com.dalvenia.xyy.expressdelivery.R;
import com.dalvenia.xyy.expressdelivery.support.BackendRule;
import com.dalvenia.xyy.expressdelivery.support.Screen;
import com.dalvenia.xyy.expressdelivery.support.Wait;
import com.dalvenia.xyy.expressdelivery.user.MyOrdersActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class MyOrdersTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /** The rider's My tab, then one of its order entries. */
    private static MyOrdersActivity open(int entry) {
        MainActivity main = home("13800000001");
        main.findViewById(R.id.radio_myPage).performClick();
        // Idling after the My tab's click lets its page exist before the entry is clicked. The
        // cast fails if the entry starts another screen.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(entry).performClick();
        return (MyOrdersActivity) Screen.followStarted();
    }

    private static RecyclerView tab(MyOrdersActivity orders, int id, String sender) {
        orders.findViewById(id).performClick();
        // Every tab shows its rows in rv_waterfall, which is looked up after the click.
        RecyclerView list = orders.findViewById(R.id.rv_waterfall);
        awaitRow(list, sender);
        // The tab's own load may still be under way: its answer must not land after the next step's.
        Wait.settle();
        return list;
    }

    /** Every row of the list shows the status. */
    private static void allRows(RecyclerView list, String status) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Only laid-out rows have holders, so each position is scrolled to and the looper is
            // idled before the holder is read.
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(status, text(list.findViewHolderForAdapterPosition(i).itemView, R.id.text));
        }
    }

    @Test
    public void myOrdersOpenOnTheirTabAndEachTabListsItsOwnPageByPage() {
        MyOrdersActivity orders = open(R.id.my_orders_tobepicked);
        RecyclerView list = orders.findViewById(R.id.rv_waterfall);
        awaitRow(list, "书香文具");
        allRows(list, "待取货");
        allRows(tab(orders, R.id.home_tab_03, "老乡鸡望江路店"), "配送中");
        allRows(tab(orders, R.id.home_tab_04, "鲜果坊"), "已完成");
        // my_orders_completed is shown on tab 04 and hidden again once tab 05 is chosen.
        assertEquals(View.VISIBLE, orders.findViewById(R.id.my_orders_completed).getVisibility());
        allRows(tab(orders, R.id.home_tab_05, "茶语奶茶"), "已取消");
        assertEquals(View.GONE, orders.findViewById(R.id.my_orders_completed).getVisibility());

        // 全部: the rider's twelve orders; the last row of a full page asks for the next one.
        list = tab(orders, R.id.home_tab_01, "书香文具");
        // A full first page holds 10 rows. A smooth scroll to the last row with 2 s of looper time
        // makes the list ask for the second page, bringing the total to 12.
        assertEquals(10, list.getAdapter().getItemCount());
        list.smoothScrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A copy that stays unchanged, so the lambdas below can use it.
        RecyclerView all = list;
        Wait.until(() -> all.getAdapter().getItemCount() == 12);

        // A step taken with two pages shown reloads the list from its first page: no row twice.
        clickButton(all, "优品超市", R.id.btn_b, "到店");
        assertEquals("操作成功", awaitToast());
        Wait.settle();
        // After the step the list is reloaded from page 1, so it holds 10 rows rather than 12 plus
        // repeats.
        assertEquals(10, all.getAdapter().getItemCount());

        // With the server stopped, the next pull-to-refresh cannot load, and refreshFails checks
        // that outcome on the layout.
        backend.server.stop();
        Screen.refreshFails(orders.findViewById(R.id.refreshlayout));
    }

    private static void pickDate(MyOrdersActivity orders, int field, LocalDate day) {
        orders.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0. For example, a LocalDate in March (month 3) is passed as
        // 2.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String clickForToast(MyOrdersActivity orders, int id) {
        ShadowToast.reset();
        orders.findViewById(id).performClick();
        // Returns null when the click showed no toast.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void completedOrdersFilterByDayOnceBothDatesArePicked() {
        MyOrdersActivity orders = open(R.id.my_orders_complete);
        RecyclerView list = orders.findViewById(R.id.rv_waterfall);
        awaitRow(list, "鲜果坊");
        // Both the search and the end-date field are refused until a start date exists.
        assertEquals("请选择开始时间", clickForToast(orders, R.id.time_sreath));
        assertEquals("请选择开始时间", clickForToast(orders, R.id.end_timell));

        // The same day, three days back, is used for both ends of the range.
        LocalDate day = LocalDate.now().minusDays(3);
        pickDate(orders, R.id.start_timell, day);
        // LocalDate.toString gives the yyyy-MM-dd form, so the field must show exactly that.
        assertEquals(day.toString(), text(orders.getWindow().getDecorView(), R.id.start_time_tv));
        assertEquals("请选择结束时间", clickForToast(orders, R.id.time_sreath));

        pickDate(orders, R.id.end_timell, day);
        // No toast means the search was accepted. The filtered list then drops 鲜果坊 and shows 蜀香面馆,
        // every row completed.
        assertNull(clickForToast(orders, R.id.time_sreath));
        awaitGone(list, "鲜果坊");
        awaitRow(list, "蜀香面馆");
        allRows(list, "已完成");
    }

    @Test
    public void siteOrdersGoThroughTheirOwnButtons() {
        MyOrdersActivity orders = open(R.id.my_orders_tobepicked);
        RecyclerView list = orders.findViewById(R.id.rv_waterfall);
        // From a site: 上传凭证, 出站, 确认完成.
        clickButton(list, "蜀山站", R.id.btn_b, "上传凭证");
        assertEquals("操作成功", awaitToast());
        clickButton(list, "蜀山站", R.id.btn_b, "出站");
        assertEquals("操作成功", awaitToast());
        awaitGone(list, "蜀山站");
        // To a site: 到店, 取货, 送达站点.
        clickButton(list, "优品超市", R.id.btn_b, "到店");
        assertEquals("操作成功", awaitToast());
        clickButton(list, "优品超市", R.id.btn_b, "取货");
        assertEquals("操作成功", awaitToast());
        awaitGone(list, "优品超市");

        // After both runs of steps, both orders are on tab 03, each with its own final button.
        list = tab(orders, R.id.home_tab_03, "蜀山站");
        clickButton(list, "蜀山站", R.id.btn_b, "确认完成");
        confirm("是否确认完成?");
        assertEquals("操作成功", awaitToast());
        clickButton(list, "优品超市", R.id.btn_b, "送达站点");
        confirm("是否送达站点?");
        assertEquals("操作成功", awaitToast());
        awaitGone(list, "优品超市");
        awaitGone(list, "蜀山站");

        list = tab(orders, R.id.home_tab_04, "蜀山站");
        // Once completed, both orders leave tab 03 and are found on tab 04.
        awaitRow(list, "优品超市");
    }

    @Test
    public void transferFromMyOrdersToAChosenRiderAndBack() {
        MyOrdersActivity orders = open(R.id.my_orders_tobepicked);
        RecyclerView list = orders.findViewById(R.id.rv_waterfall);
        ShadowAlertDialog.reset();
        clickButton(list, "书香文具", R.id.btn_a, "转单求助");
        // The record is reset and ProgressDialog is skipped, so only the rider picker is taken.
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ListView riders = (ListView) shadowOf(picker).getView();
        // The first rider's row is built straight from the adapter, and its select control is
        // clicked.
        riders.getAdapter().getView(0, null, riders).findViewById(R.id.rider_select).performClick();
        confirm("是否定向转单给王强");
        Wait.until(() -> !picker.isShowing());
        Wait.until(() -> text(row(list, "书香文具"), R.id.btn_a).equals("取消转单"));

        clickButton(list, "书香文具", R.id.btn_a, "取消转单");
        confirm("是否取消转单?");
        assertEquals("操作成功", awaitToast());
        Wait.until(() -> text(row(list, "书香文具"), R.id.btn_a).equals("转单求助"));
        // The take-back keeps the order in the list instead of emptying it.
        assertTrue(list.getAdapter().getItemCount() > 0);
    }
}
