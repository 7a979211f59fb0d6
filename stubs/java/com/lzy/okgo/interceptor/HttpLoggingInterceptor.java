// Stand-in for OkGo 3.x (com.lzy.okgo), written from this app's calls; the HTTP work is handed to OkHttp 3.
package com.lzy.okgo.interceptor;

import android.util.Log;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

/**
 * OkHttp interceptor that writes requests and responses to android.util.Log under the given tag.
 * The print level chooses how much is written; the color level chooses the Log priority.
 */
public class HttpLoggingInterceptor implements Interceptor {
    /** How much is logged: nothing, request/response lines, plus headers, plus text bodies. */
    public enum Level {
        NONE, BASIC, HEADERS, BODY
    }

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final long MAX_LOGGED_BODY = 64 * 1024;

    private final String tag;
    private volatile Level printLevel = Level.NONE;
    private volatile int priority = Log.INFO;

    public HttpLoggingInterceptor(String tag) {
        this.tag = tag;
    }

    public void setPrintLevel(Level level) {
        this.printLevel = level == null ? Level.NONE : level;
    }

    /** Maps a java.util.logging level to a Log priority (SEVERE=E, WARNING=W, INFO=I, CONFIG=D, finer=V). */
    public void setColorLevel(java.util.logging.Level level) {
        int v = level == null ? java.util.logging.Level.INFO.intValue() : level.intValue();
        if (v >= java.util.logging.Level.SEVERE.intValue()) {
            priority = Log.ERROR;
        } else if (v >= java.util.logging.Level.WARNING.intValue()) {
            priority = Log.WARN;
        } else if (v >= java.util.logging.Level.INFO.intValue()) {
            priority = Log.INFO;
        } else if (v >= java.util.logging.Level.CONFIG.intValue()) {
            priority = Log.DEBUG;
        } else {
            priority = Log.VERBOSE;
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Level level = printLevel;
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        boolean headers = level == Level.HEADERS || level == Level.BODY;
        boolean bodies = level == Level.BODY;

        RequestBody body = request.body();
        log("--> " + request.method() + " " + request.url());
        if (headers) {
            if (body != null && body.contentType() != null) {
                log("Content-Type: " + body.contentType());
            }
            logHeaders(request.headers());
        }
        if (bodies && body != null) {
            if (isText(body.contentType())) {
                Buffer buffer = new Buffer();
                body.writeTo(buffer);
                log(buffer.readString(charsetOf(body.contentType())));
            } else {
                log("(" + body.contentType() + " body, " + body.contentLength() + " bytes, not shown)");
            }
        }

        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            log("<-- HTTP FAILED: " + e);
            throw e;
        }
        long ms = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        log("<-- " + response.code() + " " + response.message() + " " + response.request().url()
                + " (" + ms + "ms)");
        if (headers) {
            logHeaders(response.headers());
        }
        if (bodies && response.body() != null) {
            MediaType type = response.body().contentType();
            if (isText(type)) {
                log(response.peekBody(MAX_LOGGED_BODY).string());
            } else {
                log("(" + type + " body not shown)");
            }
        }
        return response;
    }

    private void logHeaders(Headers h) {
        for (int i = 0; i < h.size(); i++) {
            log(h.name(i) + ": " + h.value(i));
        }
    }

    /**
     * Output goes to android.util.Log at the priority chosen by setColorLevel. OkGo's own
     * interceptor instead logs through a java.util.logging Logger named by the tag, at the level
     * passed to setColorLevel.
     */
    private void log(String message) {
        Log.println(priority, tag, message);
    }

    private static boolean isText(MediaType type) {
        if (type == null) {
            return false;
        }
        if ("text".equals(type.type())) {
            return true;
        }
        String sub = type.subtype().toLowerCase();
        return sub.contains("json") || sub.contains("xml") || sub.contains("html")
                || sub.contains("plain") || sub.contains("x-www-form-urlencoded");
    }

    private static Charset charsetOf(MediaType type) {
        Charset c = type == null ? null : type.charset(UTF8);
        return c == null ? UTF8 : c;
    }
}
