/*
 * Sets up the shared OkGo client and posts image files as multipart requests to the image upload
 * endpoint. httpInit has to run before either upload call, because both use the shared OkGo
 * instance. The client logs full bodies, allows 30 seconds for connecting, reading and writing,
 * disables caching and retries failed requests up to three times.
 */
package com.galnovik.dpmm.util;

import android.app.Application;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

public class ImageUpload {
    public static void httpInit(Application application) {
        // Timeouts and logging are set on this builder, which init then installs as the client for
        // every OkGo request.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //log相关
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("HttpManagerOkGo");
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);        //log打印级别，决定了log显示的详细程度
        loggingInterceptor.setColorLevel(Level.INFO);                               //log颜色级别，决定了log在控制台显示的颜色
        builder.addInterceptor(loggingInterceptor);                                 //添加OkGo默认debug日志
        //超时时间设置
        builder.readTimeout(30000, TimeUnit.MILLISECONDS);      //全局的读取超时时间
        builder.writeTimeout(30000, TimeUnit.MILLISECONDS);     //全局的写入超时时间
        builder.connectTimeout(30000, TimeUnit.MILLISECONDS);   //全局的连接超时时间

        // 自定义OKGo配置
        OkGo.getInstance().init(application)
                .setOkHttpClient(builder.build())
                .setCacheMode(CacheMode.NO_CACHE)
                .setCacheTime(-1)
                .setRetryCount(3);
    }

    /**
     * Sends the file under the form field named file. The tag lets the caller cancel the request
     * through OkGo by that tag.
     */
    public static void upload(Object tag, File file, StringCallback callback) {
        PostRequest postRequest = OkGo.post("https://api.example/api.php/user/upd_img")
                .tag(tag)
                .isMultipart(true)
                .params("file", file);
        // execute is asynchronous, and the outcome arrives in the callback.
        postRequest.execute(callback);
    }

    /**
     * Adds one extra form field, key set to value, sends the file under the field named image, and
     * sets no tag, so this request cannot be cancelled by tag.
     */
    public static void upload(String key, String value, File file, StringCallback callback) {
        PostRequest postRequest = OkGo.post("https://api.example/api.php/user/upd_img")
                .isMultipart(true)
                .params(key, value)
                .params("image", file);
        postRequest.execute(callback);
    }
}
