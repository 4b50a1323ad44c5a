// Stand-in for the app's backend, written for this project: the in-memory data the stand-in
// server works on, loaded from seed.json at every start.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;
import java.util.UUID;

/**
 * Every record is a Gson JsonObject whose keys are the seed keys, so an endpoint reads and changes
 * records in place. The lists are the seed's top-level arrays; a new list in seed.json is reached
 * with {@link #list(String)}.
 */
final class Store {

    static final String SEED = "/backend/seed.json";
    /** The app's own region list (res/raw/address.json), copied here by the build. */
    static final String REGIONS = "/backend/address.json";
    /** The version the app is built as; current_version answers it unless the seed names another. */
    static final String APP_VERSION = "1.5.69";
    /** A sent code stays valid this long (seconds). */
    static final long CODE_LIFETIME = 10 * 60;

    private static final DateTimeFormatter SEED_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final JsonObject root;
    final JsonObject system;
    final JsonObject regions;
    final JsonArray users;
    final JsonArray attachments;
    final JsonArray grids;
    final JsonArray sites;
    final JsonArray categories;
    final JsonArray scheduling;
    final JsonArray orders;
    final JsonArray bills;
    final JsonArray texts;

    /** Codes sent by send_verify, by mobile + "/" + type. */
    private final Map<String, Code> codes = new HashMap<>();
    /** The last code sent to each mobile, whatever its type: what the phone would show. */
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Random random = new Random();

    private static final class Code {
        final String code;
        final long time;

        Code(String code, long time) {
            this.code = code;
            this.time = time;
        }
    }

    private Store(JsonObject root) {
        this.root = root;
        system = root.getAsJsonObject("system");
        regions = new JsonObject();
        addRegions(read(REGIONS).getAsJsonArray(), "cities");
        users = list("users");
        attachments = list("attachments");
        grids = list("grids");
        sites = list("sites");
        categories = list("categories");
        scheduling = list("scheduling");
        orders = list("orders");
        bills = list("bills");
        texts = list("texts");
    }

    /** Names every code of the app's provinces, their cities and those cities' districts. */
    private void addRegions(JsonArray list, String inner) {
        for (JsonElement item : list) {
            JsonObject region = item.getAsJsonObject();
            regions.add(str(region, "code"), region.get("name"));
            if (region.has(inner)) {
                addRegions(region.getAsJsonArray(inner), "districts");
            }
        }
    }

