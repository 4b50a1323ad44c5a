// Stand-in for the app's backend, written for this project: order detail, delivery lines, schedule and ranking,
// one method per api, named as the api.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import static backend.BackendServer.fail;
import static backend.BackendServer.ok;
import static backend.Store.integer;
import static backend.Store.seconds;
import static backend.Store.str;
import static backend.Store.value;

/**
 * Request keys and reply fields are the ones the app's callers send and read (see the caller named
 * on each method).
 */
final class OrderInfo {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    /** Ranks past this are "not on the board" (RankingFragment reads rank &gt; 100 the same way). */
    private static final int BOARD_SIZE = 100;

    private final Store store;

    OrderInfo(Store store) {
        this.store = store;
    }

    void register(BackendServer server) {
        server.user("horseman/orderinfo", this::orderinfo);
        server.open("horseman/map", this::map);
        server.user("horseman/get_rider_scheduing", this::get_rider_scheduing);
        server.user("horseman/ranking_list", this::ranking_list);
    }

    /**
     * OrderDetailActivity.getorderdata {id, type (ps_id), lat, lng, site_flag}: the order as GoodsModel reads it.
     * A rider sees his own orders (or those whose transfer he asked for) and new orders nobody has taken;
     * with site_flag 1 also the orders of his sites.
     */
    private JsonObject orderinfo(BackendServer.Call call) {
        JsonObject order = Store.find(store.orders, "id", call.param("id"));
        if (order == null) {
            return fail("订单不存在");
        }
        String me = str(call.user, "id");
        int status = integer(order, "status");
        boolean site = call.param("site_flag").equals("1")
                && Arrays.asList(str(call.user, "site_ids").split(",")).contains(str(order, "site_id"));
        if (!me.equals(str(order, "rider_id")) && !me.equals(str(order, "transform_rider_id"))
                && !(status == 1 && integer(order, "rider_id") == 0) && !site && !Orders.offeredTo(order, call.user)) {
            return fail("您没有权限查看详情");
        }
        JsonObject sender = order.getAsJsonObject("sender");
        JsonObject receiver = order.getAsJsonObject("receiver");
        JsonObject data = new JsonObject();
        for (String key : new String[]{"id", "order_no", "sn", "remark", "flag_type", "goods_list", "sender",
                "receiver", "fee", "premium_price", "weight"}) {
            data.add(key, value(order, key));
        }
        data.add("sender_name", value(sender, "name"));
        data.addProperty("sender_address", str(sender, "address") + str(sender, "address_detail"));
        data.add("sender_mobile", value(sender, "phone"));
        data.add("receiver_name", value(receiver, "name"));
        data.addProperty("receiver_address", str(receiver, "address") + str(receiver, "address_detail"));
        data.add("receiver_mobile", value(receiver, "phone"));
        data.addProperty("distance_site", Orders.km(sender, receiver));

        JsonObject rider = store.userById(str(order, "rider_id"));
        JsonObject helper = store.userById(str(order, "transform_rider_id"));
        data.addProperty("rider_id_new", str(order, "rider_id"));
        data.add("zhu_rider", rider == null ? JsonNull.INSTANCE : riderRow(rider));
        JsonArray riders = new JsonArray();
        if (rider != null) {
            riders.add(riderRow(rider));
        }
        if (helper != null && helper != rider) {
            riders.add(riderRow(helper));
        }
        data.add("rider_list", riders);
        boolean transfer = helper != null && (status == 6 || status == 2);
        if (transfer) {
            JsonObject info = new JsonObject();
            info.add("name", value(helper, "name"));
            info.add("mobile", value(helper, "mobile"));
            data.add("transform_rider_info", info);
        } else {
            data.add("transform_rider_info", JsonNull.INSTANCE);
        }

        JsonObject times = new JsonObject();
        for (String key : new String[]{"receive", "dian", "quhuo", "sure"}) {
            times.addProperty(key + "_time_date", time(seconds(order, key + "_time")));
        }
        long used = seconds(order, "sure_time") > 0 && seconds(order, "receive_time") > 0
                ? seconds(order, "sure_time") - seconds(order, "receive_time") : 0;
        times.addProperty("used_time_length", length(used));
        data.add("rider_info_now", times);

        data.addProperty("status_txt", Orders.statusTxt(order, call.user));
        data.addProperty("type_txt", transfer ? "转单求助" : integer(order, "type") == 3 ? "指派订单" : "普通订单");
        data.addProperty("expect_finish_date", Orders.expectFinishDate(order));
        JsonArray buttons = new JsonArray();
        for (int code : Orders.buttons(order, call.user)) {
            buttons.add(code);
        }
        data.add("button", buttons);
        data.addProperty("rider_type", integer(call.user, "type"));
        return ok("获取成功", data);
    }

    private static JsonObject riderRow(JsonObject user) {
        JsonObject row = new JsonObject();
        row.add("rider_name", value(user, "name"));
        row.add("rider_mobile", value(user, "mobile"));
        row.add("type", value(user, "type"));
        return row;
    }

    private static String time(long t) {
        return t == 0 ? "" : LocalDateTime.ofInstant(Instant.ofEpochSecond(t), ZoneId.systemDefault()).format(TIME);
    }

    /** "1小时5分3秒", "41分0秒", "0秒" (the detail hides "0秒"). */
    private static String length(long s) {
        String text = s >= 3600 ? s / 3600 + "小时" : "";
        text += s >= 60 ? s % 3600 / 60 + "分" : "";
        return text + s % 60 + "秒";
    }

