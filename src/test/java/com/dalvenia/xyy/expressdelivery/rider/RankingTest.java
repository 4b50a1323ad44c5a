/*
 * Tests the rider's ranking tab against a backend that BackendRule starts afresh for each test.
 * Each test logs a seeded rider in through Start, switches to the ranking tab and waits for the
 * rider's own rank block to show. It then reads the podium's TextViews, the rider's own rank
 * fields and the list below the podium. One test edits the backend's records through Rider before
 * logging in, so the app fetches the changed data. Another stops the backend to check that a
 * failed pull to refresh ends.
 */
package com.dalvenia.xyy.expressdelivery.rider;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvenia.xyy.expressdelivery.MainActivity;
import com.dalvenia.xyy.expressdelivery.R;
import com.dalvenia.xyy.expressdelivery.adapter.RankingAdapter;
import com.dalvenia.xyy.expressdelivery.support.BackendRule;
import com.dalvenia.xyy.expressdelivery.support.Screen;
import com.dalvenia.xyy.expressdelivery.support.Start;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dalvenia.xyy.expressdelivery.support.Wait;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Instant;
import java.time.YearMonth;
import java.time.ZoneId;

@RunWith(RobolectricTestRunner.class)
public class RankingTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * The rank block is filled by an asynchronous request after the tab click. Until the tab's
     * views are inflated, findViewById returns null, so the null check must come before the
     * visibility check.
     */
    private static MainActivity rankingTab(String mobile) {
        MainActivity main = Start.loggedInAs(mobile);
        main.findViewById(R.id.radio_chartsPage).performClick();
        Wait.until(() -> main.findViewById(R.id.my_rank_data) != null
                && main.findViewById(R.id.my_rank_data).getVisibility() == View.VISIBLE);
        return main;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Joins the three podium places as "name count rate", separated by " / ". One assertEquals can
     * then check all nine fields and their order at once.
     */
    private static String podium(MainActivity main) {
        return text(main, R.id.rank_no1_name) + " " + text(main, R.id.rank_no1_order_count) + " " + text(main, R.id.rank_no1_lv)
                + " / " + text(main, R.id.rank_no2_name) + " " + text(main, R.id.rank_no2_order_count) + " " + text(main, R.id.rank_no2_lv)
                + " / " + text(main, R.id.rank_no3_name) + " " + text(main, R.id.rank_no3_order_count) + " " + text(main, R.id.rank_no3_lv);
    }

    @Test
    public void rankingTabRanksTheDeliveredOrders() {
        MainActivity main = rankingTab("13800000001");
        // Today: 王强 delivered 3 (one late), 张伟 2, 刘洋 1.
        assertEquals("王强 单量:3 准时率:66.67% / 张伟 单量:2 准时率:100% / 刘洋 单量:1 准时率:100%", podium(main));
        // On today's board the logged-in rider is second, so the own-rank number reads "2" and is
        // shown.
        assertEquals("2", text(main, R.id.my_ranknum));
        assertEquals(View.VISIBLE, main.findViewById(R.id.my_ranknum).getVisibility());

        // The second tab reorders the same riders: the two at 100% come first, count 2 before
        // count 1, and the rider with 3 orders at 66.67% drops to third. The logged-in rider's own
        // rank becomes 1.
        main.findViewById(R.id.rank_tab_02).performClick();
        // Switching tabs fetches again, so the test waits for the new first place before
        // comparing.
        Wait.until(() -> text(main, R.id.rank_no1_name).equals("张伟"));
        assertEquals("张伟 单量:2 准时率:100% / 刘洋 单量:1 准时率:100% / 王强 单量:3 准时率:66.67%", podium(main));
        assertEquals("1", text(main, R.id.my_ranknum));

        // This month also counts 张伟's earlier deliveries, those not made last month.
        int count = 0;
        // The expected monthly count is derived from the backend's live data, because the current
        // date decides which seeded sure_time values fall in this month. It counts orders with
        // rider_id 1 and status 5 whose sure_time, in epoch seconds, lands in the current
        // YearMonth in the system zone.
        for (JsonElement item : Rider.list(backend.server, "orders")) {
            JsonObject order = item.getAsJsonObject();
            if (order.get("rider_id").getAsInt() == 1 && order.get("status").getAsInt() == 5 && YearMonth.now().equals(
                    YearMonth.from(Instant.ofEpochSecond(order.get("sure_time").getAsLong()).atZone(ZoneId.systemDefault())))) {
                count++;
            }
        }
        main.findViewById(R.id.ranking_themoon).performClick();
        // The count is fixed into a final string for the lambda; a count of 4, for example, makes
        // the wait look for "单量:4".
        String month = "单量:" + count;
        Wait.until(() -> text(main, R.id.my_order_count).equals(month));

        // The latest dialog is a loading dialog first, so the wait polls until the latest one
        // carries the rule's message.
        main.findViewById(R.id.ranking_rule).performClick();
        // The loading dialog shows first; then the rule.
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "榜单按完成订单数排名，每日零点更新。"
                .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }

    @Test
    public void ridersAfterTheTopThreeAreListedBelowThePodium() {
        // 赵敏 becomes a platform rider and delivers 105 late today: fourth.
        Rider.record(backend.server, "users", 4).addProperty("type", 1);
        // Order 105 gets status 5 and a sure_time 60 seconds after expect_finish_time, which makes
        // it late. User 4 thus has 1 order at 0% on-time and ranks fourth, below the three podium
        // riders.
        JsonObject order = Rider.record(backend.server, "orders", 105);
        order.addProperty("status", 5);
        order.addProperty("sure_time", order.get("expect_finish_time").getAsLong() + 60);
        MainActivity main = rankingTab("13800000001");
        RecyclerView list = main.findViewById(R.id.rv_waterfall);
        // Only ranks beyond the podium go into this list, so one item means the fourth rider has
        // arrived.
        Wait.until(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("王强", text(main, R.id.rank_no1_name));
        RankingAdapter adapter = (RankingAdapter) list.getAdapter();
        // Creating and binding a holder directly reads row 0 without relying on the RecyclerView
        // having laid out its children.
        RankingAdapter.BaseViewHolder holder = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(holder, 0);
        View row = holder.itemView;
        // Each pair holds the expected text and a view id kept as a string, which is parsed back
        // to an int for the lookup.
        for (String[] cell : new String[][]{{"4", "" + R.id.rider_no}, {"赵敏", "" + R.id.rider_name},
                {"1", "" + R.id.rider_nums}, {"0%", "" + R.id.rider_lvs}}) {
            assertEquals(cell[0], ((TextView) row.findViewById(Integer.parseInt(cell[1]))).getText().toString());
        }
    }

    @Test
    public void riderWithoutDeliveriesIsNotOnTheBoard() {
        // This rider has no deliveries, so the board shows a placeholder title, a count of 0 and
        // no rank number.
        MainActivity main = rankingTab("13800000004");
        assertEquals("你还没有进入榜单，需要继续努力", text(main, R.id.my_rank_title));
        assertEquals("赵敏", text(main, R.id.my_name));
        assertEquals("单量:0", text(main, R.id.my_order_count));
        assertEquals(View.GONE, main.findViewById(R.id.my_ranknum).getVisibility());
    }

    @Test
    public void aPullToRefreshThatFailsStopsSpinning() {
        MainActivity main = rankingTab("13800000001");
        SmartRefreshLayout refresh = main.getSupportFragmentManager().findFragmentByTag("1").getView()
                .findViewById(R.id.refreshlayout);
        // The server stops only after the tab has loaded, so the request that fails is the one
        // from the pull to refresh.
        backend.server.stop();
        Screen.refreshFails(refresh);
    }
}
