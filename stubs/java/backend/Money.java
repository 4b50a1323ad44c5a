// Stand-in for the app's backend, written for this project: money and records: balance, withdrawals, bank cards, bills, insurance, order statistics, feedback,
// one method per api, named as the api.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import static backend.BackendServer.fail;
import static backend.BackendServer.ok;
import static backend.Store.integer;
import static backend.Store.money;
import static backend.Store.str;
import static backend.Store.value;

/**
 * Request keys and reply fields are the ones the app's callers send and read (see the caller named
 * on each method). The ledger is the seed's bills (see its _comment); a withdrawal request is a record
 * of "cash" (status 0 pending, 1 paid, 2 refused with a reason), bank cards are "bank_cards", the
 * banks offered "banks", feedback goes to "feedbacks".
 */
final class Money {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String[] CASH_STATUS = {"审核中", "已到账", "提现失败"};

    private final Store store;

    Money(Store store) {
        this.store = store;
    }

    void register(BackendServer server) {
        server.user("horseman/get_rider_bank", this::get_rider_bank);
        server.user("horseman/bind_bank", this::bind_bank);
        server.open("horseman/brank_list", this::brank_list);
        server.user("horseman/cash_list", this::cash_list);
        server.user("horseman/applay_cash", this::applay_cash);
        server.user("horseman/wechat_openid", this::wechat_openid);
        server.user("horseman/balance_list", this::balance_list);
        server.user("horseman/tongji", this::tongji);
        server.user("horseman/insured_list", this::insured_list);
        server.user("horseman/order_tongji", this::order_tongji);
        server.user("horseman/feedback_add", this::feedback_add);
    }

    // ---- bank cards

    /** {page, limit} → the rider's cards (BankCardActivity, BalanceActivity). */
    private JsonObject get_rider_bank(BackendServer.Call call) {
        JsonArray data = new JsonArray();
        for (JsonObject card : page(mine(store.list("bank_cards"), call.user, "rider_id"), call)) {
            JsonObject row = new JsonObject();
            for (String key : new String[]{"bank", "bank_no", "name", "idcard", "mobile"}) {
                row.add(key, value(card, key));
            }
            data.add(row);
        }
        return ok("获取成功", data);
    }

    /** {} → the banks the picker offers, {id, name} (BankIncreaseActivity.branklist). */
    private JsonObject brank_list(BackendServer.Call call) {
        return ok("获取成功", store.list("banks"));
    }

    /**
     * {mobile, code, bank, bank_no, name, idcard}: code is the one send_verify sent with type 0. A
     * card number the rider has already bound is updated (the edit form sends the same fields).
     */
    private JsonObject bind_bank(BackendServer.Call call) {
        for (String key : new String[]{"bank", "bank_no", "name", "idcard", "mobile"}) {
            if (call.param(key).trim().isEmpty()) {
                return fail("请填写完整的银行卡信息");
            }
        }
        String refused = store.useCode(call.param("mobile"), "0", call.param("code"));
        if (refused != null) {
            return fail(refused);
        }
        JsonArray cards = store.list("bank_cards");
        JsonObject card = null;
        for (JsonObject mine : mine(cards, call.user, "rider_id")) {
            if (str(mine, "bank_no").equals(call.param("bank_no"))) {
                card = mine;
            }
        }
        if (card == null) {
            card = new JsonObject();
            card.addProperty("id", Store.nextId(cards));
            card.add("rider_id", value(call.user, "id"));
            card.addProperty("create_time", Store.now());
            cards.add(card);
        }
        for (String key : new String[]{"bank", "bank_no", "name", "idcard", "mobile"}) {
            card.addProperty(key, call.param(key));
        }
        return ok("绑定成功", new JsonObject());
    }

    // ---- withdrawals

