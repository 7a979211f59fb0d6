/*
 * Stand-in for the shop's PHP and Java backends, written for running the app locally and in tests.
 *
 * Order and after-sale endpoints. An order in state "orders" has status "1" waiting for payment,
 * "2" paid (finished) or "3" cancelled; a waiting order is cancelled 20 minutes after it was made.
 * Paid orders with an "express" object have been shipped.
 */
package com.galnovik.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class OrderApi {
    private static final int PAGE = 10;
    private static final long PAY_WINDOW = 20 * 60;
    private final Store st;
    private final CartApi cart;

    OrderApi(Store st, CartApi cart) {
        this.st = st;
        this.cart = cart;
    }

    void register(Core.Routes r) {
        r.php("Order/order_num", this::waitingCount);
        r.php("Order/add_order", this::addOrder);
        r.php("order/display_order", this::list);
        r.php("order/order_detail", this::detail);
        r.php("order/cancel_order", this::cancelById);
        r.java("order/cancel/order", this::cancelByNumber);
        r.php("order/emption", this::rebuyTip);
        r.php("order/again", this::rebuy);
        r.php("order/delOrder", this::delete);
        r.php("order/express", this::express);
        r.php("Order/after_sale_details", this::afterSales);
        r.php("Order/after_sale_order_info", this::afterSaleGoods);
        r.php("Order/after_sale_order", this::afterSaleSubmit);
    }

    /** Order/order_num (user_id): top-level "num", the count of orders waiting for payment. */
    private JsonObject waitingCount(Core.Req r) {
        String uid = Store.s(st.user(r.need("user_id")), "id");
        expire();
        int n = 0;
        for (JsonObject o : st.all("orders")) {
            if (Store.s(o, "user_id").equals(uid) && visible(o) && Store.s(o, "status").equals("1")) n++;
        }
        JsonObject out = new JsonObject();
        out.addProperty("num", String.valueOf(n));
        return out;
    }

    /**
     * Order/add_order (user_id, address_id, cart_id "3,7", remark JSON array, pay_type 1|2, price):
     * one order from cart rows of one shop; takes the goods out of stock and the rows out of the
     * cart. Alipay gets an order string in "data", WeChat the pay parameters.
     */
    private JsonObject addOrder(Core.Req r) {
        String uid = Store.s(st.user(r.need("user_id")), "id");
        String payType = r.opt("pay_type");
        if (!payType.equals("1") && !payType.equals("2")) throw new Core.Fail("请选择支付方式");
        String cartIds = r.need("cart_id").replace(" ", "");
        for (JsonObject o : st.all("orders")) {
            // Cart ids are never reused, so the same list again is a retried submission.
            if (Store.s(o, "user_id").equals(uid) && Store.s(o, "cart_ids").equals(cartIds)) return payReply(o, payType);
        }
        JsonObject addr = st.find("addresses", "id", r.need("address_id"));
        if (addr == null || !Store.s(addr, "user_id").equals(uid)) throw new Core.Fail("收货地址不存在");
        JsonArray remarks = new JsonArray();
        if (!r.opt("remark").isEmpty()) {
            try {
                remarks = new JsonParser().parse(r.opt("remark")).getAsJsonArray();
            } catch (RuntimeException e) {
                throw new Core.Fail("备注格式错误");
            }
        }
        String[] ids = cartIds.split(",");
        List<JsonObject> rows = new ArrayList<>();
        String shop = null;
        for (String id : ids) {
            JsonObject row = st.find("carts", "cart_id", id);
            if (row == null || !Store.s(row, "user_id").equals(uid)) throw new Core.Fail("购物车商品不存在，请刷新购物车");
            JsonObject g = st.goods(Store.s(row, "goods_id"));
            JsonObject stock = Store.stockOf(g, Store.s(row, "stock_id"));
            if (Store.i(row, "number") > Store.stockNumber(stock)) {
                throw new Core.Fail("「" + Store.s(g, "title") + "」库存不足，剩余" + Store.stockNumber(stock) + "件");
            }
            if (shop != null && !shop.equals(Store.s(g, "class_id"))) throw new Core.Fail("不同品牌的商品请分开结算");
            shop = Store.s(g, "class_id");
            rows.add(row);
        }
        JsonObject o = new JsonObject();
        String id = st.nextId("orders");
        long now = Store.now();
        o.addProperty("id", id);
        o.addProperty("order_number", "DP" + Store.fmt(now, "yyyyMMddHHmmss") + String.format(Locale.ROOT, "%04d", Integer.parseInt(id) % 10000));
        o.addProperty("user_id", uid);
        o.addProperty("status", "1");
        o.addProperty("pay_type", payType);
        o.addProperty("create_time", now);
        o.addProperty("update_time", now);
        o.addProperty("address_user_name", Store.s(addr, "username"));
        o.addProperty("address_user_tel", Store.s(addr, "tel"));
        o.addProperty("address_address_info", UserApi.fullAddress(addr));
        JsonArray lines = new JsonArray();
        double total = 0;
        for (int k = 0; k < rows.size(); k++) {
            JsonObject row = rows.get(k);
            JsonObject g = st.goods(Store.s(row, "goods_id"));
            JsonObject stock = Store.stockOf(g, Store.s(row, "stock_id"));
            JsonElement rk = k < remarks.size() ? remarks.get(k) : null;
            String remark = rk != null && !rk.isJsonNull() && !rk.getAsString().isEmpty() ? rk.getAsString() : Store.s(row, "remark");
            JsonObject line = new JsonObject();
            line.addProperty("goods_id", Store.s(g, "id"));
            line.addProperty("stock_id", Store.s(stock, "id"));
            line.addProperty("class_id", Store.s(g, "class_id"));
            line.addProperty("brand_title", Store.s(st.brand(Store.s(g, "class_id")), "brand_title"));
            line.addProperty("goods_title", Store.s(g, "title"));
            line.addProperty("images", Store.firstImage(g));
            line.addProperty("spec", Store.specText(g, stock));
            line.addProperty("color_size", Store.s(g, "color_size"));
            line.addProperty("good_code", Store.s(g, "good_code"));
            line.addProperty("original_price", Store.d(g, "present_money"));
            line.addProperty("number", String.valueOf(Store.i(row, "number")));
            line.addProperty("remark", remark);
            line.addProperty("order_status", 0);
            lines.add(line);
            total += Store.d(g, "present_money") * Store.i(row, "number");
            Store.addStock(stock, -Store.i(row, "number"));
            st.remove("carts", row);
        }
        o.addProperty("price", String.format(Locale.ROOT, "%.2f", total));
        o.add("goods_info", lines);
        o.add("express", null);
        o.addProperty("cart_ids", cartIds);
        st.arr("orders").add(o);
        return payReply(o, payType);
    }

    private JsonObject payReply(JsonObject o, String payType) {
        JsonObject out = AccountApi.msg("下单成功");
        if (payType.equals("1")) {
            out.addProperty("data", pay(o));
            out.addProperty("order_id", Store.s(o, "id"));
        } else {
            JsonObject d = new JsonObject();
            d.addProperty("order_id", Store.s(o, "id"));
            d.add("wx_rt", wxPay(o));
            out.add("data", d);
        }
        return out;
    }

    /** order/display_order (user_id, status 0 all | 1 waiting | 2 paid | 3 cancelled, page), newest first. */
    private JsonObject list(Core.Req r) {
        String uid = Store.s(st.user(r.need("user_id")), "id");
        String status = r.opt("status").isEmpty() ? "0" : r.opt("status");
        if (!status.matches("[0-3]")) throw new Core.Fail("订单状态错误");
        expire();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : st.all("orders")) {
            if (Store.s(o, "user_id").equals(uid) && visible(o) && (status.equals("0") || Store.s(o, "status").equals(status))) {
                rows.add(view(o));
            }
        }
        rows.sort((a, b) -> Long.compare(Store.l(b, "create_time"), Store.l(a, "create_time")) != 0
                ? Long.compare(Store.l(b, "create_time"), Store.l(a, "create_time"))
                : Long.compare(Store.l(b, "id"), Store.l(a, "id")));
        return GoodsApi.data(Store.page(rows, r.page(), PAGE));
    }

    /** order/order_detail (id). */
    private JsonObject detail(Core.Req r) {
        expire();
        return GoodsApi.data(view(order(r.need("id"))));
    }

    /** order/cancel_order (id): cancels an order waiting for payment. */
    private JsonObject cancelById(Core.Req r) {
        expire();
        JsonObject o = order(r.need("id"));
        String s = Store.s(o, "status");
        if (s.equals("3")) return AccountApi.msg("订单已取消");
        if (!s.equals("1")) throw new Core.Fail("订单已支付，无法取消");
        cancel(o);
        return AccountApi.msg("取消成功");
    }

    /** Java order/cancel/order (orderId = order number; user by ticket): waiting or paid but not shipped. */
    private JsonObject cancelByNumber(Core.Req r) {
        String uid = Store.s(st.ticketUser(r), "id");
        expire();
        JsonObject o = st.find("orders", "order_number", r.need("orderId"));
        if (o == null || !visible(o) || !Store.s(o, "user_id").equals(uid)) throw new Core.Fail("订单不存在");
        String s = Store.s(o, "status");
        if (s.equals("3")) return AccountApi.msg("订单已取消");
        if (s.equals("2") && has(o, "express")) throw new Core.Fail("订单已发货，无法取消");
        cancel(o);
        return AccountApi.msg(s.equals("2") ? "订单已取消，款项将原路退回" : "取消成功");
    }

    /** order/emption (order_id): msg lists the goods "buy again" would put in the cart, split by ";". */
    private JsonObject rebuyTip(Core.Req r) {
        List<String> items = new ArrayList<>();
        for (JsonElement e : order(r.need("order_id")).getAsJsonArray("goods_info")) {
            JsonObject line = e.getAsJsonObject();
            int n = Math.min(Store.i(line, "number"), available(line));
            if (n <= 0) continue;
            String spec = Store.s(line, "spec");
            items.add(Store.s(line, "goods_title") + (spec.isEmpty() ? "" : "(" + spec + ")") + "×" + n);
        }
        if (items.isEmpty()) throw new Core.Fail("订单中的商品已售罄，无法再次购买");
        return AccountApi.msg(String.join(";", items));
    }

    /** order/again (order_id): puts the order's goods, as far as stock allows, into the owner's cart. */
    private JsonObject rebuy(Core.Req r) {
        JsonObject o = order(r.need("order_id"));
        int added = 0;
        for (JsonElement e : o.getAsJsonArray("goods_info")) {
            JsonObject line = e.getAsJsonObject();
            if (available(line) <= 0) continue;
            JsonObject g = st.goods(Store.s(line, "goods_id"));
            added += cart.add(Store.s(o, "user_id"), g, Store.stockOf(g, Store.s(line, "stock_id")),
                    Store.i(line, "number"), Store.s(line, "remark"), false);
        }
        if (added == 0) throw new Core.Fail("商品库存不足，无法加入购物车");
        return AccountApi.msg("已加入购物车");
    }

    /** order/delOrder (id): hides a cancelled or paid order. */
    private JsonObject delete(Core.Req r) {
        JsonObject o = st.find("orders", "id", r.need("id"));
        if (o == null) throw new Core.Fail("订单不存在");
        if (Store.s(o, "status").equals("1") && visible(o)) throw new Core.Fail("请先取消订单");
        o.addProperty("deleted", true);
        return AccountApi.msg("删除成功");
    }

    /** order/express (order_no): carrier and traces, oldest first. */
    private JsonObject express(Core.Req r) {
        JsonObject o = st.find("orders", "order_number", r.need("order_no"));
        if (o == null || !visible(o)) throw new Core.Fail("订单不存在");
        if (!has(o, "express")) throw new Core.Fail("该订单暂无物流信息");
        JsonObject ex = o.getAsJsonObject("express");
        JsonObject name = new JsonObject();
        for (String k : new String[]{"express_name", "express", "express_code"}) name.addProperty(k, Store.s(ex, k));
        List<JsonObject> traces = new ArrayList<>();
        for (JsonElement e : ex.has("traces") ? ex.getAsJsonArray("traces") : new JsonArray()) {
            if (Store.l(e.getAsJsonObject(), "accept_time") <= Store.now()) traces.add(e.getAsJsonObject());
        }
        traces.sort((a, b) -> Long.compare(Store.l(a, "accept_time"), Store.l(b, "accept_time")));
        JsonArray t = new JsonArray();
        for (JsonObject tr : traces) {
            JsonObject v = new JsonObject();
            v.addProperty("AcceptTime", Store.fmt(Store.l(tr, "accept_time"), "yyyy-MM-dd HH:mm:ss"));
            v.addProperty("AcceptStation", Store.s(tr, "station"));
            t.add(v);
        }
        JsonObject data = new JsonObject();
        data.addProperty("EBusinessID", "1000000");
        data.addProperty("OrderCode", Store.s(o, "order_number"));
        data.addProperty("ShipperCode", Store.s(ex, "express_code"));
        data.addProperty("LogisticCode", Store.s(ex, "express"));
        data.addProperty("State", traces.isEmpty() ? "0" : "2");
        data.addProperty("Success", true);
        data.add("Traces", t);
        JsonObject out = new JsonObject();
        out.add("name", name);
        out.add("data", data);
        return out;
    }

    /** Order/after_sale_details (user_id, page): the user's after-sale requests, newest first. */
    private JsonObject afterSales(Core.Req r) {
        String uid = Store.s(st.user(r.need("user_id")), "id");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : st.all("after_sales")) {
            JsonObject o = st.find("orders", "id", Store.s(a, "order_id"));
            JsonObject line = o == null ? null : line(o, Store.s(a, "goods_id"));
            if (!Store.s(a, "user_id").equals(uid) || line == null) continue;
            JsonObject v = new JsonObject();
            for (String k : new String[]{"id", "order_id", "goods_id", "status", "content", "create_time"}) {
                v.addProperty(k, Store.s(a, k));
            }
            v.add("images", a.get("images"));
            JsonObject goods = lineView(line);
            goods.addProperty("order_status", a.has("handled") && a.get("handled").getAsBoolean() ? 2 : 1);
            v.add("goods_info", goods);
            rows.add(v);
        }
        rows.sort((a, b) -> Long.compare(Store.l(b, "create_time"), Store.l(a, "create_time")) != 0
                ? Long.compare(Store.l(b, "create_time"), Store.l(a, "create_time"))
                : Long.compare(Store.l(b, "id"), Store.l(a, "id")));
        return GoodsApi.data(Store.page(rows, r.page(), PAGE));
    }

    /** Order/after_sale_order_info (order_id, goods_id): the ordered goods line. */
    private JsonObject afterSaleGoods(Core.Req r) {
        JsonObject o = order(r.need("order_id"));
        JsonObject line = line(o, r.need("goods_id"));
        if (line == null) throw new Core.Fail("订单中没有该商品");
        JsonObject v = lineView(line);
        v.addProperty("class_id", Store.s(line, "class_id"));
        v.addProperty("good_image", Store.s(line, "images"));
        v.addProperty("relay_money", 0);
        return GoodsApi.data(v);
    }

    /**
     * Order/after_sale_order, multipart (user_id, order_id, goods_id, status 1..5, content, image[]
     * up to 6 files): stores the request; the goods line then shows "售后 未处理".
     */
    private JsonObject afterSaleSubmit(Core.Req r) {
        String uid = Store.s(st.user(r.need("user_id")), "id");
        JsonObject o = order(r.need("order_id"));
        if (!Store.s(o, "user_id").equals(uid)) throw new Core.Fail("订单不存在");
        if (!Store.s(o, "status").equals("2")) throw new Core.Fail("该订单暂不能申请售后");
        JsonObject line = line(o, r.need("goods_id"));
        if (line == null) throw new Core.Fail("订单中没有该商品");
        if (Store.i(line, "order_status") != 0) return AccountApi.msg("售后申请已提交");
        if (!r.opt("status").matches("[1-5]")) throw new Core.Fail("请先选择问题");
        if (r.opt("content").isEmpty()) throw new Core.Fail("请填写退款说明");
        List<Core.Part> files = r.allFiles();
        if (files.size() > 6) throw new Core.Fail("最多上传6张图片");
        JsonObject a = new JsonObject();
        String id = st.nextId("after_sales");
        a.addProperty("id", id);
        a.addProperty("user_id", uid);
        a.addProperty("order_id", Store.s(o, "id"));
        a.addProperty("goods_id", Store.s(line, "goods_id"));
        a.addProperty("status", r.opt("status"));
        a.addProperty("content", r.opt("content"));
        List<String> urls = new ArrayList<>();
        for (Core.Part p : files) urls.add(st.saveUpload("after_sale_" + id, p));
        a.add("images", Store.strings(urls));
        a.addProperty("create_time", Store.now());
        a.addProperty("handled", false);
        st.arr("after_sales").add(a);
        line.addProperty("order_status", 1);
        return AccountApi.msg("提交成功");
    }

    // ---- helpers -----------------------------------------------------------------------------

    private JsonObject order(String id) {
        JsonObject o = st.find("orders", "id", id);
        if (o == null || !visible(o)) throw new Core.Fail("订单不存在");
        return o;
    }

    private static boolean visible(JsonObject o) {
        return !(o.has("deleted") && o.get("deleted").getAsBoolean());
    }

    private static boolean has(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull();
    }

    private static JsonObject line(JsonObject o, String goodsId) {
        for (JsonElement e : o.getAsJsonArray("goods_info")) {
            if (Store.s(e.getAsJsonObject(), "goods_id").equals(goodsId)) return e.getAsJsonObject();
        }
        return null;
    }

    /** How many of an order line's goods are in stock now. */
    private int available(JsonObject line) {
        JsonObject g = st.find("goods", "id", Store.s(line, "goods_id"));
        return g == null ? 0 : Store.stockNumber(Store.stockOf(g, Store.s(line, "stock_id")));
    }

    /** Cancels waiting orders whose 20 minutes to pay are over. */
    private void expire() {
        long now = Store.now();
        for (JsonObject o : st.all("orders")) {
            if (Store.s(o, "status").equals("1") && Store.l(o, "create_time") + PAY_WINDOW <= now) cancel(o);
        }
    }

    /** Marks an order cancelled (refunded when it was paid) and puts its goods back in stock. */
    private void cancel(JsonObject o) {
        if (Store.s(o, "status").equals("2")) o.addProperty("refunded", true);
        o.addProperty("status", "3");
        o.addProperty("update_time", Store.now());
        for (JsonElement e : o.getAsJsonArray("goods_info")) {
            JsonObject line = e.getAsJsonObject();
            JsonObject g = st.find("goods", "id", Store.s(line, "goods_id"));
            if (g != null) Store.addStock(Store.stockOf(g, Store.s(line, "stock_id")), Store.i(line, "number"));
        }
    }

    private static JsonObject lineView(JsonObject line) {
        JsonObject v = new JsonObject();
        for (String k : new String[]{"goods_id", "stock_id", "brand_title", "images", "goods_title", "spec",
                "color_size", "good_code", "number", "remark"}) {
            v.addProperty(k, Store.s(line, k));
        }
        v.addProperty("original_price", Store.d(line, "original_price"));
        v.addProperty("order_status", Store.i(line, "order_status"));
        return v;
    }

    /** An order as the list and the detail read it. */
    private JsonObject view(JsonObject o) {
        JsonObject v = new JsonObject();
        String status = Store.s(o, "status");
        for (String k : new String[]{"id", "order_number", "status", "pay_type", "price", "create_time", "update_time",
                "address_user_name", "address_user_tel", "address_address_info"}) {
            v.addProperty(k, Store.s(o, k));
        }
        v.addProperty("status_describe", status.equals("1") ? "待付款" : status.equals("2") ? "已完成" : "已取消");
        v.addProperty("pay", pay(o));
        v.add("wx_rt", wxPay(o));
        if (has(o, "express")) {
            JsonObject ex = new JsonObject();
            for (String k : new String[]{"express_name", "express", "express_code"}) {
                ex.addProperty(k, Store.s(o.getAsJsonObject("express"), k));
            }
            v.add("express", ex);
        } else {
            v.add("express", null);
        }
        JsonArray lines = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("goods_info")) lines.add(lineView(e.getAsJsonObject()));
        v.add("goods_info", lines);
        return v;
    }

    /** A stand-in Alipay order string for the order (the SDK cannot pay it here). */
    private static String pay(JsonObject o) {
        try {
            String biz = "{\"out_trade_no\":\"" + Store.s(o, "order_number") + "\",\"total_amount\":\"" + Store.s(o, "price")
                    + "\",\"subject\":\"DPMM订单\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
            String s = "app_id=2021000000000000&biz_content=" + URLEncoder.encode(biz, "UTF-8")
                    + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp="
                    + URLEncoder.encode(Store.fmt(Store.l(o, "create_time"), "yyyy-MM-dd HH:mm:ss"), "UTF-8") + "&version=1.0";
            // The sign here is Store.md5 of the unsigned parameter string, not the SHA-256 RSA
            // signature that Alipay expects when sign_type is RSA2. app_id is also a fixed value,
            // so the string only carries this order's number, price and creation time.
            return s + "&sign=" + Store.md5(s);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stand-in WeChat pay parameters for the order. */
    private static JsonObject wxPay(JsonObject o) {
        String num = Store.s(o, "order_number");
        JsonObject w = new JsonObject();
        w.addProperty("appid", "wx0000000000000000");
        w.addProperty("partnerid", "1900000109");
        w.addProperty("prepayid", "wx" + num);
        w.addProperty("package", "Sign=WXPay");
        w.addProperty("noncestr", Store.md5(num).substring(0, 16));
        w.addProperty("timestamp", Store.s(o, "create_time"));
        // WeChat app pay signs the sorted key=value parameters together with the merchant key.
        // Here sign is only the uppercased Store.md5 of the order number followed by the price.
        // noncestr is the same for every call on an order, not random, and appid and partnerid are
        // fixed text.
        w.addProperty("sign", Store.md5(num + Store.s(o, "price")).toUpperCase());
        return w;
    }
}
