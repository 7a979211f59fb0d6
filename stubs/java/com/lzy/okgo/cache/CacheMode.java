// Stand-in for OkGo 3.x (com.lzy.okgo), written from this app's calls; the HTTP work is handed to OkHttp 3.
package com.lzy.okgo.cache;

/** Cache policy setting; only accepted, no cache is kept. */
public enum CacheMode {
    NO_CACHE
}
