// Stand-in for the app's backend server: the in-memory store, seeded from backend/seed.json.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Rows are JSON objects named as the app reads them; keys starting with "_" are the server's own
 * (passwords, owners, ...) and never leave it (see {@link #view}). Ids count up per table.
 */
public final class Store {

    static final long CODE_LIFETIME_MS = 10 * 60 * 1000;
    static final String UPLOAD_BASE = "https://data.rideapp.example/uploads/";

    private static Store instance;

    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    private final Map<String, Integer> nextIds = new HashMap<>();
    private final JsonObject templates;
    final JsonObject config;
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Long> codeTimes = new HashMap<>();
    private final Map<String, String> sentCodes = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    int chatSequence = 1;

    private Store(JsonObject seed) {
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (e.getValue().isJsonArray()) {
                List<JsonObject> rows = new ArrayList<>();
                int max = 0;
                for (JsonElement row : e.getValue().getAsJsonArray()) {
                    JsonObject o = row.getAsJsonObject();
                    rows.add(o);
                    max = Math.max(max, idOf(o));
                }
                tables.put(e.getKey(), rows);
                nextIds.put(e.getKey(), max + 1);
            }
        }
        templates = seed.has("templates") ? seed.getAsJsonObject("templates") : new JsonObject();
        config = seed.has("config") ? seed.getAsJsonObject("config") : new JsonObject();
    }

    public static synchronized Store get() {
        if (instance == null) {
            reset();
        }
        return instance;
    }

    /** Starts over from the seed file. */
    static synchronized void reset() {
        instance = new Store(loadSeed());
    }

    private static JsonObject loadSeed() {
        InputStream in = Store.class.getClassLoader().getResourceAsStream("backend/seed.json");
        try {
            if (in == null) {
                in = new FileInputStream("stubs/server/resources/backend/seed.json");
            }
            try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return new JsonParser().parse(reader).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new IllegalStateException("seed data not readable", e);
        }
    }

    private static int idOf(JsonObject o) {
        if (o.has("id")) {
            return o.get("id").getAsInt();
        }
        if (o.has("userid")) {
            return o.get("userid").getAsInt();
        }
        return 0;
    }

    // ---- tables ----

    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public JsonObject find(String table, int id) {
        for (JsonObject o : table(table)) {
            if (idOf(o) == id) {
                return o;
            }
        }
        return null;
    }

    /** Adds a row and gives it the table's next id (under "userid" for users, else "id"). */
    JsonObject insert(String table, JsonObject row) {
        int id = nextIds.getOrDefault(table, 1);
        nextIds.put(table, id + 1);
        row.addProperty(table.equals("users") ? "userid" : "id", id);
        table(table).add(row);
        return row;
    }

    boolean remove(String table, JsonObject row) {
        return table(table).remove(row);
    }

    /** A fresh copy of the template row of this kind from the seed (all the fields the app reads). */
    JsonObject template(String kind) {
        JsonObject t = templates.getAsJsonObject(kind);
        return t == null ? new JsonObject() : t.deepCopy();
    }

    /** A copy of the row without the server's own keys, as it goes out. */
    static JsonObject view(JsonObject row) {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : row.entrySet()) {
            if (!e.getKey().startsWith("_")) {
                out.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        return out;
    }

    static JsonArray views(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject row : rows) {
            a.add(view(row));
        }
        return a;
    }

    /** One page of ten rows (page counts from 1; 0 is taken as 1). */
    static <T> List<T> page(List<T> rows, int page) {
        return page(rows, page, 10);
    }

    static <T> List<T> page(List<T> rows, int page, int size) {
        if (size <= 0) {
            size = 10;
        }
        int from = Math.max(0, (Math.max(page, 1) - 1) * size);
        if (from >= rows.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    // ---- users, tokens, codes ----

    JsonObject userByMobile(String mobile) {
        if (mobile == null) {
            return null;
        }
        for (JsonObject u : table("users")) {
            if (mobile.equals(str(u, "mobile")) || mobile.equals(str(u, "username"))) {
                return u;
            }
        }
        return null;
    }

    JsonObject user(int userid) {
        return find("users", userid);
    }

    /** The user the request's token was issued to, or null. */
    JsonObject userByToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        Integer id = tokens.get(token);
        return id == null ? null : user(id);
    }

    /** Issues a fresh token for the user and stores it on the user row. */
    String login(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.get("userid").getAsInt());
        user.addProperty("token", token);
        return token;
    }

    void logout(String token) {
        Integer id = tokens.remove(token);
        if (id != null && user(id) != null) {
            user(id).addProperty("token", "");
        }
    }

    /** Makes a 6-digit code for the mobile, keeps it and sends it by SMS (to the log). */
    String sendCode(String mobile, String purpose) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, code);
        sentCodes.put(mobile, code);
        codeTimes.put(mobile, System.currentTimeMillis());
        StandInServer.logSms(mobile, "【" + str(config, "sms_sign") + "】您的" + purpose + "验证码是" + code
                + "，10分钟内有效，请勿告诉他人。");
        return code;
    }

    /** The last code sent to the mobile (kept after it is used). */
    String lastCode(String mobile) {
        return sentCodes.get(mobile);
    }

    /** True when the code is the last one sent to this mobile, within 10 minutes; a matching code is used up. */
    boolean checkCode(String mobile, String code) {
        if (mobile == null || code == null || !code.equals(codes.get(mobile))) {
            return false;
        }
        codes.remove(mobile);
        return System.currentTimeMillis() - codeTimes.remove(mobile) <= CODE_LIFETIME_MS;
    }

    // ---- uploads ----

    /** Keeps the file and gives back its URL. */
    String saveUpload(String filename, byte[] data) {
        String clean = filename == null ? "file" : filename.replaceAll("[^A-Za-z0-9._-]", "_");
        String name = (uploads.size() + 1) + "_" + clean;
        uploads.put(name, data);
        return UPLOAD_BASE + name;
    }

    byte[] upload(String name) {
        return uploads.get(name);
    }

    // ---- small helpers ----

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int num(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) {
            return 0;
        }
        try {
            return e.getAsInt();
        } catch (RuntimeException ex) {
            return (int) dbl(o, key);
        }
    }

    static double dbl(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) {
            return 0;
        }
        try {
            return e.getAsDouble();
        } catch (RuntimeException ex) {
            return 0;
        }
    }

    /** Rounds money to cents. */
    static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static long epochSeconds() {
        return System.currentTimeMillis() / 1000;
    }
}
