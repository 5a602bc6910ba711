package com.melsalia.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.melsalia.models.userdata.LoginData;
import com.melsalia.server.BackendServer;
import com.melsalia.utils.CommonData;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the backend replacement (stubs/server) once and points the app at it through the
 * melsalia.server and melsalia.socket system properties. See /tmp/team/server.md.
 */
public class Backend {
    public static final String COUNTRY_CODE = "+251";
    public static final String PHONE = "911223344";
    public static final String EMAIL = "test.user@example.com";
    public static final String PASSWORD = "secret123";

    private static BackendServer server;

    /** The running server (started on free ports at the first call). */
    public static synchronized BackendServer server() {
        if (server == null) {
            try {
                server = new BackendServer(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("melsalia.server", server.url);
        System.setProperty("melsalia.socket", server.socketUrl);
        return server;
    }

    /** For @Before: the server back to its data files' state, and the app's stored data cleared. */
    public static BackendServer fresh() {
        BackendServer s = server();
        s.reset();
        CommonData.ClearData(RuntimeEnvironment.getApplication());
        return s;
    }

    /** Registers a user (COUNTRY_CODE, PHONE, EMAIL, PASSWORD) and keeps the session as a sign-in does. */
    public static LoginData signIn(boolean phoneVerified) {
        LoginData data = new Gson().fromJson(server().seedUser("Test User", COUNTRY_CODE, PHONE, EMAIL, PASSWORD,
                phoneVerified), LoginData.class);
        CommonData.saveLoginData(data);
        return data;
    }

    /**
     * Runs the main looper, its clock moving on as a device's would, until the condition holds (HTTP answers
     * arrive on it); fails after 10 s.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
