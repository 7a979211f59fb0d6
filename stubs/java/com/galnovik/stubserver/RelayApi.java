/*
 * Stand-in for the shop's PHP and Java backends, written for running the app locally and in tests.
 *
 * Relay ("send") endpoints: a goods' pictures, a brand's goods for batch relay, storing relay
 * records and listing them. A record in state "relays" is {id, user_id, goods_id, relay_money,
 * relay_time}.
 */
package com.galnovik.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class RelayApi {
    private static final int PAGE = 10;
    private final Store st;

    RelayApi(Store st) {
        this.st = st;
    }

    void register(Core.Routes r) {
        r.php("relay/replay_img", this::images);
        r.php("relay/relay_batch", this::batch);
        r.php("relay/addReplayRecord", this::record);
        r.php("relay/index", this::records);
    }

    /** relay/replay_img (id): the goods' pictures, at most 9. */
    private JsonObject images(Core.Req r) {
        JsonArray imgs = st.goods(r.need("id")).getAsJsonArray("images");
        JsonArray a = new JsonArray();
        for (int k = 0; k < Math.min(9, imgs.size()); k++) a.add(imgs.get(k));
        return GoodsApi.data(a);
    }

    /** relay/relay_batch (class_id, hot_status): all the brand's goods of that hot status, in one list. */
    private JsonObject batch(Core.Req r) {
        String brand = Store.s(st.brand(r.need("class_id")), "id");
        String hot = r.need("hot_status");
        if (!hot.equals("1") && !hot.equals("2")) throw new Core.Fail("参数hot_status错误");
        JsonArray a = new JsonArray();
        for (JsonObject g : st.brandGoods(brand, hot)) {
            JsonObject v = new JsonObject();
            for (String k : new String[]{"id", "title", "color_size", "material", "good_code", "present_money",
                    "pap_money", "price_money"}) {
                v.addProperty(k, Store.s(g, k));
            }
            v.add("images", g.get("images"));
            a.add(v);
        }
        return GoodsApi.data(a);
    }

    /** relay/addReplayRecord (goods_ids "1,2", user_id, relay_money): one record per goods. */
    private JsonObject record(Core.Req r) {
        String uid = Store.s(st.user(r.need("user_id")), "id");
        int money = r.num("relay_money", 0);
        if (money < 0) throw new Core.Fail("加价金额不能为负数");
        List<JsonObject> goods = new ArrayList<>();
        for (String id : r.need("goods_ids").split(",")) {
            if (!id.trim().isEmpty()) goods.add(st.goods(id.trim()));
        }
        if (goods.isEmpty()) throw new Core.Fail("缺少参数goods_ids");
        for (JsonObject g : goods) {
            JsonObject rec = new JsonObject();
            rec.addProperty("id", st.nextId("relays"));
            rec.addProperty("user_id", uid);
            rec.addProperty("goods_id", Store.s(g, "id"));
            rec.addProperty("relay_money", money);
            rec.addProperty("relay_time", Store.now());
            st.arr("relays").add(rec);
        }
        return AccountApi.msg("转发成功");
    }

    /** relay/index (user_id, page): the user's records, newest first; price = now price + fee + markup. */
    private JsonObject records(Core.Req r) {
        String uid = Store.s(st.user(r.need("user_id")), "id");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject rec : st.all("relays")) {
            JsonObject g = st.find("goods", "id", Store.s(rec, "goods_id"));
            if (!Store.s(rec, "user_id").equals(uid) || g == null) continue;
            JsonObject v = new JsonObject();
            v.addProperty("id", Store.s(rec, "id"));
            v.addProperty("brand_title", Store.s(st.brand(Store.s(g, "class_id")), "brand_title"));
            v.addProperty("relay_time", Store.fmt(Store.l(rec, "relay_time"), "yyyy-MM-dd HH:mm"));
            v.addProperty("time", Store.l(rec, "relay_time"));
            v.addProperty("images", Store.firstImage(g));
            v.addProperty("relay_money", Store.s(rec, "relay_money"));
            v.addProperty("price", Store.money(Store.d(g, "present_money") + Store.d(g, "pap_money") + Store.d(rec, "relay_money")));
            JsonObject info = new JsonObject();
            for (String k : new String[]{"id", "title", "color_size"}) info.addProperty(k, Store.s(g, k));
            info.addProperty("number", String.valueOf(Store.totalStock(g)));
            info.add("spec", g.get("spec"));
            info.add("stock", g.get("stock"));
            v.add("good_info", info);
            rows.add(v);
        }
        rows.sort((a, b) -> Long.compare(Store.l(b, "time"), Store.l(a, "time")) != 0
                ? Long.compare(Store.l(b, "time"), Store.l(a, "time")) : Long.compare(Store.l(b, "id"), Store.l(a, "id")));
        JsonArray page = Store.page(rows, r.page(), PAGE);
        for (JsonElement e : page) e.getAsJsonObject().remove("time");
        return GoodsApi.data(page);
    }
}
