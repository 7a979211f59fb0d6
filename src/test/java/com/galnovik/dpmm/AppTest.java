package com.galnovik.dpmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.UtilsTransActivity;
import com.galnovik.dpmm.common.LoginPrefs;
import com.galnovik.dpmm.sp.LoginSpUtils;
import com.galnovik.mvparm.util.ShowDialogUtils;
import com.galnovik.stubserver.StubServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Base of the app's tests: one stand-in server for the run, the app pointed at it, its state fresh for each test.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTest {
    public static final String PHONE = "13800000000";
    public static final String PASSWORD = "123456";
    protected static final StubServer server = StubServer.start(0);

    static {
        System.setProperty("dpmm.php.root", server.phpRoot());
        System.setProperty("dpmm.java.root", server.javaRoot());
    }

    @Before
    public void freshServer() throws Exception {
        server.reset();
        // utilcode keeps the first application it saw; each test has its own.
        Utils.init(RuntimeEnvironment.getApplication());
        // utilcode keeps its preferences objects across tests; Robolectric gives each test fresh ones.
        SPUtils.getInstance(LoginSpUtils.USER_CONFIG).clear();
        // The progress dialog singleton outlives each test's windows, which Robolectric tears down.
        Field dialog = ShowDialogUtils.class.getDeclaredField("mDialog");
        dialog.setAccessible(true);
        dialog.set(ShowDialogUtils.getInstance(), null);
    }

    /** Runs the main looper until the condition holds; fails after 30 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Answers the permission screen that utilcode started, as the user does: allow or refuse what it asks for. */
    public static void answerPermissionScreen(boolean allow) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UtilsTransActivity.class.getName(), intent.getComponent().getClassName());
        UtilsTransActivity screen = Robolectric.buildActivity(UtilsTransActivity.class, intent).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        }
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        waitFor("the permission screen to close", screen::isFinishing);
    }

    /**
     * From now on the app's requests pass through the interceptor (each test's application builds a fresh client).
     * Returns the client in use now.
     */
    public static OkHttpClient intercept(Interceptor interceptor) {
        OkHttpClient client = OkGo.getInstance().getOkHttpClient().newBuilder().addInterceptor(interceptor).build();
        OkGo.getInstance().setOkHttpClient(client);
        return client;
    }

    /** From now on, the URL of each request the app sends. */
    public static List<String> sentUrls() {
        List<String> urls = Collections.synchronizedList(new ArrayList<>());
        intercept(chain -> {
            urls.add(chain.request().url().toString());
            return chain.proceed(chain.request());
        });
        return urls;
    }

    /** Stores what a successful login of the seed user leaves behind: user id, credentials and ticket. */
    public static String loginAsSeedUser() throws Exception {
        Request request = new Request.Builder()
                .url(server.phpRoot() + "Login/login?tel=" + PHONE + "&password=" + PASSWORD).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JsonObject reply = new JsonParser().parse(response.body().string()).getAsJsonObject();
            String uid = reply.get("user_id").getAsString();
            LoginSpUtils.saveUser(PHONE, PASSWORD, uid, true);
            LoginPrefs.putTicket(response.header("ticket"));
            return uid;
        }
    }
}
