/*
 * Stand-in for the shop's PHP and Java backends, written for running the app locally and in tests.
 *
 * Core: the request as the handlers see it, its parsing (GET query string, urlencoded form,
 * multipart/form-data with files), the route tables of both backends, and the raw HTTP replies.
 */
package com.galnovik.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Core {
    private Core() {
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    /** A refused request: answered with code 0 (PHP) or errorCode 1 (Java) and this message. */
    static final class Fail extends RuntimeException {
        Fail(String msg) {
            super(msg, null, false, false);
        }
    }

    /** One endpoint. It returns the reply fields; the code/msg envelope is added by the server. */
    interface Handler {
        JsonObject handle(Req r) throws Exception;
    }

    /** The endpoints of both backends, keyed by lower-case path (the app mixes "Order/" and "order/"). */
    static final class Routes {
        final Map<String, Handler> php = new HashMap<>();
        final Map<String, Handler> java = new HashMap<>();

        void php(String path, Handler h) {
            php.put(path.toLowerCase(Locale.ROOT), h);
        }

        void java(String path, Handler h) {
            java.put(path.toLowerCase(Locale.ROOT), h);
        }
    }

    /** An uploaded file of a multipart request. */
    static final class Part {
        final String filename;
        final String type;
        final byte[] data;

        Part(String filename, String type, byte[] data) {
            this.filename = filename;
            this.type = type;
            this.data = data;
        }
    }

    /** A request: its parameters (query string and body merged), files and headers. */
    static final class Req {
        final String path;
        final Headers headers;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, List<Part>> files = new LinkedHashMap<>();
        /** Headers to add to the reply, e.g. "ticket". */
        final Map<String, String> replyHeaders = new LinkedHashMap<>();

        Req(String path, Headers headers) {
            this.path = path;
            this.headers = headers;
        }

        /** The trimmed parameter, or a refusal when it is missing or blank. */
        String need(String key) {
            String v = opt(key);
            if (v.isEmpty()) throw new Fail("缺少参数" + key);
            return v;
        }

        /** The trimmed parameter, "" when missing. */
        String opt(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }

        /** A whole-number parameter; def when missing or blank, a refusal when not a number. */
        int num(String key, int def) {
            String v = opt(key);
            if (v.isEmpty()) return def;
            try {
                return Integer.parseInt(v);
            } catch (NumberFormatException e) {
                throw new Fail("参数" + key + "不是有效的数字");
            }
        }

        /** A page number, 1 when missing. */
        int page() {
            int p = num("page", 1);
            if (p < 1) throw new Fail("页码错误");
            return p;
        }

        String header(String key) {
            String v = headers.getFirst(key);
            return v == null ? "" : v.trim();
        }

        /** All uploaded files, whatever their field names, in order. */
        List<Part> allFiles() {
            List<Part> all = new ArrayList<>();
            for (List<Part> l : files.values()) all.addAll(l);
            return all;
        }
    }

    /** Reads an exchange into a Req. path is the endpoint path below the backend root. */
    static Req read(HttpExchange ex, String path) throws IOException {
        Req r = new Req(path.toLowerCase(Locale.ROOT), ex.getRequestHeaders());
        form(ex.getRequestURI().getRawQuery(), r.params);
        byte[] body = readAll(ex.getRequestBody());
        String type = r.header("Content-Type").toLowerCase(Locale.ROOT);
        if (type.startsWith("multipart/form-data")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(r.header("Content-Type"));
            if (m.find()) multipart(body, m.group(1), r);
        } else if (body.length > 0) {
            form(new String(body, StandardCharsets.UTF_8), r.params);
        }
        return r;
    }

    /** Parses "a=1&b=%E4%B8%AD" into map (UTF-8). */
    static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static final Pattern NAME = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("(?:^|[;\\s])filename=\"([^\"]*)\"");
    private static final Pattern PART_TYPE = Pattern.compile("(?im)^content-type:\\s*([^\\s;]+)");

    /** Splits a multipart/form-data body into plain fields (params) and files. */
    static void multipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int end = next - 2;
            int headEnd = indexOf(body, blank, start);
            if (headEnd >= 0 && headEnd < end) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, end));
                Matcher name = NAME.matcher(head);
                Matcher file = FILENAME.matcher(head);
                if (name.find()) {
                    if (file.find()) {
                        Matcher t = PART_TYPE.matcher(head);
                        List<Part> l = r.files.get(name.group(1));
                        if (l == null) r.files.put(name.group(1), l = new ArrayList<>());
                        l.add(new Part(file.group(1), t.find() ? t.group(1) : "application/octet-stream", data));
                    } else {
                        r.params.put(name.group(1), new String(data, StandardCharsets.UTF_8));
                    }
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int status, String type, byte[] body, Map<String, String> headers) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (headers != null) {
            for (Map.Entry<String, String> h : headers.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    static void sendJson(HttpExchange ex, JsonObject json, Map<String, String> headers) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8), headers);
    }

    static void sendHtml(HttpExchange ex, String title, String body) throws IOException {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width,initial-scale=1\"><title>" + esc(title) + "</title></head><body>"
                + body + "</body></html>";
        send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8), null);
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
