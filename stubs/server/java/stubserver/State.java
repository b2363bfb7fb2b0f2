// Part of the stand-in of the service's server: the shared state (members, sessions, SMS, files, settings) and the seed data.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Everything the routes remember, used only under {@link #LOCK} (StubServer takes it for each
 * request). {@link #reset()} goes back to the seeded state; route classes that keep state of
 * their own register a hook with {@link #onReset(Runnable)}.
 */
public final class State {

    public static final Object LOCK = new Object();

    /** Settings changeable through /_stub/set?key=value, back to these defaults on reset. */
    private static final String[][] DEFAULT_SETTINGS = {
            {"version", "1.1.4.0"},   // the version_text GET_User_version_check reports
    };

    public static final Map<String, Member> members = new LinkedHashMap<>();   // by m_master_idx
    public static final Map<String, String> sessions = new HashMap<>();        // session id -> m_master_idx
    public static final List<Sms> sms = new ArrayList<>();
    public static final Map<String, FileRec> files = new LinkedHashMap<>();    // by file_idx
    public static final Map<String, String> certifications = new HashMap<>();  // certify_idx -> phone digits
    public static final List<JsonObject> inquiries = new ArrayList<>();       // Cu_ContractUsInfo_Insert
    public static final List<JsonObject> pushes = new ArrayList<>();          // see push()
    public static final List<JsonObject> requests = new ArrayList<>();        // REST requests, newest last
    public static final Map<String, String> settings = new LinkedHashMap<>();

    private static final Map<String, Integer> counters = new HashMap<>();
    private static final List<Runnable> resetHooks = new ArrayList<>();
    private static final Map<String, JsonElement> seedCache = new HashMap<>();

    /** One SMS the stand-in "sent". */
    public static class Sms {
        public String send_log_idx, phone, type_idx, code, sent_at;
        public boolean verified;   // the code was entered correctly
        public boolean used;       // a sign-up or password reset consumed the verification
    }

    /** One stored image; data is kept exactly as sent (the app sends base64 of base64). */
    public static class FileRec {
        public String file_idx, member_idx, temp_type_idx, type_name, sort, data, reg_date;
        /** Laid down by a reset, not sent by the app. */
        public boolean seeded;
    }

    private State() {
    }

    public static void onReset(Runnable hook) {
        resetHooks.add(hook);
    }

    public static void reset() {
        members.clear();
        sessions.clear();
        sms.clear();
        files.clear();
        certifications.clear();
        inquiries.clear();
        pushes.clear();
        requests.clear();
        counters.clear();
        settings.clear();
        for (String[] kv : DEFAULT_SETTINGS) settings.put(kv[0], kv[1]);
        for (JsonElement e : seed("members").getAsJsonArray()) {
            Member m = Api.GSON.fromJson(e, Member.class);
            members.put(m.m_master_idx, m);
        }
        for (Runnable hook : resetHooks) hook.run();
    }

    /** stub-data/&lt;name&gt;.json, parsed once (the files may start with a // comment line). */
    public static JsonElement seed(String name) {
        JsonElement cached = seedCache.get(name);
        if (cached != null) return cached;
        String path = "/stub-data/" + name + ".json";
        try (InputStream in = State.class.getResourceAsStream(path)) {
            if (in == null) throw new IllegalStateException("missing resource " + path);
            try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                JsonElement parsed = JsonParser.parseReader(r);   // lenient: accepts the comment line
                seedCache.put(name, parsed);
                return parsed;
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + path, e);
        }
    }

    /** A new id of the given kind: "1000", "1001", ... (seeded rows use smaller numbers). */
    public static String next(String kind) {
        int n = counters.containsKey(kind) ? counters.get(kind) + 1 : 1000;
        counters.put(kind, n);
        return String.valueOf(n);
    }

    public static String setting(String key) {
        return settings.get(key);
    }

    /** The member with this phone number: an active one if any, else the latest withdrawn one. */
    public static Member memberByPhone(String phone) {
        String digits = Api.digits(phone);
        Member found = null;
        for (Member m : members.values()) {
            if (!Api.digits(m.user_phone).equals(digits) || digits.isEmpty()) continue;
            if (!m.withdrawn) return m;
            found = m;
        }
        return found;
    }

    /** The active member whose session the body's session_id names, or null (answer 00100). */
    public static Member member(JsonObject body) {
        String idx = sessions.get(Api.str(body, "session_id"));
        Member m = idx == null ? null : members.get(idx);
        return m == null || m.withdrawn ? null : m;
    }

    public static String openSession(Member m) {
        String id = UUID.randomUUID().toString().replace("-", "");
        sessions.put(id, m.m_master_idx);
        return id;
    }

    public static void closeSessions(Member m) {
        sessions.values().removeIf(idx -> idx.equals(m.m_master_idx));
    }

    /** Records a push as FCM would deliver it; tests read them at /_stub/pushes. */
    public static JsonObject push(String memberIdx, String type, String title, String body) {
        Member m = members.get(memberIdx);
        JsonObject p = Api.obj("push_idx", next("push"), "m_master_idx", memberIdx, "type", type,
                "title", title, "body", body, "m_fcm_key", m == null ? "" : m.m_fcm_key, "reg_date", now());
        pushes.add(p);
        StubServer.log("push to member " + memberIdx + ": [" + type + "] " + title);
        return p;
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
