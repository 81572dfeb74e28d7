package com.velneren.logistics.driver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velneren.framework.utils.PreferenceHelper;
import com.velneren.logistics.driver.util.EncryptUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Runs the app under Robolectric against the backend stand-in on loopback. The app keeps
 * process-wide singletons; a real process starts with none, so they are dropped after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String PASSWORD = "abc123";
    /**
     * Started on the first test and never stopped here, so every later test shares its data; tests
     * keep apart by registering new phone numbers.
     */
    protected static BackendServer server;
    private static int phoneSeq = 0;

    protected Application app;

    @Before
    public void startBackend() throws Exception {
        if (server == null) {
            // Port 0 lets the system choose a free port.
            server = new BackendServer(0);
            server.start();
        }
        // Set before every test because HomeTest points it at another server for a while, and the
        // app reads its base URL from this property.
        System.setProperty("service.url", server.baseUrl());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void dropSingletons() throws Exception {
        // Each named field must exist, be static and not be final, or teardown throws and every
        // test fails.
        for (String[] f : new String[][]{
                {"com.velneren.framework.utils.PreferenceHelper", "instance"},
                {"com.velneren.framework.utils.ErrorDealUtil", "instance"},
                {"com.velneren.logistics.driver.model.OrderModel", "sInstance"},
                {"com.velneren.logistics.driver.alarm.DataHelper", "instance"},
                {"de.greenrobot.event.EventBus", "defaultInstance"}}) {
            Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        // Destroyed so the next test can init it again, possibly with its own downloader.
        ImageLoader.getInstance().destroy();
    }

    /** Runs the main looper until the condition holds, as the app's replies arrive on it. */
    protected static void waitUntil(BooleanSupplier condition) {
        // The server answers on its own threads, so idling the looper once is not enough. The loop
        // polls every 10 ms for at most 15 s of wall time.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The last idle runs whatever was posted along with the reply that met the condition,
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A loopback port that nothing listens on. */
    protected static int closedPort() throws Exception {
        // The socket closes on return, so connections to the port are refused unless something
        // takes it in between.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    protected static String newPhone() {
        // Eight digits after 139. For example, a microsecond count plus counter of 1234567 gives
        // "13901234567". The counter keeps calls in the same microsecond apart.
        return String.format("139%08d", (System.nanoTime() / 1000 + ++phoneSeq) % 100000000);
    }

    /** Registers a driver through the server's own sendcode and regist calls; returns its id. */
    protected static String registerDriver(String phone) throws Exception {
        // sendcode must come first: smsCode reads the code the server issued for this phone.
        // Replies are ignored, and a failed step shows up in userId.
        post("/app/v1/user/sendcode", new JSONObject().put("checkPhone", 1).put("touchPhone", phone), null);
        post("/app/v1/user/regist", new JSONObject().put("accountPhone", phone)
                .put("password", EncryptUtil.EncryptString(PASSWORD)).put("smsCode", server.smsCode(phone)), null);
        return server.userId(phone);
    }

    /** A registered driver whose id the app holds, as after a login. */
    protected String loggedInDriver() throws Exception {
        String userId = registerDriver(newPhone());
        // Stored under the key the app looks the driver up by, so screens start as if logged in.
        PreferenceHelper.getInstance(app).storePref("userid_2.0.0", userId);
        return userId;
    }

    protected static JSONObject post(String path, JSONObject param, String t) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        // Form body: the JSON goes in param. Callers pass the driver id as t, or null before there
        // is one.
        String body = "param=" + URLEncoder.encode(param.toString(), "UTF-8")
                + (t == null ? "" : "&t=" + URLEncoder.encode(t, "UTF-8"));
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // An error status makes getInputStream throw, so a failed call fails the test rather than
        // returning a body.
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return new JSONObject(bytes.toString("UTF-8"));
        }
    }

    /** Hands the app a push message as the push SDK does: a broadcast to its receiver. */
    protected void deliverPush(String payload) {
        Intent intent = new Intent("com.igexin.sdk.action.PUSH_MESSAGE");
        // Limits the broadcast to this app's receivers.
        intent.setPackage(app.getPackageName());
        intent.putExtra("action", 10001);
        intent.putExtra("payload", payload.getBytes(StandardCharsets.UTF_8));
        app.sendBroadcast(intent);
        // Idling lets the receiver run before this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Delivers every push the server has queued for the driver. */
    protected void deliverPushes(String userId) {
        for (String payload : server.drainOutbox(userId)) {
            deliverPush(payload);
        }
    }
}
