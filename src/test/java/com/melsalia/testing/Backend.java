package com.melsalia.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.melsalia.models.CommonResponse;
import com.melsalia.models.userdata.LoginData;
import com.melsalia.retrofit.RestClient;
import com.melsalia.server.BackendServer;
import com.melsalia.utils.CommonData;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Starts the backend replacement (stubs/server) once and points the app at it through the
 * melsalia.server and melsalia.socket system properties.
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

    /**
     * Runs an API call of the app's client (RestClient) and waits for its answer; fails on a RetrofitError.
     * Without a target type, name T: {@code Backend.<CommonResponse>call(cb -> ...)}.
     */
    public static <T> T call(Consumer<Callback<T>> request) {
        Object[] got = new Object[1];
        request.accept(new Callback<T>() {
            @Override
            public void success(T data, Response response) {
                got[0] = data;
            }

            @Override
            public void failure(RetrofitError error) {
                got[0] = error;
            }
        });
        waitFor(() -> got[0] != null);
        if (got[0] instanceof RetrofitError) {
            throw new AssertionError((RetrofitError) got[0]);
        }
        @SuppressWarnings("unchecked") T data = (T) got[0];
        return data;
    }

    /** The signed-in user's authorization header, from the stored session. */
    private static String auth() {
        return "bearer " + CommonData.getLoginData().getData().getAccessToken();
    }

    /**
     * Books, as the signed-in user, an electrical job (Wiring and Sockets, two sockets) at the user's default
     * address, asked of one provider (null: of every one offering it); gives the new order's id.
     */
    public static String book(String spId) {
        BackendServer s = server();
        HashMap<String, String> f = new HashMap<>();
        f.put("categoryId", "cat-home");
        f.put("subcategoryId", "sub-electrical");
        f.put("services", "[{\"_id\":\"srv-wiring\",\"name\":\"Wiring and Sockets\","
                + "\"properties\":[{\"name\":\"How many sockets?\",\"response\":\"2\"}]}]");
        f.put("addressId", s.user(COUNTRY_CODE, PHONE).getAsJsonArray("$addresses")
                .get(0).getAsJsonObject().get("_id").getAsString());
        if (spId != null) {
            f.put("serviceProviderId", spId);
        }
        int before = s.orders().size();
        Backend.<String>call(cb -> RestClient.getApiService().bookOrder(auth(), f, cb));
        return s.orders().get(before).get("_id").getAsString();
    }

    /** book("sp-chala"), Chala quotes (2 h, 900, "Two sockets"), the user accepts; gives the order's id. */
    public static String confirmed() {
        String id = book("sp-chala");
        server().quote(id, "sp-chala", 2, 900, "Two sockets");
        Backend.<CommonResponse>call(cb -> RestClient.getApiServicePojo().AcceptBid(auth(), id, "sp-chala", cb));
        return id;
    }

    /** The server's record of the order. */
    public static JsonObject stored(String id) {
        for (JsonObject o : server().orders()) {
            if (o.get("_id").getAsString().equals(id)) {
                return o;
            }
        }
        throw new AssertionError(id);
    }
}
