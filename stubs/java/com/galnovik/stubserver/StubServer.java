/*
 * Stand-in for the shop's PHP and Java backends, written for running the app locally and in tests.
 *
 * StubServer: starts an HTTP server on 127.0.0.1 that answers the app's PHP backend under
 * /api.php/ and its Java backend under /dmall/gw/, from a state tree loaded fresh from the seed
 * file (system property "dpmm.seed", default stubs/seed.json). It also serves a plain-coloured PNG
 * for any /img/... path (or the uploaded file kept there), the session share page /share and small
 * pages under /web/.
 */
package com.galnovik.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {
    private final HttpServer server;
    private final ExecutorService pool;
    private final Store store;
    private final Core.Routes routes = new Core.Routes();
    private final GoodsApi goodsApi;
    private final Map<String, byte[]> pngs = new HashMap<>();

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        store = new Store(loadSeed(), "http://127.0.0.1:" + server.getAddress().getPort());
        CartApi cart = new CartApi(store);
        goodsApi = new GoodsApi(store);
        new AccountApi(store).register(routes);
        goodsApi.register(routes);
        cart.register(routes);
        new OrderApi(store, cart).register(routes);
        new UserApi(store).register(routes);
        new RelayApi(store).register(routes);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on 127.0.0.1 (port 0 = any free port) with state loaded fresh from the seed. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:<port>/api.php/" */
    public String phpRoot() {
        return store.base + "/api.php/";
    }

    /** "http://127.0.0.1:<port>/dmall/gw/" */
    public String javaRoot() {
        return store.base + "/dmall/gw/";
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code Login/send made for tel, or null. */
    public String lastCode(String tel) {
        synchronized (store.state) {
            JsonElement c = store.state.getAsJsonObject("sms").get(tel);
            return c == null ? null : c.getAsString();
        }
    }

    /**
     * The live state tree (seed plus changes). Requests are served while holding its monitor, so
     * synchronize on it when reading or changing it while the app runs.
     */
    public JsonObject state() {
        return store.state;
    }

    /** Puts the state back to the seed, as a fresh start would (tests call it between tests). */
    public void reset() {
        try {
            JsonObject fresh = new Store(loadSeed(), store.base).state;
            synchronized (store.state) {
                for (String key : new java.util.ArrayList<>(store.state.keySet())) store.state.remove(key);
                for (Map.Entry<String, JsonElement> e : fresh.entrySet()) store.state.add(e.getKey(), e.getValue());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("PHP backend:  " + s.phpRoot());
        System.out.println("Java backend: " + s.javaRoot());
    }

    // ---- seed ----------------------------------------------------------------------------------

    private static JsonObject loadSeed() throws IOException {
        File f = seedFile();
        try (Reader in = new InputStreamReader(Files.newInputStream(f.toPath()), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in).getAsJsonObject();
        }
    }

    /** The seed: property dpmm.seed, else stubs/seed.json from the working directory or a parent, else beside the classes. */
    private static File seedFile() throws IOException {
        String prop = System.getProperty("dpmm.seed");
        if (prop != null) {
            if (new File(prop).isFile()) return new File(prop);
            throw new IOException("seed file not found: " + prop);
        }
        for (File dir = new File("").getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File f = new File(dir, "stubs/seed.json");
            if (f.isFile()) return f;
        }
        try {
            File dir = new File(StubServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (; dir != null; dir = dir.getParentFile()) {
                File f = new File(dir, "stubs/seed.json");
                if (f.isFile()) return f;
            }
        } catch (Exception ignored) {
            // no code source: fall through
        }
        throw new IOException("stubs/seed.json not found (set -Ddpmm.seed=<path>)");
    }

    // ---- dispatch ------------------------------------------------------------------------------

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith("/api.php/")) {
                api(ex, path.substring("/api.php/".length()), false);
            } else if (path.startsWith("/dmall/gw/")) {
                api(ex, path.substring("/dmall/gw/".length()), true);
            } else if (path.startsWith("/img/")) {
                image(ex, path);
            } else if (path.equals("/share")) {
                Map<String, String> q = new LinkedHashMap<>();
                Core.form(ex.getRequestURI().getRawQuery(), q);
                StringBuilder title = new StringBuilder();
                String body;
                synchronized (store.state) {
                    body = goodsApi.sharePage(q, title);
                }
                Core.sendHtml(ex, title.toString(), body);
            } else if (path.startsWith("/web/")) {
                String name = Core.decode(path.substring("/web/".length()));
                Core.sendHtml(ex, name, "<h2>" + Core.esc(name) + "</h2><p>本页由本地测试服务器提供。</p>");
            } else {
                Core.send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8), null);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            ex.close();
        }
    }

    /** One backend call: always HTTP 200 with the backend's envelope (code/msg or errorCode/errorMsg). */
    private void api(HttpExchange ex, String path, boolean java) throws IOException {
        Core.Req r = Core.read(ex, path.endsWith("/") ? path.substring(0, path.length() - 1) : path);
        Core.Handler h = (java ? routes.java : routes.php).get(r.path);
        JsonObject out;
        String fail = null;
        try {
            if (h == null) throw new Core.Fail("接口不存在：" + path);
            synchronized (store.state) {
                out = h.handle(r);
            }
        } catch (Core.Fail f) {
            fail = f.getMessage();
            out = new JsonObject();
        } catch (Exception e) {
            e.printStackTrace();
            fail = "服务器错误：" + e;
            out = new JsonObject();
        }
        JsonObject reply = new JsonObject();
        String msg = out.has("msg") ? out.get("msg").getAsString() : fail == null ? "操作成功" : fail;
        out.remove("msg");
        if (java) {
            reply.addProperty("errorCode", fail == null ? 0 : 1);
            reply.addProperty("errorMsg", fail == null ? "" : msg);
        } else {
            reply.addProperty("code", fail == null ? 1 : 0);
            reply.addProperty("msg", msg);
        }
        for (Map.Entry<String, JsonElement> e : out.entrySet()) reply.add(e.getKey(), e.getValue());
        Core.sendJson(ex, reply, fail == null ? r.replyHeaders : null);
    }

    /** An uploaded file kept at this path, or a small PNG of one colour picked from the path. */
    private void image(HttpExchange ex, String path) throws IOException {
        byte[] data;
        synchronized (store.state) {
            data = store.uploads.get(path);
        }
        if (data != null) {
            String type = path.endsWith(".png") ? "image/png" : path.endsWith(".webp") ? "image/webp" : "image/jpeg";
            Core.send(ex, 200, type, data, null);
            return;
        }
        synchronized (pngs) {
            data = pngs.get(path);
            if (data == null) pngs.put(path, data = png(path));
        }
        Core.send(ex, 200, "image/png", data, null);
    }

    private static byte[] png(String name) throws IOException {
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.35f, 0.9f);
        BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
