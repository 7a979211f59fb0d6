/*
 * Wraps OkGo GET and POST calls and turns each outcome into a single onSuccess or onError on an
 * ICallBackData. doGet and doPost target HttpApi.ROOT_URL with no extra headers and read the body
 * as a ResponseBean. get and post target HttpApi.ROOT_URL_FOR_JAVA, add params, ticket and token
 * headers, and read a ResponseModel. A parsed body passes a result check that yields an error
 * string or null, while a failed load is mapped to a message by exception type. A ticket header
 * found in a successful response is stored in LoginPrefs and sent back by addHeader on later get
 * and post calls.
 */
package com.galnovik.dpmm.http;

import android.os.Build;
import android.text.TextUtils;

import com.galnovik.dpmm.api.HttpApi;
import com.galnovik.dpmm.common.CommonPrefs;
import com.galnovik.dpmm.common.LoginPrefs;
import com.galnovik.dpmm.util.LocationUtils;
import com.galnovik.dpmm.util.MD5;
import com.galnovik.dpmm.util.Utils;
import com.galnovik.mvparm.http.ResponseBean;
import com.galnovik.mvparm.http.ResponseModel;
import com.galnovik.mvparm.http.callback.JsonCallBack;
import com.galnovik.mvparm.http.interf.ICallBackData;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.MalformedJsonException;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;

import java.net.SocketTimeoutException;
import java.util.Map;

/**
 * HTTP请求管理类
 */
public class HttpManager {
    /**
     * Lazily created by getInstance; it is used only to reach checkFail.
     */
    private static HttpManager mManager;
    /**
     * Device part of the params header, built on the first getParamHeader call and reused
     * afterwards.
     */
    private static String mParams;

    public static HttpManager getInstance() {
        if (mManager == null) {
            synchronized (HttpManager.class) {
                if (mManager == null) {
                    mManager = new HttpManager();
                }
            }
        }
        return mManager;
    }

    /**
     * clazz must parse to a ResponseBean or a subclass, since onSuccess casts the body to
     * ResponseBean before checking it.
     */
    public static <C> void doGet(final Class clazz, String pathUrl, Map params, final ICallBackData<C> callBackData) {
        GetRequest<C> request = (GetRequest<C>) OkGo.get(resultUrl(pathUrl)).params(params);

        request.execute(new JsonCallBack<C>(clazz) {
            @Override
            public void onSuccess(Response<C> response) {
                // A response OkGo delivers as successful can still fail here: for example, a body
                // with code 2 goes to callBackData.onError with the server's message instead of
                // onSuccess.
                String error = checkResultData((ResponseBean) response.body(), response);
                if (error != null) {
                    callBackData.onError(error);
                    return;
                }
                callBackData.onSuccess(response.body());
            }

            @Override
            public void onError(Response<C> response) {
                super.onError(response);
                // Whatever failure OkGo reports is turned into one of the fixed messages from
                // checkFail, so the caller never sees the raw exception.
                String error = checkLoadError(response.getException());
                callBackData.onError(error);
            }
        });
    }

    public static <C> void doPost(final Class clazz, String pathUrl, Map params, final ICallBackData<C> callBackData) {
        PostRequest<C> request = (PostRequest<C>) OkGo.post(resultUrl(pathUrl)).params(params);

        request.execute(new JsonCallBack<C>(clazz) {
            @Override
            public void onSuccess(Response<C> response) {
                String error = checkResultData((ResponseBean) response.body(), response);
                if (error != null) {
                    callBackData.onError(error);
                    return;
                }
                callBackData.onSuccess(response.body());
            }

            @Override
            public void onError(Response<C> response) {
                super.onError(response);
                String error = checkLoadError(response.getException());
                callBackData.onError(error);
            }
        });
    }

    /**
     * Same flow as doGet, but on the second root URL with headers from addHeader, and clazz must
     * parse to a ResponseModel because the body is cast to it.
     */
    public static <C> void get(final Class clazz, String pathUrl, Map params, final ICallBackData<C> callBackData) {
        GetRequest<C> request = OkGo.get(parseUrl(pathUrl));
        addHeader(request);
        request.params(params);

        request.execute(new JsonCallBack<C>(clazz) {
            @Override
            public void onSuccess(Response<C> response) {
                String error = checkResultDataForModel((ResponseModel) response.body(), response);
                if (error != null) {
                    callBackData.onError(error);
                    return;
                }
                callBackData.onSuccess(response.body());
            }

            @Override
            public void onError(Response<C> response) {
                super.onError(response);
                String error = checkLoadError(response.getException());
                callBackData.onError(error);
            }
        });
    }

