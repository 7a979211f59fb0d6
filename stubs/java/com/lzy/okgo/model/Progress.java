// Stand-in for OkGo 3.x (com.lzy.okgo), written from this app's calls; the HTTP work is handed to OkHttp 3.
package com.lzy.okgo.model;

import java.io.Serializable;

/** Transfer progress type named by the Callback interface; this stand-in never reports progress. */
public class Progress implements Serializable {
}
