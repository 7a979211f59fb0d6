/*
 * Stand-in for the shop's PHP and Java backends, written for running the app locally and in tests.
 *
 * Store: the in-memory state tree (seed plus every change) and the helpers the endpoint classes
 * share: look-ups that refuse unknown ids, ids, times, prices, paging, stock and the goods shape.
 */
package com.galnovik.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Store {
    /** The live state; every handler runs while holding its monitor. */
    final JsonObject state;
    /** "http://127.0.0.1:<port>" */
    final String base;
    /** Uploaded files by URL path ("/img/upload/..."); their URLs are in the state. */
    final Map<String, byte[]> uploads = new HashMap<>();

    static final String[] COLLECTIONS = {"users", "brands", "goods", "banners", "live", "orders", "after_sales",
            "addresses", "carts", "relays"};

    Store(JsonObject seed, String base) {
        this.state = seed;
        this.base = base;
        absolutize(state, now());
        for (String c : new String[]{"invite_codes"}) if (!state.has(c)) state.add(c, new JsonArray());
        for (String c : new String[]{"sms", "tickets", "seq"}) if (!state.has(c)) state.add(c, new JsonObject());
        if (!state.has("version")) state.add("version", new JsonObject());
        for (String c : COLLECTIONS) {
            if (!state.has(c)) state.add(c, new JsonArray());
            long max = 0;
            String key = c.equals("carts") ? "cart_id" : "id";
            for (JsonObject o : all(c)) max = Math.max(max, Long.parseLong(s(o, key)));
            if (!seq().has(c)) seq().addProperty(c, max);
        }
        if (!seq().has("upload")) seq().addProperty("upload", 0);
    }

    /**
     * Turns the seed's relative values into live ones: a number under "xxx_in" becomes "xxx_time",
     * an epoch in seconds that many seconds from now; a string "/img/..." or "/web/..." becomes a
     * URL on this server.
     */
    private void absolutize(JsonElement e, long now) {
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (String k : new ArrayList<>(o.keySet())) {
                JsonElement v = o.get(k);
                if (k.endsWith("_in") && v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber()) {
                    o.remove(k);
                    o.addProperty(k.substring(0, k.length() - 3) + "_time", now + v.getAsLong());
                } else if (isLocal(v)) {
                    o.addProperty(k, base + v.getAsString());
                } else {
                    absolutize(v, now);
                }
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                if (isLocal(a.get(i))) a.set(i, new JsonPrimitive(base + a.get(i).getAsString()));
                else absolutize(a.get(i), now);
            }
        }
    }

    private static boolean isLocal(JsonElement v) {
        if (!v.isJsonPrimitive() || !v.getAsJsonPrimitive().isString()) return false;
        String s = v.getAsString();
        return s.startsWith("/img/") || s.startsWith("/web/");
    }

    // ---- plain access -------------------------------------------------------------------------

    static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    JsonObject seq() {
        return state.getAsJsonObject("seq");
    }

    JsonObject obj(String name) {
        return state.getAsJsonObject(name);
    }

    JsonArray arr(String name) {
        return state.getAsJsonArray(name);
    }

    List<JsonObject> all(String name) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : arr(name)) l.add(e.getAsJsonObject());
        return l;
    }

    JsonObject find(String coll, String key, String value) {
        for (JsonObject o : all(coll)) if (s(o, key).equals(value)) return o;
        return null;
    }

    void remove(String coll, JsonObject o) {
        arr(coll).remove(o);
    }

    /** Next id of a collection; ids are never reused. */
    String nextId(String coll) {
        long n = seq().get(coll).getAsLong() + 1;
        seq().addProperty(coll, n);
        return String.valueOf(n);
    }

    /** True when id was handed out for coll at some time (it may be deleted since). */
    boolean issued(String coll, String id) {
        try {
            long n = Long.parseLong(id);
            return n > 0 && n <= seq().get(coll).getAsLong();
        } catch (NumberFormatException e) {
            return false;
        }
    }

    static String s(JsonObject o, String k) {
        JsonElement v = o == null ? null : o.get(k);
        return v == null || v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString();
    }

    static int i(JsonObject o, String k) {
        String v = s(o, k);
        return v.isEmpty() ? 0 : new BigDecimal(v).intValue();
    }

    static long l(JsonObject o, String k) {
        String v = s(o, k);
        return v.isEmpty() ? 0 : new BigDecimal(v).longValue();
    }

    static double d(JsonObject o, String k) {
        String v = s(o, k);
        return v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    static JsonArray strings(List<String> l) {
        JsonArray a = new JsonArray();
        for (String s : l) a.add(s);
        return a;
    }

    // ---- look-ups that refuse --------------------------------------------------------------------

    JsonObject user(String id) {
        JsonObject u = id.isEmpty() ? null : find("users", "id", id);
        if (u == null) throw new Core.Fail("用户不存在，请重新登录");
        return u;
    }

    /** The user of a Java-backend request, known by its "ticket" header. */
    JsonObject ticketUser(Core.Req r) {
        String t = r.header("ticket");
        String uid = t.isEmpty() ? "" : s(obj("tickets"), t);
        if (uid.isEmpty()) throw new Core.Fail("登录已失效，请重新登录");
        return user(uid);
    }

    JsonObject goods(String id) {
        JsonObject g = find("goods", "id", id);
        if (g == null) throw new Core.Fail("商品不存在");
        return g;
    }

    JsonObject brand(String id) {
        JsonObject b = find("brands", "id", id);
        if (b == null) throw new Core.Fail("品牌不存在");
        return b;
    }

    // ---- formats -----------------------------------------------------------------------------

    static String md5(String s) {
        try {
            byte[] h = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (byte x : h) b.append(String.format(Locale.ROOT, "%02x", x & 0xff));
            return b.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A price as the app shows it: at most 2 decimals, no trailing zeros ("89", "99.5"). */
    static String money(double v) {
        BigDecimal b = BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
        return b.scale() < 0 ? b.setScale(0).toPlainString() : b.toPlainString();
    }

    static String fmt(long epochSeconds, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ROOT).format(new Date(epochSeconds * 1000L));
    }

    static String phone(String tel) {
        if (!tel.matches("1\\d{10}")) throw new Core.Fail("请输入正确的手机号");
        return tel;
    }

    static JsonArray page(List<? extends JsonElement> items, int page, int size) {
        JsonArray a = new JsonArray();
        for (int k = (page - 1) * size; k < Math.min(items.size(), page * size); k++) a.add(items.get(k));
        return a;
    }

    // ---- goods and stock ---------------------------------------------------------------------

    static JsonObject stockOf(JsonObject g, String stockId) {
        for (JsonElement e : g.getAsJsonArray("stock")) {
            if (s(e.getAsJsonObject(), "id").equals(stockId)) return e.getAsJsonObject();
        }
        return null;
    }

    static int stockNumber(JsonObject stock) {
        return stock == null ? 0 : i(stock, "number");
    }

    static int totalStock(JsonObject g) {
        int n = 0;
        for (JsonElement e : g.getAsJsonArray("stock")) n += stockNumber(e.getAsJsonObject());
        return n;
    }

    /** Changes a stock count by delta (negative takes goods out). */
    static void addStock(JsonObject stock, int delta) {
        if (stock != null) stock.addProperty("number", String.valueOf(Math.max(0, stockNumber(stock) + delta)));
    }

    /** The chosen options of a stock entry, e.g. "白色 S"; "" for goods without spec groups. */
    static String specText(JsonObject g, JsonObject stock) {
        if (stock == null) return "";
        JsonObject pick = stock.getAsJsonObject("speccontrast");
        StringBuilder b = new StringBuilder();
        for (JsonElement ge : g.getAsJsonArray("spec")) {
            JsonObject group = ge.getAsJsonObject();
            String child = pick == null ? "" : s(pick, s(group, "id"));
            for (JsonElement ce : group.getAsJsonArray("child")) {
                if (s(ce.getAsJsonObject(), "id").equals(child)) {
                    if (b.length() > 0) b.append(' ');
                    b.append(s(ce.getAsJsonObject(), "spec"));
                }
            }
        }
        return b.toString();
    }

    /** Keeps an uploaded file and returns its URL on this server. */
    String saveUpload(String prefix, Core.Part p) {
        String name = p.filename.toLowerCase(Locale.ROOT);
        String ext = name.endsWith(".png") ? ".png" : name.endsWith(".webp") ? ".webp" : ".jpg";
        String path = "/img/upload/" + prefix + "_" + nextId("upload") + ext;
        uploads.put(path, p.data);
        return base + path;
    }

    static String firstImage(JsonObject g) {
        JsonArray imgs = g.getAsJsonArray("images");
        return imgs.size() == 0 ? "" : imgs.get(0).getAsString();
    }

    /** Seconds left until a limited-time goods ends (0 for permanent or ended goods). */
    static int restTime(JsonObject g) {
        if (!g.has("end_time")) return 0;
        return (int) Math.max(0, l(g, "end_time") - now());
    }

    /** A goods item in the shape the goods lists share (goods/index, brand goods, search). */
    JsonObject goodsView(JsonObject g) {
        JsonObject b = brand(s(g, "class_id"));
        JsonObject v = new JsonObject();
        for (String k : new String[]{"id", "title", "color_size", "material", "good_code", "present_money",
                "price_money", "pap_money", "class_id", "hot_status", "live_status"}) {
            v.addProperty(k, s(g, k));
        }
        v.addProperty("class_img", s(b, "image"));
        v.addProperty("brand_title", s(b, "brand_title"));
        v.addProperty("brand_bg", s(b, "file_url"));
        v.addProperty("start_time", l(g, "start_time"));
        if (g.has("end_time")) v.addProperty("end_time", l(g, "end_time"));
        v.addProperty("rest_time", restTime(g));
        v.add("images", g.get("images"));
        v.add("spec", g.get("spec"));
        v.add("stock", g.get("stock"));
        v.addProperty("number", String.valueOf(totalStock(g)));
        return v;
    }

    /** Goods of a brand, optionally of one hot status ("" = any), newest start first. */
    List<JsonObject> brandGoods(String brandId, String hot) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject g : all("goods")) {
            if (s(g, "class_id").equals(brandId) && (hot.isEmpty() || s(g, "hot_status").equals(hot))) l.add(g);
        }
        l.sort((a, b) -> Long.compare(l(b, "start_time"), l(a, "start_time")));
        return l;
    }
}
