/*
 * Stand-in for the shop's PHP and Java backends, written for running the app locally and in tests.
 *
 * Account endpoints: SMS code, register, login (PHP and Java), forgotten password, logout.
 */
package com.galnovik.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.UUID;

final class AccountApi {
    private final Store st;
    private final SecureRandom random = new SecureRandom();

    AccountApi(Store st) {
        this.st = st;
    }

    void register(Core.Routes r) {
        r.php("Login/send", this::send);
        r.php("Login/register", this::register);
        r.php("Login/login", this::login);
        r.php("Login/forget", this::forget);
        r.php("Login/logout", this::logout);
        r.java("user/login", this::javaLogin);
    }

    /** Login/send (tel): makes a 6-digit code, keeps it for tel and prints it in place of an SMS. */
    private JsonObject send(Core.Req r) {
        String tel = Store.phone(r.need("tel"));
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        st.obj("sms").addProperty(tel, code);
        System.out.println("[stub-server] SMS code for " + tel + ": " + code);
        return msg("验证码已发送");
    }

    /** Login/register (username, tel, yqm, password, com_password, code). */
    private JsonObject register(Core.Req r) {
        String name = r.need("username");
        String tel = Store.phone(r.need("tel"));
        String invite = r.need("yqm");
        String pwd = password(r.need("password"), r.need("com_password"));
        checkCode(tel, r.need("code"));
        boolean inviteOk = false;
        for (JsonElement e : st.arr("invite_codes")) inviteOk |= e.getAsString().equals(invite);
        if (!inviteOk) throw new Core.Fail("邀请码无效");
        JsonObject old = st.find("users", "tel", tel);
        if (old != null) {
            // A repeat of the same registration (e.g. a retried POST) is answered as a success.
            if (Store.s(old, "password").equals(pwd) && Store.s(old, "username").equals(name)) return msg("注册成功");
            throw new Core.Fail("该手机号已注册");
        }
        JsonObject u = new JsonObject();
        String id = st.nextId("users");
        u.addProperty("id", id);
        u.addProperty("tel", tel);
        u.addProperty("password", pwd);
        u.addProperty("username", name);
        u.addProperty("image", st.base + "/img/avatar_" + id + ".png");
        u.addProperty("invite_code", invite);
        st.arr("users").add(u);
        return msg("注册成功");
    }

    /** Login/login (tel, password): answers user_id and a ticket header. */
    private JsonObject login(Core.Req r) {
        JsonObject u = byTel(r.need("tel"));
        if (!Store.s(u, "password").equals(r.need("password"))) throw new Core.Fail("密码错误");
        r.replyHeaders.put("ticket", ticket(u));
        JsonObject o = msg("登录成功");
        o.addProperty("user_id", Store.s(u, "id"));
        return o;
    }

    /** Java user/login (mobile, pwd = md5(password), sign = md5(mobile + md5(password))): answers a ticket header. */
    private JsonObject javaLogin(Core.Req r) {
        String mobile = r.need("mobile");
        JsonObject u = byTel(mobile);
        String md5Pwd = Store.md5(Store.s(u, "password"));
        if (!md5Pwd.equalsIgnoreCase(r.need("pwd"))) throw new Core.Fail("密码错误");
        if (!Store.md5(mobile + md5Pwd).equalsIgnoreCase(r.need("sign"))) throw new Core.Fail("签名错误");
        r.replyHeaders.put("ticket", ticket(u));
        return new JsonObject();
    }

    /** Login/forget (tel, password, com_password, code). */
    private JsonObject forget(Core.Req r) {
        String tel = Store.phone(r.need("tel"));
        JsonObject u = byTel(tel);
        String pwd = password(r.need("password"), r.need("com_password"));
        checkCode(tel, r.need("code"));
        u.addProperty("password", pwd);
        return msg("密码修改成功");
    }

    /** Login/logout: drops the ticket of the request, if it carries one. */
    private JsonObject logout(Core.Req r) {
        if (!r.header("ticket").isEmpty()) st.obj("tickets").remove(r.header("ticket"));
        return msg("退出成功");
    }

    private JsonObject byTel(String tel) {
        JsonObject u = st.find("users", "tel", tel);
        if (u == null) throw new Core.Fail("该手机号未注册");
        return u;
    }

    private String ticket(JsonObject u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        st.obj("tickets").addProperty(t, Store.s(u, "id"));
        return t;
    }

    private void checkCode(String tel, String code) {
        if (!Store.s(st.obj("sms"), tel).equals(code)) throw new Core.Fail("验证码错误");
    }

    static String password(String pwd, String again) {
        if (!pwd.equals(again)) throw new Core.Fail("两次密码输入不一致");
        if (pwd.length() < 6) throw new Core.Fail("密码长度不能少于6位");
        return pwd;
    }

    static JsonObject msg(String m) {
        JsonObject o = new JsonObject();
        o.addProperty("msg", m);
        return o;
    }
}