    /** {page, limit} → the rider's withdrawal requests, newest first (BalanceRecordActivity). */
    private JsonObject cash_list(BackendServer.Call call) {
        JsonArray data = new JsonArray();
        for (JsonObject cash : page(mine(store.list("cash"), call.user, "rider_id"), call)) {
            JsonObject row = new JsonObject();
            row.add("title", value(cash, "title"));
            row.addProperty("create_time", time(cash));
            row.addProperty("amount", money(cash, "amount").toPlainString());
            row.add("status", value(cash, "status"));
            row.addProperty("status_txt", CASH_STATUS[integer(cash, "status")]);
            row.addProperty("reason", str(cash, "reason"));
            data.add(row);
        }
        return ok("获取成功", data);
    }

    /**
     * {amount}: the typed text. Needs a bound WeChat and at most the balance; the balance drops at
     * once, a pending request and a withdrawal bill (is_view 5) are added.
     */
    private JsonObject applay_cash(BackendServer.Call call) {
        JsonObject user = call.user;
        BigDecimal amount;
        try {
            amount = new BigDecimal(call.param("amount").trim());
        } catch (NumberFormatException e) {
            return fail("请输入正确的金额");
        }
        BigDecimal balance = money(user, "cash_balance");
        if (amount.signum() <= 0 || amount.scale() > 2) {
            return fail("请输入正确的金额");
        } else if (amount.compareTo(balance) > 0) {
            return fail("提现金额不能大于可提现余额");
        } else if (str(user, "openid").isEmpty()) {
            return fail("请先绑定微信");
        }
        amount = amount.setScale(2);
        balance = balance.subtract(amount);
        user.addProperty("cash_balance", balance.toPlainString());
        JsonArray list = store.list("cash");
        JsonObject cash = new JsonObject();
        cash.addProperty("id", Store.nextId(list));
        cash.add("rider_id", value(user, "id"));
        cash.addProperty("title", "微信提现");
        cash.addProperty("amount", amount.toPlainString());
        cash.addProperty("status", 0);
        cash.addProperty("reason", "");
        cash.addProperty("create_time", Store.now());
        list.add(cash);
        JsonObject bill = new JsonObject();
        bill.addProperty("id", Store.nextId(store.bills));
        bill.add("rider_id", value(user, "id"));
        bill.addProperty("order_id", 0);
        bill.addProperty("flag", 1);
        bill.addProperty("is_view", 5);
        bill.addProperty("balance", amount.toPlainString());
        bill.addProperty("sy_money", balance.toPlainString());
        bill.addProperty("remark", "微信提现");
        bill.addProperty("create_time", Store.now());
        store.bills.add(bill);
        return ok("申请成功", new JsonObject());
    }

    /** {data}: the body of WeChat's access_token answer; its openid binds the rider. */
    private JsonObject wechat_openid(BackendServer.Call call) {
        JsonObject answer;
        try {
            JsonElement parsed = new JsonParser().parse(call.param("data"));
            answer = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            answer = new JsonObject();
        }
        if (str(answer, "openid").isEmpty()) {
            return fail(str(answer, "errmsg").isEmpty() ? "微信授权失败" : "微信授权失败：" + str(answer, "errmsg"));
        }
        call.user.addProperty("openid", str(answer, "openid"));
        return ok("绑定成功", new JsonObject());
    }

    // ---- bills and statistics

