// Part of the stand-in of Kakao's Local API: address search, keyword search and coord2address over stub-data/kakao.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * GET /v2/local/search/address.json?query=&amp;page=&amp;size=, /v2/local/search/keyword.json (same
 * parameters) and /v2/local/geo/coord2address.json?x=&amp;y=&amp;input_coord=WGS84, answered in
 * Kakao's JSON names (those of the app's model/KakaoData). The Authorization header must equal
 * the system property gongsapd.kakao.key (default "KakaoAK stand-in-key"), else HTTP 401.
 */
public final class KakaoLocal {

    private static final int MAX_PAGE = 45;
    private static final int MAX_PAGEABLE = 45;

    private KakaoLocal() {
    }

    static void register() {
        StubServer.raw("/v2/local/", KakaoLocal::handle);
    }

    public static String expectedKey() {
        return System.getProperty("gongsapd.kakao.key", "KakaoAK stand-in-key");
    }

    static void handle(HttpExchange ex) throws IOException {
        if (!expectedKey().equals(ex.getRequestHeaders().getFirst("Authorization"))) {
            StubServer.send(ex, 401, error("AccessDeniedError", "wrong appkey"));
            return;
        }
        if (!"GET".equals(ex.getRequestMethod())) {
            StubServer.send(ex, 405, error("MethodNotAllowed", "use GET"));
            return;
        }
        Map<String, String> q = StubServer.query(ex);
        String path = ex.getRequestURI().getPath();
        if (path.endsWith("/v2/local/search/address.json")) search(ex, q, true);
        else if (path.endsWith("/v2/local/search/keyword.json")) search(ex, q, false);
        else if (path.endsWith("/v2/local/geo/coord2address.json")) coord2address(ex, q);
        else StubServer.send(ex, 404, error("NotFound", "no such API: " + path));
    }

    private static JsonObject error(String type, String message) {
        return Api.obj("errorType", type, "message", message);
    }