    public static <C> void post(final Class clazz, String pathUrl, Map params, final ICallBackData<C> callBackData) {
        PostRequest<C> request = OkGo.post(parseUrl(pathUrl));
        request.params(params);
        addHeader(request);

        request.execute(new JsonCallBack<C>(clazz) {
            @Override
            public void onSuccess(Response<C> response) {
                String error = checkResultDataForModel((ResponseModel) response.body(), response);
                if (error != null) {
                    callBackData.onError(error);
                    return;
                }
                callBackData.onSuccess(response.body());
            }

            @Override
            public void onError(Response<C> response) {
                super.onError(response);
                String error = checkLoadError(response.getException());
                callBackData.onError(error);
            }
        });
    }

    private static String resultUrl(String pathUrl) {
        return HttpApi.ROOT_URL + pathUrl;
    }

    private static String parseUrl(String pathUrl) {
        return HttpApi.ROOT_URL_FOR_JAVA + pathUrl;
    }

    /**
     * Returns null when the body counts as success, and any code other than 0 or 2 passes: for
     * example, code 1 returns null and first stores a non-empty ticket header if one is present.
     */
    public static String checkResultData(ResponseBean result, Response response) {

        // A null body is reported as an unstable connection rather than passed on.
        if (result == null) {
            return "网络连接不稳定呢，请稍候再试试吧";
        }

        // codes 0 and 2 are failures carrying a message
        if (result.getCode() == 0 || result.getCode() == 2) {
            return result.getMsg();
        }

        if (null != response) {
            String ticket = response.headers().get("ticket");
            if (!TextUtils.isEmpty(ticket)) {
                LoginPrefs.putTicket(ticket);
            }
        }

        return null;
    }

    private static String checkResultDataForModel(ResponseModel result, Response response) {

        if (result == null) {
            return "网络连接不稳定呢，请稍候再试试吧";
        }

        // Unlike checkResultData, every nonzero errorCode is a failure: for example, errorCode 5
        // returns getErrorMsg, while 0 goes on to the ticket check.
        if (result.getErrorCode() != 0) {
            return result.getErrorMsg();
        }

        if (null != response) {
            String ticket = response.headers().get("ticket");
            if (!TextUtils.isEmpty(ticket)) {
                LoginPrefs.putTicket(ticket);
            }
        }

        return null;
    }

    /**
     * 网络请求中的错误处理
     */
    public static String checkLoadError(Throwable e) {
        return HttpManager.getInstance().checkFail(e);
    }

    /**
     * Classifies by exception type. Timeouts and HttpException get the poor-network message, and
     * IllegalStateException and the two Gson exceptions get the data-error message. Anything else,
     * including a null throwable, keeps the generic failure text.
     */
    private String checkFail(Throwable throwable) {
        String msg = "网络请求失败";
        if (throwable instanceof SocketTimeoutException
                || throwable instanceof HttpException) {
            msg = "o(╯□╰)o您的网络状况不佳，请稍后再试...";
        } else if (throwable instanceof IllegalStateException
                || throwable instanceof JsonSyntaxException
                || throwable instanceof MalformedJsonException) {
            msg = "(⊙o⊙)…数据出现异常啦...";
        }
        return msg;
    }

    private static void addHeader(Request request) {
        request.headers("params", getParamHeader());
        request.headers("ticket", LoginPrefs.getTicket());
        // The token header is the MD5 of CommonPrefs.getIMEI, not of any request data.
        request.headers("token", MD5.md5(CommonPrefs.getIMEI()));
    }

    private static String getParamHeader() {
        // Location is appended on every call, so the cached device part is joined with the current
        // coordinates: for example, a cached value P with longitude 1.5 and latitude 2.5 gives
        // P#1.5,2.5.
        if (!TextUtils.isEmpty(mParams)) {
            return mParams + "#" + LocationUtils.getLongitude() + "," + LocationUtils.getLatitude();
        }
        String imei = CommonPrefs.getIMEI();
        String device = "android";
        String model = Build.PRODUCT;
        String system = Build.VERSION.RELEASE;
        String version = Utils.getVersionName();
        // Six #-separated fields: the IMEI, the literal android, Build.PRODUCT, the OS release,
        // the app version name and a literal null.
        mParams = imei + "#" + device + "#" + model + "#" + system + "#" + version + "#" + "null";
        return mParams + "#" + LocationUtils.getLongitude() + "," + LocationUtils.getLatitude();
    }
}
