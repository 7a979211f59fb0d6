// Stand-in for OkGo 3.x (com.lzy.okgo), written from this app's calls; the HTTP work is handed to OkHttp 3.
package com.lzy.okgo.request.base;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * A request with a body: a form body, or a multipart form when a file was given or
 * isMultipart(true) was set.
 */
public abstract class BodyRequest<T, R extends BodyRequest> extends Request<T, R> {
    private final LinkedHashMap<String, List<File>> fileParams = new LinkedHashMap<String, List<File>>();
    private boolean multipart;

    protected BodyRequest(String url) {
        super(url);
    }

    /** Forces a multipart body even without files. */
    @SuppressWarnings("unchecked")
    public R isMultipart(boolean isMultipart) {
        this.multipart = isMultipart;
        return (R) this;
    }

    /** Sets one file part, replacing earlier files under that key; a null key or file is skipped. */
    @SuppressWarnings("unchecked")
    public R params(String key, File file) {
        if (key != null && file != null) {
            List<File> files = new ArrayList<File>();
            files.add(file);
            fileParams.put(key, files);
        }
        return (R) this;
    }

    /** Adds one file part per file, all under the same key; null entries are skipped. */
    @SuppressWarnings("unchecked")
    public R addFileParams(String key, List<File> files) {
        if (key != null && files != null) {
            List<File> held = fileParams.get(key);
            if (held == null) {
                held = new ArrayList<File>();
                fileParams.put(key, held);
            }
            for (File f : files) {
                if (f != null) {
                    held.add(f);
                }
            }
        }
        return (R) this;
    }

    /** The HTTP method sent with the body. */
    protected abstract String method();

    @Override
    protected okhttp3.Request.Builder newRequestBuilder() {
        return new okhttp3.Request.Builder().url(url).method(method(), buildBody());
    }

    private RequestBody buildBody() {
        boolean hasFiles = false;
        for (List<File> files : fileParams.values()) {
            hasFiles |= !files.isEmpty();
        }
        // OkHttp refuses a multipart body without parts, so an empty one goes as an empty form.
        if (!hasFiles && (!multipart || params.isEmpty())) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, List<String>> e : params.entrySet()) {
                for (String v : e.getValue()) {
                    form.add(e.getKey(), v);
                }
            }
            return form.build();
        }
        MultipartBody.Builder parts = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, List<String>> e : params.entrySet()) {
            for (String v : e.getValue()) {
                parts.addFormDataPart(e.getKey(), v);
            }
        }
        for (Map.Entry<String, List<File>> e : fileParams.entrySet()) {
            for (File f : e.getValue()) {
                parts.addFormDataPart(e.getKey(), f.getName(), RequestBody.create(mediaTypeOf(f), f));
            }
        }
        return parts.build();
    }

    private static MediaType mediaTypeOf(File file) {
        String type = URLConnection.getFileNameMap().getContentTypeFor(file.getName());
        MediaType parsed = type == null ? null : MediaType.parse(type);
        return parsed != null ? parsed : MediaType.parse("application/octet-stream");
    }
}
