package com.galnovik.mvparm.http.interf;

/**
 * Result of a request, delivered on the main thread.
 */
public interface ICallBackData<T> {
    void onSuccess(T data);

    void onError(String msg);
}
