// Stand-in for OkGo 3.x (com.lzy.okgo), written from this app's calls; the HTTP work is handed to OkHttp 3.
package com.lzy.okgo.model;

import okhttp3.Headers;

/** Outcome of a request: the converted body on success, or the exception on failure. */
public final class Response<T> {
    private static final Headers NO_HEADERS = Headers.of();

    private final T body;
    private final Throwable exception;
    private final okhttp3.Response rawResponse;

    private Response(T body, Throwable exception, okhttp3.Response rawResponse) {
        this.body = body;
        this.exception = exception;
        this.rawResponse = rawResponse;
    }

    public static <T> Response<T> success(T body, okhttp3.Response rawResponse) {
        return new Response<T>(body, null, rawResponse);
    }

    /** rawResponse may be null (no answer from the server). */
    public static <T> Response<T> error(Throwable exception, okhttp3.Response rawResponse) {
        return new Response<T>(null, exception, rawResponse);
    }

    public T body() {
        return body;
    }

    /** Response headers; empty (never null) when there was no answer. */
    public Headers headers() {
        return rawResponse == null ? NO_HEADERS : rawResponse.headers();
    }

    public Throwable getException() {
        return exception;
    }
}
