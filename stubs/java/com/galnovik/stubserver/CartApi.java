/*
 * Stand-in for the shop's PHP and Java backends, written for running the app locally and in tests.
 *
 * Cart endpoints: add, list (grouped by shop), quantity, remark, delete. A cart row is
 * {cart_id, user_id, goods_id, stock_id, number, remark} in state "carts".
 */
package com.galnovik.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class CartApi {
    private final Store st;

    CartApi(Store st) {
        this.st = st;
    }

    void register(Core.Routes r) {
        r.php("Cart/add_cart", this::add);
        r.php("Cart/index_cart", this::list);
        r.php("Cart/upd_number", this::number);
        r.php("Cart/add_remark", this::remark);
        r.php("Cart/del_cart", this::delete);
    }

    /** Cart/add_cart (id, user_id, stock_id, note, number): adds the row or raises its number, within stock. */
    private JsonObject add(Core.Req r) {
        String uid = Store.s(st.user(r.need("user_id")), "id");
        JsonObject g = st.goods(r.need("id"));
        int n = r.num("number", 1);
        if (n < 1) throw new Core.Fail("购买数量至少为1件");
        JsonObject stock = stockFor(g, r.opt("stock_id"));
        add(uid, g, stock, n, r.opt("note"), true);
        return AccountApi.msg("加入购物车成功");
    }

    /** The stock entry a cart add names; "" only for goods without spec groups. */
    static JsonObject stockFor(JsonObject g, String stockId) {
        if (stockId.isEmpty()) {
            if (g.getAsJsonArray("spec").size() > 0) throw new Core.Fail("请选择商品规格");
            if (g.getAsJsonArray("stock").size() == 0) throw new Core.Fail("商品暂无库存");
            return g.getAsJsonArray("stock").get(0).getAsJsonObject();
        }
        JsonObject stock = Store.stockOf(g, stockId);
        if (stock == null) throw new Core.Fail("商品规格不存在");
        return stock;
    }

    /**
     * Puts n of (goods, stock) into the user's cart. Above stock it refuses (strict) or adds only
     * what is left; returns how many were added.
     */
    int add(String uid, JsonObject g, JsonObject stock, int n, String note, boolean strict) {
        JsonObject row = null;
        for (JsonObject c : st.all("carts")) {
            if (Store.s(c, "user_id").equals(uid) && Store.s(c, "goods_id").equals(Store.s(g, "id"))
                    && Store.s(c, "stock_id").equals(Store.s(stock, "id"))) row = c;
        }
        int have = row == null ? 0 : Store.i(row, "number");
        int left = Store.stockNumber(stock) - have;
        if (n > left) {
            if (strict) {
                throw new Core.Fail(have > 0 ? "库存不足，该规格剩余" + Store.stockNumber(stock) + "件，购物车中已有" + have + "件"
                        : "库存不足，该规格剩余" + Store.stockNumber(stock) + "件");
            }
            n = Math.max(0, left);
        }
        if (n == 0) return 0;
        if (row == null) {
            row = new JsonObject();
            row.addProperty("cart_id", st.nextId("carts"));
            row.addProperty("user_id", uid);
            row.addProperty("goods_id", Store.s(g, "id"));
            row.addProperty("stock_id", Store.s(stock, "id"));
            row.addProperty("remark", "");
            st.arr("carts").add(row);
        }
        row.addProperty("number", have + n);
        if (!note.isEmpty()) row.addProperty("remark", note);
        return n;
    }

    /** Cart/index_cart (user_id): the user's rows grouped by shop (brand). Reply key "CartInfo". */
    private JsonObject list(Core.Req r) {
        String uid = Store.s(st.user(r.need("user_id")), "id");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : st.all("carts")) {
            if (Store.s(c, "user_id").equals(uid) && st.find("goods", "id", Store.s(c, "goods_id")) != null) rows.add(c);
        }
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject c : rows) {
            JsonObject g = st.goods(Store.s(c, "goods_id"));
            JsonObject stock = Store.stockOf(g, Store.s(c, "stock_id"));
            JsonObject brand = st.brand(Store.s(g, "class_id"));
            JsonObject v = new JsonObject();
            v.addProperty("class_id", Store.i(g, "class_id"));
            v.addProperty("class_name", Store.s(brand, "brand_title"));
            v.addProperty("cart_id", Store.i(c, "cart_id"));
            v.addProperty("goods_id", Store.s(g, "id"));
            v.addProperty("stock_id", Store.s(c, "stock_id"));
            v.addProperty("title", Store.s(g, "title"));
            v.addProperty("spec", Store.specText(g, stock));
            v.addProperty("color_size", Store.s(g, "color_size"));
            v.addProperty("price", Store.d(g, "present_money"));
            v.addProperty("images", Store.firstImage(g));
            v.addProperty("remark", Store.s(c, "remark"));
            v.addProperty("dead_line", "1".equals(Store.s(g, "hot_status")) && g.has("end_time")
                    ? Store.fmt(Store.l(g, "end_time"), "MM-dd HH:mm") : "");
            v.addProperty("number", Store.i(c, "number"));
            v.addProperty("hot_status", Store.s(g, "hot_status"));
            v.addProperty("stock", String.valueOf(Store.stockNumber(stock)));
            views.add(v);
        }
        views.sort((a, b) -> a.get("class_id").getAsInt() != b.get("class_id").getAsInt()
                ? Integer.compare(a.get("class_id").getAsInt(), b.get("class_id").getAsInt())
                : Integer.compare(a.get("cart_id").getAsInt(), b.get("cart_id").getAsInt()));
        JsonArray a = new JsonArray();
        for (JsonObject v : views) a.add(v);
        JsonObject o = new JsonObject();
        o.add("CartInfo", a);
        return o;
    }

    /** Cart/upd_number (id, number): sets a row's quantity, 1..stock. */
    private JsonObject number(Core.Req r) {
        JsonObject row = row(r.need("id"));
        int n = r.num("number", 0);
        if (n < 1) throw new Core.Fail("最少购买一件商品");
        JsonObject stock = Store.stockOf(st.goods(Store.s(row, "goods_id")), Store.s(row, "stock_id"));
        if (n > Store.stockNumber(stock)) throw new Core.Fail("库存不足，该规格剩余" + Store.stockNumber(stock) + "件");
        row.addProperty("number", n);
        return AccountApi.msg("修改成功");
    }

    /** Cart/add_remark (user_id, id, remark). */
    private JsonObject remark(Core.Req r) {
        String uid = Store.s(st.user(r.need("user_id")), "id");
        JsonObject row = row(r.need("id"));
        if (!Store.s(row, "user_id").equals(uid)) throw new Core.Fail("购物车商品不存在");
        String text = r.opt("remark");
        if (text.isEmpty()) throw new Core.Fail("请输入备注");
        row.addProperty("remark", text);
        return AccountApi.msg("备注已保存");
    }

    /** Cart/del_cart (ids = "3,7"). Ids already deleted count as done (a retried POST). */
    private JsonObject delete(Core.Req r) {
        for (String id : r.need("ids").split(",")) {
            id = id.trim();
            if (id.isEmpty()) continue;
            if (!st.issued("carts", id)) throw new Core.Fail("购物车商品不存在");
            JsonObject row = st.find("carts", "cart_id", id);
            if (row != null) st.remove("carts", row);
        }
        return AccountApi.msg("删除成功");
    }

    private JsonObject row(String cartId) {
        JsonObject row = st.find("carts", "cart_id", cartId);
        if (row == null) throw new Core.Fail("购物车商品不存在");
        return row;
    }
}