    private static List<JsonObject> places() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : State.seed("kakao").getAsJsonArray()) out.add(e.getAsJsonObject());
        return out;
    }

    // ---------------------------------------------------------------- search

    /** Substring match of the query (spaces ignored) on the road/lot address, or on the place name. */
    private static void search(HttpExchange ex, Map<String, String> q, boolean byAddress) throws IOException {
        String query = norm(q.getOrDefault("query", ""));
        if (query.isEmpty()) {
            StubServer.send(ex, 400, error("MissingParameter", "query parameter required"));
            return;
        }
        int maxSize = byAddress ? 30 : 15;
        int page = Api.toInt(q.getOrDefault("page", "1"), -1);
        int size = Api.toInt(q.getOrDefault("size", String.valueOf(byAddress ? 10 : 15)), -1);
        if (page < 1 || page > MAX_PAGE || size < 1 || size > maxSize) {
            StubServer.send(ex, 400, error("InvalidArgument", "page must be 1.." + MAX_PAGE + " and size 1.." + maxSize));
            return;
        }
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject p : places()) {
            boolean roadHit = norm(roadAddress(p)).contains(query);
            // Matching is a plain substring test over the seed list with spaces removed and case
            // folded, unlike the live service's own address parsing and place search, so which
            // results come back and in what order differ from Kakao.
            boolean hit = byAddress ? roadHit || norm(lotAddress(p)).contains(query) : norm(Api.str(p, "place_name")).contains(query);
            if (hit) hits.add(byAddress ? addressDocument(p, roadHit) : placeDocument(p));
        }
        int pageable = Math.min(hits.size(), MAX_PAGEABLE);
        JsonArray docs = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(page * size, pageable); i++) docs.add(hits.get(i));
        JsonObject meta = new JsonObject();
        meta.addProperty("total_count", hits.size());
        meta.addProperty("pageable_count", pageable);
        meta.addProperty("is_end", page * size >= pageable);
        if (!byAddress) {
            JsonObject sameName = new JsonObject();
            sameName.add("region", new JsonArray());
            sameName.addProperty("keyword", q.get("query"));
            sameName.addProperty("selected_region", "");
            meta.add("same_name", sameName);
        }
        JsonObject out = new JsonObject();
        out.add("meta", meta);
        out.add("documents", docs);
        StubServer.send(ex, 200, out);
    }

    private static String norm(String s) {
        return s.replaceAll("\\s+", "").toLowerCase();
    }

    private static JsonObject addressDocument(JsonObject p, boolean roadHit) {
        JsonObject d = Api.obj("address_name", roadHit ? roadAddress(p) : lotAddress(p),
                "address_type", roadHit ? "ROAD_ADDR" : "REGION_ADDR", "x", Api.str(p, "x"), "y", Api.str(p, "y"));
        d.add("address", withXY(lot(p), p));
        d.add("road_address", withXY(road(p), p));
        return d;
    }

    private static JsonObject placeDocument(JsonObject p) {
        // The id is built from the place's index in the seed list, and category_group_code,
        // category_group_name and place_url stay empty, whereas the live API gives Kakao's own
        // place id, the category group for grouped places and a place page URL.
        return Api.obj("id", String.valueOf(10000000 + places().indexOf(p)), "place_name", Api.str(p, "place_name"),
                "category_name", Api.str(p, "category_name"), "category_group_code", "", "category_group_name", "",
                "phone", Api.str(p, "phone"), "address_name", lotAddress(p), "road_address_name", roadAddress(p),
                "x", Api.str(p, "x"), "y", Api.str(p, "y"), "place_url", "", "distance", "");
    }

    // ---------------------------------------------------------------- coord2address

    /** The nearest place's road and lot address; no documents outside South Korea. */
    private static void coord2address(HttpExchange ex, Map<String, String> q) throws IOException {
        double x, y;
        try {
            x = Double.parseDouble(q.get("x"));
            y = Double.parseDouble(q.get("y"));
        } catch (RuntimeException e) {
            StubServer.send(ex, 400, error("MissingParameter", "x and y parameters required"));
            return;
        }
        // Only WGS84 is accepted here; the live endpoint also takes other coordinate systems such
        // as WCONGNAMUL and TM.
        if (!q.getOrDefault("input_coord", "WGS84").equals("WGS84")) {
            StubServer.send(ex, 400, error("InvalidArgument", "the stand-in serves input_coord=WGS84 only"));
            return;
        }
        JsonArray docs = new JsonArray();
        // Inside this box the answer is the address of the nearest seed place, not the address at
        // the point itself, so a point far from every seed place still gets one document.
        if (x >= 124 && x <= 132 && y >= 33 && y <= 39) {
            JsonObject nearest = null;
            double best = Double.MAX_VALUE;
            for (JsonObject p : places()) {
                double d = distanceKm(y, x, Double.parseDouble(Api.str(p, "y")), Double.parseDouble(Api.str(p, "x")));
                if (d < best) {
                    best = d;
                    nearest = p;
                }
            }
            JsonObject doc = new JsonObject();
            doc.add("road_address", road(nearest));
            doc.add("address", lot(nearest));
            docs.add(doc);
        }
        JsonObject meta = new JsonObject();
        meta.addProperty("total_count", docs.size());
        JsonObject out = new JsonObject();
        out.add("meta", meta);
        out.add("documents", docs);
        StubServer.send(ex, 200, out);
    }

    private static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---------------------------------------------------------------- address objects

    /** "서울 강남구 테헤란로 152" from r1, r2, road_name, bldg_no. */
    private static String roadAddress(JsonObject p) {
        return join(Api.str(p, "r1"), Api.str(p, "r2"), Api.str(p, "road_name"), Api.str(p, "bldg_no"));
    }

    /** "서울 강남구 역삼동 737" from r1, r2, r3, lot_no. */
    private static String lotAddress(JsonObject p) {
        return join(Api.str(p, "r1"), Api.str(p, "r2"), Api.str(p, "r3"), Api.str(p, "lot_no"));
    }

    private static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String s : parts) if (!s.isEmpty()) sb.append(sb.length() == 0 ? "" : " ").append(s);
        return sb.toString();
    }

    private static JsonObject road(JsonObject p) {
        String[] no = split(Api.str(p, "bldg_no"));
        // underground_yn is always "N" here, while the live API sets "Y" for underground road
        // addresses.
        return Api.obj("address_name", roadAddress(p), "region_1depth_name", Api.str(p, "r1"),
                "region_2depth_name", Api.str(p, "r2"), "region_3depth_name", Api.str(p, "r3"),
                "road_name", Api.str(p, "road_name"), "load_name", Api.str(p, "road_name"), "underground_yn", "N",
                "main_building_no", no[0], "sub_building_no", no[1], "building_name", Api.str(p, "building_name"),
                "zone_no", Api.str(p, "zone_no"));
    }

    private static JsonObject lot(JsonObject p) {
        String lot = Api.str(p, "lot_no");
        boolean mountain = lot.startsWith("산");
        String[] no = split(mountain ? lot.substring(1) : lot);
        return Api.obj("address_name", lotAddress(p), "region_1depth_name", Api.str(p, "r1"),
                "region_2depth_name", Api.str(p, "r2"), "region_3depth_name", Api.str(p, "r3"),
                "mountain_yn", mountain ? "Y" : "N", "main_address_no", no[0], "sub_address_no", no[1], "zip_code", "");
    }

    private static JsonObject withXY(JsonObject o, JsonObject p) {
        o.addProperty("x", Api.str(p, "x"));
        o.addProperty("y", Api.str(p, "y"));
        return o;
    }

    /** "217-60" to {"217", "60"}; "152" to {"152", ""}. */
    private static String[] split(String number) {
        int dash = number.indexOf('-');
        return dash < 0 ? new String[]{number, ""} : new String[]{number.substring(0, dash), number.substring(dash + 1)};
    }
}
