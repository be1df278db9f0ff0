/*
 * Stand-in for the app's backend server, which can't be had here: one small HTTPS server on
 * 127.0.0.1:443 answering /api/<name>, /audio/<file> and the geo-IP /json for every host name the
 * app uses (stubs/backend/hosts points them at this machine). State comes from
 * stubs/backend/data.json and changes as requests arrive.
 *
 * Key and trust stores were made with:
 *   keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 7300 -dname "CN=api-console.example"
 *     -ext "SAN=dns:api-console.example,dns:console.app-backend.example,dns:console.learning-app.example,dns:api.learning.example,dns:geoip.example"
 *     -keystore server.p12 -storetype PKCS12 -storepass changeit
 *   keytool -exportcert -alias backend -keystore server.p12 -storetype PKCS12 -storepass changeit -file backend.crt
 *   keytool -importcert -noprompt -alias backend -file backend.crt -keystore trust.p12 -storetype PKCS12 -storepass changeit
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendStub {

    private static final File DIR = new File("stubs/backend");
    private static final String JSON = "application/json; charset=utf-8";
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static final Set<String> USER_CALLS = Set.of("profile_info", "get_lesson_progress",
            "get_saved_sentence_vocabulary", "check_inapp_purchase_v2", "update_inapp_purchase_v2",
            "get_past_subscriptions", "update_profile", "change_password");

    private static HttpsServer server;
    private static ExecutorService executor;
    private static JsonObject state;

    /** Starts the server with the state read fresh from data.json; does nothing while it runs. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try (Reader reader = Files.newBufferedReader(new File(DIR, "data.json").toPath(), StandardCharsets.UTF_8)) {
            state = JsonParser.parseReader(reader).getAsJsonObject();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(new File(DIR, "server.p12"))) {
                keyStore.load(in, PASSWORD);
            }
            // No provider is named: naming SunJSSE breaks TLS under Robolectric's Conscrypt.
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, PASSWORD);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);

            HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(context));
            s.createContext("/", BackendStub::handle);
            executor = Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "backend-stub");
                t.setDaemon(true);
                return t;
            });
            s.setExecutor(executor);
            s.start();
            server = s;
        } catch (Exception e) {
            throw new IllegalStateException("Backend stand-in failed to start", e);
        }
    }

    /** Stops the server and frees the port at once. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
        }
    }

    /** The live state; tests may change it (e.g. db_version) while the server runs. */
    public static synchronized JsonObject state() {
        return state;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/api/")) {
                JsonObject answer;
                synchronized (BackendStub.class) {
                    answer = api(path.substring(5), form(ex));
                }
                if (answer == null) {
                    send(ex, 404, json(404, "Unknown endpoint"));
                } else {
                    send(ex, 200, answer);
                }
            } else if (path.startsWith("/audio/")) {
                if (hasAudio(path)) {
                    send(ex, 200, "audio/wav", silentWav());
                } else {
                    send(ex, 404, json(404, "Not found"));
                }
            } else if (path.startsWith("/json")) {
                String ip = ex.getRemoteAddress().getAddress().getHostAddress();
                JsonObject answer = new JsonObject();
                synchronized (BackendStub.class) {
                    // The country comes from the geoip table in data.json by caller address, with
                    // no real lookup, and is "other" when the address is absent.
                    JsonElement country = state.getAsJsonObject("geoip").get(ip);
                    answer.addProperty("country_name", country == null ? "other" : country.getAsString());
                }
                send(ex, 200, answer);
            } else {
                send(ex, 404, json(404, "Not found"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, json(500, "Server error"));
        } finally {
            ex.close();
        }
    }

    /** The answer of one API call, or null for an unknown name. */
    private static JsonObject api(String name, Map<String, String> p) {
        switch (name) {
            case "get_db_version": {
                JsonObject o = json(200, null);
                o.add("db_version", state.get("db_version"));
                o.add("android_app_version", state.get("android_app_version"));
                return o;
            }
            case "get_pronunciation": {
                JsonObject o = json(200, null);
                o.add("db_version", state.get("db_version"));
                o.add("data", state.get("pronunciation").deepCopy());
                return o;
            }
            case "login":
                return login(p);
            default:
                return USER_CALLS.contains(name) ? userCall(name, p) : null;
        }
    }

    private static JsonObject login(Map<String, String> p) {
        JsonObject user = state.getAsJsonObject("user");
        String email = p.getOrDefault("email", "").trim();
        if (!email.equalsIgnoreCase(user.get("email").getAsString())
                || !p.getOrDefault("password", "").equals(user.get("password").getAsString())) {
            return json(401, "Invalid email or password");
        }
        user.addProperty("device_id", p.getOrDefault("device_id", ""));
        JsonObject o = json(200, "Login successful");
        o.add("data", userInfoData());
        addSubscriptionState(o);
        return o;
    }

    /** Calls made for a user: checks the user and its device first. */
    private static JsonObject userCall(String name, Map<String, String> p) {
        JsonObject user = state.getAsJsonObject("user");
        if (!user.get("user_id").getAsString().equals(p.getOrDefault("user_id", ""))) {
            return json(404, "User not found");
        }
        JsonElement device = user.get("device_id");
        if (device != null && !device.isJsonNull() && !device.getAsString().equals(p.getOrDefault("device_id", ""))) {
            return json(402, "Logged in on another device");
        }
        switch (name) {
            case "profile_info": {
                JsonObject o = json(200, null);
                JsonObject data = userInfoData();
                data.add("user_settings", state.get("user_settings").deepCopy());
                o.add("data", data);
                addSubscriptionState(o);
                return o;
            }
            case "get_lesson_progress":
                return progress(user.get("user_id").getAsInt(), p.get("progress_data"));
            case "get_saved_sentence_vocabulary": {
                JsonObject o = json(200, null);
                o.add("savedSentence", state.get("saved_sentences").deepCopy());
                o.add("savedVocabulary", state.get("saved_vocabulary").deepCopy());
                return o;
            }
            case "check_inapp_purchase_v2": {
                String token = p.getOrDefault("purchase_token", "");
                for (JsonElement e : state.getAsJsonArray("purchases")) {
                    if (!token.isEmpty() && token.equals(e.getAsJsonObject().get("purchase_token").getAsString())) {
                        return json(200, "Purchase verified");
                    }
                }
                return json(401, "Purchase not found");
            }
            case "update_inapp_purchase_v2":
                return updatePurchase(p);
            case "get_past_subscriptions": {
                JsonObject o = json(200, null);
                JsonObject data = new JsonObject();
                data.add("subscriptions", state.get("subscriptions").deepCopy());
                o.add("data", data);
                return o;
            }
            case "update_profile": {
                String newName = p.getOrDefault("name", "").trim();
                if (newName.isEmpty()) {
                    return json(400, "Name is required");
                }
                user.addProperty("name", newName);
                JsonObject o = json(200, "Profile updated");
                o.add("data", userInfoData());
                return o;
            }
            default: {
                if (!p.getOrDefault("old_password", "").equals(user.get("password").getAsString())) {
                    return json(400, "Old password is incorrect");
                }
                String newPassword = p.getOrDefault("new_password", "");
                if (newPassword.isEmpty() || !newPassword.equals(p.get("confirm_password"))) {
                    return json(400, "New and confirm password must be same");
                }
                user.addProperty("password", newPassword);
                return json(200, "Password changed");
            }
        }
    }

    /** Adds the posted rows missing from the user's progress and returns all of the user's rows. */
    private static JsonObject progress(int userId, String posted) {
        JsonArray rows = state.getAsJsonArray("progress");
        JsonArray mine = new JsonArray();
        for (JsonElement r : rows) {
            if (r.getAsJsonObject().get("user_id").getAsInt() == userId) {
                mine.add(r.getAsJsonObject().get("course_lesson_id"));
            }
        }
        JsonArray postedRows;
        try {
            postedRows = posted == null || posted.isBlank() ? new JsonArray()
                    : JsonParser.parseString(posted).getAsJsonObject().getAsJsonArray("data");
        } catch (RuntimeException e) {
            return json(400, "Invalid progress_data");
        }
        for (JsonElement e : postedRows) {
            JsonElement lessonId = e.getAsJsonObject().get("course_lesson_id");
            if (lessonId != null && !mine.contains(lessonId)) {
                JsonObject added = new JsonObject();
                added.addProperty("user_id", userId);
                added.add("course_lesson_id", lessonId);
                added.addProperty("status", 1);
                rows.add(added);
                mine.add(lessonId);
            }
        }
        JsonArray data = new JsonArray();
        for (JsonElement r : rows) {
            if (r.getAsJsonObject().get("user_id").getAsInt() == userId) {
                data.add(r.deepCopy());
            }
        }
        JsonObject o = json(200, null);
        o.add("data", data);
        return o;
    }

    /** Records a purchase (once per purchase_code) and the subscription it buys, starting today. */
    private static JsonObject updatePurchase(Map<String, String> p) {
        String code = p.getOrDefault("purchase_code", "");
        if (code.isEmpty()) {
            return json(400, "purchase_code is required");
        }
        JsonArray purchases = state.getAsJsonArray("purchases");
        for (JsonElement e : purchases) {
            if (code.equals(e.getAsJsonObject().get("purchase_code").getAsString())) {
                return json(200, "Purchase already recorded");
            }
        }
        JsonObject purchase = new JsonObject();
        for (String key : new String[]{"purchase_code", "purchase_type", "app_name", "package_name",
                "subscription_id", "purchase_token", "price", "currency"}) {
            purchase.addProperty(key, p.getOrDefault(key, ""));
        }
        purchases.add(purchase);
        String product = p.getOrDefault("subscription_id", "");
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        JsonObject sub = new JsonObject();
        sub.addProperty("product_id", product);
        sub.addProperty("purchase_type", p.getOrDefault("purchase_type", ""));
        sub.addProperty("start_date", today.toString());
        sub.addProperty("end_date", (product.contains("monthly") ? today.plusMonths(1) : today.plusYears(1)).toString());
        sub.addProperty("price", p.getOrDefault("price", ""));
        sub.addProperty("currency", p.getOrDefault("currency", ""));
        state.getAsJsonArray("subscriptions").add(sub);
        return json(200, "Purchase recorded");
    }

    /** {"user_info":{user_id, name, email}} */
    private static JsonObject userInfoData() {
        JsonObject user = state.getAsJsonObject("user");
        JsonObject info = new JsonObject();
        info.add("user_id", user.get("user_id"));
        info.add("name", user.get("name"));
        info.add("email", user.get("email"));
        JsonObject data = new JsonObject();
        data.add("user_info", info);
        return data;
    }

    /**
     * has_subscription: a subscription covers today (UTC); subscription_end_date: the latest end
     * date of any subscription, "" when there is none.
     */
    private static void addSubscriptionState(JsonObject o) {
        String today = LocalDate.now(ZoneOffset.UTC).toString();
        boolean active = false;
        String latestEnd = "";
        for (JsonElement e : state.getAsJsonArray("subscriptions")) {
            String start = e.getAsJsonObject().get("start_date").getAsString();
            String end = e.getAsJsonObject().get("end_date").getAsString();
            active |= start.compareTo(today) <= 0 && end.compareTo(today) >= 0;
            if (end.compareTo(latestEnd) > 0) {
                latestEnd = end;
            }
        }
        o.addProperty("has_subscription", active);
        o.addProperty("subscription_end_date", latestEnd);
    }

    private static boolean hasAudio(String path) {
        synchronized (BackendStub.class) {
            for (JsonElement e : state.getAsJsonArray("pronunciation")) {
                String slow = e.getAsJsonObject().get("slow").getAsString();
                if (!slow.equals("none") && path.equals(URI.create(slow).getPath())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A valid WAV file: 0.2 s of 16-bit mono silence at 8 kHz. */
    private static byte[] silentWav() {
        int dataSize = 3200;
        ByteBuffer b = ByteBuffer.allocate(44 + dataSize).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataSize).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataSize);
        return b.array();
    }

    private static JsonObject json(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        if (message != null) {
            o.addProperty("message", message);
        }
        return o;
    }

    /** Form fields of the query string and the x-www-form-urlencoded body (which may be empty). */
    private static Map<String, String> form(HttpExchange ex) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        ex.getRequestBody().transferTo(body);
        String query = ex.getRequestURI().getRawQuery();
        String all = (query == null ? "" : query) + "&" + body.toString(StandardCharsets.UTF_8);
        Map<String, String> fields = new HashMap<>();
        for (String pair : all.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            fields.put(key, value);
        }
        return fields;
    }

    private static void send(HttpExchange ex, int code, JsonObject answer) throws IOException {
        send(ex, code, JSON, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
