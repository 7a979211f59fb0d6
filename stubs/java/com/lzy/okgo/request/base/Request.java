// Stand-in for OkGo 3.x (com.lzy.okgo), written from this app's calls; the HTTP work is handed to OkHttp 3.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * A request being built: params, headers and a tag, then execute(callback) runs it on the
 * OkHttpClient given to OkGo. R is the concrete request type returned by the chained setters.
 */
public abstract class Request<T, R extends Request> {
    protected final String url;
    /** Text params in insertion order; null keys and values are never stored. */
    protected final LinkedHashMap<String, List<String>> params = new LinkedHashMap<String, List<String>>();
    private final LinkedHashMap<String, String> headers = new LinkedHashMap<String, String>();
    private Object tag;

    protected Request(String url) {
        this.url = url;
    }

    /**
     * Adds every entry of the map (values turned to text with String.valueOf; entries with a null
     * key or value are skipped; a null map is ignored). replace (default true) decides whether a
     * value replaces the ones already held under that key or is added to them.
     */
    @SuppressWarnings("unchecked")
    public R params(Map<String, String> map, boolean... replace) {
        if (map != null) {
            boolean rep = replace == null || replace.length == 0 || replace[0];
            // A raw map from the caller may hold keys and values that are not Strings.
            for (Map.Entry<?, ?> e : ((Map<?, ?>) map).entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    putParam(String.valueOf(e.getKey()), String.valueOf(e.getValue()), rep);
                }
            }
        }
        return (R) this;
    }

    /** Sets one text param, replacing earlier values; a null key or value is skipped. */
    @SuppressWarnings("unchecked")
    public R params(String key, String value) {
        if (key != null && value != null) {
            putParam(key, value, true);
        }
        return (R) this;
    }

    /** Sets one request header; a null name or value is skipped. */
    @SuppressWarnings("unchecked")
    public R headers(String key, String value) {
        if (key != null && value != null) {
            headers.put(key, value);
        }
        return (R) this;
    }

    /** Tag attached to the OkHttp request. */
    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    private void putParam(String key, String value, boolean replace) {
        List<String> values = params.get(key);
        if (values == null || replace) {
            values = new ArrayList<String>();
            params.put(key, values);
        }
        values.add(value);
    }

    /** A builder with the URL and method (and body) of this request set. */
    protected abstract okhttp3.Request.Builder newRequestBuilder();

    /**
     * Runs the request asynchronously. callback.onStart runs now on this thread; convertResponse
     * runs on an OkHttp thread; onSuccess or onError, then onFinish, are posted to the main looper.
     * A connection failure (IOException) is retried up to OkGo's retry count. An HTTP status of 300
     * or more gives onError with an HttpException; an exception from convertResponse gives onError
     * with that exception.
     */
    public void execute(final Callback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        callback.onStart(this);
        okhttp3.Request request;
        try {
            okhttp3.Request.Builder builder = newRequestBuilder();
            for (Map.Entry<String, String> h : headers.entrySet()) {
                builder.header(h.getKey(), h.getValue());
            }
            if (tag != null) {
                builder.tag(tag);
            }
            request = builder.build();
        } catch (RuntimeException e) { // bad URL or header
            deliver(main, callback, Response.<T>error(e, null));
            return;
        }
        final int retries = OkGo.getInstance().getRetryCount();
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            private int retried;

            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled() && retried < retries) {
                    retried++;
                    call.clone().enqueue(this);
                    return;
                }
                deliver(main, callback, Response.<T>error(e, null));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                Response<T> result;
                try {
                    if (raw.code() >= 300) {
                        result = Response.error(new HttpException(
                                "HTTP " + raw.code() + " " + raw.message()), raw);
                    } else {
                        try {
                            result = Response.success(callback.convertResponse(raw), raw);
                        } catch (Throwable t) {
                            result = Response.error(t, raw);
                        }
                    }
                } finally {
                    raw.close();
                }
                deliver(main, callback, result);
            }
        });
    }

    private static <T> void deliver(Handler main, final Callback<T> callback, final Response<T> result) {
        main.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (result.getException() == null) {
                        callback.onSuccess(result);
                    } else {
                        callback.onError(result);
                    }
                } finally {
                    callback.onFinish();
                }
            }
        });
    }
}
