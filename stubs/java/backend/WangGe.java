// Stand-in for the app's backend, written for this project: the WangGe/ endpoints (the grid manager's side of the app),
// one method per api, named as the api.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static backend.BackendServer.fail;
import static backend.BackendServer.ok;
import static backend.Store.integer;
import static backend.Store.money;
import static backend.Store.seconds;
import static backend.Store.str;
import static backend.Store.value;

/**
 * Request keys and reply fields are the ones the app's callers send and read (see the caller named
 * on each method). The caller is the manager known by the token header; a manager works on the
 * sites of its site_ids, and a grid ("wg") is the part of its sites that lie in one seed grid.
 * Riders are the users who are not managers, belonging to their site_id. A completed order's money
 * (fee + premium) goes to its rider by the rider's order bill; the grid keeps the rest, shared by the grid that picked
 * it up (site_id) and the one that delivered it (song_site_id) when they differ.
 */
final class WangGe {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private final Store store;

    WangGe(Store store) {
        this.store = store;
    }

    void register(BackendServer server) {
        server.user("WangGe/get_wg", this::get_wg);
        server.user("WangGe/orderlist", this::orderlist);
        server.user("WangGe/tan_rider_list", this::tan_rider_list);
        server.user("WangGe/assign_order", this::assign_order);
        server.user("WangGe/orderinfo", this::orderinfo);
        server.user("WangGe/get_tongji", this::get_tongji);
        server.user("WangGe/wg_list", this::wg_list);
        server.user("WangGe/balance_list", this::balance_list);
        server.user("WangGe/order_income", this::order_income);
        server.user("WangGe/rider_list", this::rider_list);
        server.user("WangGe/rider_delete", this::rider_delete);
        server.user("WangGe/rider_info", this::rider_info);
        server.user("WangGe/register", this::register);
    }

    // ---- grids and orders

    /** {site_ids} → the grids of those of the manager's sites, [{id, name}] (AddRiderActivity, DataStatisticsActivity, RiderDetailActivity, RiderManagementActivity). */
    private JsonObject get_wg(BackendServer.Call call) {
        JsonArray data = new JsonArray();
        for (String grid : grids(sites(call.user, call.param("site_ids")))) {
            JsonObject row = new JsonObject();
            row.addProperty("id", grid);
            row.add("name", value(Store.find(store.grids, "id", grid), "name"));
            data.add(row);
        }
        return ok("获取成功", data);
    }

