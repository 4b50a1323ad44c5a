// Stand-in for the app's backend, written for this project: the rider's orders: order lists, order actions, transfers, location and online status,
// one method per api, named as the api.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static backend.BackendServer.fail;
import static backend.BackendServer.ok;
import static backend.Store.integer;
import static backend.Store.seconds;
import static backend.Store.str;
import static backend.Store.value;

/**
 * Request keys and reply fields are the ones the app's callers send and read (see the caller named
 * on each method).
 * <p>
 * An order's life: status 1 new (site hall when rider_id is 0, assigned when a rider is set) → taken
 * (receive_order) 6 to pick up → arrived (dian_time) → picked up (quhuo_time) 2 delivering → delivered
 * (sure_time) 5 done, which pays the rider. Each order answers the button codes its state allows the asking rider
 * ({@link #buttons}); an action is honoured only when one of its codes is among them, else code 11.
 * A transfer leaves the order with its rider and offers it (transform_to: a rider id, 0 the site's
 * hall) until someone takes it or the rider cancels.
 */
final class Orders {

    /** Code 11: the order changed under the rider (taken by another, transfer gone); the app refreshes. */
    static final int CHANGED = 11;
    /** The part of an order's fee its rider earns. */
    static final BigDecimal RIDER_SHARE = new BigDecimal("0.80");

    private final Store store;

    Orders(Store store) {
        this.store = store;
    }

    void register(BackendServer server) {
        server.user("horseman/orderlist", this::orderlist);
        server.user("horseman/receive_order", call -> act(call, 2, 3, 4));
        server.user("horseman/report_order", call -> act(call, 6, 10));
        server.user("horseman/report_order_out", call -> act(call, 7, 11, 13));
        server.user("horseman/sure_order", call -> act(call, 5, 12));
        server.user("horseman/complete_order", call -> act(call, 8));
        server.user("horseman/rider_list", this::rider_list);
        server.user("horseman/transform_order", this::transform_order);
        server.user("horseman/cancel_transform_order", this::cancel_transform_order);
        server.user("horseman/rider_post", this::rider_post);
        server.user("horseman/set_status", this::set_status);
    }

    // ---- rules

    /**
     * The codes of a taken order's three steps (arrive, pick up, deliver) by flag_type: 1 goes to a
     * site (送达站点), 3 leaves a site (上传凭证, 出站, 确认完成), any other goes shop to customer.
     */
    static int[] steps(JsonObject order) {
        switch (integer(order, "flag_type")) {
            case 1:
                return new int[]{6, 13, 5};
            case 3:
                return new int[]{10, 11, 8};
            default:
                return new int[]{6, 7, 12};
        }
    }

    /** The step a taken order is at: 0 arrive, 1 pick up, 2 deliver; -1 when none is open. */
    static int step(JsonObject order) {
        int status = integer(order, "status");
        return status == 6 ? (seconds(order, "dian_time") == 0 ? 0 : 1) : status == 2 ? 2 : -1;
    }

    static boolean inSites(JsonObject user, JsonObject order) {
        return Arrays.asList(str(user, "site_ids").split(",")).contains(str(order, "site_id"));
    }

    static boolean pending(JsonObject order) {
        return !str(order, "transform_to").isEmpty();
    }

    /** A transfer the user may take: to them, or to the hall of one of their sites. */
    static boolean offeredTo(JsonObject order, JsonObject user) {
        String to = str(order, "transform_to");
        return pending(order) && !str(order, "rider_id").equals(str(user, "id"))
                && (to.equals(str(user, "id")) || to.equals("0") && inSites(user, order));
    }

