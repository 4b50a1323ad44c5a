// Stand-in for the app's backend, written for this project: the horseman/ endpoints (the rider's
// side of the app), one method per api, named as the api.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;

import static backend.BackendServer.fail;
import static backend.BackendServer.ok;
import static backend.Store.integer;
import static backend.Store.money;
import static backend.Store.str;
import static backend.Store.value;

/**
 * Request keys and reply fields are the ones the app's callers send and read (see the caller named
 * on each method).
 */
final class Horseman {

    private final Store store;

    Horseman(Store store) {
        this.store = store;
    }

    void register(BackendServer server) {
        server.open("horseman/send_verify", this::send_verify);
        server.open("horseman/login", this::login);
        server.open("horseman/mobile_login", this::mobile_login);
        server.open("horseman/current_version", this::current_version);
        server.open("horseman/add_text", this::add_text);
        server.user("horseman/getInfo", this::getInfo);
        server.user("horseman/get_system_info", this::get_system_info);
        server.open("horseman/register", this::register);
        server.user("horseman/upd_complete", this::upd_complete);
        server.open("horseman/get_back_password", this::get_back_password);
        server.user("horseman/edit_password", this::edit_password);
        server.user("horseman/edit_mobile", this::edit_mobile);
        server.user("horseman/logout", this::logout);
        server.open("horseman/get_site_list", this::get_site_list);
    }

    // ---- account & session

    /**
     * {mobile, type}: type 4 code login and 5 new password need a registered mobile; 3 sign-up (or a
     * grid manager adding a rider) and 2 new mobile need an unused one; 0 bank card and 6 identity
     * check take any. The code goes to {@link Store#lastCode}, as an SMS would carry it.
     */
    private JsonObject send_verify(BackendServer.Call call) {
        String mobile = call.param("mobile");
        String type = call.param("type");
        if (!mobile.matches("1\\d{10}")) {
            return fail("请输入正确的手机号");
        }
        boolean registered = store.userByMobile(mobile) != null;
        switch (type) {
            case "4":
            case "5":
                if (!registered) {
                    return fail("该手机号未注册");
                }
                break;
            case "2":
            case "3":
                if (registered) {
                    return fail("该手机号已注册");
                }
                break;
            case "0":
            case "6":
                break;
            default:
                return fail("验证码类型错误");
        }
        store.newCode(mobile, type);
        return ok("发送成功", new JsonObject());
    }

    /** {username, password, device_token} (LoginActivty.tologin). */
    private JsonObject login(BackendServer.Call call) {
        String username = call.param("username");
        String password = call.param("password");
        if (username.isEmpty() || password.isEmpty()) {
            return fail("请输入账号和密码");
        }
        JsonObject user = store.userByMobile(username);
        if (user == null || !str(user, "password").equals(password)) {
            return fail("账号或密码错误");
        }
        return ok("登录成功", session(user, call.param("device_token")));
    }

    /** {mobile, verify, device_token}: verify is the code send_verify sent with type 4. */
    private JsonObject mobile_login(BackendServer.Call call) {
        String mobile = call.param("mobile");
        JsonObject user = store.userByMobile(mobile);
        if (user == null) {
            return fail("该手机号未注册");
        }
        String refused = store.useCode(mobile, "4", call.param("verify"));
        if (refused != null) {
            return fail(refused);
        }
        return ok("登录成功", session(user, call.param("device_token")));
    }

    /**
     * Gives the user a new token (a token from an earlier login stops working) and answers what
     * LoginActivty.logindetermine stores.
     */
    private JsonObject session(JsonObject user, String deviceToken) {
        user.addProperty("userToken", store.newToken());
        user.addProperty("device_token", deviceToken);
        user.addProperty("last_login_time", Store.now());
        JsonObject data = new JsonObject();
        data.add("id", value(user, "id"));
        data.add("userToken", value(user, "userToken"));
        data.add("mobile", value(user, "mobile"));
        data.add("name", value(user, "name"));
        data.add("is_complete", value(user, "is_complete"));
        data.add("is_flag", value(user, "is_flag"));
        data.add("type", value(user, "type"));
        data.add("is_wg", value(user, "is_wg"));
        data.add("site_ids", value(user, "site_ids"));
        return data;
    }

