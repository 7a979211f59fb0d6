// Stand-in for OkGo 3.x (com.lzy.okgo), written from this app's calls; the HTTP work is handed to OkHttp 3.
package com.lzy.okgo.exception;

/** Reported through onError when the server answers with an HTTP status of 300 or more. */
public class HttpException extends RuntimeException {
    public HttpException(String message) {
        super(message);
    }
}
