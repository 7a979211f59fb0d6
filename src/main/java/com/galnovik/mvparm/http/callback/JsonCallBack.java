/*
 * OkGo callback that turns the raw reply body into an instance of the class given at construction,
 * using Gson, and logs failed requests.
 */
package com.galnovik.mvparm.http.callback;

import android.util.Log;

import com.google.gson.Gson;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import okhttp3.ResponseBody;

/**
 * Parses the reply body with Gson into the given class.
 */
public abstract class JsonCallBack<T> extends AbsCallback<T> {
    private final Class<?> clazz;

    public JsonCallBack(Class<?> clazz) {
        this.clazz = clazz;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        // A missing or empty body yields null instead of a parse error.
        if (body == null) {
            return null;
        }
        String json = body.string();
        if (json.isEmpty()) {
            return null;
        }
        // Unchecked cast: clazz must match T, or the caller fails with ClassCastException when
        // using the result.
        return (T) new Gson().fromJson(json, clazz);
    }

    @Override
    public void onError(Response<T> response) {
        super.onError(response);
        Log.w("JsonCallBack", "request failed", response.getException());
    }
}