    /**
     * The profile: every field the getInfo callers read (MainActivity, LoginActivty, HomeFragment,
     * MyFragment, BalanceActivity, WithdrawalActivity, AuthenticationActivity); counts and sums are
     * worked out from the orders, bills and schedule.
     */
    private JsonObject getInfo(BackendServer.Call call) {
        JsonObject user = call.user;
        String id = str(user, "id");
        JsonObject data = new JsonObject();
        data.add("id", value(user, "id"));
        data.add("name", value(user, "name"));
        data.add("mobile", value(user, "mobile"));
        data.add("type", value(user, "type"));
        data.add("is_job", value(user, "is_job"));
        data.add("is_complete", value(user, "is_complete"));
        data.add("remark", value(user, "remark"));
        data.add("is_wg", value(user, "is_wg"));
        data.add("site_ids", value(user, "site_ids"));
        data.add("is_flag", value(user, "is_flag"));

        // HomeFragment.sy_count: transfers left today, and today's shifts.
        int transformed = 0;
        for (JsonElement item : store.orders) {
            JsonObject order = item.getAsJsonObject();
            if (str(order, "transform_rider_id").equals(id) && Store.isToday(Store.seconds(order, "transform_time"))) {
                transformed++;
            }
        }
        data.addProperty("transform_sy_count", Math.max(0, integer(store.system, "transform_limit") - transformed));
        JsonArray shifts = new JsonArray();
        for (JsonElement item : store.scheduling) {
            JsonObject shift = item.getAsJsonObject();
            if (str(shift, "rider_id").equals(id) && str(shift, "day").equals(Store.today())) {
                JsonObject entry = new JsonObject();
                entry.add("id", value(shift, "id"));
                entry.add("day", value(shift, "day"));
                entry.add("category_id", value(shift, "category_id"));
                entry.add("category_info", Store.find(store.categories, "id", str(shift, "category_id")));
                shifts.add(entry);
            }
        }
        data.add("rider_scheduling", shifts);

        // MyFragment, BalanceActivity, WithdrawalActivity: orders finished and money.
        int todayOrders = 0;
        for (JsonElement item : store.orders) {
            JsonObject order = item.getAsJsonObject();
            if (str(order, "rider_id").equals(id) && integer(order, "status") == 5
                    && Store.isToday(Store.seconds(order, "sure_time"))) {
                todayOrders++;
            }
        }
        BigDecimal profitsTotal = BigDecimal.ZERO;
        BigDecimal todayMoney = BigDecimal.ZERO;
        BigDecimal todayOutcome = BigDecimal.ZERO;
        for (JsonElement item : store.bills) {
            JsonObject bill = item.getAsJsonObject();
            if (!str(bill, "rider_id").equals(id)) {
                continue;
            }
            boolean today = Store.isToday(Store.seconds(bill, "create_time"));
            if (Store.isIncome(bill)) {
                profitsTotal = profitsTotal.add(money(bill, "balance"));
                if (today) {
                    todayMoney = todayMoney.add(money(bill, "balance"));
                }
            } else if (today && integer(bill, "is_view") != 5) {
                // Withdrawals (is_view 5) are not spending.
                todayOutcome = todayOutcome.add(money(bill, "balance"));
            }
        }
        data.addProperty("today_order_count", todayOrders);
        data.addProperty("today_money", todayMoney.setScale(2));
        data.addProperty("today_outcome", todayOutcome.setScale(2));
        data.addProperty("profits_total", profitsTotal.setScale(2));
        data.addProperty("cash_balance", money(user, "cash_balance").toPlainString());
        // WithdrawalActivity: JSON null reads back as "null", the app's "not bound".
        data.add("openid", value(user, "openid"));
        JsonObject systemInfo = new JsonObject();
        for (String key : new String[]{"site_js_qz", "site_qs_jz", "qs_qz", "qs_jz"}) {
            systemInfo.addProperty(key, integer(store.system, key));
        }
        data.add("system_info", systemInfo);

        // AuthenticationActivity: what the identity check sent, with names and urls filled in.
        for (String key : new String[]{"province", "city", "district"}) {
            data.addProperty(key, integer(user, key));
            data.addProperty(key + "_txt", store.regionName(str(user, key)));
        }
        data.add("address", value(user, "address"));
        data.add("bank", value(user, "bank"));
        data.add("bank_no", value(user, "bank_no"));
        data.add("idcard", value(user, "idcard"));
        data.add("idcard_pic", value(user, "idcard_pic"));
        JsonArray idcardUrls = new JsonArray();
        for (String pic : str(user, "idcard_pic").split(",")) {
            if (!pic.isEmpty()) {
                JsonObject url = new JsonObject();
                url.addProperty("id", pic);
                url.addProperty("url", store.attachmentUrl(pic));
                idcardUrls.add(url);
            }
        }
        data.add("idcard_pic_url", idcardUrls);
        data.addProperty("pics", integer(user, "pics"));
        data.addProperty("pic_url", store.attachmentUrl(str(user, "pics")));
        return ok("获取成功", data);
    }

    /** {} → data: the version name the app compares with its own (MainActivity.current_version). */
    private JsonObject current_version(BackendServer.Call call) {
        return ok("获取成功", new JsonPrimitive(store.currentVersion()));
    }

    /** {order_id, text}: MainActivity sends the stored phone and referral code; kept as given. */
    private JsonObject add_text(BackendServer.Call call) {
        JsonObject text = new JsonObject();
        text.addProperty("id", Store.nextId(store.texts));
        text.addProperty("order_id", call.param("order_id"));
        text.addProperty("text", call.param("text"));
        text.addProperty("create_time", Store.now());
        store.texts.add(text);
        return ok("提交成功", new JsonObject());
    }

    /** The platform's settings and texts (ConfigurationActivity, ContactActivity, RankingFragment, MyFragment, BalanceActivity). */
    private JsonObject get_system_info(BackendServer.Call call) {
        return ok("获取成功", store.system);
    }

