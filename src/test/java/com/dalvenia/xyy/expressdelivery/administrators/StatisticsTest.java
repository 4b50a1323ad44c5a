/*
 * Robolectric tests of the data statistics screen and the income lists it opens. Two helpers open
 * the screen: one switches to the second grid, the other keeps the first grid and searches from
 * 2023 to today. range picks both dates and searches, while totals taps a button and reads the
 * four totals once the loading dialog has closed. Tests compare the period buttons with equal date
 * ranges, check the extras passed to the grid, rider and order lists, check how income is split,
 * and check that the lists lay out rows added in the middle, retry a failed next page and end a
 * failed refresh.
 */
package com.dalvenia.xyy.expressdelivery.administrators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvenia.xyy.expressdelivery.R;
import com.dalvenia.xyy.expressdelivery.model.GridOrderModel;
import com.dalvenia.xyy.expressdelivery.support.BackendRule;
import com.dalvenia.xyy.expressdelivery.support.Screen;
import com.dalvenia.xyy.expressdelivery.support.Wait;
import com.dalvenia.xyy.expressdelivery.util.NetWorkRoute;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /** The statistics screen of the grid tab, switched to the manager's second grid. */
    private static DataStatisticsActivity statisticsOfTheSecondGrid() {
        // The screen first shows the first grid with a nonzero order total; that load finishes
        // before the picker is used, so it cannot overwrite the switch.
        Grid.tab().getView().findViewById(R.id.gridmanager_datastatistics).performClick();
        DataStatisticsActivity stats = (DataStatisticsActivity) Screen.followStarted();
        Wait.until(() -> Grid.text(stats, R.id.statistics_gridname).equals("蜀山网格")
                && !Grid.text(stats, R.id.statistics_order_total).equals("0"));
        stats.findViewById(R.id.statistics_selectgrid).performClick();
        Grid.pickInPopup(R.id.address, 1, R.id.img_guanbi);
        assertEquals("包河网格", Grid.text(stats, R.id.statistics_gridname));
        // Switching grids reloads the totals behind a loading dialog, and the helper returns only
        // after it closes.
        Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        return stats;
    }

    /** Order, merchant and rider totals and average minutes once the click's answer is shown. */
    private static List<String> totals(DataStatisticsActivity stats, int id) {
        // Each period button and the search button load totals behind a dialog, so the values are
        // read only after it closes.
        stats.findViewById(id).performClick();
        Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        return Arrays.asList(Grid.text(stats, R.id.statistics_order_total), Grid.text(stats, R.id.statistics_site_total),
                Grid.text(stats, R.id.statistics_rider_total), Grid.text(stats, R.id.statistics_avg_time));
    }

    private static List<String> range(DataStatisticsActivity stats, String start, String end) {
        stats.findViewById(R.id.start_timell).performClick();
        Grid.pickDate(start);
        stats.findViewById(R.id.end_timell).performClick();
        Grid.pickDate(end);
        return totals(stats, R.id.time_sreath);
    }

    @Test
    public void dataStatisticsForEachPeriodAndItsEntriesKeepThePeriod() {
        DataStatisticsActivity stats = statisticsOfTheSecondGrid();
        // With no start date the search is refused, the same prompt as on the order tab.
        assertEquals("请选择开始时间", Grid.toastAfter(stats.findViewById(R.id.time_sreath)));

        // Two orders of one merchant and one rider, taken 30 and 50 minutes.
        assertEquals(Arrays.asList("2", "1", "1", "40"), range(stats, Grid.day(-20), Grid.day(-20)));
        // Each period button must give the same four totals as searching the matching range by
        // hand.
        assertEquals(range(stats, Grid.day(0), Grid.day(0)), totals(stats, R.id.statistics_today));
        List<String> yesterday = totals(stats, R.id.statistics_yesterday);
        assertEquals(range(stats, Grid.day(-1), Grid.day(-1)), yesterday);
        List<String> week = totals(stats, R.id.statistics_recently);
        assertEquals(range(stats, Grid.day(-6), Grid.day(0)), week);
        // A week including yesterday holding more orders than yesterday alone shows the totals
        // change with the period.
        assertTrue(Integer.parseInt(week.get(0)) > Integer.parseInt(yesterday.get(0)));
        // The month runs from one day after the same date last month up to today, both ends
        // included.
        assertEquals(range(stats, LocalDate.now().minusMonths(1).plusDays(1).toString(), Grid.day(0)),
                totals(stats, R.id.statistics_recentlymoon));

        // The range is set again because the period buttons above changed the totals, and the
        // entries must carry this range.
        range(stats, Grid.day(-20), Grid.day(-20));
        for (int entry : new int[]{R.id.data_statistics_grid, R.id.data_statistics_rider, R.id.data_statistics_order}) {
            stats.findViewById(entry).performClick();
            // getNextStartedActivity removes the intent it returns, so each loop pass reads the
            // intent of its own click.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("-1", started.getStringExtra("wg_type"));
            assertEquals(Grid.day(-20), started.getStringExtra("start_time"));
            assertEquals(Grid.day(-20), started.getStringExtra("end_time"));
            // The id of the grid switched to in the helper is passed along with the period.
            assertEquals("2", started.getStringExtra("wg_id"));
        }
    }

    @Test
    public void gridRiderAndOrderIncomesOfThePeriod() {
        // Two days: the grid's two orders of 包河烘焙坊, then 蜀山花店's order, picked up in 蜀山网格 and delivered here.
        DataStatisticsActivity stats = statisticsOfTheSecondGrid();
        range(stats, Grid.day(-20), Grid.day(-19));

        stats.findViewById(R.id.data_statistics_grid).performClick();
        Activity grids = Screen.followStarted();
        RecyclerView list = Grid.list(grids.getWindow().getDecorView());
        Wait.until(() -> Grid.count(list) > 0);
        // The total 4.80 is the sum of the three rows below: 0.80 + 2.00 + 2.00.
        assertEquals(Arrays.asList("包河网格|收入总金额:4.80|收入明细"), Grid.rows(list));
        Grid.row(list, 0).findViewById(R.id.grid_detail_income).performClick();
        List<String> incomes = incomes(Screen.followStarted(), 3);
        // The delivering grid gets half of the 1.60 the rider does not.
        assertRow(incomes.get(0), -19, "蜀山花店", "送单", "网格收入:0.80");
        assertRow(incomes.get(1), -20, "包河烘焙坊", "取单", "网格收入:2.00");
        assertRow(incomes.get(2), -20, "包河烘焙坊", "取单", "网格收入:2.00");

        stats.findViewById(R.id.data_statistics_rider).performClick();
        Activity riders = Screen.followStarted();
        // The rider screen starts filtered to the grid that the statistics had selected.
        assertEquals("包河网格", Grid.text(riders, R.id.rider_tv_selectwg));
        RecyclerView riderList = Grid.list(riders.getWindow().getDecorView());
        Wait.until(() -> Grid.rowWith(riderList, "钱芳") != null);
        View rider = Grid.rowWith(riderList, "钱芳");
        // The rider's 10.00 is their two pick-up orders at 5.00 each.
        assertTrue(Grid.texts(rider).contains("收入总金额:10.00"));
        assertTrue(Grid.texts(Grid.rowWith(riderList, "赵敏")).contains("收入总金额:0.00"));
        rider.findViewById(R.id.rider_detail_income).performClick();
        for (String row : incomes(Screen.followStarted(), 2)) {
            assertRow(row, -20, "包河烘焙坊", "取单", "骑手收入:5.00");
        }

        stats.findViewById(R.id.data_statistics_order).performClick();
        List<String> orders = incomes(Screen.followStarted(), 3);
        // The totals add up: 0.80 + 6.40 = 7.20 shown to grids and riders plus the other 0.80
        // half, making 8.00.
        assertRow(orders.get(0), -19, "蜀山花店", "送单", "网格收入:0.80", "骑手收入:6.40", "总收入:8.00");
        // Here the grid and rider parts sum to the total, 2.00 + 5.00 = 7.00.
        assertRow(orders.get(1), -20, "包河烘焙坊", "取单", "网格收入:2.00", "骑手收入:5.00", "总收入:7.00");
    }

    @Test
    public void rowsPutInAtAPositionAllShowInTheirPlace() {
        DataStatisticsActivity stats = statisticsOfTheSecondGrid();
        range(stats, Grid.day(-20), Grid.day(-19));
        stats.findViewById(R.id.data_statistics_order).performClick();
        GridOrderActivity orders = (GridOrderActivity) Screen.followStarted();
        RecyclerView list = Grid.list(orders.getWindow().getDecorView());
        Wait.until(() -> Grid.count(list) == 3);
        // Laying the list out once first gives the later insert existing rows to shift, which is
        // the case being tested.
        shown(list);
        // Two rows put in at once: the list is told of both, so neither is missed nor a row shown twice.
        orders.adapter.addData(1, Arrays.asList(order("甲店"), order("乙店")));
        assertEquals(Grid.rows(list), shown(list));
    }

    private static GridOrderModel.DatasBean order(String shop) {
        // Only the shop name and the order type are set, enough for the row to bind.
        GridOrderModel.DatasBean order = new GridOrderModel.DatasBean();
        order.setSender_name(shop);
        order.setTxt("取单");
        return order;
    }

    /** The rows the list lays out, top to bottom, each row's texts joined by "|". */
    private static List<String> shown(RecyclerView list) {
        // Wait.settle lets pending work run before the list is measured.
        Wait.settle();
        // A fixed 480 by 4000 exact size lays the rows out without a window, tall enough for the
        // few rows used here.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> out = new ArrayList<>();
        // Children are read in layout order, so the result is what is on screen and not what the
        // adapter holds.
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(String.join("|", Grid.texts(list.getChildAt(i))));
        }
        return out;
    }

    @Test
    public void aClosedGridPickerKeepsTheGridAndAFailedNextPageIsAskedForAgain() {
        // This helper keeps the first grid and a wide range, so the order list fills a full first
        // page.
        DataStatisticsActivity stats = firstGridSince2023();
        stats.findViewById(R.id.data_statistics_order).performClick();
        Activity orders = Screen.followStarted();
        // Closing the picker left the first grid's id, which the order list received.
        assertEquals("1", orders.getIntent().getStringExtra("wg_id"));
        nextPageAfterAFailure(orders);

        stats.findViewById(R.id.data_statistics_grid).performClick();
        RecyclerView grids = Grid.list(Screen.followStarted().getWindow().getDecorView());
        Wait.until(() -> Grid.count(grids) == 1);
        // The grid list holds the single first grid, and its income screen pages as well.
        Grid.row(grids, 0).findViewById(R.id.grid_detail_income).performClick();
        nextPageAfterAFailure(Screen.followStarted());
    }

    @Test
    public void aPullToRefreshThatFailsEndsOnEachListOfTheStatistics() {
        DataStatisticsActivity stats = firstGridSince2023();
        stats.findViewById(R.id.data_statistics_order).performClick();
        // The same refresh failure is checked on the order list, the grid income list, the rider
        // list and the rider income list.
        refreshFails(Screen.followStarted());

        stats.findViewById(R.id.data_statistics_grid).performClick();
        RecyclerView grids = Grid.list(Screen.followStarted().getWindow().getDecorView());
        Wait.until(() -> Grid.count(grids) == 1);
        Grid.row(grids, 0).findViewById(R.id.grid_detail_income).performClick();
        refreshFails(Screen.followStarted());

        stats.findViewById(R.id.data_statistics_rider).performClick();
        Activity riders = Screen.followStarted();
        RecyclerView riderList = Grid.list(riders.getWindow().getDecorView());
        Wait.until(() -> Grid.rowWith(riderList, "张伟") != null);
        refreshFails(riders);
        Grid.rowWith(riderList, "张伟").findViewById(R.id.rider_detail_income).performClick();
        refreshFails(Screen.followStarted());
    }

    /** The statistics of the first grid since 2023, its wheel turned to the second grid and the picker closed. */
    private static DataStatisticsActivity firstGridSince2023() {
        Grid.tab().getView().findViewById(R.id.gridmanager_datastatistics).performClick();
        DataStatisticsActivity stats = (DataStatisticsActivity) Screen.followStarted();
        // The first load's dialog must close before the picker opens, or the wait in range could
        // end early on the wrong dialog.
        Wait.until(() -> Grid.text(stats, R.id.statistics_gridname).equals("蜀山网格") && !ShadowDialog.getLatestDialog().isShowing());
        stats.findViewById(R.id.statistics_selectgrid).performClick();
        // The wheel moves to the second grid but the picker is closed, so the name must stay on
        // the first grid.
        Grid.pickInPopup(R.id.address, 1, R.id.img_close);
        assertEquals("蜀山网格", Grid.text(stats, R.id.statistics_gridname));
        // Searching from 2023 takes in every seeded order of the grid.
        range(stats, "2023-01-01", Grid.day(0));
        return stats;
    }

    /** Once the screen's first page has come, its next page fails and is asked for again. */
    private void nextPageAfterAFailure(Activity screen) {
        RecyclerView list = Grid.list(screen.getWindow().getDecorView());
        // Ten rows and a closed dialog mean the first page has fully arrived, the precondition the
        // shared retry check needs.
        Wait.until(() -> Grid.count(list) == 10 && !ShadowDialog.getLatestDialog().isShowing());
        Grid.nextPageAfterAFailure(list, backend);
    }

    /** Pulls the screen's list down while the network fails: the refresh ends. */
    private void refreshFails(Activity screen) {
        SmartRefreshLayout layout = screen.findViewById(R.id.refreshlayout);
        Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The static server address is swapped for an unreachable one only for the pull, then set
        // back to the backend's URL for the steps that follow.
        NetWorkRoute.SERVER = Grid.noServer();
        Screen.refreshFails(layout);
        NetWorkRoute.SERVER = backend.server.url();
    }

    /** The rows of an income screen, once count have come. */
    private static List<String> incomes(Activity screen, int count) {
        RecyclerView list = Grid.list(screen.getWindow().getDecorView());
        // Waiting for the exact count keeps an earlier, shorter answer from being returned.
        Wait.until(() -> Grid.count(list) == count);
        return Grid.rows(list);
    }

    /** An income row of the seed's day, of shop, in the 包河网格, showing the parts. */
    private static void assertRow(String row, int day, String shop, String... parts) {
        // Grid.day(day) is the date that many days from today, and each income row starts with its
        // order's date.
        assertTrue(row, row.startsWith(Grid.day(day)) && row.contains(shop) && row.contains("网格名称:包河网格"));
        for (String part : parts) {
            assertTrue(row, row.contains(part));
        }
    }
}
