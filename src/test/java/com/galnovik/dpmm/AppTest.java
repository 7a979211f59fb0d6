package com.galnovik.dpmm;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galnovik.dpmm.common.LoginPrefs;
import com.galnovik.dpmm.sp.LoginSpUtils;
import com.galnovik.stubserver.StubServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.runner.RunWith;

import java.util.function.BooleanSupplier;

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
    public void freshServer() {
        server.reset();
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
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
