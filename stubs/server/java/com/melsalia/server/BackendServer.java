// Stand-in for the app's backend (REST API, tracking socket, geocoder and Pesapal page); see the class comment.
package com.melsalia.server;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the app's backend, which can't be reached here: the REST calls of ApiService under
 * /api/customer, the tracking socket (namespace /api), the geocoder at /geocode/json and the Pesapal
 * page. State lives in memory for one run and starts from /server/backend.json and
 * /server/gazetteer.json with no users. The public provider methods stand in for the service
 * providers' app: each changes the order and returns the push data the customer's phone gets.
 * Keys starting with "$" are kept on the server and never sent.
 */
public class BackendServer {
    private static final Gson GSON = new Gson();
    private static final List<String> OPEN = List.of("PENDING_QUOTE", "CONFIRMED", "ON_THE_WAY");

    public final String url;
    public final String socketUrl;
    /** Every push the provider side produced, oldest first. */
    public final List<Map<String, String>> pushes = new CopyOnWriteArrayList<>();
    /** Settings, catalogue, coupons, referral and providers; tests may change them. */
    public JsonObject data;
    private JsonArray places;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Random random = new Random();
    private final HttpServer http;
    private final SocketIOServer socket;
    private int ids = 1000;

    /** Starts on the port (0: any free one), the socket on the next free port. */
    public BackendServer(int port) throws IOException {
        reset();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        url = "http://127.0.0.1:" + http.getAddress().getPort();
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        try (ServerSocket free = new ServerSocket(port == 0 ? 0 : port + 1)) {
            config.setPort(free.getLocalPort());
        }
        socket = new SocketIOServer(config);
        socket.addNamespace("/api").addEventListener("getBookingLocation", Map.class, (client, d, ack) -> {
            Map<String, Object> location = new HashMap<>();
            String error = null;
            synchronized (this) {
                JsonObject o = orders.get(String.valueOf(d.get("orderId")));
                JsonObject sp = o == null || !o.has("service_provider_id") ? null
                        : provider(o.getAsJsonObject("service_provider_id").get("_id").getAsString());
                if (sp == null) {
                    error = "No service provider location for this order.";
                } else {
                    location.put("locationLat", sp.get("locationLat").getAsDouble());
                    location.put("locationLong", sp.get("locationLong").getAsDouble());
                }
            }
            ack.sendAckData(error, location);
        });
        socket.start();
        socketUrl = "http://127.0.0.1:" + config.getPort();
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("-Dmelsalia.server=" + server.url + " -Dmelsalia.socket=" + server.socketUrl);
    }

    public void stop() {
        http.stop(0);
        socket.stop();
    }

    /** Back to the data files' state: no users, no orders, no pushes. */
    public synchronized void reset() {
        data = JsonParser.parseReader(resource("backend.json")).getAsJsonObject();
        places = JsonParser.parseReader(resource("gazetteer.json")).getAsJsonArray();
        users.clear();
        orders.clear();
        files.clear();
        pushes.clear();
    }