    /**
     * {site_ids, tabIndex, page, limit, start_time, end_time} (GridManageFragment): the sites' orders, newest first;
     * tabIndex 0 all, else the status; for 5 the completion day lies in the date range.
     */
    private JsonObject orderlist(BackendServer.Call call) {
        List<String> sites = sites(call.user, call.param("site_ids"));
        String tab = call.param("tabIndex");
        long[] range = period("-1", call.param("start_time"), call.param("end_time"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement item : store.orders) {
            JsonObject order = item.getAsJsonObject();
            if (sites.contains(str(order, "site_id")) && (tab.isEmpty() || tab.equals("0") || str(order, "status").equals(tab))
                    && (!tab.equals("5") || in(seconds(order, "sure_time"), range))) {
                rows.add(order);
            }
        }
        JsonArray data = new JsonArray();
        for (JsonObject order : page(Store.newest(rows, "create_time"), call)) {
            JsonObject row = new JsonObject();
            for (String key : new String[]{"id", "ps_id", "sender", "receiver", "sure_time", "cancel_time"}) {
                row.add(key, value(order, key));
            }
            row.addProperty("status_txt", statusTxt(order));
            JsonObject rider = store.userById(str(order, "rider_id"));
            row.add("rider_name_new", rider == null ? JsonNull.INSTANCE : value(rider, "name"));
            row.addProperty("expect_finish_date", time(seconds(order, "expect_finish_time"), MINUTE));
            row.addProperty("site_id", str(order, "site_id"));
            row.addProperty("rider_id", str(order, "rider_id"));
            data.add(row);
        }
        return ok("获取成功", data);
    }

    /** {site_id, rider_id} → the site's riders but the order's own, [{id, name}] (GridManageFragment, GridOrderDetailActivity). */
    private JsonObject tan_rider_list(BackendServer.Call call) {
        if (!own(call.user, call.param("site_id"))) {
            return fail("无权操作该站点");
        }
        JsonArray data = new JsonArray();
        for (JsonObject rider : riders(Arrays.asList(call.param("site_id")))) {
            if (!str(rider, "id").equals(call.param("rider_id"))) {
                JsonObject row = new JsonObject();
                row.add("id", value(rider, "id"));
                row.add("name", value(rider, "name"));
                data.add(row);
            }
        }
        return ok("获取成功", data);
    }

    /** {order_id, rider_id} (AlertUtil.showWGselectAlert): the order goes to a rider of its site; a new order waits for them to take it. */
    private JsonObject assign_order(BackendServer.Call call) {
        JsonObject order = Store.find(store.orders, "id", call.param("order_id"));
        if (order == null || !own(call.user, str(order, "site_id"))) {
            return fail("订单不存在");
        }
        int status = integer(order, "status");
        if (status == 5 || status == 3) {
            return fail("该订单" + statusTxt(order) + "，不能指派");
        }
        JsonObject rider = store.userById(call.param("rider_id"));
        if (rider == null || integer(rider, "is_wg") == 1 || !str(rider, "site_id").equals(str(order, "site_id"))) {
            return fail("该骑手不属于订单所在站点");
        }
        order.add("rider_id", value(rider, "id"));
        return ok("指派成功", new JsonObject());
    }

    /** {userToken, id, type (ps_id), site_flag} (GridOrderDetailActivity): one order of the manager's sites. */
    private JsonObject orderinfo(BackendServer.Call call) {
        JsonObject order = Store.find(store.orders, "id", call.param("id"));
        if (order == null || !(call.param("type").isEmpty() || str(order, "ps_id").equals(call.param("type")))) {
            return fail("订单不存在");
        }
        if (!own(call.user, str(order, "site_id"))) {
            return fail("您没有权限查看详情");
        }
        JsonObject data = new JsonObject();
        for (String key : new String[]{"id", "order_no", "sn", "remark", "sure_time", "cancel_time", "flag_type", "premium_price",
                "fee", "weight", "goods_list", "sender", "receiver"}) {
            data.add(key, value(order, key));
        }
        for (String end : new String[]{"sender", "receiver"}) {
            JsonObject contact = order.getAsJsonObject(end);
            data.add(end + "_name", value(contact, "name"));
            data.addProperty(end + "_address", str(contact, "address") + str(contact, "address_detail"));
            data.add(end + "_mobile", value(contact, "phone"));
        }
        JsonObject rider = store.userById(str(order, "rider_id"));
        if (rider != null) {
            JsonObject info = new JsonObject();
            info.add("rider_name", value(rider, "name"));
            info.add("rider_mobile", value(rider, "mobile"));
            info.addProperty("rider_id", str(rider, "id"));
            data.add("rider_info", info);
        }
        data.addProperty("distance_site", Orders.km(order.getAsJsonObject("sender"), order.getAsJsonObject("receiver")));
        data.addProperty("receiver_time_date", time(seconds(order, "receive_time"), TIME));
        for (String key : new String[]{"dian", "quhuo", "sure"}) {
            data.addProperty(key + "_time_date", time(seconds(order, key + "_time"), TIME));
        }
        data.addProperty("status_txt", statusTxt(order));
        JsonObject asker = store.userById(str(order, "transform_rider_id"));
        data.addProperty("type_txt", asker == null ? "普通订单" : "转单求助");
        if (asker != null) {
            JsonObject info = new JsonObject();
            info.add("name", value(asker, "name"));
            info.add("mobile", value(asker, "mobile"));
            data.add("transform_rider_info", info);
        }
        data.addProperty("expect_finish_date", time(seconds(order, "expect_finish_time"), MINUTE));
        data.addProperty("site_id", str(order, "site_id"));
        data.addProperty("rider_id", str(order, "rider_id"));
        return ok("获取成功", data);
    }

    // ---- statistics and incomes

    /**
     * {site_id (grid), type, start_time, end_time} (DataStatisticsActivity): of the orders placed in the period, their
     * number, their merchants, their riders, and the average minutes from taking to completing the completed ones.
     */
    private JsonObject get_tongji(BackendServer.Call call) {
        List<String> sites = gridSites(call.user, call.param("site_id"));
        long[] range = period(call.param("type"), call.param("start_time"), call.param("end_time"));
        int orders = 0;
        int done = 0;
        long taken = 0;
        Set<String> shops = new HashSet<>();
        Set<String> riders = new HashSet<>();
        for (JsonElement item : store.orders) {
            JsonObject order = item.getAsJsonObject();
            if (sites.contains(str(order, "site_id")) && in(seconds(order, "create_time"), range)) {
                orders++;
                shops.add(str(order.getAsJsonObject("sender"), "name"));
                if (integer(order, "rider_id") != 0) {
                    riders.add(str(order, "rider_id"));
                }
                if (integer(order, "status") == 5) {
                    done++;
                    taken += seconds(order, "sure_time") - seconds(order, "receive_time");
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("order_total", String.valueOf(orders));
        data.addProperty("site_total", String.valueOf(shops.size()));
        data.addProperty("rider_total", String.valueOf(riders.size()));
        data.addProperty("avg_time", String.valueOf(done == 0 ? 0 : Math.round(taken / 60.0 / done)));
        return ok("获取成功", data);
    }

    /** {site_id (grid), keywords, wg_type, start_time, end_time, page, limit} (GridDetailActivity): the grids with their income in the period. */
    private JsonObject wg_list(BackendServer.Call call) {
        long[] range = period(call.param("wg_type"), call.param("start_time"), call.param("end_time"));
        List<JsonObject> rows = new ArrayList<>();
        for (String id : grids(sites(call.user, str(call.user, "site_ids")))) {
            JsonObject grid = Store.find(store.grids, "id", id);
            if ((call.param("site_id").isEmpty() || call.param("site_id").equals(id)) && str(grid, "name").contains(call.param("keywords"))) {
                BigDecimal income = BigDecimal.ZERO.setScale(2);
                for (JsonObject order : done(gridSites(call.user, id), null, range)) {
                    income = income.add(gridPart(order, id));
                }
                JsonObject row = new JsonObject();
                row.addProperty("id", integer(grid, "id"));
                row.add("name", value(grid, "name"));
                row.addProperty("shouru", income.toPlainString());
                rows.add(row);
            }
        }
        return ok("获取成功", array(page(rows, call)));
    }

    /**
     * {type, data_id, wg_type, start_time, end_time, page, limit}: the completed orders of the period with their money,
     * type 1 of the grid data_id (GridIncomeActivity), type 0 of the rider data_id (RiderIncomeActivity).
     */
    private JsonObject balance_list(BackendServer.Call call) {
        long[] range = period(call.param("wg_type"), call.param("start_time"), call.param("end_time"));
        boolean grid = call.param("type").equals("1");
        List<String> sites = grid ? gridSites(call.user, call.param("data_id")) : sites(call.user, str(call.user, "site_ids"));
        // The grid whose rows these are: the one asked for, or the rider's.
        JsonObject rider = grid ? null : store.userById(call.param("data_id"));
        String ownGrid = grid ? call.param("data_id") : rider == null ? "" : str(gridOfSite(str(rider, "site_id")), "id");
        JsonArray data = new JsonArray();
        for (JsonObject order : page(done(sites, grid ? null : call.param("data_id"), range), call)) {
            JsonObject row = income(order, ownGrid);
            row.add("shop_name", value(order.getAsJsonObject("sender"), "name"));
            row.add("order_sn", value(order, "sn"));
            data.add(row);
        }
        return ok("获取成功", data);
    }

    /** {wg_id, wg_type, start_time, end_time, page, limit} (GridOrderActivity): the grid's completed orders of the period with their money. */
    private JsonObject order_income(BackendServer.Call call) {
        long[] range = period(call.param("wg_type"), call.param("start_time"), call.param("end_time"));
        JsonArray data = new JsonArray();
        for (JsonObject order : page(done(gridSites(call.user, call.param("wg_id")), null, range), call)) {
            JsonObject row = income(order, call.param("wg_id"));
            row.add("sender_name", value(order.getAsJsonObject("sender"), "name"));
            row.add("sn", value(order, "sn"));
            data.add(row);
        }
        return ok("获取成功", data);
    }

    // ---- riders

    /**
     * {site_ids, wg_id, keywords, page, limit} (RiderManagementActivity; RiderDetailActivity adds wg_type, start_time,
     * end_time): the riders of the sites, of the grid wg_id when given, whose name or mobile holds the keywords, with
     * their income in the period (all time without one).
     */
    private JsonObject rider_list(BackendServer.Call call) {
        List<String> sites = sites(call.user, call.param("site_ids"));
        if (!call.param("wg_id").isEmpty()) {
            sites.retainAll(gridSites(call.user, call.param("wg_id")));
        }
        long[] range = period(call.param("wg_type"), call.param("start_time"), call.param("end_time"));
        String keywords = call.param("keywords");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject rider : riders(sites)) {
            if (str(rider, "name").contains(keywords) || str(rider, "mobile").contains(keywords)) {
                BigDecimal income = BigDecimal.ZERO.setScale(2);
                for (JsonObject order : done(sites, str(rider, "id"), range)) {
                    income = income.add(riderPart(order));
                }
                JsonObject row = new JsonObject();
                row.addProperty("id", integer(rider, "id"));
                row.add("name", value(rider, "name"));
                row.addProperty("is_job", integer(rider, "is_job"));
                row.add("site_name", value(gridOfSite(str(rider, "site_id")), "name"));
                row.addProperty("shouru", income.toPlainString());
                row.add("mobile", value(rider, "mobile"));
                rows.add(row);
            }
        }
        return ok("获取成功", array(page(rows, call)));
    }

    /** {rider_ids} (RiderManagementActivity): the riders, all of the manager's sites, are removed. */
    private JsonObject rider_delete(BackendServer.Call call) {
        List<JsonObject> gone = new ArrayList<>();
        for (String id : call.param("rider_ids").split(",")) {
            JsonObject rider = rider(call.user, id.trim());
            if (rider == null) {
                return fail("骑手不存在");
            }
            gone.add(rider);
        }
        for (JsonObject rider : gone) {
            store.users.remove(rider);
        }
        return ok("删除成功", new JsonObject());
    }

    /** {rider_id} (AddRiderActivity, edit): the rider's form, its site given as its grid. */
    private JsonObject rider_info(BackendServer.Call call) {
        JsonObject rider = rider(call.user, call.param("rider_id"));
        if (rider == null) {
            return fail("骑手不存在");
        }
        JsonObject grid = gridOfSite(str(rider, "site_id"));
        JsonObject data = new JsonObject();
        data.add("site_name", value(grid, "name"));
        data.addProperty("site_id", str(grid, "id"));
        for (String key : new String[]{"is_job", "name", "mobile", "address", "idcard", "idcard_pic"}) {
            data.add(key, value(rider, key));
        }
        for (String key : new String[]{"province", "city", "district"}) {
            data.addProperty(key, integer(rider, key));
            data.addProperty(key + "_txt", store.regionName(str(rider, key)));
        }
        JsonArray urls = new JsonArray();
        for (String pic : str(rider, "idcard_pic").split(",")) {
            JsonObject url = new JsonObject();
            url.addProperty("id", pic);
            url.addProperty("url", store.attachmentUrl(pic));
            urls.add(url);
        }
        data.add("idcard_pic_url", urls);
        data.addProperty("pics", integer(rider, "pics"));
        data.addProperty("pic_url", store.attachmentUrl(str(rider, "pics")));
        return ok("获取成功", data);
    }

    /**
     * {site_id (grid), is_job, id (edit), name, mobile, verify, province, city, district, address, idcard, idcard_pic, pics}
     * (AddRiderActivity): adds a rider, or changes rider id. A new mobile needs the code send_verify sent with type 3;
     * the rider goes to the manager's site in the grid (keeping its own when that lies there).
     */
    private JsonObject register(BackendServer.Call call) {
        List<String> sites = gridSites(call.user, call.param("site_id"));
        if (sites.isEmpty()) {
            return fail("请选择网格");
        }
        String mobile = call.param("mobile");
        if (!mobile.matches("1\\d{10}")) {
            return fail("请输入正确的手机号");
        }
        JsonObject rider = null;
        if (call.has("id")) {
            rider = rider(call.user, call.param("id"));
            if (rider == null) {
                return fail("骑手不存在");
            }
        }
        JsonObject holder = store.userByMobile(mobile);
        if (holder != null && holder != rider) {
            return fail("该手机号已注册");
        }
        if (rider == null || !mobile.equals(str(rider, "mobile"))) {
            String refused = store.useCode(mobile, "3", call.param("verify"));
            if (refused != null) {
                return fail(refused);
            }
        }
        if (rider == null) {
            rider = new JsonObject();
            rider.addProperty("id", Store.nextId(store.users));
            for (String key : new String[]{"password", "userToken", "device_token", "remark", "bank", "bank_no"}) {
                rider.addProperty(key, "");
            }
            for (String key : new String[]{"type", "is_complete", "is_wg", "is_flag"}) {
                rider.addProperty(key, key.equals("is_complete") ? 1 : 0);
            }
            rider.addProperty("cash_balance", "0.00");
            rider.add("openid", JsonNull.INSTANCE);
            rider.addProperty("create_time", Store.now());
            store.users.add(rider);
        }
        String site = sites.contains(str(rider, "site_id")) ? str(rider, "site_id") : sites.get(0);
        rider.addProperty("site_id", Integer.parseInt(site));
        rider.addProperty("site_ids", site);
        for (String key : new String[]{"name", "mobile", "address", "idcard", "idcard_pic"}) {
            rider.addProperty(key, call.param(key));
        }
        for (String key : new String[]{"is_job", "province", "city", "district", "pics"}) {
            rider.addProperty(key, call.param(key).matches("\\d+") ? Integer.parseInt(call.param(key)) : 0);
        }
        return ok("提交成功", new JsonObject());
    }

    // ---- helpers

    /** The manager's own sites among ids ("1,2"). */
    private static List<String> sites(JsonObject user, String ids) {
        List<String> own = Arrays.asList(str(user, "site_ids").split(","));
        List<String> out = new ArrayList<>();
        for (String id : ids.split(",")) {
            if (own.contains(id.trim()) && !id.trim().isEmpty() && !out.contains(id.trim())) {
                out.add(id.trim());
            }
        }
        return out;
    }

    private static boolean own(JsonObject user, String site) {
        return !sites(user, site).isEmpty();
    }

    /** The manager's sites that lie in grid. */
    private List<String> gridSites(JsonObject user, String grid) {
        List<String> out = new ArrayList<>();
        for (String site : sites(user, str(user, "site_ids"))) {
            if (str(gridOfSite(site), "id").equals(grid)) {
                out.add(site);
            }
        }
        return out;
    }

    /** The grids the sites lie in, in the sites' order. */
    private List<String> grids(List<String> sites) {
        List<String> out = new ArrayList<>();
        for (String site : sites) {
            String grid = str(gridOfSite(site), "id");
            if (!grid.isEmpty() && !out.contains(grid)) {
                out.add(grid);
            }
        }
        return out;
    }

    private JsonObject gridOfSite(String site) {
        JsonObject record = Store.find(store.sites, "id", site);
        JsonObject grid = record == null ? null : Store.find(store.grids, "id", str(record, "grid_id"));
        return grid == null ? new JsonObject() : grid;
    }

    /** The riders of the sites, by id. */
    private List<JsonObject> riders(List<String> sites) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement item : store.users) {
            JsonObject user = item.getAsJsonObject();
            if (integer(user, "is_wg") != 1 && sites.contains(str(user, "site_id"))) {
                out.add(user);
            }
        }
        return out;
    }

    /** Rider id when it is a rider of one of the manager's sites, else null. */
    private JsonObject rider(JsonObject manager, String id) {
        JsonObject rider = store.userById(id);
        return rider != null && integer(rider, "is_wg") != 1 && own(manager, str(rider, "site_id")) ? rider : null;
    }

    /**
     * The completed orders finished in range, newest first: of rider, when not null, picked up at one of the sites;
     * else those picked up or delivered at one of the sites.
     */
    private List<JsonObject> done(List<String> sites, String rider, long[] range) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement item : store.orders) {
            JsonObject order = item.getAsJsonObject();
            boolean here = sites.contains(str(order, "site_id")) || rider == null && sites.contains(deliverySite(order));
            if (here && integer(order, "status") == 5 && in(seconds(order, "sure_time"), range)
                    && (rider == null || str(order, "rider_id").equals(rider))) {
                out.add(order);
            }
        }
        return Store.newest(out, "sure_time");
    }

    private static BigDecimal total(JsonObject order) {
        return money(order, "fee").add(money(order, "premium_price"));
    }

    /** What the order's rider earned by it: the rider's income bills for the order. */
    private BigDecimal riderPart(JsonObject order) {
        BigDecimal part = BigDecimal.ZERO.setScale(2);
        for (JsonElement item : store.bills) {
            JsonObject bill = item.getAsJsonObject();
            if (str(bill, "order_id").equals(str(order, "id")) && str(bill, "rider_id").equals(str(order, "rider_id"))
                    && Store.isIncome(bill)) {
                part = part.add(money(bill, "balance"));
            }
        }
        return part;
    }

    /** Where the order is delivered: song_site_id, or the site it is picked up at when it has none. */
    private static String deliverySite(JsonObject order) {
        return str(order, "song_site_id").isEmpty() ? str(order, "site_id") : str(order, "song_site_id");
    }

    /**
     * What grid earned by a completed order: the money the rider does not get, all of it when the order stays in one
     * grid; across grids the delivering grid gets half (to the cent below) and the picking-up grid the rest.
     */
    private BigDecimal gridPart(JsonObject order, String grid) {
        BigDecimal all = total(order).subtract(riderPart(order));
        String pickup = str(gridOfSite(str(order, "site_id")), "id");
        String delivery = str(gridOfSite(deliverySite(order)), "id");
        if (pickup.equals(delivery)) {
            return all;
        }
        BigDecimal delivered = all.divide(BigDecimal.valueOf(2), 2, RoundingMode.DOWN);
        return grid.equals(delivery) ? delivered : all.subtract(delivered);
    }

    /**
     * A completed order's money row as grid sees it (GridIncomeModel, RiderIncomeModel, GridOrderModel): 取单 when grid
     * picked it up, else 送单 (grid delivered it).
     */
    private JsonObject income(JsonObject order, String grid) {
        JsonObject pickup = gridOfSite(str(order, "site_id"));
        JsonObject delivery = gridOfSite(deliverySite(order));
        boolean pickedUp = grid.equals(str(pickup, "id")) || !grid.equals(str(delivery, "id"));
        JsonObject own = pickedUp ? pickup : delivery;
        JsonObject row = new JsonObject();
        row.add("id", value(order, "id"));
        row.add("qu_site", value(Store.find(store.sites, "id", str(order, "site_id")), "name"));
        row.add("song_site", value(Store.find(store.sites, "id", deliverySite(order)), "name"));
        row.addProperty("q_wg_id", integer(pickup, "id"));
        row.addProperty("s_wg_id", integer(delivery, "id"));
        row.addProperty("total", total(order).toPlainString());
        row.addProperty("rider_total", riderPart(order).toPlainString());
        row.addProperty("wg_total", gridPart(order, str(own, "id")).toPlainString());
        row.addProperty("create_time", time(seconds(order, "sure_time"), TIME));
        row.add("wg_name", value(own, "name"));
        row.addProperty("txt", pickedUp ? "取单" : "送单");
        return row;
    }

    private static String statusTxt(JsonObject order) {
        switch (integer(order, "status")) {
            case 1:
                return "待接单";
            case 6:
                return "待取货";
            case 2:
                return "配送中";
            case 5:
                return "已完成";
            case 3:
                return "已取消";
            default:
                return "";
        }
    }

    /**
     * [from, to) in Unix seconds: type 0 today, 1 yesterday, 2 the last 7 days, 3 the last month, -1 the days
     * start..end (yyyy-MM-dd, an empty end is open); any other type is all time.
     */
    static long[] period(String type, String start, String end) {
        LocalDate today = LocalDate.now();
        LocalDate from = null;
        LocalDate to = today;
        switch (type) {
            case "0":
                from = today;
                break;
            case "1":
                from = to = today.minusDays(1);
                break;
            case "2":
                from = today.minusDays(6);
                break;
            case "3":
                from = today.minusMonths(1).plusDays(1);
                break;
            case "-1":
                from = start.isEmpty() ? null : LocalDate.parse(start);
                to = end.isEmpty() ? null : LocalDate.parse(end);
                break;
            default:
                to = null;
        }
        ZoneId zone = ZoneId.systemDefault();
        return new long[]{from == null ? Long.MIN_VALUE : from.atStartOfDay(zone).toEpochSecond(),
                to == null ? Long.MAX_VALUE : to.plusDays(1).atStartOfDay(zone).toEpochSecond()};
    }

    /** Whether t (0 = never) lies in range. */
    private static boolean in(long t, long[] range) {
        return t != 0 && t >= range[0] && t < range[1];
    }

    private static String time(long t, DateTimeFormatter format) {
        return t == 0 ? "" : Instant.ofEpochSecond(t).atZone(ZoneId.systemDefault()).format(format);
    }

    /** The rows of the page asked for (page from 1, limit rows each; 10 when not given). */
    private static List<JsonObject> page(List<JsonObject> rows, BackendServer.Call call) {
        int limit = call.param("limit").isEmpty() ? 10 : Integer.parseInt(call.param("limit"));
        int page = call.param("page").isEmpty() ? 1 : Integer.parseInt(call.param("page"));
        int from = Math.min(rows.size(), Math.max(0, (page - 1) * limit));
        return rows.subList(from, Math.min(rows.size(), from + limit));
    }

    private static JsonArray array(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        for (JsonObject row : rows) {
            array.add(row);
        }
        return array;
    }
}
