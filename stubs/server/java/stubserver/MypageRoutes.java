// Part of the stand-in of the service's server: the my-page routes (notices, pushes, settings, my requests and responses, withdrawal).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Lists are paged as the app asks: lastRow is the 1-based page number, pageSize its length; each
 * row carries its rownum (1-based over the whole filtered list) and the list's total count.
 */
final class MypageRoutes {

    /** push_idx of the pushes their member has read. */
    private static final Set<String> readPushes = new HashSet<>();
    /** Requests of stub-data/mypage_requests.json, dated at reset. */
    private static final List<JsonObject> requests = new ArrayList<>();

    private MypageRoutes() {
    }

    static void register() {
        StubServer.route("comm_Qna_List_select", MypageRoutes::notices);
        StubServer.route("Member_FCM_list", MypageRoutes::pushList);
        StubServer.route("FCMcustom_read_update", MypageRoutes::readPush);
        StubServer.route("FCMcustom_no_read_cnt", MypageRoutes::unreadCount);
        StubServer.route("custom_config", MypageRoutes::config);
        StubServer.route("custom_config_update", MypageRoutes::configUpdate);
        StubServer.route("PD_my_request_master_list", MypageRoutes::myRequests);
        StubServer.route("PD_my_Estimate_master_list", MypageRoutes::myEstimates);

        // /_stub/push?phone=...&title=...&body=...[&type=...]: sends the member a push.
        StubServer.admin("push", q -> {
            Member m = State.memberByPhone(q.get("phone"));
            if (m == null) return null;
            return State.push(m.m_master_idx, q.containsKey("type") ? q.get("type") : "1", q.getOrDefault("title", ""), q.getOrDefault("body", ""));
        });
        State.onReset(MypageRoutes::reset);
    }

    private static void reset() {
        readPushes.clear();
        requests.clear();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        for (JsonElement e : State.seed("mypage_requests").getAsJsonArray()) {
            JsonObject r = e.getAsJsonObject().deepCopy();
            r.addProperty("r_start_date", f.format(new Date(now - Api.toInt(Api.str(r, "start_hours_ago"), 0) * 3600_000L)));
            r.addProperty("r_end_date", f.format(new Date(now + Api.toInt(Api.str(r, "end_in_hours"), 0) * 3600_000L)));
            requests.add(r);
        }
    }

    /** The rows of one page (lastRow = page, pageSize), each with rownum and the total under totalKey. */
    private static JsonObject page(List<JsonObject> rows, JsonObject body, String totalKey) {
        int size = Math.max(1, Api.toInt(Api.str(body, "pageSize"), 10));
        int first = (Math.max(1, Api.toInt(Api.str(body, "lastRow"), 1)) - 1) * size;
        JsonArray out = new JsonArray();
        for (int i = first; i < rows.size() && i < first + size; i++) {
            JsonObject row = rows.get(i).deepCopy();
            row.addProperty("rownum", String.valueOf(i + 1));
            row.addProperty(totalKey, String.valueOf(rows.size()));
            out.add(row);
        }
        return Api.list(out);
    }

    // ---------------------------------------------------------------- notices