    // ---- sign-up, identity check, passwords, phone, cancellation

    /**
     * {userToken, mobile, verify, password} (RegisterActivity.register): verify is the code send_verify sent with
     * type 3. The new rider is logged in and still to verify (is_complete 0); data.userToken opens the identity check.
     */
    private JsonObject register(BackendServer.Call call) {
        String mobile = call.param("mobile");
        if (!mobile.matches("1\\d{10}")) {
            return fail("请输入正确的手机号");
        }
        if (store.userByMobile(mobile) != null) {
            return fail("该手机号已注册");
        }
        String refused = store.useCode(mobile, "3", call.param("verify"));
        if (refused != null) {
            return fail(refused);
        }
        if (call.param("password").length() < 6) {
            return fail("密码最短为6位");
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", Store.nextId(store.users));
        user.addProperty("mobile", mobile);
        user.addProperty("password", call.param("password"));
        user.addProperty("userToken", store.newToken());
        for (String key : new String[]{"name", "device_token", "remark", "site_ids", "address", "bank", "bank_no",
                "idcard", "idcard_pic"}) {
            user.addProperty(key, "");
        }
        for (String key : new String[]{"is_job", "is_complete", "is_wg", "site_id", "is_flag", "province", "city",
                "district", "pics"}) {
            user.addProperty(key, 0);
        }
        user.addProperty("type", 1);
        user.addProperty("cash_balance", "0.00");
        user.add("openid", JsonNull.INSTANCE);
        user.addProperty("create_time", Store.now());
        store.users.add(user);
        JsonObject data = new JsonObject();
        data.add("userToken", value(user, "userToken"));
        return ok("注册成功", data);
    }

    /**
     * AuthenticationActivity.updcomplete: the identity check's fields, verify being the code sent to mobile with
     * type 6, the pictures as upload ids (idcard_pic "front,back", pics). The rider waits for review (is_complete 2).
     */
    private JsonObject upd_complete(BackendServer.Call call) {
        String refused = store.useCode(call.param("mobile"), "6", call.param("verify"));
        if (refused != null) {
            return fail(refused);
        }
        JsonObject user = call.user;
        for (String key : new String[]{"name", "address", "bank", "bank_no", "idcard", "idcard_pic"}) {
            user.addProperty(key, call.param(key));
        }
        for (String key : new String[]{"type", "is_job", "province", "city", "district", "pics"}) {
            String text = call.param(key);
            user.addProperty(key, text.matches("\\d+") ? Integer.parseInt(text) : 0);
        }
        user.addProperty("is_complete", 2);
        user.addProperty("remark", "");
        return ok("提交成功", new JsonObject());
    }

    /** {userToken, mobile, verify, password} (ForgotPasswordActivity): verify is the code sent with type 5. */
    private JsonObject get_back_password(BackendServer.Call call) {
        JsonObject user = store.userByMobile(call.param("mobile"));
        if (user == null) {
            return fail("该手机号未注册");
        }
        String refused = store.useCode(call.param("mobile"), "5", call.param("verify"));
        if (refused != null) {
            return fail(refused);
        }
        return setPassword(user, call.param("password"));
    }

    /** {userToken, old_password, new_password} (ChangePasswordActivity). */
    private JsonObject edit_password(BackendServer.Call call) {
        if (!str(call.user, "password").equals(call.param("old_password"))) {
            return fail("原密码错误");
        }
        return setPassword(call.user, call.param("new_password"));
    }

    private static JsonObject setPassword(JsonObject user, String password) {
        if (password.length() < 6) {
            return fail("密码最短为6位");
        }
        user.addProperty("password", password);
        return ok("修改成功", new JsonObject());
    }

    /** {userToken, new_mobile, new_code} (ChangPhoneActivity): new_code is the code sent to new_mobile with type 2. */
    private JsonObject edit_mobile(BackendServer.Call call) {
        String mobile = call.param("new_mobile");
        if (store.userByMobile(mobile) != null) {
            return fail("该手机号已注册");
        }
        String refused = store.useCode(mobile, "2", call.param("new_code"));
        if (refused != null) {
            return fail(refused);
        }
        call.user.addProperty("mobile", mobile);
        return ok("修改成功", new JsonObject());
    }

    /** {userToken} (SecureActivity.logout): cancels the account, the rider's record goes. */
    private JsonObject logout(BackendServer.Call call) {
        store.users.remove(call.user);
        return ok("注销成功", new JsonObject());
    }

    /** {city_id} (SelectSiteActivity): the city's sites as {id, name, remark}. */
    private JsonObject get_site_list(BackendServer.Call call) {
        JsonArray list = new JsonArray();
        for (JsonElement item : store.sites) {
            JsonObject site = item.getAsJsonObject();
            if (str(site, "city_id").equals(call.param("city_id"))) {
                JsonObject row = new JsonObject();
                for (String key : new String[]{"id", "name", "remark"}) {
                    row.add(key, value(site, key));
                }
                list.add(row);
            }
        }
        return ok("获取成功", list);
    }
}
