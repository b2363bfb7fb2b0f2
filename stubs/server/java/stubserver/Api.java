// Part of the stand-in of the service's server: helpers for reading request bodies and building answers.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Every answer carries ServiceCode ("00000" on success, the other codes of network/RespCode) and
 * Data_cnt as a string; failures also carry a ServiceMessage.
 */
public final class Api {

    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    public static final String OK = "00000";
    public static final String EXIST_USER = "00001";
    public static final String NOT_EXIST_USER = "00002";
    public static final String INPUT_MISSING = "00006";
    public static final String NO_DATA = "00007";
    public static final String WITHDRAWN = "00010";
    public static final String BAD_REQUEST = "00011";
    public static final String CODE_MISMATCH = "00013";
    public static final String AUTH_MISSING = "00015";
    public static final String WRONG_SESSION = "00100";

    private Api() {
    }

    /** Success with no data: ServiceCode 00000 and Data_cnt "0". */
    public static JsonObject ok() {
        return obj("ServiceCode", OK, "Data_cnt", "0");
    }

    /** Success carrying one record's worth of top-level fields (Data_cnt "1"). */
    public static JsonObject okOne() {
        return obj("ServiceCode", OK, "Data_cnt", "1", "ServiceMessage", "");
    }

    public static JsonObject fail(String code, String message) {
        return obj("ServiceCode", code, "Data_cnt", "0", "ServiceMessage", message);
    }

    public static JsonObject wrongSession() {
        return fail(WRONG_SESSION, "세션이 만료되었습니다. 다시 로그인해주세요.");
    }

    /** Success with a Data list and its size as Data_cnt. */
    public static JsonObject list(JsonArray data) {
        JsonObject o = obj("ServiceCode", OK, "Data_cnt", String.valueOf(data.size()));
        o.add("Data", data);
        return o;
    }

    /** An object from key/value pairs of strings. */
    public static JsonObject obj(String... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) o.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        return o;
    }

    /** The value of key as a string: "" when missing or null, the JSON text for arrays and objects. */
    public static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static boolean has(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull();
    }

    /** Non-blank and not the text "null" (the app sends "" + null as "null"). */
    public static boolean filled(String s) {
        return s != null && !s.trim().isEmpty() && !"null".equals(s.trim());
    }

    /** A JSON array of strings, or a comma-separated string, as a list of its non-empty items. */
    public static List<String> strings(JsonObject o, String key) {
        List<String> out = new ArrayList<>();
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return out;
        if (e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                String s = item.isJsonPrimitive() ? item.getAsString().trim() : "";
                if (filled(s)) out.add(s);
            }
        } else {
            for (String s : e.getAsString().split(",")) {
                if (filled(s)) out.add(s.trim());
            }
        }
        return out;
    }

    public static JsonArray array(List<String> items) {
        JsonArray a = new JsonArray();
        for (String s : items) a.add(s);
        return a;
    }

    /** The phone number's digits only, so "010-1234-5678" and "01012345678" compare equal. */
    public static String digits(String phone) {
        return phone == null ? "" : phone.replaceAll("[^0-9]", "");
    }

    /** A mobile number: 01x followed by 7 or 8 digits, dashes optional. */
    public static boolean validPhone(String phone) {
        return digits(phone).matches("01[016789][0-9]{7,8}");
    }

    /** The dashed form the app uses: 010-1234-5678 or 011-123-4567. */
    public static String dashed(String phone) {
        String d = digits(phone);
        if (d.length() == 11) return d.substring(0, 3) + "-" + d.substring(3, 7) + "-" + d.substring(7);
        if (d.length() == 10) return d.substring(0, 3) + "-" + d.substring(3, 6) + "-" + d.substring(6);
        return phone;
    }

    public static int toInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
