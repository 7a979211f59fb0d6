/*
 * Stand-in for the shop's PHP and Java backends, written for running the app locally and in tests.
 *
 * Home, brand and search endpoints: banners, live and upcoming sessions, new goods, brand list,
 * goods of a brand, goods search, the upgrade check and the session share link (with its page).
 */
package com.galnovik.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class GoodsApi {
    private static final int PAGE = 10;
    private final Store st;

    GoodsApi(Store st) {
        this.st = st;
    }

    void register(Core.Routes r) {
        r.php("banner/index", this::banners);
        r.php("RtLive/getList", this::sessions);
        r.php("goods/index", this::newGoods);
        r.php("class/class_Android", this::brands);
        r.php("class/getGoodsByBrand", this::goodsByBrand);
        r.php("goods/search", this::search);
        r.java("user/check/version", this::version);
        r.java("commodity/share/link", this::shareLink);
    }

    /** banner/index: each banner with its brand's title, logo and background. */
    private JsonObject banners(Core.Req r) {
        JsonArray data = new JsonArray();
        for (JsonObject b : st.all("banners")) {
            JsonObject brand = st.brand(Store.s(b, "class_id"));
            JsonObject v = new JsonObject();
            v.addProperty("images", Store.s(b, "image"));
            v.addProperty("url", Store.s(b, "url"));
            v.addProperty("class_id", Store.s(brand, "id"));
            v.addProperty("brand_title", Store.s(brand, "brand_title"));
            v.addProperty("brand_bg", Store.s(brand, "file_url"));
            v.addProperty("brand_image", Store.s(brand, "image"));
            data.add(v);
        }
        return data(data);
    }

    /** RtLive/getList (page, type): sessions live now, or upcoming ones with type=1; count = all of them. */
    private JsonObject sessions(Core.Req r) {
        boolean upcoming = "1".equals(r.opt("type"));
        long now = Store.now();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject s : st.all("live")) {
            long start = Store.l(s, "start_time");
            long end = Store.l(s, "end_time");
            if (upcoming ? start > now : start <= now && end > now) rows.add(s);
        }
        rows.sort((a, b) -> upcoming ? Long.compare(Store.l(a, "start_time"), Store.l(b, "start_time"))
                : Long.compare(Store.l(a, "end_time"), Store.l(b, "end_time")));
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject s : rows) {
            JsonObject brand = st.brand(Store.s(s, "brand_id"));
            JsonObject v = new JsonObject();
            v.addProperty("id", Store.s(s, "id"));
            v.addProperty("brand_id", Store.s(brand, "id"));
            v.addProperty("brand", Store.s(brand, "brand_title"));
            v.addProperty("brand_img", Store.s(brand, "image"));
            v.addProperty("describe", Store.s(s, "describe"));
            v.addProperty("start_time", Store.l(s, "start_time"));
            v.addProperty("end_time", Store.fmt(Store.l(s, "end_time"), "MM月dd日 HH:mm") + " 结束");
            List<String> imgs = new ArrayList<>();
            for (JsonObject g : st.brandGoods(Store.s(brand, "id"), "")) {
                if (imgs.size() < 9 && !Store.firstImage(g).isEmpty()) imgs.add(Store.firstImage(g));
            }
            v.add("imgs", Store.strings(imgs));
            views.add(v);
        }
        JsonObject o = data(Store.page(views, r.page(), PAGE));
        o.addProperty("count", String.valueOf(rows.size()));
        return o;
    }

    /** goods/index (live_status, title, page): goods of one live status; live_num/new_num count all goods. */
    private JsonObject newGoods(Core.Req r) {
        String status = r.need("live_status");
        if (!status.equals("1") && !status.equals("2")) throw new Core.Fail("参数live_status错误");
        String title = r.opt("title");
        int live = 0;
        int fresh = 0;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject g : st.all("goods")) {
            if (Store.s(g, "live_status").equals("1")) live++;
            else fresh++;
            if (Store.s(g, "live_status").equals(status) && Store.s(g, "title").contains(title)) rows.add(g);
        }
        JsonObject o = data(views(newestFirst(rows), r.page(), PAGE));
        o.addProperty("live_num", String.valueOf(live));
        o.addProperty("new_num", String.valueOf(fresh));
        return o;
    }

    /** class/class_Android (brand_title): brands whose name contains brand_title ("" = all). */
    private JsonObject brands(Core.Req r) {
        String q = r.opt("brand_title").toLowerCase(Locale.ROOT);
        JsonArray data = new JsonArray();
        for (JsonObject b : st.all("brands")) {
            if (!Store.s(b, "brand_title").toLowerCase(Locale.ROOT).contains(q)) continue;
            JsonObject v = new JsonObject();
            for (String k : new String[]{"id", "brand_title", "image", "file_url"}) v.addProperty(k, Store.s(b, k));
            data.add(v);
        }
        return data(data);
    }

    /**
     * class/getGoodsByBrand (class_id, hot_status, page, pagenum, type): a brand's goods of one hot
     * status; on sale now, or not yet started with type=1. Reply key "goods".
     */
    private JsonObject goodsByBrand(Core.Req r) {
        String brand = Store.s(st.brand(r.need("class_id")), "id");
        String hot = hotStatus(r.need("hot_status"));
        int size = r.num("pagenum", 5);
        if (size < 1 || size > 100) throw new Core.Fail("参数pagenum错误");
        boolean upcoming = "1".equals(r.opt("type"));
        long now = Store.now();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject g : st.brandGoods(brand, hot)) {
            boolean started = Store.l(g, "start_time") <= now;
            boolean ended = g.has("end_time") && Store.l(g, "end_time") <= now;
            if (upcoming ? !started : started && !ended) rows.add(g);
        }
        JsonObject o = new JsonObject();
        o.add("goods", views(rows, r.page(), size));
        return o;
    }

    /** goods/search (title, page): goods whose title contains the text. */
    private JsonObject search(Core.Req r) {
        String q = r.opt("title").toLowerCase(Locale.ROOT);
        if (q.isEmpty()) throw new Core.Fail("请输入搜索内容");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject g : st.all("goods")) {
            if (Store.s(g, "title").toLowerCase(Locale.ROOT).contains(q)) rows.add(g);
        }
        return data(views(newestFirst(rows), r.page(), PAGE));
    }

    /** Java user/check/version: the latest version from the state. */
    private JsonObject version(Core.Req r) {
        JsonObject v = st.obj("version");
        JsonObject d = new JsonObject();
        d.addProperty("version", Store.s(v, "version"));
        d.addProperty("description", Store.s(v, "description"));
        d.addProperty("toUpgrade", Store.i(v, "toUpgrade"));
        d.addProperty("url", Store.s(v, "url"));
        JsonObject o = new JsonObject();
        o.add("data", d);
        return o;
    }

    /** Java commodity/share/link (class_id, hotStatus, plus, title): the URL of the session's share page. */
    private JsonObject shareLink(Core.Req r) throws UnsupportedEncodingException {
        JsonObject brand = st.brand(r.need("class_id"));
        String hot = r.opt("hotStatus").isEmpty() ? "1" : hotStatus(r.opt("hotStatus"));
        int plus = r.num("plus", 0);
        if (plus < 0) throw new Core.Fail("加价金额不能为负数");
        String title = r.opt("title").isEmpty() ? "【活动专场】" + Store.s(brand, "brand_title") : r.opt("title");
        JsonObject d = new JsonObject();
        d.addProperty("shareUrl", st.base + "/share?class_id=" + Store.s(brand, "id") + "&hotStatus=" + hot
                + "&plus=" + plus + "&title=" + URLEncoder.encode(title, "UTF-8"));
        JsonObject o = new JsonObject();
        o.add("data", d);
        return o;
    }

    /** The share page: the brand's goods of that hot status, priced with the markup. */
    String sharePage(Map<String, String> q, StringBuilder title) {
        JsonObject brand = st.find("brands", "id", q.containsKey("class_id") ? q.get("class_id") : "");
        if (brand == null) {
            title.append("分享");
            return "<p>品牌不存在</p>";
        }
        int plus = 0;
        try {
            plus = Integer.parseInt(q.containsKey("plus") ? q.get("plus") : "0");
        } catch (NumberFormatException ignored) {
            // no markup
        }
        title.append(q.containsKey("title") ? q.get("title") : Store.s(brand, "brand_title"));
        StringBuilder b = new StringBuilder("<h2>" + Core.esc(title.toString()) + "</h2>");
        for (JsonObject g : st.brandGoods(Store.s(brand, "id"), q.containsKey("hotStatus") ? q.get("hotStatus") : "")) {
            double price = Store.d(g, "present_money") + Store.d(g, "pap_money") + plus;
            b.append("<div><img src=\"").append(Core.esc(Store.firstImage(g))).append("\" width=\"80\"> ")
                    .append(Core.esc(Store.s(g, "title"))).append(" ").append(Core.esc(Store.s(g, "color_size")))
                    .append(" <b>特价：￥").append(Store.money(price)).append("</b> <s>￥")
                    .append(Core.esc(Store.s(g, "price_money"))).append("</s></div>");
        }
        return b.toString();
    }

    private JsonArray views(List<JsonObject> goods, int page, int size) {
        JsonArray a = new JsonArray();
        for (JsonElement e : Store.page(goods, page, size)) a.add(st.goodsView(e.getAsJsonObject()));
        return a;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> l) {
        l.sort((a, b) -> Long.compare(Store.l(b, "start_time"), Store.l(a, "start_time")));
        return l;
    }

    private static String hotStatus(String s) {
        if (!s.equals("1") && !s.equals("2")) throw new Core.Fail("参数hot_status错误");
        return s;
    }

    static JsonObject data(JsonElement data) {
        JsonObject o = new JsonObject();
        o.add("data", data);
        return o;
    }
}