    /**
     * {type, page, limit, is_view, start_time}: is_view -1 all, 7 all spending (withdrawals are not
     * spending, as in getInfo), else that kind; start_time a day (type 0) or a month (type 1), absent
     * for all dates (BalanceStatisticsActivity.balance_list).
     */
    private JsonObject balance_list(BackendServer.Call call) {
        int isView = call.param("is_view").isEmpty() ? -1 : Integer.parseInt(call.param("is_view"));
        boolean month = call.param("type").equals("1");
        String start = call.param("start_time");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject bill : mine(store.bills, call.user, "rider_id")) {
            int kind = integer(bill, "is_view");
            boolean shown = isView == -1 || (isView == 7 ? !Store.isIncome(bill) && kind != 5 : kind == isView);
            if (shown && (start.isEmpty() || period(bill, month).equals(start))) {
                rows.add(bill);
            }
        }
        JsonArray data = new JsonArray();
        for (JsonObject bill : page(rows, call)) {
            JsonObject row = new JsonObject();
            for (String key : new String[]{"remark", "flag", "is_view", "balance", "sy_money"}) {
                row.add(key, value(bill, key));
            }
            row.addProperty("create_time", time(bill));
            data.add(row);
        }
        return ok("获取成功", data);
    }

    /**
     * {start_time, type}: the figures of a day (type 0, "yyyy-MM-dd") or a month (type 1, "yyyy-MM"),
     * and bars of income and spending for it and the 6 days or 5 months before, newest first.
     */
    private JsonObject tongji(BackendServer.Call call) {
        boolean month = call.param("type").equals("1");
        LocalDate day;
        try {
            day = month ? YearMonth.parse(call.param("start_time")).atDay(1) : LocalDate.parse(call.param("start_time"));
        } catch (RuntimeException e) {
            return fail("请选择正确的时间");
        }
        BigDecimal[] sums = sums(call.user, period(day, month), month);
        JsonObject post = new JsonObject();
        post.addProperty("today_income", sums[0]);
        post.addProperty("today_outcome", sums[1]);
        post.addProperty("today_insurance", sums[2]);
        post.addProperty("today_fine", sums[3]);
        JsonArray bars = new JsonArray();
        for (int i = 0; i < (month ? 6 : 7); i++) {
            LocalDate at = month ? day.minusMonths(i) : day.minusDays(i);
            BigDecimal[] bar = sums(call.user, period(at, month), month);
            JsonObject entry = new JsonObject();
            entry.addProperty("income_data", bar[0]);
            entry.addProperty("outcome_data", bar[1]);
            entry.addProperty("time", month ? period(at, true) : period(at, false).substring(5));
            bars.add(entry);
        }
        JsonObject data = new JsonObject();
        data.add("post", post);
        data.add("tongji", bars);
        return ok("获取成功", data);
    }

    /** Income, spending (no withdrawals), insurance and fines of the rider's bills in one period. */
    private BigDecimal[] sums(JsonObject user, String period, boolean month) {
        BigDecimal[] sums = {BigDecimal.ZERO.setScale(2), BigDecimal.ZERO.setScale(2), BigDecimal.ZERO.setScale(2),
                BigDecimal.ZERO.setScale(2)};
        for (JsonObject bill : mine(store.bills, user, "rider_id")) {
            int kind = integer(bill, "is_view");
            if (!period(bill, month).equals(period) || kind == 5) {
                continue;
            }
            BigDecimal amount = money(bill, "balance");
            if (Store.isIncome(bill)) {
                sums[0] = sums[0].add(amount);
                continue;
            }
            sums[1] = sums[1].add(amount);
            if (kind == 4 || kind == 6) {
                sums[kind == 4 ? 2 : 3] = sums[kind == 4 ? 2 : 3].add(amount);
            }
        }
        return sums;
    }

    /** {start_time "yyyy-MM", page, limit} → the month's insurance payments and their total (InsuredActivity). */
    private JsonObject insured_list(BackendServer.Call call) {
        List<JsonObject> rows = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO.setScale(2);
        for (JsonObject bill : mine(store.bills, call.user, "rider_id")) {
            if (integer(bill, "is_view") == 4 && period(bill, true).equals(call.param("start_time"))) {
                rows.add(bill);
                total = total.add(money(bill, "balance"));
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject bill : page(rows, call)) {
            JsonObject row = new JsonObject();
            row.addProperty("create_time", time(bill));
            row.add("balance", value(bill, "balance"));
            list.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("total", total.toPlainString());
        return ok("获取成功", data);
    }

    /**
     * {tabIndex, type, page, limit, start_time, end_time}: the rider's orders made in the days from
     * start_time to end_time ("yyyy-MM-dd"; with neither, today for type 0 and this month for type
     * 1), by tab: 0 in progress, 1 done, 2 cancelled; with the period's done and cancelled counts.
     */
    private JsonObject order_tongji(BackendServer.Call call) {
        LocalDate to = LocalDate.now();
        LocalDate from = call.param("type").equals("1") ? to.withDayOfMonth(1) : to;
        try {
            if (!call.param("start_time").isEmpty() || !call.param("end_time").isEmpty()) {
                from = call.param("start_time").isEmpty() ? LocalDate.MIN : LocalDate.parse(call.param("start_time"));
                to = call.param("end_time").isEmpty() ? to : LocalDate.parse(call.param("end_time"));
            }
        } catch (RuntimeException e) {
            return fail("请选择正确的时间");
        }
        String tab = call.param("tabIndex");
        List<JsonObject> rows = new ArrayList<>();
        int complete = 0;
        int cancel = 0;
        for (JsonObject order : mine(store.orders, call.user, "rider_id")) {
            LocalDate made = LocalDate.parse(period(order, false));
            if (made.isBefore(from) || made.isAfter(to)) {
                continue;
            }
            int status = integer(order, "status");
            complete += status == 5 ? 1 : 0;
            cancel += status == 3 ? 1 : 0;
            if (tab.equals("1") ? status == 5 : tab.equals("2") ? status == 3 : status == 6 || status == 2) {
                rows.add(order);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject order : page(rows, call)) {
            JsonObject row = new JsonObject();
            for (String key : new String[]{"id", "ps_id", "premium_price", "fee"}) {
                row.add(key, value(order, key));
            }
            for (String end : new String[]{"sender", "receiver"}) {
                JsonObject contact = new JsonObject();
                for (String key : new String[]{"name", "address", "address_detail"}) {
                    contact.add(key, value(order.getAsJsonObject(end), key));
                }
                row.add(end, contact);
            }
            row.addProperty("status_txt", statusText(integer(order, "status")));
            row.addProperty("expect_finish_date", format(Store.seconds(order, "expect_finish_time")).substring(0, 16));
            list.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("complete_count", complete);
        data.addProperty("cancel_count", cancel);
        return ok("获取成功", data);
    }

    private static String statusText(int status) {
        switch (status) {
            case 1: return "待接单";
            case 6: return "待取货";
            case 2: return "配送中";
            case 5: return "已完成";
            case 3: return "已取消";
            default: return "";
        }
    }

    // ---- feedback

    /** {content, pics}: pics is the id of an uploaded picture, or null. */
    private JsonObject feedback_add(BackendServer.Call call) {
        if (call.param("content").trim().isEmpty()) {
            return fail("请填写反馈内容");
        }
        JsonArray list = store.list("feedbacks");
        JsonObject feedback = new JsonObject();
        feedback.addProperty("id", Store.nextId(list));
        feedback.add("user_id", value(call.user, "id"));
        feedback.addProperty("content", call.param("content"));
        feedback.addProperty("pics", call.param("pics"));
        feedback.addProperty("create_time", Store.now());
        list.add(feedback);
        return ok("提交成功", new JsonObject());
    }

    // ---- helpers

    /** The records of list whose key names the user, newest first. */
    private static List<JsonObject> mine(JsonArray list, JsonObject user, String key) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement item : list) {
            if (str(item.getAsJsonObject(), key).equals(str(user, "id"))) {
                rows.add(item.getAsJsonObject());
            }
        }
        return Store.newest(rows, "create_time");
    }

    /** One page of rows by the call's page (from 1) and limit. */
    private static List<JsonObject> page(List<JsonObject> rows, BackendServer.Call call) {
        int limit = Math.max(1, integer(call.body, "limit"));
        int from = (Math.max(1, integer(call.body, "page")) - 1) * limit;
        return rows.subList(Math.min(from, rows.size()), Math.min(from + limit, rows.size()));
    }

    /** The record's create_time as "yyyy-MM-dd HH:mm:ss". */
    private static String time(JsonObject record) {
        return format(Store.seconds(record, "create_time"));
    }

    private static String format(long seconds) {
        return LocalDateTime.ofInstant(Instant.ofEpochSecond(seconds), ZoneId.systemDefault()).format(TIME);
    }

    /** The day ("yyyy-MM-dd") or month ("yyyy-MM") the record was made in. */
    private static String period(JsonObject record, boolean month) {
        return time(record).substring(0, month ? 7 : 10);
    }

    private static String period(LocalDate day, boolean month) {
        return day.toString().substring(0, month ? 7 : 10);
    }
}
