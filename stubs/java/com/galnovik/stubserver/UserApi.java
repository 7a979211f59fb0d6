/*
 * Stand-in for the shop's PHP and Java backends, written for running the app locally and in tests.
 *
 * User and address endpoints: profile, nickname, avatar upload, password; address list, default,
 * delete, add, edit and search. An address in state "addresses" has status 1 when it is the
 * user's default.
 */
package com.galnovik.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class UserApi {
    private static final String[] ADDRESS_FIELDS = {"username", "tel", "province", "city", "county", "address"};
    private final Store st;

    UserApi(Store st) {
        this.st = st;
    }

    void register(Core.Routes r) {
        r.php("user/index", this::profile);
        r.php("user/upd_user", this::nickname);
        r.php("user/upd_img", this::avatar);
        r.php("user/upd_password", this::password);
        r.php("Address/index", this::addresses);
        r.php("Address/index_my", this::setDefault);
        r.php("Address/del_address", this::deleteAddress);
        r.php("Address/add_address", this::addAddress);
        r.php("Address/upd_address", this::editAddress);
        r.java("user/search/addr", this::searchAddresses);
    }

    /** user/index (user_id): the profile as a one-element "data" array. */
    private JsonObject profile(Core.Req r) {
        JsonObject u = st.user(r.need("user_id"));
        JsonObject v = new JsonObject();
        for (String k : new String[]{"id", "username", "tel", "image"}) v.addProperty(k, Store.s(u, k));
        JsonArray a = new JsonArray();
        a.add(v);
        return GoodsApi.data(a);
    }

    /** user/upd_user (user_id, username). */
    private JsonObject nickname(Core.Req r) {
        JsonObject u = st.user(r.need("user_id"));
        String name = r.opt("username");
        if (name.isEmpty()) throw new Core.Fail("昵称不能为空");
        if (name.length() > 16) throw new Core.Fail("昵称不能超过16个字");
        u.addProperty("username", name);
        return AccountApi.msg("昵称修改成功");
    }

    /** user/upd_img, multipart (user_id, image file): keeps the picture and makes it the avatar. */
    private JsonObject avatar(Core.Req r) {
        JsonObject u = st.user(r.need("user_id"));
        List<Core.Part> files = r.allFiles();
        if (files.isEmpty() || files.get(0).data.length == 0) throw new Core.Fail("请选择图片");
        u.addProperty("image", st.saveUpload("avatar_" + Store.s(u, "id"), files.get(0)));
        JsonObject d = new JsonObject();
        d.addProperty("image", Store.s(u, "image"));
        JsonObject o = AccountApi.msg("上传成功");
        o.add("data", d);
        return o;
    }

    /** user/upd_password (user_id, old_password, new_password, com_password). */
    private JsonObject password(Core.Req r) {
        JsonObject u = st.user(r.need("user_id"));
        if (!Store.s(u, "password").equals(r.need("old_password"))) throw new Core.Fail("原密码错误");
        u.addProperty("password", AccountApi.password(r.need("new_password"), r.need("com_password")));
        return AccountApi.msg("密码修改成功");
    }

    /** Address/index (user_id), GET or POST: the user's addresses, default first. */
    private JsonObject addresses(Core.Req r) {
        String uid = Store.s(st.user(r.need("user_id")), "id");
        return GoodsApi.data(views(mine(uid), ""));
    }

    /** Address/index_my (user_id, id): makes the address the default. */
    private JsonObject setDefault(Core.Req r) {
        String uid = Store.s(st.user(r.need("user_id")), "id");
        JsonObject a = address(r.need("id"), uid);
        for (JsonObject o : mine(uid)) o.addProperty("status", o == a ? 1 : 0);
        return AccountApi.msg("设置成功");
    }

    /** Address/del_address (id). A deleted default passes to the next address. */
    private JsonObject deleteAddress(Core.Req r) {
        String id = r.need("id");
        JsonObject a = st.find("addresses", "id", id);
        if (a == null) {
            if (st.issued("addresses", id)) return AccountApi.msg("删除成功");
            throw new Core.Fail("收货地址不存在");
        }
        st.remove("addresses", a);
        List<JsonObject> rest = mine(Store.s(a, "user_id"));
        if (Store.i(a, "status") == 1 && !rest.isEmpty()) rest.get(0).addProperty("status", 1);
        return AccountApi.msg("删除成功");
    }

    /** Address/add_address (user_id, username, tel, province, city, county, address); the first one is the default. */
    private JsonObject addAddress(Core.Req r) {
        String uid = Store.s(st.user(r.need("user_id")), "id");
        JsonObject fields = fields(r);
        for (JsonObject o : mine(uid)) {
            boolean same = true;
            for (String k : ADDRESS_FIELDS) same &= Store.s(o, k).equals(Store.s(fields, k));
            if (same) return AccountApi.msg("添加成功");
        }
        JsonObject a = new JsonObject();
        a.addProperty("id", st.nextId("addresses"));
        a.addProperty("user_id", uid);
        for (String k : ADDRESS_FIELDS) a.addProperty(k, Store.s(fields, k));
        a.addProperty("status", mine(uid).isEmpty() ? 1 : 0);
        st.arr("addresses").add(a);
        return AccountApi.msg("添加成功");
    }

    /** Address/upd_address (user_id, id, username, tel, province, city, county, address). */
    private JsonObject editAddress(Core.Req r) {
        String uid = Store.s(st.user(r.need("user_id")), "id");
        JsonObject a = address(r.need("id"), uid);
        JsonObject fields = fields(r);
        for (String k : ADDRESS_FIELDS) a.addProperty(k, Store.s(fields, k));
        return AccountApi.msg("修改成功");
    }

    /** Java user/search/addr (keyword; user by ticket): addresses whose name, phone or address contain it. */
    private JsonObject searchAddresses(Core.Req r) {
        String uid = Store.s(st.ticketUser(r), "id");
        return GoodsApi.data(views(mine(uid), r.need("keyword")));
    }

    // ---- helpers -----------------------------------------------------------------------------

    static String fullAddress(JsonObject a) {
        return Store.s(a, "province") + Store.s(a, "city") + Store.s(a, "county") + Store.s(a, "address");
    }

    private List<JsonObject> mine(String uid) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject a : st.all("addresses")) if (Store.s(a, "user_id").equals(uid)) l.add(a);
        return l;
    }

    private JsonObject address(String id, String uid) {
        JsonObject a = st.find("addresses", "id", id);
        if (a == null || !Store.s(a, "user_id").equals(uid)) throw new Core.Fail("收货地址不存在");
        return a;
    }

    private static JsonObject fields(Core.Req r) {
        JsonObject f = new JsonObject();
        if (r.opt("username").isEmpty()) throw new Core.Fail("请填写收货人姓名");
        Store.phone(r.opt("tel"));
        if (r.opt("province").isEmpty() || r.opt("city").isEmpty() || r.opt("county").isEmpty()) {
            throw new Core.Fail("请选择所在地区");
        }
        if (r.opt("address").isEmpty()) throw new Core.Fail("请填写详细地址");
        for (String k : ADDRESS_FIELDS) f.addProperty(k, r.opt(k));
        return f;
    }

    /** Addresses in the shape of ReceivingAddressBean.DataBean, default first, filtered by keyword. */
    private static JsonArray views(List<JsonObject> list, String keyword) {
        List<JsonObject> sorted = new ArrayList<>(list);
        sorted.sort((a, b) -> Store.i(b, "status") - Store.i(a, "status"));
        JsonArray out = new JsonArray();
        for (JsonObject a : sorted) {
            String info = fullAddress(a);
            if (!keyword.isEmpty() && !(Store.s(a, "username") + " " + Store.s(a, "tel") + " " + info).contains(keyword)) continue;
            JsonObject v = new JsonObject();
            for (String k : new String[]{"id", "username", "tel", "province", "city", "county", "address"}) {
                v.addProperty(k, Store.s(a, k));
            }
            v.addProperty("address_address_info", info);
            v.addProperty("status", Store.i(a, "status"));
            out.add(v);
        }
        return out;
    }
}