    /**
     * What the rider may do: [4] grab a new order of their site, [3] take one assigned to them, [2] take
     * a transfer offered to them; on their own taken order [1 transfer, step] or [9 cancel transfer, step].
     */
    static List<Integer> buttons(JsonObject order, JsonObject user) {
        boolean mine = str(order, "rider_id").equals(str(user, "id"));
        int status = integer(order, "status");
        if (status == 1) {
            return str(order, "rider_id").equals("0") && inSites(user, order) ? Arrays.asList(4)
                    : mine ? Arrays.asList(3) : new ArrayList<>();
        }
        if (offeredTo(order, user)) {
            return Arrays.asList(2);
        }
        int step = step(order);
        return mine && step >= 0 ? Arrays.asList(pending(order) ? 9 : 1, steps(order)[step]) : new ArrayList<>();
    }

    static String statusTxt(JsonObject order, JsonObject user) {
        switch (integer(order, "status")) {
            case 1:
                return str(order, "rider_id").equals("0") ? "待接单" : "调度待接单";
            case 6:
                return offeredTo(order, user) ? "转单待接单" : "待取货";
            case 2:
                return offeredTo(order, user) ? "转单待接单" : "配送中";
            case 5:
                return "已完成";
            default:
                return "已取消";
        }
    }

    static String expectFinishDate(JsonObject order) {
        int status = integer(order, "status");
        if (status == 5) {
            return time(seconds(order, "sure_time"), "MM-dd HH:mm") + "送达";
        } else if (status == 3) {
            return time(seconds(order, "cancel_time"), "MM-dd HH:mm") + "取消";
        }
        long late = Store.now() - seconds(order, "expect_finish_time");
        return late > 0 ? "已超时" + (late / 60) + "分钟" : time(seconds(order, "expect_finish_time"), "HH:mm") + "前送达";
    }

    private static String time(long t, String pattern) {
        return DateTimeFormatter.ofPattern(pattern).format(Instant.ofEpochSecond(t).atZone(ZoneId.systemDefault()));
    }

