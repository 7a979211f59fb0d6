// Stand-in for OkGo 3.x (com.lzy.okgo), written from this app's calls; the HTTP work is handed to OkHttp 3.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/**
 * Receives the outcome of {@link Request#execute}. convertResponse runs on an OkHttp worker
 * thread; onSuccess/onError and then onFinish run on the main thread. onStart runs on the thread
 * that called execute. onCacheSuccess and the progress methods are never called (no cache, no
 * progress reporting).
 */
public interface Callback<T> {
    T convertResponse(okhttp3.Response response) throws Throwable;

    void onStart(Request<T, ? extends Request> request);

    void onSuccess(Response<T> response);

    void onCacheSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();

    void uploadProgress(Progress progress);

    void downloadProgress(Progress progress);
}