    private static JsonElement read(String resource) {
        InputStream in = Store.class.getResourceAsStream(resource);
        if (in == null) {
            throw new IllegalStateException(resource + " is not on the class path");
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + resource, e);
        }
    }

    /** Reads seed.json from the class path and moves its dates so that seed_day is today. */
    static Store load() {
        JsonObject root = read(SEED).getAsJsonObject();
        long days = ChronoUnit.DAYS.between(LocalDate.parse(str(root, "seed_day")), LocalDate.now());
        for (Entry<String, JsonElement> entry : root.entrySet()) {
            if (entry.getValue().isJsonArray()) {
                for (JsonElement item : entry.getValue().getAsJsonArray()) {
                    if (item.isJsonObject()) {
                        moveDates(item.getAsJsonObject(), days);
                    }
                }
            }
        }
        return new Store(root);
    }

    /** *_time "yyyy-MM-dd HH:mm:ss" becomes Unix seconds ("" becomes 0); day "yyyy-MM-dd" moves. */
    private static void moveDates(JsonObject record, long days) {
        for (Entry<String, JsonElement> entry : record.entrySet()) {
            JsonElement value = entry.getValue();
            if (value.isJsonObject()) {
                moveDates(value.getAsJsonObject(), days);
            } else if (entry.getKey().endsWith("_time") && value.isJsonPrimitive()
                    && value.getAsJsonPrimitive().isString()) {
                String text = value.getAsString();
                long seconds = text.isEmpty() ? 0
                        : LocalDateTime.parse(text, SEED_TIME).plusDays(days).atZone(ZoneId.systemDefault()).toEpochSecond();
                entry.setValue(new JsonPrimitive(seconds));
            } else if (entry.getKey().equals("day") && value.isJsonPrimitive()) {
                entry.setValue(new JsonPrimitive(LocalDate.parse(value.getAsString()).plusDays(days).toString()));
            }
        }
    }

    /** A top-level array of the seed; an absent one starts empty. */
    JsonArray list(String name) {
        if (!root.has(name) || !root.get(name).isJsonArray()) {
            root.add(name, new JsonArray());
        }
        return root.getAsJsonArray(name);
    }

    String currentVersion() {
        String version = str(root, "current_version");
        return version.isEmpty() ? APP_VERSION : version;
    }

    // ---- look-ups

    /** The record of list whose key equals value (compared as text), or null. */
    static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement item : list) {
            JsonObject record = item.getAsJsonObject();
            if (str(record, key).equals(value)) {
                return record;
            }
        }
        return null;
    }

    JsonObject userByToken(String token) {
        return token.isEmpty() ? null : find(users, "userToken", token);
    }

    JsonObject userByMobile(String mobile) {
        return mobile.isEmpty() ? null : find(users, "mobile", mobile);
    }

    JsonObject userById(String id) {
        return find(users, "id", id);
    }

    /** The url of an uploaded file, "" when the id names none. */
    String attachmentUrl(String id) {
        JsonObject attachment = find(attachments, "id", id);
        return attachment == null ? "" : str(attachment, "url");
    }

    /** The name of a region code, "" when unknown. */
    String regionName(String code) {
        return str(regions, code);
    }

    /** A new login token: 32 hex digits. */
    String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** Sorts rows by the time under key, newest first, the later id first within one second. */
    static List<JsonObject> newest(List<JsonObject> rows, String key) {
        rows.sort((a, b) -> seconds(a, key) != seconds(b, key) ? Long.compare(seconds(b, key), seconds(a, key))
                : Integer.compare(integer(b, "id"), integer(a, "id")));
        return rows;
    }

    /** The next free id of a list. */
    static int nextId(JsonArray list) {
        int max = 0;
        for (JsonElement item : list) {
            max = Math.max(max, integer(item.getAsJsonObject(), "id"));
        }
        return max + 1;
    }

    // ---- verification codes

    /** Makes and keeps a 4-digit code for mobile and type, as the SMS would carry it. */
    synchronized String newCode(String mobile, String type) {
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(mobile + "/" + type, new Code(code, now()));
        lastCodes.put(mobile, code);
        return code;
    }

    synchronized String lastCode(String mobile) {
        return lastCodes.get(mobile);
    }

    /**
     * Checks a typed code against the one sent to mobile for type. Returns the message to answer,
     * or null when it matches; a matching code is used up.
     */
    synchronized String useCode(String mobile, String type, String verify) {
        Code code = codes.get(mobile + "/" + type);
        if (code == null) {
            return "请先获取验证码";
        }
        if (now() - code.time > CODE_LIFETIME) {
            return "验证码已过期，请重新获取";
        }
        if (!code.code.equals(verify)) {
            return "验证码错误";
        }
        codes.remove(mobile + "/" + type);
        return null;
    }

    // ---- time

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String today() {
        return LocalDate.now().toString();
    }

    /** Whether Unix seconds t (0 = never) fall on today, local time. */
    static boolean isToday(long t) {
        long start = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        return t >= start && t < start + 24 * 3600;
    }

    // ---- reading records

    /** The value as text; "" when absent or null. */
    static String str(JsonObject record, String key) {
        JsonElement value = record.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** The value as a whole number; 0 when absent, null or empty. */
    static int integer(JsonObject record, String key) {
        String text = str(record, key);
        return text.isEmpty() ? 0 : new BigDecimal(text).intValue();
    }

    static long seconds(JsonObject record, String key) {
        String text = str(record, key);
        return text.isEmpty() ? 0 : new BigDecimal(text).longValue();
    }

    /** A money value; 0.00 when absent or empty. */
    static BigDecimal money(JsonObject record, String key) {
        String text = str(record, key);
        return (text.isEmpty() ? BigDecimal.ZERO : new BigDecimal(text)).setScale(2, RoundingMode.HALF_UP);
    }

    /** The value itself, JSON null when absent. */
    static JsonElement value(JsonObject record, String key) {
        JsonElement value = record.get(key);
        return value == null ? JsonNull.INSTANCE : value;
    }

    /** Bills that add money, by the rule the app shows "+" for. */
    static boolean isIncome(JsonObject bill) {
        int isView = integer(bill, "is_view");
        return (integer(bill, "flag") == 0 && isView == 0) || isView == 2 || isView == 3 || isView == 8;
    }
}