    /** Haversine distance in km, two decimals. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return Math.round(6371 * 2 * Math.asin(Math.sqrt(a)) * 100) / 100.0;
    }

    /** The same between two points of the seed ({latitude, longitude}). */
    static double km(JsonObject a, JsonObject b) {
        return km(a.get("latitude").getAsDouble(), a.get("longitude").getAsDouble(),
                b.get("latitude").getAsDouble(), b.get("longitude").getAsDouble());
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Whether the order belongs in the list of tabIndex for the user (HomeViewPagerFragment, MyOrdersActivity). */
    static boolean inTab(String tab, JsonObject order, JsonObject user) {
        boolean mine = str(order, "rider_id").equals(str(user, "id"));
        int status = integer(order, "status");
        switch (tab) {
            case "1":
                return status == 1 && str(order, "rider_id").equals("0") && inSites(user, order) || offeredTo(order, user);
            case "8":
                return status == 1 && mine;
            case "7":
                return integer(order, "flag_type") == 1 && (status == 6 || status == 2) && inSites(user, order);
            case "0":
            case "":
                return mine;
            default:
                return mine && tab.equals(String.valueOf(status));
        }
    }

    private int transfersToday(String riderId) {
        int count = 0;
        for (JsonElement item : store.orders) {
            JsonObject order = item.getAsJsonObject();
            if (str(order, "transform_rider_id").equals(riderId) && Store.isToday(seconds(order, "transform_time"))) {
                count++;
            }
        }
        return count;
    }

    // ---- endpoints

    /**
     * {tabIndex (absent: all), lat, lng, page, limit, start_time, end_time (yyyy-MM-dd, done orders by
     * delivery day)} → {list: a page of rows, newest first, count: orders assigned to the rider and not yet
     * taken (the home badge)}.
     */
    private JsonObject orderlist(BackendServer.Call call) {
        JsonObject user = call.user;
        String tab = call.param("tabIndex");
        String start = call.param("start_time");
        String end = call.param("end_time");
        List<JsonObject> rows = new ArrayList<>();
        int count = 0;
        for (JsonElement item : store.orders) {
            JsonObject order = item.getAsJsonObject();
            if (inTab("8", order, user)) {
                count++;
            }
            if (!inTab(tab, order, user)) {
                continue;
            }
            if (!start.isEmpty() && !end.isEmpty()) {
                String day = Instant.ofEpochSecond(seconds(order, "sure_time")).atZone(ZoneId.systemDefault()).toLocalDate().toString();
                if (day.compareTo(LocalDate.parse(start).toString()) < 0 || day.compareTo(LocalDate.parse(end).toString()) > 0) {
                    continue;
                }
            }
            rows.add(order);
        }
        rows.sort((a, b) -> Long.compare(seconds(b, "create_time"), seconds(a, "create_time")));
        int limit = Math.max(1, (int) number(call.param("limit")));
        int from = Math.max(0, ((int) number(call.param("page")) - 1) * limit);
        double lat = number(call.param("lat"));
        double lng = number(call.param("lng"));
        JsonArray list = new JsonArray();
        for (JsonObject order : rows.subList(Math.min(from, rows.size()), Math.min(from + limit, rows.size()))) {
            JsonObject sender = order.getAsJsonObject("sender");
            JsonObject receiver = order.getAsJsonObject("receiver");
            JsonObject row = new JsonObject();
            row.add("id", value(order, "id"));
            row.add("ps_id", value(order, "ps_id"));
            row.add("sender", sender);
            row.add("receiver", receiver);
            row.addProperty("status_txt", statusTxt(order, user));
            row.addProperty("type_txt", integer(order, "type") == 3 ? "转单求助" : "普通订单");
            row.add("premium_price", value(order, "premium_price"));
            row.add("fee", value(order, "fee"));
            JsonArray button = new JsonArray();
            for (int code : buttons(order, user)) {
                button.add(code);
            }
            row.add("button", button);
            row.addProperty("distance", km(lat, lng, number(str(sender, "latitude")), number(str(sender, "longitude"))));
            row.addProperty("distance_site", km(lat, lng, number(str(receiver, "latitude")), number(str(receiver, "longitude"))));
            row.addProperty("expect_finish_date", expectFinishDate(order));
            list.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("count", count);
        return ok("获取成功", data);
    }

    /**
     * receive_order, report_order, report_order_out, sure_order, complete_order {id, lat, lng, type}: the
     * action of the one of codes the order offers the rider. Taking sets the rider and receive_time (a new
     * order goes to 6); a step stamps dian_time, quhuo_time (→ 2) or sure_time (→ 5).
     */
    private JsonObject act(BackendServer.Call call, int... codes) {
        JsonObject order = Store.find(store.orders, "id", call.param("id"));
        if (order == null) {
            return fail("订单不存在");
        }
        List<Integer> buttons = buttons(order, call.user);
        int code = 0;
        for (int c : codes) {
            if (buttons.contains(c)) {
                code = c;
            }
        }
        if (code == 0) {
            boolean taken = !str(order, "rider_id").equals("0") && !str(order, "rider_id").equals(str(call.user, "id"));
            return fail(CHANGED, codes[0] == 2 && taken ? "此单已有人接单" : "订单状态已变更，请刷新");
        }
        long now = Store.now();
        if (codes[0] == 2) {
            order.add("rider_id", value(call.user, "id"));
            order.addProperty("receive_time", now);
            order.remove("transform_to");
            if (integer(order, "status") == 1) {
                order.addProperty("status", 6);
            }
        } else {
            int step = step(order);
            order.addProperty(new String[]{"dian_time", "quhuo_time", "sure_time"}[step], now);
            if (step > 0) {
                order.addProperty("status", step == 1 ? 2 : 5);
            }
            if (step == 2) {
                pay(call.user, order, now);
            }
        }
        return ok("操作成功", new JsonObject());
    }

    /** The rider's income bill for a delivered order, at the seed bills' share of its fee; the balance rises by it. */
    private void pay(JsonObject rider, JsonObject order, long now) {
        BigDecimal income = Store.money(order, "fee").multiply(RIDER_SHARE).setScale(2, RoundingMode.HALF_UP);
        BigDecimal balance = Store.money(rider, "cash_balance").add(income);
        rider.addProperty("cash_balance", balance.toPlainString());
        JsonObject bill = new JsonObject();
        bill.addProperty("id", Store.nextId(store.bills));
        bill.add("rider_id", value(rider, "id"));
        bill.add("order_id", value(order, "id"));
        bill.addProperty("flag", 0);
        bill.addProperty("is_view", 0);
        bill.addProperty("balance", income.toPlainString());
        bill.addProperty("sy_money", balance.toPlainString());
        bill.addProperty("remark", "订单收入 " + str(order, "order_no"));
        bill.addProperty("create_time", now);
        store.bills.add(bill);
    }

    /** {} → data: the riders the rider may transfer to: other verified riders online in one of their sites. */
    private JsonObject rider_list(BackendServer.Call call) {
        JsonArray data = new JsonArray();
        for (JsonElement item : store.users) {
            JsonObject rider = item.getAsJsonObject();
            boolean shared = false;
            for (String site : str(rider, "site_ids").split(",")) {
                shared |= !site.isEmpty() && Arrays.asList(str(call.user, "site_ids").split(",")).contains(site);
            }
            if (shared && !str(rider, "id").equals(str(call.user, "id"))
                    && integer(rider, "is_complete") == 1 && integer(rider, "is_flag") == 1) {
                JsonObject entry = new JsonObject();
                entry.addProperty("id", str(rider, "id"));
                entry.addProperty("name", str(rider, "name"));
                data.add(entry);
            }
        }
        return ok("获取成功", data);
    }

    /** {id, rider_id (0: the hall), type "3"}: offers the rider's taken order; uses one of today's transfers. */
    private JsonObject transform_order(BackendServer.Call call) {
        JsonObject order = Store.find(store.orders, "id", call.param("id"));
        if (order == null) {
            return fail("订单不存在");
        }
        String me = str(call.user, "id");
        if (!buttons(order, call.user).contains(1)) {
            return fail(CHANGED, "订单状态已变更，请刷新");
        }
        if (transfersToday(me) >= integer(store.system, "transform_limit")) {
            return fail("今日转单次数已用完");
        }
        String to = call.param("rider_id");
        JsonObject rider = store.userById(to);
        if (!to.equals("0") && (rider == null || to.equals(me))) {
            return fail("骑手不存在");
        }
        order.add("transform_rider_id", value(call.user, "id"));
        order.addProperty("transform_time", Store.now());
        order.addProperty("transform_to", to);
        order.addProperty("type", (int) number(call.param("type")));
        return ok("转单成功", new JsonObject());
    }

    /** {id, lat, lng}: takes back the rider's open transfer; 11 when someone took it already. */
    private JsonObject cancel_transform_order(BackendServer.Call call) {
        JsonObject order = Store.find(store.orders, "id", call.param("id"));
        if (order == null) {
            return fail("订单不存在");
        }
        if (!buttons(order, call.user).contains(9)) {
            return fail(CHANGED, "转单已被接单或已取消");
        }
        order.remove("transform_to");
        return ok("操作成功", new JsonObject());
    }

    /** {lat, lng}: keeps the rider's position; data.is_flag tells the app the online state. */
    private JsonObject rider_post(BackendServer.Call call) {
        call.user.addProperty("lat", number(call.param("lat")));
        call.user.addProperty("lng", number(call.param("lng")));
        call.user.addProperty("location_time", Store.now());
        JsonObject data = new JsonObject();
        data.add("is_flag", value(call.user, "is_flag"));
        return ok("更新成功", data);
    }

    /** {type: 1 online, 0 offline}. */
    private JsonObject set_status(BackendServer.Call call) {
        String type = call.param("type");
        if (!type.equals("0") && !type.equals("1")) {
            return fail("参数错误");
        }
        call.user.addProperty("is_flag", Integer.parseInt(type));
        return ok("设置成功", new JsonObject());
    }
}