    private static InputStreamReader resource(String name) {
        return new InputStreamReader(BackendServer.class.getResourceAsStream("/server/" + name), StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- test access

    /** The OTP last sent to this phone (as the SMS would show it), or null. */
    public synchronized String otp(String countryCode, String phoneNo) {
        JsonObject u = userByPhone(countryCode, phoneNo);
        return u == null || !u.has("$otp") ? null : u.get("$otp").getAsString();
    }

    /** A registered user as the server keeps it (with the $ keys), or null. */
    public synchronized JsonObject user(String countryCode, String phoneNo) {
        JsonObject u = userByPhone(countryCode, phoneNo);
        return u == null ? null : u.deepCopy();
    }

    /** Every order as the server keeps it (with $user, $requested, $bids), oldest first. */
    public synchronized List<JsonObject> orders() {
        List<JsonObject> all = new ArrayList<>();
        orders.values().forEach(o -> all.add(o.deepCopy()));
        return all;
    }

    /**
     * Registers a user with a default address and signs them in; returns the login answer (the
     * JSON of LoginData).
     */
    public synchronized JsonObject seedUser(String name, String countryCode, String phoneNo, String email,
                                            String password, boolean phoneVerified) {
        JsonObject u = createUser(name, countryCode, phoneNo, email, password, null);
        u.addProperty("phoneVerified", phoneVerified);
        if (!phoneVerified) {
            newOtp(u);
        }
        JsonObject place = places.get(0).getAsJsonObject();
        addAddress(u, formatted(place), place.get("lat").getAsDouble(), place.get("lng").getAsDouble());
        return login(u, null);
    }

    /** From now on every call with this user's token answers 492. */
    public synchronized void block(String countryCode, String phoneNo) {
        userByPhone(countryCode, phoneNo).addProperty("$blocked", true);
    }

    // ---------------------------------------------------------------- providers' side

    /** The provider quotes for (accepts) an order with estimates: ORDER_ACCEPTED. */
    public synchronized Map<String, String> quote(String orderId, String spId, double hours, double amount, String notes) {
        JsonObject o = order(orderId, "PENDING_QUOTE");
        JsonObject sp = provider(spId);
        if (!contains(o.getAsJsonArray("$requested"), spId) || o.getAsJsonObject("$bids").has(spId)) {
            throw new IllegalStateException(spId + " has no open request for " + orderId);
        }
        JsonObject a = o.getAsJsonObject("address");
        JsonArray point = a.getAsJsonArray("locationLongLat");
        o.getAsJsonObject("$bids").add(spId, obj("estimate_hours", number(hours), "estimate_amount", number(amount),
                "notes", notes, "distance", km(sp, point.get(1).getAsDouble(), point.get(0).getAsDouble()), "$state", "open"));
        return push("ORDER_ACCEPTED", o, spId, sp.get("name").getAsString() + " has accepted your request");
    }

    /** The provider declines an order: ORDER_REJECTED. */
    public synchronized Map<String, String> reject(String orderId, String spId) {
        JsonObject o = order(orderId, "PENDING_QUOTE");
        if (!remove(o.getAsJsonArray("$requested"), spId)) {
            throw new IllegalStateException(spId + " has no open request for " + orderId);
        }
        o.getAsJsonArray("$declined").add(spId);
        return push("ORDER_REJECTED", o, spId, provider(spId).get("name").getAsString() + " has rejected your request");
    }

    public synchronized Map<String, String> setOut(String orderId) {
        return advance(orderId, "CONFIRMED", "ON_THE_WAY", "ORDER_ON_WAY", " is on the way");
    }

    public synchronized Map<String, String> start(String orderId) {
        order(orderId, "ON_THE_WAY").addProperty("started", true);
        return advance(orderId, "ON_THE_WAY", "STARTED", "ORDER_STARTED", " has started the work");
    }

    /** Work done, with the actual time (minutes) and price: PENDING_PAYMENT. */
    public synchronized Map<String, String> complete(String orderId, int minutes, double price, double additionalCost) {
        JsonObject o = order(orderId, "STARTED");
        o.addProperty("actual_time", String.valueOf(minutes));
        o.addProperty("actual_price", price);
        o.addProperty("additional_cost", additionalCost);
        o.addProperty("completed", true);
        return advance(orderId, "STARTED", "PAYMENT_PENDING", "PENDING_PAYMENT", " has completed the work. Please make the payment");
    }

    /** The provider cancels a confirmed order: ORDER_CANCELLED. */
    public synchronized Map<String, String> cancelByProvider(String orderId) {
        JsonObject o = orders.get(orderId);
        if (o == null || !o.has("service_provider_id") || !OPEN.contains(status(o))) {
            throw new IllegalStateException(orderId + " can't be cancelled by its provider");
        }
        return advance(orderId, status(o), "CANCELLED", "ORDER_CANCELLED", " has cancelled your order");
    }

    /** Where the provider is now (the tracking socket answers with it). */
    public synchronized void postLocation(String spId, double lat, double lng) {
        provider(spId).addProperty("locationLat", lat);
        provider(spId).addProperty("locationLong", lng);
    }

    private Map<String, String> advance(String orderId, String from, String to, String type, String text) {
        JsonObject o = order(orderId, from);
        o.addProperty("order_status", to);
        return push(type, o, spOf(o), spName(o) + text);
    }

    private Map<String, String> push(String type, JsonObject o, String spId, String message) {
        Map<String, String> push = new LinkedHashMap<>();
        push.put("notificationType", type);
        push.put("orderId", o.get("_id").getAsString());
        push.put("spId", spId);
        push.put("notificationMessage", message);
        pushes.add(push);
        return push;
    }

    private JsonObject order(String orderId, String status) {
        JsonObject o = orders.get(orderId);
        if (o == null || !status.equals(status(o))) {
            throw new IllegalStateException(orderId + " is not " + status);
        }
        return o;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Object answer;
        try {
            Request r = new Request(ex);
            synchronized (this) {
                answer = route(r);
            }
        } catch (Fail f) {
            status = f.status;
            answer = obj("message", f.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            answer = obj("message", String.valueOf(e));
        }
        byte[] body = answer instanceof byte[] ? (byte[]) answer
                : (answer instanceof String ? (String) answer : GSON.toJson(answer)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? "image/jpeg"
                : answer instanceof String ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private Object route(Request r) throws IOException {
        String path = r.path;
        if (path.equals("/geocode/json")) {
            return geocode(r);
        } else if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
            return files.get(path.substring(7));
        } else if (path.startsWith("/files/") && BackendServer.class.getResource("/server/files/" + path.substring(7)) != null) {
            try (InputStream in = BackendServer.class.getResourceAsStream("/server/files/" + path.substring(7))) {
                return in.readAllBytes();
            }
        } else if (path.equals("/pesapal/pay")) {
            String back = url + "/pesapal/callback?pesapal_transaction_tracking_id=TRK-" + r.need("orderId")
                    + "&pesapal_merchant_reference=" + r.need("orderId");
            // The page takes no payment and only links to the callback, with TRK- plus the order
            // id as tracking id and the order id as merchant reference; Pesapal's own page takes
            // the payment before it sends the customer to the callback.
            return "<html><body><p>Online payment is not available.</p><a href=\"" + back + "\">Back to the app</a></body></html>";
        } else if (path.equals("/pesapal/callback")) {
            return "<html><body><p>Payment pending.</p></body></html>";
        }
        switch (path.replace("/api/customer/", "")) {
            case "getServices":
                return obj("message", "Success", "data", catalogue());
            case "login": {
                version(r);
                JsonObject u = userByPhone(r.need("countryCode"), r.need("phoneNo"));
                if (u == null || !r.need("password").equals(str(u, "$password"))) {
                    throw new Fail(400, "Invalid phone number or password.");
                }
                return login(u, r);
            }
            case "loginViaFacebook": {
                version(r);
                JsonObject u = find("facebookId", r.need("facebook_id"));
                if (u == null) {
                    throw new Fail(412, "No account is linked to this Facebook user. Please sign up.");
                }
                return login(u, r);
            }
            case "loginViaAccessToken": {
                JsonObject u = auth(r);
                version(r);
                return login(u, r);
            }
            case "register":
                return register(r);
            case "forgot_password":
                if (find("email", r.need("email")) == null) {
                    throw new Fail(400, "No account is registered with this email.");
                }
                return obj("message", "A link to reset your password has been sent to your email.");
            case "resendVerifyOTP":
                newOtp(auth(r));
                return obj("message", "OTP has been sent.");
            case "verifyOTP": {
                JsonObject u = auth(r);
                if (!r.need("OTP").equals(str(u, "$otp"))) {
                    throw new Fail(400, "Invalid OTP.");
                }
                u.addProperty("phoneVerified", true);
                u.remove("$otp");
                return obj("message", "Your phone number has been verified.");
            }
            case "changePassword": {
                JsonObject u = auth(r);
                if (!r.need("oldPassword").equals(str(u, "$password"))) {
                    throw new Fail(400, "Old password is incorrect.");
                }
                u.addProperty("$password", r.need("newPassword"));
                return obj("message", "Password has been changed successfully.");
            }
            case "updateCustomer":
                return updateCustomer(auth(r), r);
            case "logout":
                auth(r).remove("$token");
                return obj("message", "Logged out successfully.");
            case "cpReferalDetails": {
                JsonObject details = data.getAsJsonObject("referral").deepCopy();
                details.add("referalBonus", auth(r).get("referalBonus"));
                return obj("message", "Success", "data", details);
            }
            case "getAllAddress":
                return obj("message", "Success", "data", auth(r).get("$addresses"));
            case "addNewAddress": {
                JsonObject u = auth(r);
                addAddress(u, r.need("address"), Double.parseDouble(r.need("locationLat")), Double.parseDouble(r.need("locationLong")));
                return obj("message", "Address added successfully.", "data", u.get("$addresses"));
            }
            case "updateDefaultAddress": {
                JsonObject u = auth(r);
                u.add("defaultAddressId", address(u, r.need("address_id")).deepCopy());
                return obj("message", "Default address updated.");
            }
            case "removeAddress": {
                JsonObject u = auth(r);
                JsonObject a = address(u, r.need("addressId"));
                if (a.get("_id").equals(u.getAsJsonObject("defaultAddressId").get("_id"))) {
                    throw new Fail(400, "The default address can not be removed.");
                }
                u.getAsJsonArray("$addresses").remove(a);
                return obj("message", "Address removed.");
            }
            case "getAvailableSp":
                return obj("message", "Success", "data", providersFor(auth(r), r));
            case "order":
                return order(auth(r), r);
            case "getMyOrders":
                return myOrders(auth(r));
            case "getOnlyOrderDetails":
                return obj("message", "Success", "data", pub(mine(auth(r), r.need("orderId"))));
            case "getOrderSPDetails":
                return bid(mine(auth(r), r.need("orderId")), r.need("spId"));
            case "findAvailableSP":
                return findAnother(mine(auth(r), r.need("orderId")));
            case "acceptSPRequest":
            case "rejectSPRequest":
                return answerBid(mine(auth(r), r.need("orderId")), r.need("serviceProviderId"), path.endsWith("acceptSPRequest"), r);
            case "cancelOrder": {
                JsonObject o = mine(auth(r), r.need("orderId"));
                if (!OPEN.contains(status(o))) {
                    throw new Fail(400, "This order can not be cancelled now.");
                }
                o.addProperty("order_status", "CANCELLED");
                o.addProperty("$reason", r.get("reason", ""));
                return obj("message", "Your order has been cancelled.");
            }
            case "applyCoupon":
                return applyCoupon(mine(auth(r), r.need("orderId")), r.need("couponCode"));
            case "cashPaid": {
                JsonObject o = due(mine(auth(r), r.need("orderId")));
                o.addProperty("customer_paid", true);
                o.addProperty("order_status", "COMPLETED");
                return obj("message", "Thank you for the payment.");
            }
            case "payViaPesapal":
                return obj("message", "Success", "data", url + "/pesapal/pay?orderId=" + due(mine(auth(r), r.need("orderId"))).get("_id").getAsString());
            case "getPesapalPaymentStatus":
                if (!orders.containsKey(r.need("pesapal_merchant_reference"))) {
                    throw new Fail(400, "Unknown payment reference.");
                }
                // Billing stand-in: no payment ever goes through.
                return obj("message", "The payment has not been received.", "data", "PENDING");
            case "rateSP":
                return rate(mine(auth(r), r.need("orderId")), Integer.parseInt(r.need("rating")), r.get("note", ""));
            default:
                throw new Fail(404, "Not found: " + path);
        }
    }

    // ---------------------------------------------------------------- users

    private JsonObject createUser(String name, String countryCode, String phoneNo, String email, String password, String facebookId) {
        String id = "user-" + ++ids;
        JsonObject u = obj("_id", id, "name", name, "countryCode", countryCode, "phoneNo", phoneNo, "email", email,
                "profilePicURL", obj("original", "", "thumbnail", ""), "my_credits", 0, "referalBonus", 0,
                "phoneVerified", false, "emailVerified", false, "language", "en", "firstTimeLogin", true,
                "referral_code", "REF" + ids,
                "facebookId", facebookId, "$password", password, "$addresses", new JsonArray());
        users.put(id, u);
        return u;
    }

    private Object register(Request r) {
        version(r);
        String countryCode = r.need("countryCode"), phoneNo = r.need("phoneNo"), email = r.get("email", "");
        if (userByPhone(countryCode, phoneNo) != null) {
            throw new Fail(400, "This phone number is already registered.");
        }
        if (find("email", email) != null) {
            throw new Fail(400, "This email is already registered.");
        }
        JsonObject referrer = null;
        if (!r.get("referralCode", "").isEmpty() && (referrer = find("referral_code", r.get("referralCode", ""))) == null) {
            throw new Fail(400, "Invalid referral code.");
        }
        String facebookId = r.get("facebookId", null);
        if (facebookId == null && r.get("password", "").length() < 6) {
            throw new Fail(400, "Password should be at least 6 characters long.");
        }
        JsonObject address = JsonParser.parseString(r.need("address")).getAsJsonObject();
        JsonObject u = createUser(r.need("name"), countryCode, phoneNo, email.isEmpty() ? null : email, r.get("password", null), facebookId);
        addAddress(u, address.get("location").getAsString(), address.get("locationLat").getAsDouble(), address.get("locationLong").getAsDouble());
        if (r.files.containsKey("profilePic")) {
            picture(u, r.files.get("profilePic"));
        } else if (r.get("fb_image_link", null) != null) {
            u.add("profilePicURL", obj("original", r.get("fb_image_link", null), "thumbnail", r.get("fb_image_link", null)));
        }
        if (referrer != null) {
            credit(referrer, data.getAsJsonObject("referral").get("referrerValue").getAsInt(), true);
            credit(u, data.getAsJsonObject("referral").get("refferredToValue").getAsInt(), false);
        }
        newOtp(u);
        return login(u, r);
    }

    private Object updateCustomer(JsonObject u, Request r) {
        String countryCode = r.need("countryCode"), phoneNo = r.need("phoneNo"), email = r.get("email", "");
        JsonObject other = userByPhone(countryCode, phoneNo);
        if (other != null && other != u) {
            throw new Fail(400, "This phone number is already registered.");
        }
        other = find("email", email);
        if (other != null && other != u) {
            throw new Fail(400, "This email is already registered.");
        }
        boolean newPhone = !countryCode.equals(str(u, "countryCode")) || !phoneNo.equals(str(u, "phoneNo"));
        u.addProperty("name", r.need("name"));
        u.addProperty("email", email.isEmpty() ? null : email);
        if (newPhone) {
            u.addProperty("countryCode", countryCode);
            u.addProperty("phoneNo", phoneNo);
            u.addProperty("phoneVerified", false);
            newOtp(u);
        }
        if (r.files.containsKey("profilePic")) {
            picture(u, r.files.get("profilePic"));
        }
        return obj("message", "Profile has been updated.", "data", obj("phoneNoUpdateRequest", newPhone, "userData", pub(u)));
    }

    private JsonObject login(JsonObject u, Request r) {
        if (!u.has("$token")) {
            u.addProperty("$token", UUID.randomUUID().toString());
        }
        JsonObject details = pub(u);
        if (r != null && !r.get("appVersion", "").isEmpty()) {
            details.addProperty("not_latest_app_version", Integer.parseInt(r.get("appVersion", "")) < data.get("latestAppVersion").getAsInt());
        }
        // Bids still waiting for the customer's answer, as the push data that announced them.
        JsonArray pending = new JsonArray();
        for (JsonObject o : orders.values()) {
            if (str(o, "$user").equals(str(u, "_id")) && "PENDING_QUOTE".equals(status(o))) {
                for (Map.Entry<String, JsonElement> bid : o.getAsJsonObject("$bids").entrySet()) {
                    if ("open".equals(str(bid.getValue().getAsJsonObject(), "$state"))) {
                        pending.add(obj("notificationType", "ORDER_ACCEPTED", "orderId", str(o, "_id"), "spId", bid.getKey(),
                                "notificationMessage", provider(bid.getKey()).get("name").getAsString() + " has accepted your request"));
                    }
                }
            }
        }
        return obj("message", "Success", "data", obj("accessToken", str(u, "$token"), "userDetails", details, "pendingRequests", pending));
    }

    private JsonObject auth(Request r) {
        String token = r.auth == null ? "" : r.auth.replaceFirst("(?i)^bearer ", "");
        JsonObject u = find("$token", token);
        if (u == null) {
            throw new Fail(401, "Session has been expired.");
        }
        if (u.has("$blocked")) {
            throw new Fail(492, "This account has been blocked.");
        }
        return u;
    }

    private void version(Request r) {
        String v = r.get("appVersion", "");
        if (!v.isEmpty() && Integer.parseInt(v) < data.get("supportedAppVersion").getAsInt()) {
            throw new Fail(456, "A new version of the app is available. Please update to continue.");
        }
    }

    private void newOtp(JsonObject u) {
        u.addProperty("$otp", String.format(Locale.ROOT, "%04d", random.nextInt(10000)));
    }

    private void picture(JsonObject u, byte[] bytes) {
        String name = str(u, "_id") + "-" + ++ids + ".jpg";
        files.put(name, bytes);
        u.add("profilePicURL", obj("original", url + "/files/" + name, "thumbnail", url + "/files/" + name));
    }

    private void credit(JsonObject u, int amount, boolean bonus) {
        u.addProperty("my_credits", u.get("my_credits").getAsInt() + amount);
        if (bonus) {
            u.addProperty("referalBonus", u.get("referalBonus").getAsInt() + amount);
        }
    }

    private void addAddress(JsonObject u, String text, double lat, double lng) {
        JsonObject a = obj("_id", "addr-" + ++ids, "address", text, "locationLat", lat, "locationLong", lng);
        u.getAsJsonArray("$addresses").add(a);
        if (!u.has("defaultAddressId")) {
            u.add("defaultAddressId", a.deepCopy());
        }
    }

    private JsonObject address(JsonObject u, String id) {
        for (JsonElement a : u.getAsJsonArray("$addresses")) {
            if (id.equals(str(a.getAsJsonObject(), "_id"))) {
                return a.getAsJsonObject();
            }
        }
        throw new Fail(400, "Address not found.");
    }

    private JsonObject userByPhone(String countryCode, String phoneNo) {
        for (JsonObject u : users.values()) {
            if (countryCode.equals(str(u, "countryCode")) && phoneNo.equals(str(u, "phoneNo"))) {
                return u;
            }
        }
        return null;
    }

    private JsonObject find(String key, String value) {
        for (JsonObject u : users.values()) {
            if (!value.isEmpty() && value.equalsIgnoreCase(str(u, key))) {
                return u;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- catalogue and providers

    private JsonArray catalogue() {
        JsonArray categories = data.getAsJsonArray("categories").deepCopy();
        for (JsonElement c : categories) {
            for (JsonElement s : c.getAsJsonObject().getAsJsonArray("subcategories")) {
                s.getAsJsonObject().addProperty("photo", url + "/files/" + str(s.getAsJsonObject(), "photo"));
            }
        }
        return categories;
    }

    /** The category and the subcategory with this id. */
    private JsonObject[] subcategory(String id) {
        for (JsonElement c : data.getAsJsonArray("categories")) {
            for (JsonElement s : c.getAsJsonObject().getAsJsonArray("subcategories")) {
                if (id.equals(str(s.getAsJsonObject(), "_id"))) {
                    return new JsonObject[]{c.getAsJsonObject(), s.getAsJsonObject()};
                }
            }
        }
        throw new Fail(400, "Unknown service.");
    }

    private JsonObject provider(String id) {
        for (JsonElement p : data.getAsJsonArray("providers")) {
            if (id.equals(str(p.getAsJsonObject(), "_id"))) {
                return p.getAsJsonObject();
            }
        }
        throw new Fail(400, "Unknown service provider.");
    }

    private List<JsonObject> offering(String subcategoryId) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement p : data.getAsJsonArray("providers")) {
            for (JsonElement s : p.getAsJsonObject().getAsJsonArray("services")) {
                if (subcategoryId.equals(str(s.getAsJsonObject(), "service_id"))) {
                    all.add(p.getAsJsonObject());
                }
            }
        }
        return all;
    }

    private JsonObject spPublic(JsonObject sp) {
        return obj("_id", sp.get("_id"), "name", sp.get("name"), "rating", sp.get("rating"), "services", sp.get("services"),
                "profilePicURL", obj("original", url + "/files/" + str(sp, "_id") + ".jpg", "thumbnail", url + "/files/" + str(sp, "_id") + ".jpg"));
    }

    private JsonArray providersFor(JsonObject u, Request r) {
        subcategory(r.need("subcategoryId"));
        double lat = Double.parseDouble(r.get("locationLat", "NaN")), lng = Double.parseDouble(r.get("locationLong", "NaN"));
        List<JsonObject> found = offering(r.need("subcategoryId"));
        found.sort(Comparator.comparingDouble(sp -> Double.isNaN(lat) ? 0 : km(sp, lat, lng)));
        JsonArray list = new JsonArray();
        for (JsonObject sp : found) {
            list.add(obj("serviceProvider", spPublic(sp), "distance", Double.isNaN(lat) ? 0 : km(sp, lat, lng)));
        }
        return list;
    }

    /** Great-circle distance in km from the provider to the point. */
    private static double km(JsonObject sp, double lat, double lng) {
        double la1 = Math.toRadians(sp.get("locationLat").getAsDouble()), la2 = Math.toRadians(lat);
        double dLa = la2 - la1, dLo = Math.toRadians(lng - sp.get("locationLong").getAsDouble());
        double h = Math.pow(Math.sin(dLa / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLo / 2), 2);
        return Math.round(12742 * Math.asin(Math.sqrt(h)) * 100) / 100.0;
    }

    // ---------------------------------------------------------------- orders

    private Object order(JsonObject u, Request r) {
        JsonObject[] cs = subcategory(r.need("subcategoryId"));
        JsonObject address = address(u, r.need("addressId"));
        JsonArray services = JsonParser.parseString(r.need("services")).getAsJsonArray();
        if (services.size() == 0) {
            throw new Fail(400, "Please choose a service.");
        }
        String time = r.get("scheduleTime", "");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.ENGLISH);
        if (Boolean.parseBoolean(r.get("isSoonestAvailable", "false")) || time.isEmpty()) {
            time = format.format(new Date(System.currentTimeMillis() + 2 * 3600_000L));
        } else {
            try {
                format.parse(time);
            } catch (java.text.ParseException e) {
                throw new Fail(400, "Invalid schedule time.");
            }
        }
        List<JsonObject> offering = offering(str(cs[1], "_id"));
        JsonArray requested = new JsonArray();
        String chosen = r.get("serviceProviderId", "");
        if (!chosen.isEmpty()) {
            if (!offering.contains(provider(chosen))) {
                throw new Fail(400, "This service provider does not offer this service.");
            }
            requested.add(chosen);
        } else {
            offering.forEach(sp -> requested.add(sp.get("_id")));
        }
        if (requested.size() == 0) {
            throw new Fail(400, "No service provider offers this service yet.");
        }
        JsonObject details = JsonParser.parseString(r.get("details", "{}")).getAsJsonObject();
        JsonArray longLat = new JsonArray();
        longLat.add(address.get("locationLong"));
        longLat.add(address.get("locationLat"));
        JsonArray detailList = new JsonArray();
        detailList.add(details);
        int n = ++ids;
        JsonObject category = obj("_id", cs[0].get("_id"), "name", cs[0].get("name"),
                "subcategories", List.of(obj("_id", cs[1].get("_id"), "name", cs[1].get("name"), "services", services)));
        JsonObject o = obj("_id", "order-" + n, "unique_id", n, "order_status", "PENDING_QUOTE", "customer_paid", false,
                "completed", false, "started", false, "is_deleted", false, "sp_rating", false,
                "based_on_inspection", cs[1].has("based_on_inspection") && cs[1].get("based_on_inspection").getAsBoolean(),
                "instructions", r.get("instructions", ""), "schedule_time", time, "additional_cost", 0,
                "address", obj("location", address.get("address"), "locationLongLat", longLat),
                "category_response", List.of(category), "details", detailList,
                "$user", u.get("_id"), "$requested", requested, "$declined", new JsonArray(), "$bids", new JsonObject());
        orders.put(str(o, "_id"), o);
        return obj("message", "Your order has been placed successfully.", "data", pub(o));
    }

    private JsonObject mine(JsonObject u, String orderId) {
        JsonObject o = orders.get(orderId);
        if (o == null || !str(o, "$user").equals(str(u, "_id"))) {
            throw new Fail(400, "Order not found.");
        }
        return o;
    }

    private Object myOrders(JsonObject u) {
        List<JsonObject> upcoming = new ArrayList<>(), past = new ArrayList<>();
        for (JsonObject o : orders.values()) {
            if (str(o, "$user").equals(str(u, "_id"))) {
                (List.of("COMPLETED", "CANCELLED").contains(status(o)) ? past : upcoming).add(pub(o));
            }
        }
        upcoming.sort(Comparator.comparing(o -> str(o, "schedule_time")));
        past.sort(Comparator.comparing((JsonObject o) -> str(o, "schedule_time")).reversed());
        return obj("message", "Success", "data", obj("upcoming", upcoming, "past", past));
    }

    private Object bid(JsonObject o, String spId) {
        JsonObject bid = o.getAsJsonObject("$bids").getAsJsonObject(spId);
        if (bid == null) {
            throw new Fail(400, "This service provider has not answered the request.");
        }
        return obj("message", "Success", "data", obj("_id", o.get("_id"), "unique_id", o.get("unique_id"),
                "category_response", o.get("category_response"), "schedule_time", o.get("schedule_time"),
                "address", o.get("address"), "details", o.get("details"), "based_on_inspection", o.get("based_on_inspection"),
                "esimates", pub(bid), "serviceProvider", spPublic(provider(spId))));
    }

    private Object answerBid(JsonObject o, String spId, boolean accept, Request r) {
        JsonObject bid = o.getAsJsonObject("$bids").getAsJsonObject(spId);
        if (!"PENDING_QUOTE".equals(status(o)) || bid == null || !"open".equals(str(bid, "$state"))) {
            throw new Fail(467, "This bid is no longer available.");
        }
        if (!accept) {
            bid.addProperty("$state", "rejected");
            bid.addProperty("$reason", r.get("reason", ""));
            remove(o.getAsJsonArray("$requested"), spId);
            return obj("message", "You have rejected the bid.");
        }
        for (Map.Entry<String, JsonElement> other : o.getAsJsonObject("$bids").entrySet()) {
            other.getValue().getAsJsonObject().addProperty("$state", "closed");
        }
        bid.addProperty("$state", "accepted");
        o.addProperty("order_status", "CONFIRMED");
        o.add("service_provider_id", obj("_id", spId, "name", provider(spId).get("name")));
        o.add("estimate_time", bid.get("estimate_hours"));
        o.add("estimate_price", bid.get("estimate_amount"));
        return obj("message", "You have accepted the bid.");
    }

    private Object findAnother(JsonObject o) {
        if (!"PENDING_QUOTE".equals(status(o))) {
            throw new Fail(400, "This order is no longer waiting for a service provider.");
        }
        int added = 0;
        for (JsonObject sp : offering(str(o.getAsJsonArray("category_response").get(0).getAsJsonObject()
                .getAsJsonArray("subcategories").get(0).getAsJsonObject(), "_id"))) {
            String id = str(sp, "_id");
            if (!contains(o.getAsJsonArray("$requested"), id) && !contains(o.getAsJsonArray("$declined"), id)
                    && !o.getAsJsonObject("$bids").has(id)) {
                o.getAsJsonArray("$requested").add(id);
                added++;
            }
        }
        if (added == 0) {
            throw new Fail(400, "No other service provider is available for this service right now.");
        }
        return obj("message", "We are finding another service provider for you.");
    }

    private JsonObject due(JsonObject o) {
        if (!"PAYMENT_PENDING".equals(status(o)) || o.get("customer_paid").getAsBoolean()) {
            throw new Fail(400, "No payment is due for this order.");
        }
        return o;
    }

    private Object applyCoupon(JsonObject o, String code) {
        due(o);
        if (o.has("couponUsed")) {
            throw new Fail(400, "A promo code has already been applied to this order.");
        }
        for (JsonElement c : data.getAsJsonArray("coupons")) {
            JsonObject coupon = c.getAsJsonObject();
            if (code.trim().equalsIgnoreCase(str(coupon, "code"))) {
                double price = o.get("actual_price").getAsDouble(), amount = coupon.get("amount").getAsDouble();
                double discount = Math.min(price, str(coupon, "type").isEmpty() ? amount : price * amount / 100);
                o.add("couponUsed", obj("discount", discount, "coupon", obj("code", coupon.get("code"), "amount", amount)));
                return obj("message", "Promo code applied.", "data", obj("type", coupon.get("type"), "amount", discount, "code", coupon.get("code")));
            }
        }
        throw new Fail(400, "Invalid promo code.");
    }

    private Object rate(JsonObject o, int rating, String note) {
        if (!"COMPLETED".equals(status(o)) || o.get("sp_rating").getAsBoolean()) {
            throw new Fail(400, "This order can not be rated now.");
        }
        if (rating < 1 || rating > 5) {
            throw new Fail(400, "Rating should be from 1 to 5.");
        }
        JsonObject sp = provider(spOf(o));
        int count = sp.get("ratings").getAsInt();
        sp.addProperty("rating", Math.round((sp.get("rating").getAsDouble() * count + rating) / (count + 1) * 10) / 10.0);
        sp.addProperty("ratings", count + 1);
        o.addProperty("sp_rating", true);
        o.addProperty("$note", note);
        return obj("message", "Thank you for rating.");
    }

    private static String status(JsonObject o) {
        return str(o, "order_status");
    }

    private static String spOf(JsonObject o) {
        return o.getAsJsonObject("service_provider_id").get("_id").getAsString();
    }

    private String spName(JsonObject o) {
        return o.getAsJsonObject("service_provider_id").get("name").getAsString();
    }

    // ---------------------------------------------------------------- geocoding

    private Object geocode(Request r) {
        JsonArray results = new JsonArray();
        String latlng = r.get("latlng", null), placeId = r.get("place_id", null), address = r.get("address", null);
        JsonObject nearest = null;
        // Only the gazetteer's places are known: an address matches when it is part of a place's
        // formatted address, and a latlng gives at most the nearest place within 3 km (on a tie,
        // the later one). The Google Geocoding API instead answers for any address or point
        // worldwide and refuses requests without an API key, which this stub never reads.
        double best = 3;
        for (JsonElement e : places) {
            JsonObject p = e.getAsJsonObject();
            if (placeId != null && placeId.equals(str(p, "place_id"))
                    || address != null && formatted(p).toLowerCase(Locale.ROOT).contains(address.trim().toLowerCase(Locale.ROOT))) {
                results.add(place(p));
            } else if (latlng != null) {
                String[] ll = latlng.split(",");
                double d = km(obj("locationLat", p.get("lat"), "locationLong", p.get("lng")), Double.parseDouble(ll[0]), Double.parseDouble(ll[1]));
                if (d <= best) {
                    best = d;
                    nearest = p;
                }
            }
        }
        if (nearest != null) {
            results.add(place(nearest));
        }
        return obj("results", results, "status", results.size() == 0 ? "ZERO_RESULTS" : "OK");
    }

    private static String formatted(JsonObject p) {
        return str(p, "number") + " " + str(p, "route") + ", " + str(p, "locality") + ", " + str(p, "region") + ", " + str(p, "country");
    }

    private static JsonObject place(JsonObject p) {
        List<JsonObject> components = new ArrayList<>();
        String[][] kinds = {{"number", "street_number"}, {"route", "route"}, {"locality", "locality"},
                {"region", "administrative_area_level_1"}, {"country", "country"}, {"postal_code", "postal_code"}};
        for (String[] k : kinds) {
            // The short name repeats the long name, unlike Google, where for example a country's
            // short_name is its two-letter code.
            components.add(obj("long_name", p.get(k[0]), "short_name", p.get(k[0]), "types", List.of(k[1])));
        }
        double lat = p.get("lat").getAsDouble(), lng = p.get("lng").getAsDouble();
        // The viewport is always 0.005 degrees each way around the point, whereas Google sizes it
        // to fit the place.
        return obj("address_components", components, "formatted_address", formatted(p), "place_id", p.get("place_id"),
                "types", List.of("street_address"), "geometry", obj("location", obj("lat", lat, "lng", lng),
                        "viewport", obj("northeast", obj("lat", lat + 0.005, "lng", lng + 0.005), "southwest", obj("lat", lat - 0.005, "lng", lng - 0.005))));
    }

    // ---------------------------------------------------------------- JSON helpers

    /** A JSON object from key, value pairs; values go through Gson. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    /** A copy without the server's own ($) keys. */
    private static JsonObject pub(JsonObject o) {
        JsonObject copy = o.deepCopy();
        o.keySet().stream().filter(k -> k.startsWith("$")).forEach(copy::remove);
        return copy;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static String number(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    private static boolean contains(JsonArray a, String value) {
        return a.contains(GSON.toJsonTree(value));
    }

    private static boolean remove(JsonArray a, String value) {
        return a.remove(GSON.toJsonTree(value));
    }

    private static class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** Query, form and multipart fields of a request, and its files. */
    private static class Request {
        final String path;
        final String auth;
        final Map<String, String> fields = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();

        Request(HttpExchange ex) throws IOException {
            path = ex.getRequestURI().getPath();
            auth = ex.getRequestHeaders().getFirst("authorization");
            form(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("application/x-www-form-urlencoded")) {
                form(new String(body, StandardCharsets.UTF_8));
            } else if (type.startsWith("multipart/")) {
                String boundary = type.substring(type.indexOf("boundary=") + 9);
                Pattern name = Pattern.compile("; name=\"([^\"]*)\"");
                for (String part : new String(body, StandardCharsets.ISO_8859_1).split("--" + Pattern.quote(boundary))) {
                    int head = part.indexOf("\r\n\r\n");
                    Matcher m = name.matcher(head < 0 ? "" : part.substring(0, head));
                    if (m.find()) {
                        byte[] value = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                        if (part.substring(0, head).contains("filename=")) {
                            files.put(m.group(1), value);
                        } else {
                            fields.put(m.group(1), new String(value, StandardCharsets.UTF_8));
                        }
                    }
                }
            }
        }

        private void form(String text) {
            if (text != null && !text.isEmpty()) {
                for (String pair : text.split("&")) {
                    String[] kv = pair.split("=", 2);
                    fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
                }
            }
        }

        String get(String key, String fallback) {
            return fields.getOrDefault(key, fallback);
        }

        String need(String key) {
            String value = fields.get(key);
            if (value == null || value.trim().isEmpty()) {
                throw new Fail(400, key + " is required.");
            }
            return value;
        }
    }
}