    /**
     * {userToken, order_id, page, flag}: data.linelist of {sender_lat, sender_lng, receiver_lat, receiver_lng}.
     * page 1 (OrderDetailActivity) and 3 (GridOrderDetailActivity): the order's line; page 2 (DeliveryRouteActivity):
     * every order the rider is picking up or delivering. With flag 1 or page 3 userToken carries the rider's id.
     */
    private JsonObject map(BackendServer.Call call) {
        String page = call.param("page");
        JsonObject rider = call.param("flag").equals("1") || page.equals("3")
                ? store.userById(call.param("userToken")) : store.userByToken(call.param("userToken"));
        if (rider == null) {
            return BackendServer.fail(BackendServer.RELOGIN, "登录已失效,请重新登录");
        }
        JsonArray lines = new JsonArray();
        for (JsonElement item : store.orders) {
            JsonObject order = item.getAsJsonObject();
            int status = integer(order, "status");
            if (page.equals("2") ? str(order, "rider_id").equals(str(rider, "id")) && (status == 6 || status == 2)
                    : str(order, "id").equals(call.param("order_id"))) {
                JsonObject line = new JsonObject();
                line.add("sender_lat", order.getAsJsonObject("sender").get("latitude"));
                line.add("sender_lng", order.getAsJsonObject("sender").get("longitude"));
                line.add("receiver_lat", order.getAsJsonObject("receiver").get("latitude"));
                line.add("receiver_lng", order.getAsJsonObject("receiver").get("longitude"));
                lines.add(line);
            }
        }
        JsonObject data = new JsonObject();
        data.add("linelist", lines);
        return ok("获取成功", data);
    }

    /**
     * SetTypeActivity {userToken}: data.list = the rider's days from today on, each {day, list of shifts with
     * category_info}; data.rule_content = one {image_url, name, content} per shift category (SetTypeRuleAdapter).
     */
    private JsonObject get_rider_scheduing(BackendServer.Call call) {
        TreeMap<String, JsonArray> days = new TreeMap<>();
        for (JsonElement item : store.scheduling) {
            JsonObject shift = item.getAsJsonObject();
            String day = str(shift, "day");
            if (str(shift, "rider_id").equals(str(call.user, "id")) && day.compareTo(Store.today()) >= 0) {
                JsonObject entry = new JsonObject();
                entry.add("id", value(shift, "id"));
                entry.add("category_id", value(shift, "category_id"));
                entry.add("category_info", Store.find(store.categories, "id", str(shift, "category_id")));
                days.computeIfAbsent(day, d -> new JsonArray()).add(entry);
            }
        }
        JsonArray list = new JsonArray();
        for (String day : days.keySet()) {
            JsonObject row = new JsonObject();
            row.addProperty("day", day);
            row.add("list", days.get(day));
            list.add(row);
        }
        JsonArray rules = new JsonArray();
        for (JsonElement item : store.categories) {
            JsonObject category = item.getAsJsonObject();
            JsonObject rule = new JsonObject();
            for (String key : new String[]{"image_url", "name", "content"}) {
                rule.add(key, value(category, key));
            }
            rules.add(rule);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.add("rule_content", rules);
        return ok("获取成功", data);
    }

    /**
     * RankingFragment {type (riders' user type), time_type (0 today, 1 this month), leixing_type (0 by orders,
     * 1 by on-time rate)}: riders of that type ranked by their orders delivered (status 5, sure_time) in the period;
     * on time = delivered by expect_finish_time. data: list, rider_info (the caller; rank 0 when unranked), txt.
     */
    private JsonObject ranking_list(BackendServer.Call call) {
        boolean month = call.param("time_type").equals("1");
        boolean byRate = call.param("leixing_type").equals("1");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement item : store.users) {
            JsonObject user = item.getAsJsonObject();
            if (!str(user, "type").equals(call.param("type")) && user != call.user) {
                continue;
            }
            int count = 0;
            int onTime = 0;
            for (JsonElement o : store.orders) {
                JsonObject order = o.getAsJsonObject();
                long sure = seconds(order, "sure_time");
                if (integer(order, "status") == 5 && str(order, "rider_id").equals(str(user, "id"))
                        && (month ? YearMonth.from(LocalDateTime.ofInstant(Instant.ofEpochSecond(sure),
                        ZoneId.systemDefault())).equals(YearMonth.now()) : Store.isToday(sure))) {
                    count++;
                    onTime += sure <= seconds(order, "expect_finish_time") ? 1 : 0;
                }
            }
            JsonObject row = new JsonObject();
            row.add("rider_id", value(user, "id"));
            row.add("rider_name", value(user, "name"));
            row.addProperty("order_count", count);
            row.addProperty("on_time_count", onTime);
            row.addProperty("lv", count == 0 ? "0" : BigDecimal.valueOf(onTime * 100.0 / count)
                    .setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString());
            row.addProperty("rank", 0);
            rows.add(row);
        }
        rows.sort((a, b) -> {
            int first = byRate ? new BigDecimal(str(b, "lv")).compareTo(new BigDecimal(str(a, "lv")))
                    : integer(b, "order_count") - integer(a, "order_count");
            return first != 0 ? first : byRate ? integer(b, "order_count") - integer(a, "order_count")
                    : integer(b, "on_time_count") - integer(a, "on_time_count");
        });
        JsonArray list = new JsonArray();
        JsonObject mine = null;
        for (JsonObject row : rows) {
            JsonObject user = store.userById(str(row, "rider_id"));
            if (integer(row, "order_count") > 0 && str(user, "type").equals(call.param("type")) && list.size() < BOARD_SIZE) {
                row.addProperty("rank", list.size() + 1);
                list.add(row);
            }
            if (str(row, "rider_id").equals(str(call.user, "id"))) {
                mine = row;
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.add("rider_info", mine);
        int rank = integer(mine, "rank");
        data.addProperty("txt", rank == 0 ? "您还没有进入榜单" : "您当前排名第" + rank + "名");
        return ok("获取成功", data);
    }
}
