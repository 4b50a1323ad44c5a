/*
 * Checks the rider's bill list, balance statistics and bar chart, insurance list and order
 * statistics against the backend rule's seeded records, opening each screen through MyTab.open.
 * Private helpers drive the pickers and popups: popup taps an opener and takes the app's latest
 * PopupWindow, pickDay and pickMonth fill in and confirm the latest dialog, and rows reads a list
 * through MyTab. After every step that loads from the server, the test waits with Wait.until for
 * the expected rows or texts, because answers arrive later. The expected days are offsets from the
 * local date, matching the seed's relative days.
 */
package com.dalvenia.xyy.expressdelivery.user;

import static com.dalvenia.xyy.expressdelivery.user.MyTab.rows;
import static com.dalvenia.xyy.expressdelivery.user.MyTab.tapAndFollow;
import static com.dalvenia.xyy.expressdelivery.user.MyTab.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.androidx.widget.CalendarView;
import com.dalvenia.xyy.expressdelivery.R;
import com.dalvenia.xyy.expressdelivery.fragment.MyFragment;
import com.dalvenia.xyy.expressdelivery.support.BackendRule;
import com.dalvenia.xyy.expressdelivery.support.Screen;
import com.dalvenia.xyy.expressdelivery.support.Wait;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigDecimal;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Bills and chart, insurance and order statistics of rider 13800000001. The seed's records of this area lie 35 to
 * 40 days before the seed day, which is today: order 90 done and its income 40 days ago, a reward, insurance on
 * 39, 38 and 37 days ago, a fine 38 days ago, order 91 cancelled 37 days ago, a withdrawal 35 days ago.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    /**
     * The fine falls on FINE_DAY and order 90 on ORDER_DAY, two days earlier; both are fixed when
     * the class loads.
     */
    private static final LocalDate FINE_DAY = LocalDate.now().minusDays(38);
    private static final LocalDate ORDER_DAY = LocalDate.now().minusDays(40);

    @Rule
    public BackendRule backend = new BackendRule();

    private static BalanceStatisticsActivity statistics(int row) {
        BalanceActivity balance = (BalanceActivity) MyTab.open("13800000001", R.id.my_balance);
        return (BalanceStatisticsActivity) tapAndFollow(balance, row);
    }

    /**
     * Returns the application's most recent PopupWindow, so the click must show its popup before
     * returning; otherwise an older popup would come back.
     */
    private static PopupWindow popup(Activity activity, int opener) {
        activity.findViewById(opener).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The DatePickerDialog the day pickers show: sets the day and confirms. */
    private static void pickDay(LocalDate day) {
        // updateDate takes a zero-based month, hence the minus one. The positive button hands the
        // date to the screen's listener, and idling runs whatever that listener posts.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The year and month wheels the month pickers show: turns them to the month and confirms. */
    private static void pickMonth(YearMonth month) {
        // The wheels are collected in view order, with the year first and the month second.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        find(dialog.getWindow().getDecorView(), wheels);
        NumberPicker year = wheels.get(0);
        int before = year.getValue();
        year.setValue(month.getYear());
        // setValue does not call the change listener, so the year wheel's listener is called by
        // hand with the old and new values before the month wheel is set.
        shadowOf(year).getOnValueChangeListener().onValueChange(year, before, month.getYear());
        wheels.get(1).setValue(month.getMonthValue());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Collects NumberPickers depth-first in child order and does not search inside a
     * NumberPicker's own children.
     */
    private static void find(View view, List<NumberPicker> out) {
        if (view instanceof NumberPicker) {
            out.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * True only for a non-empty list in which every row contains " | " followed by the period,
     * which is the start of the date column. For example, period "2024-03" matches a row with " |
     * 2024-03-02 19:00:00". An empty list fails, so a wait cannot pass before the list has loaded.
     */
    private static boolean allIn(List<String> rows, String period) {
        return !rows.isEmpty() && rows.stream().allMatch(row -> row.contains(" | " + period));
    }

    @Test
    public void billsPageOnAndFilterByTypeDayAndMonth() {
        BalanceStatisticsActivity bills = statistics(R.id.balance_record);
        // The first page holds ten rows. Scrolling to the end loads the next page, after which the
        // oldest record, order 90's income, is the last row.
        Wait.until(() -> rows(bills, R.id.rv_waterfall).size() == 10);
        MyTab.scrollToEnd(bills, R.id.rv_waterfall);
        Wait.until(() -> rows(bills, R.id.rv_waterfall).size() > 10);
        List<String> all = rows(bills, R.id.rv_waterfall);
        assertTrue(all.get(all.size() - 1), all.get(all.size() - 1).startsWith("订单收入 XYY20240410000090 | " + ORDER_DAY + " 11:20:00 | +6.00 | "));

        popup(bills, R.id.statistics_all).getContentView().findViewById(R.id.pop_all_kkzc).performClick();
        // The deduction item in the type popup leaves only deduction rows, fewer than ten,
        // including the fine with its balance column.
        Wait.until(() -> rows(bills, R.id.rv_waterfall).size() < 10
                && rows(bills, R.id.rv_waterfall).stream().allMatch(row -> row.startsWith("扣款支出")));
        assertTrue(rows(bills, R.id.rv_waterfall).toString(), rows(bills, R.id.rv_waterfall).contains("扣款支出 超时送达 | " + FINE_DAY + " 19:00:00 | -2.00 | 余额 | 9.00"));

        // One day from the calendar: the fine's day, still fines only.
        CalendarView calendar = popup(bills, R.id.statistics_day).getContentView().findViewById(R.id.calendarView);
        // The widget keeps a platform CalendarView in its private calendar field, and that view's
        // date starts on today.
        assertEquals(LocalDate.now(), Instant.ofEpochMilli(((android.widget.CalendarView) ReflectionHelpers.getField(calendar, "calendar")).getDate())
                .atZone(ZoneId.systemDefault()).toLocalDate());
        ((CalendarView.OnItemSelectListener) ReflectionHelpers.getField(calendar, "onItemSelectListener"))
                .onCalendarItemSelected(calendar, Date.from(FINE_DAY.atStartOfDay(ZoneId.systemDefault()).toInstant()));
        Wait.until(() -> rows(bills, R.id.rv_waterfall).equals(
                Collections.singletonList("扣款支出 超时送达 | " + FINE_DAY + " 19:00:00 | -2.00 | 余额 | 9.00")));

        // One month from the grid of the last six: every type, that month only.
        popup(bills, R.id.statistics_all).getContentView().findViewById(R.id.pop_all_more).performClick();
        // The grid shows the last six months with the current month at position 5, so the position
        // is 5 minus the months from the chosen month up to now. For example, ORDER_DAY two months
        // back gives 5 - 2 = 3.
        YearMonth month = YearMonth.from(ORDER_DAY);
        GridView months = popup(bills, R.id.statistics_day).getContentView().findViewById(R.id.ll_month_gridview);
        int position = 5 - (int) month.until(YearMonth.now(), ChronoUnit.MONTHS);
        months.performItemClick(months.getAdapter().getView(position, null, months), position, position);
        // The month's answer lands only as the main looper's clock moves on (the list's load-more animation).
        Wait.until(() -> {
            // Each poll moves the paused main looper's clock on by 100 ms, so the delayed posts
            // run; a plain idle would not run them.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return allIn(rows(bills, R.id.rv_waterfall), month.toString())
                    && rows(bills, R.id.rv_waterfall).stream().anyMatch(row -> row.startsWith("订单收入 XYY20240410000090"));
        });

        // The insurance card on the statistics tab shows today's insurance, a day again after the month.
        bills.findViewById(R.id.statistics_tab_02).performClick();
        // The insurance card switches the list back to today's day and to insurance rows only.
        bills.findViewById(R.id.statistics_insure).performClick();
        Wait.until(() -> allIn(rows(bills, R.id.rv_waterfall), LocalDate.now().toString())
                && rows(bills, R.id.rv_waterfall).stream().allMatch(row -> row.startsWith("保险支出")));
    }

    /**
     * Reads the chart's private data field and copies the y values of data set set in entry order.
     * In these asserts, set 0 is income and set 1 is spending.
     */
    private static float[] bars(BarChart chart, int set) {
        BarDataSet bars = (BarDataSet) ((BarData) ReflectionHelpers.getField(chart, "data")).getDataSets().get(set);
        float[] values = new float[bars.getEntryCount()];
        for (int i = 0; i < values.length; i++) {
            values[i] = bars.getEntryForIndex(i).getY();
        }
        return values;
    }

    @Test
    public void statisticsGiveADaysAndAMonthsFiguresAndBars() {
        BalanceStatisticsActivity statistics = statistics(R.id.balance_statistics);
        // The income text starts with a plus sign once the first day's figures have loaded.
        Wait.until(() -> text(statistics, R.id.statistics_today_income).startsWith("+"));

        statistics.findViewById(R.id.statistics_selecttime_ll).performClick();
        pickDay(FINE_DAY);
        // On FINE_DAY, spending is -3.0: the 2.0 fine plus the 1.0 insurance. Income is zero.
        Wait.until(() -> text(statistics, R.id.statistics_today_fine).equals("2.0"));
        assertEquals("+0.0", text(statistics, R.id.statistics_today_income));
        assertEquals("-3.0", text(statistics, R.id.statistics_today_outcome));
        assertEquals("1.0", text(statistics, R.id.statistics_today_insurance));
        // Seven days up to the picked one, oldest first: income (order 90, the reward) and spending.
        BarChart chart = statistics.findViewById(R.id.barChart);
        // Index 6 is FINE_DAY and index 4 is ORDER_DAY, two days earlier, holding order 90's 6.0.
        // Index 5 has 7.0 income and 1.0 spending, and index 6 has the 3.0 spending.
        assertEquals("[0.0, 0.0, 0.0, 0.0, 6.0, 7.0, 0.0]", Arrays.toString(bars(chart, 0)));
        assertEquals("[0.0, 0.0, 0.0, 0.0, 0.0, 1.0, 3.0]", Arrays.toString(bars(chart, 1)));
        // The axis label at index 6 is the day as MM-dd, which is the ISO date with its year and
        // dash cut off.
        assertEquals(FINE_DAY.toString().substring(5), chart.getXAxis().getValueFormatter().getFormattedValue(6, chart.getXAxis()));

        YearMonth month = YearMonth.from(FINE_DAY);
        statistics.findViewById(R.id.amount_mouth).performClick();
        statistics.findViewById(R.id.statistics_selecttime_ll).performClick();
        pickMonth(month);
        // In month mode the axis shows months as yyyy-MM, with the picked month last at index 5.
        Wait.until(() -> month.toString().equals(chart.getXAxis().getValueFormatter().getFormattedValue(5, chart.getXAxis())));
        assertEquals("2.0", text(statistics, R.id.statistics_today_fine));
        // Six bars, one per month. The month's fine total is still 2.0.
        assertEquals(6, bars(chart, 0).length);
    }

    @Test
    public void insuranceListsThePickedMonthWithItsTotal() {
        InsuredActivity insured = (InsuredActivity) MyTab.open("13800000001", R.id.my_insured);
        // The insurance list opens on the current month.
        Wait.until(() -> allIn(rows(insured, R.id.rv_waterfall), YearMonth.now().toString()));

        YearMonth month = YearMonth.from(FINE_DAY);
        insured.findViewById(R.id.insured_time).performClick();
        pickMonth(month);
        Wait.until(() -> allIn(rows(insured, R.id.rv_waterfall), month.toString()));
        assertTrue(rows(insured, R.id.rv_waterfall).contains("保险扣除 | " + FINE_DAY + " 08:30:00 | 1.00"));
        BigDecimal sum = BigDecimal.ZERO;
        for (String row : rows(insured, R.id.rv_waterfall)) {
            // Adds up the last space-separated token of each row, which is the amount, as
            // BigDecimal so the scale is kept. For example, two rows of 1.00 give "2.00", which
            // must equal the total text.
            sum = sum.add(new BigDecimal(row.substring(row.lastIndexOf(' ') + 1)));
        }
        assertEquals(sum.toPlainString(), text(insured, R.id.insured_total));
    }

    @Test
    public void orderStatisticsByTabAndDateRangeWithTheirCounts() {
        OrderStatisticsActivity orders = (OrderStatisticsActivity) MyTab.open("13800000001", R.id.my_orderstatistics);
        // Today, in progress: order 106 waits to be picked up.
        Wait.until(() -> rows(orders, R.id.rv_waterfall).stream().anyMatch(row -> row.contains("好药师大药房") && row.contains("待取货")));

        // The range runs from ORDER_DAY to FINE_DAY plus one, which is 37 days ago, the day order
        // 91 was cancelled. Each count must therefore be 1.
        orders.findViewById(R.id.start_timell).performClick();
        pickDay(ORDER_DAY);
        orders.findViewById(R.id.end_timell).performClick();
        pickDay(FINE_DAY.plusDays(1));
        orders.findViewById(R.id.time_sreath).performClick();
        Wait.until(() -> orders.findViewById(R.id.on_data).getVisibility() == View.VISIBLE);
        assertEquals("1", text(orders, R.id.statistics_complete_count));
        assertEquals("1", text(orders, R.id.statistics_cancel_count));

        orders.findViewById(R.id.statistics_tab_02).performClick();
        // The second and third tabs each list one order of the range, and the wait checks each
        // row's shop and address.
        Wait.until(() -> rows(orders, R.id.rv_waterfall).size() == 1);
        assertTrue(rows(orders, R.id.rv_waterfall).get(0), rows(orders, R.id.rv_waterfall).get(0).contains("老乡鸡 | 合肥市蜀山区潜山路190号"));
        orders.findViewById(R.id.statistics_tab_03).performClick();
        Wait.until(() -> rows(orders, R.id.rv_waterfall).size() == 1
                && rows(orders, R.id.rv_waterfall).get(0).contains("一鸣鲜奶 | 合肥市蜀山区长江西路300号-门店"));
    }

    /** Offline, each list's pull to refresh ends, and a next page that failed is asked for again. */
    @Test
    public void offlineRefreshesEndAndAFailedNextPageIsAskedForAgain() {
        BalanceStatisticsActivity bills = statistics(R.id.balance_record);
        Wait.until(() -> rows(bills, R.id.rv_waterfall).size() == 10);
        List<Activity> screens = new ArrayList<>(Collections.singletonList(bills));
        for (int row : new int[] {R.id.my_insured, R.id.my_orderstatistics}) {
            // The other two screens are opened from the same My tab fragment while the bills
            // screen stays alive, so one offline moment covers all three.
            MyFragment.myfragment.getView().findViewById(row).performClick();
            screens.add(Screen.followStarted());
        }
        Wait.settle();
        // Wait.settle lets every load finish first, so that after the server stops only the
        // requests the test triggers fail.
        backend.server.stop();

        ShadowToast.reset();
        MyTab.scrollToEnd(bills, R.id.rv_waterfall);
        Wait.until(() -> ShadowToast.getLatestToast() != null);
        // The failed next page toasts and leaves page at 1, so that page is asked for again.
        assertEquals(1, bills.page);
        for (Activity screen : screens) {
            Screen.refreshFails(screen.findViewById(R.id.refreshlayout));
        }
    }

    @Test
    public void theDateRangeChecks() {
        OrderStatisticsActivity orders = (OrderStatisticsActivity) MyTab.open("13800000001", R.id.my_orderstatistics);
        ShadowToast.reset();
        orders.findViewById(R.id.end_timell).performClick();
        // Without a start day, both the end picker and the search give the start prompt and open
        // nothing.
        assertEquals("请选择开始时间", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        orders.findViewById(R.id.time_sreath).performClick();
        assertEquals("请选择开始时间", ShadowToast.getTextOfLatestToast());

        orders.findViewById(R.id.start_timell).performClick();
        pickDay(ORDER_DAY);
        ShadowToast.reset();
        orders.findViewById(R.id.time_sreath).performClick();
        // With a start day but no end day, the search gives the end prompt.
        assertEquals("请选择结束时间", ShadowToast.getTextOfLatestToast());
        // The end picker starts no earlier than the start.
        orders.findViewById(R.id.end_timell).performClick();
        DatePickerDialog end = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The end picker's minimum is the start day's local midnight in epoch milliseconds.
        assertEquals(ORDER_DAY.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(), end.getDatePicker().getMinDate());

        // The month button: the first of this month to today; the day button clears both.
        orders.findViewById(R.id.statistics_themoon).performClick();
        // The month button fills in the first of the month through today; the day button then
        // clears both fields to empty.
        assertEquals(LocalDate.now().withDayOfMonth(1).toString(), text(orders, R.id.start_time_tv));
        assertEquals(LocalDate.now().toString(), text(orders, R.id.end_time_tv));
        orders.findViewById(R.id.statistics_day).performClick();
        assertEquals("", text(orders, R.id.start_time_tv) + text(orders, R.id.end_time_tv));
    }
}