    /** Body: lastRow, pageSize. The notices of stub-data/notices.json, newest first. */
    static JsonElement notices(List<String> params, JsonObject body) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : State.seed("notices").getAsJsonArray()) {
            JsonObject row = e.getAsJsonObject();
            // The row's page, which the app's notice detail loads.
            row.addProperty("open_key", StubServer.baseUrl() + "notice/" + Api.str(row, "qna_idx"));
            rows.add(row);
        }
        rows.sort((a, b) -> Api.str(b, "reg_date").compareTo(Api.str(a, "reg_date")));
        return page(rows, body, "total_cnt");
    }

    // ---------------------------------------------------------------- pushes

    /**
     * Body: session_id, lastRow, pageSize, FCM_Send_Type_code_idx, startDate, endDate (the last
     * three filter when filled). The pushes State.push recorded for the member, newest first.
     */
    static JsonElement pushList(List<String> params, JsonObject body) {
        Member m = State.member(body);
        if (m == null) return Api.wrongSession();
        String type = Api.str(body, "FCM_Send_Type_code_idx");
        String from = Api.str(body, "startDate");
        String to = Api.str(body, "endDate");
        List<JsonObject> rows = new ArrayList<>();
        for (int i = State.pushes.size() - 1; i >= 0; i--) {
            JsonObject p = State.pushes.get(i);
            String date = Api.str(p, "reg_date");
            if (!m.m_master_idx.equals(Api.str(p, "m_master_idx"))) continue;
            if (Api.filled(type) && !type.equals(Api.str(p, "type"))) continue;
            if (Api.filled(from) && date.substring(0, 10).compareTo(from) < 0) continue;
            if (Api.filled(to) && date.substring(0, 10).compareTo(to) > 0) continue;
            rows.add(Api.obj("FCM_log_idx", Api.str(p, "push_idx"), "regdate", date, "title", Api.str(p, "title"),
                    "body", Api.str(p, "body"), "read_bit", readPushes.contains(Api.str(p, "push_idx")) ? "True" : "False"));
        }
        return page(rows, body, "total_cnt");
    }

    private static JsonObject pushOf(Member m, String idx) {
        for (JsonObject p : State.pushes) {
            if (Api.str(p, "push_idx").equals(idx) && Api.str(p, "m_master_idx").equals(m.m_master_idx)) return p;
        }
        return null;
    }

    /** Body: session_id, FCM_log_idx. Marks the member's push read. */
    static JsonElement readPush(List<String> params, JsonObject body) {
        Member m = State.member(body);
        if (m == null) return Api.wrongSession();
        JsonObject p = pushOf(m, Api.str(body, "FCM_log_idx"));
        if (p == null) return Api.fail(Api.NO_DATA, "해당 알림이 없습니다.");
        readPushes.add(Api.str(p, "push_idx"));
        return Api.ok();
    }

    /** Body: session_id. Data_cnt is the number of the member's unread pushes. */
    static JsonElement unreadCount(List<String> params, JsonObject body) {
        Member m = State.member(body);
        if (m == null) return Api.wrongSession();
        int n = 0;
        for (JsonObject p : State.pushes) {
            if (Api.str(p, "m_master_idx").equals(m.m_master_idx) && !readPushes.contains(Api.str(p, "push_idx"))) n++;
        }
        JsonObject o = Api.ok();
        o.addProperty("Data_cnt", String.valueOf(n));
        return o;
    }

    // ---------------------------------------------------------------- push settings

    /** Body: session_id. One row: push_ck, Advertising_ck, work_stats. */
    static JsonElement config(List<String> params, JsonObject body) {
        Member m = State.member(body);
        if (m == null) return Api.wrongSession();
        JsonArray data = new JsonArray();
        data.add(Api.obj("push_ck", m.push_ck, "Advertising_ck", m.Advertising_ck, "work_stats", m.work_stats));
        return Api.list(data);
    }

    /** Body: session_id, Advertising_ck, push_ck, work_stats, each "0" or "1". */
    static JsonElement configUpdate(List<String> params, JsonObject body) {
        Member m = State.member(body);
        if (m == null) return Api.wrongSession();
        List<String> flags = Arrays.asList("0", "1");
        for (String key : new String[] {"Advertising_ck", "push_ck", "work_stats"}) {
            if (!flags.contains(Api.str(body, key))) return Api.fail(Api.INPUT_MISSING, key + " 값이 올바르지 않습니다.");
        }
        m.Advertising_ck = Api.str(body, "Advertising_ck");
        m.push_ck = Api.str(body, "push_ck");
        m.work_stats = Api.str(body, "work_stats");
        m.update_date = State.now();
        return Api.ok();
    }

    // ---------------------------------------------------------------- my requests and responses

    private static boolean open(JsonObject r) {
        return Arrays.asList("1", "2").contains(Api.str(r, "r_stats"));
    }

    private static JsonObject estimateOf(JsonObject r, String memberIdx) {
        for (JsonElement e : r.getAsJsonArray("estimates")) {
            if (memberIdx.equals(Api.str(e.getAsJsonObject(), "m_master_idx"))) return e.getAsJsonObject();
        }
        return null;
    }

    /** A request in the JSON names of result/feed/FeedListResult.FeedItem (tatol_cnt is added by page). */
    private static JsonObject feedItem(JsonObject r) {
        JsonObject o = new JsonObject();
        for (String k : new String[] {"PD_r_idx", "file_src", "class_category_nm", "Class_division_nm", "Class_section_nm",
                "space_category_nm", "space_division_nm", "addr1", "addr2", "addr3", "r_stats", "r_start_date", "r_end_date",
                "m_request_keyword_nm"}) {
            o.addProperty(k, Api.str(r, k));
        }
        String amount = "";
        for (JsonElement e : r.getAsJsonArray("estimates")) {
            if (e.getAsJsonObject().get("selected").getAsBoolean()) amount = Api.str(e.getAsJsonObject(), "amount");
        }
        o.addProperty("total_amount", amount);
        o.addProperty("Estimate_cnt", String.valueOf(r.getAsJsonArray("estimates").size()));
        return o;
    }

    private static JsonElement requestList(JsonObject body, Predicate<JsonObject> keep) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : requests) if (keep.test(r)) rows.add(r);
        rows.sort((a, b) -> Api.str(b, "r_start_date").compareTo(Api.str(a, "r_start_date")));
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject r : rows) items.add(feedItem(r));
        return page(items, body, "tatol_cnt");
    }

    /**
     * Body: session_id, mode ("0" all, "1" in progress, "2" closed), r_stats (not used: mode
     * filters), lastRow, pageSize. The member's own requests, newest first.
     */
    static JsonElement myRequests(List<String> params, JsonObject body) {
        Member m = State.member(body);
        if (m == null) return Api.wrongSession();
        String mode = Api.str(body, "mode");
        if (!Arrays.asList("0", "1", "2").contains(mode)) return Api.fail(Api.INPUT_MISSING, "mode 값이 올바르지 않습니다.");
        return requestList(body, r -> m.m_master_idx.equals(Api.str(r, "m_master_idx"))
                && (mode.equals("0") || mode.equals("1") == open(r)));
    }

    /**
     * Body as for myRequests, with mode "0" all, "3" in progress, "1" the member's estimate was
     * selected, "2" closed. The requests the member sent an estimate to, newest first.
     */
    static JsonElement myEstimates(List<String> params, JsonObject body) {
        Member m = State.member(body);
        if (m == null) return Api.wrongSession();
        String mode = Api.str(body, "mode");
        if (!Arrays.asList("0", "1", "2", "3").contains(mode)) return Api.fail(Api.INPUT_MISSING, "mode 값이 올바르지 않습니다.");
        return requestList(body, r -> {
            JsonObject mine = estimateOf(r, m.m_master_idx);
            if (mine == null) return false;
            switch (mode) {
                case "1": return mine.get("selected").getAsBoolean();
                case "2": return !open(r);
                case "3": return open(r);
                default: return true;
            }
        });
    }
}
