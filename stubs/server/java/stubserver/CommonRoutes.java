// Part of the stand-in of the service's server: common routes (version, terms, areas, categories, files, heartbeat, certification).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CommonRoutes {

    private CommonRoutes() {
    }

    static void register() {
        StubServer.route("GET_User_version_check", CommonRoutes::versionCheck);
        StubServer.route("Get_comm_terms_list", CommonRoutes::terms);
        StubServer.route("comm_area_master_list", CommonRoutes::masterAreas);
        StubServer.route("Get_comm_area_list", CommonRoutes::subAreas);
        StubServer.route("Cm_BizCateCodeInfo_List", CommonRoutes::categories);
        StubServer.route("File_image_Base64", CommonRoutes::uploadImage);
        StubServer.route("File_image_del", CommonRoutes::deleteImage);
        StubServer.route("GET_comm_users_file_download_select", CommonRoutes::downloadImages);
        StubServer.route("User_ActiveLogInfo_Insert", CommonRoutes::heartbeat);
        StubServer.route("Set_UserCertify", CommonRoutes::certify);
        StubServer.raw("/files/", CommonRoutes::serveFile);
        // The files the app has sent since the reset (not those a reset lays down).
        StubServer.admin("files", q -> {
            JsonArray out = new JsonArray();
            Member m = q.containsKey("phone") ? State.memberByPhone(q.get("phone")) : null;
            for (State.FileRec f : State.files.values()) {
                if (f.seeded || m != null && !f.member_idx.equals(m.m_master_idx)) continue;
                JsonObject o = Api.obj("file_idx", f.file_idx, "m_master_idx", f.member_idx, "temp_type_idx", f.temp_type_idx,
                        "type_name", f.type_name, "sort", f.sort, "url", fileUrl(f), "reg_date", f.reg_date);
                o.addProperty("sent_chars", f.data.length());
                out.add(o);
            }
            return out;
        });
    }

    // ---------------------------------------------------------------- version, terms

    /** Body: platform_idx. Answers version_text from the "version" setting. */
    static JsonElement versionCheck(List<String> params, JsonObject body) {
        String platform = Api.str(body, "platform_idx");
        if (!Api.filled(platform)) return Api.fail(Api.INPUT_MISSING, "platform_idx가 없습니다.");
        JsonObject o = Api.okOne();
        o.addProperty("platform_idx", platform);
        o.addProperty("version_text", State.setting("version"));
        return o;
    }

    /** No body; an optional {type} segment picks another terms group of stub-data/terms.json. */
    static JsonElement terms(List<String> params, JsonObject body) {
        String group = params.isEmpty() || params.get(0).isEmpty() ? "default" : params.get(0);
        JsonElement list = State.seed("terms").getAsJsonObject().get(group);
        if (list == null) return Api.fail(Api.NO_DATA, "약관이 없습니다.");
        return Api.list(list.getAsJsonArray().deepCopy());
    }

    // ---------------------------------------------------------------- areas

    private static Map<String, JsonObject> subAreaIndex;   // code_idx -> {code_idx, addr1, addr2}

    /** The sub-area with this code_idx ({code_idx, addr1, addr2}), or null. */
    public static JsonObject subArea(String code) {
        return subAreaIndex().get(code);
    }

    private static Map<String, JsonObject> subAreaIndex() {
        if (subAreaIndex == null) {
            subAreaIndex = new LinkedHashMap<>();
            for (JsonElement e : State.seed("areas").getAsJsonObject().getAsJsonArray("master")) {
                JsonObject master = e.getAsJsonObject();
                int idx = Integer.parseInt(Api.str(master, "c_area_idx"));
                JsonArray subs = master.getAsJsonArray("subs");
                for (int i = 0; i < subs.size(); i++) {
                    String c = String.valueOf(idx * 100 + i + 1);
                    subAreaIndex.put(c, Api.obj("code_idx", c, "addr1", Api.str(master, "c_area_nm"), "addr2", subs.get(i).getAsString()));
                }
            }
        }
        return subAreaIndex;
    }

    static JsonElement masterAreas(List<String> params, JsonObject body) {
        JsonArray out = new JsonArray();
        for (JsonElement e : State.seed("areas").getAsJsonObject().getAsJsonArray("master")) {
            JsonObject m = e.getAsJsonObject();
            out.add(Api.obj("c_area_idx", Api.str(m, "c_area_idx"), "c_area_nm", Api.str(m, "c_area_nm")));
        }
        return Api.list(out);
    }

    /** Body: addr_type (a master c_area_idx). */
    static JsonElement subAreas(List<String> params, JsonObject body) {
        String master = Api.str(body, "addr_type");
        if (!Api.filled(master)) return Api.fail(Api.INPUT_MISSING, "addr_type이 없습니다.");
        JsonArray out = new JsonArray();
        for (JsonObject s : subAreaIndex().values()) {
            if (Api.toInt(Api.str(s, "code_idx"), 0) / 100 == Api.toInt(master, -1)) out.add(s.deepCopy());
        }
        return out.size() == 0 ? Api.fail(Api.NO_DATA, "해당 지역이 없습니다.") : Api.list(out);
    }

    // ---------------------------------------------------------------- categories

    private static Map<String, JsonObject> categoryIndex;  // Biz_Cate_Seq -> user-info form of the category

    /** Biz_Cate_Seq of a category: (type + 1) followed by its code, e.g. type "0", code "101010" -> "1101010". */
    static String seq(String type, String code) {
        return (Integer.parseInt(type) + 1) + code;
    }

    /**
     * The category with this Biz_Cate_Seq in User_BizInfo_Select's form (Biz_Cate_Seq, Biz_Cate_Nm
     * "large>middle[>small]", Biz_Cate_Type_Cd, LCate_Cd, MCate_Cd, SCate_Cd), or null.
     */
    public static JsonObject category(String seq) {
        if (categoryIndex == null) {
            categoryIndex = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> type : State.seed("categories").getAsJsonObject().entrySet()) {
                indexCategories(type.getKey(), type.getValue().getAsJsonArray(), new ArrayList<>());
            }
        }
        return categoryIndex.get(seq);
    }

    private static void indexCategories(String type, JsonArray nodes, List<JsonObject> path) {
        for (JsonElement e : nodes) {
            JsonObject node = e.getAsJsonObject();
            List<JsonObject> here = new ArrayList<>(path);
            here.add(node);
            StringBuilder name = new StringBuilder();
            for (JsonObject p : here) name.append(name.length() == 0 ? "" : ">").append(Api.str(p, "nm"));
            String code = Api.str(node, "cd");
            categoryIndex.put(seq(type, code), Api.obj("Biz_Cate_Seq", seq(type, code), "Biz_Cate_Nm", name.toString(),
                    "Biz_Cate_Type_Cd", type, "LCate_Cd", Api.str(here.get(0), "cd"),
                    "MCate_Cd", here.size() > 1 ? Api.str(here.get(1), "cd") : "", "SCate_Cd", code));
            if (node.has("sub")) indexCategories(type, node.getAsJsonArray("sub"), here);
        }
    }

    /** Path: {type}[/{LCate_Cd}[/{MCate_Cd}]]; lists that level, Last_Yn "true" for items without children. */
    static JsonElement categories(List<String> params, JsonObject body) {
        if (params.isEmpty() || params.size() > 3 || params.contains("")) {
            return Api.fail(Api.INPUT_MISSING, "분류 코드가 없습니다.");
        }
        String type = params.get(0);
        JsonElement level = State.seed("categories").getAsJsonObject().get(type);
        for (int i = 1; i < params.size() && level != null; i++) {
            JsonElement next = null;
            for (JsonElement e : level.getAsJsonArray()) {
                if (Api.str(e.getAsJsonObject(), "cd").equals(params.get(i))) next = e.getAsJsonObject().get("sub");
            }
            level = next;
        }
        if (level == null) return Api.fail(Api.NO_DATA, "해당 분류가 없습니다.");
        JsonArray out = new JsonArray();
        for (JsonElement e : level.getAsJsonArray()) {
            JsonObject node = e.getAsJsonObject();
            String code = Api.str(node, "cd");
            out.add(Api.obj("Biz_Cate_Seq", seq(type, code), "Biz_Cate_Type_Cd", type, "Cate_Cd", code,
                    "Cate_Nm", Api.str(node, "nm"), "Last_Yn", node.has("sub") ? "false" : "true",
                    "LCate_Cd", params.size() > 1 ? params.get(1) : code,
                    "MCate_Cd", params.size() > 2 ? params.get(2) : params.size() == 2 ? code : ""));
        }
        JsonObject o = Api.list(out);
        o.addProperty("ServiceMessage", "");
        return o;
    }

    // ---------------------------------------------------------------- files

    /** Types holding one profile picture: a new upload replaces the old one. */
    private static final List<String> PROFILE_TYPES = Arrays.asList("1", "4", "9");

    /** Body: session_id, temp_type_idx, sort ("" = next), type_name, imageData (base64 of the base64 image text). */
    static JsonElement uploadImage(List<String> params, JsonObject body) {
        Member m = State.member(body);
        if (m == null) return Api.wrongSession();
        String type = Api.str(body, "temp_type_idx");
        String data = Api.str(body, "imageData");
        if (!Api.filled(type) || !Api.filled(data)) return Api.fail(Api.INPUT_MISSING, "이미지 정보가 없습니다.");
        try {
            decodeOnce(data);
        } catch (IllegalArgumentException e) {
            return Api.fail(Api.BAD_REQUEST, "이미지 데이터가 base64 형식이 아닙니다.");
        }
        if (PROFILE_TYPES.contains(type)) {
            State.files.values().removeIf(f -> f.member_idx.equals(m.m_master_idx) && f.temp_type_idx.equals(type));
        }
        int sort = Api.toInt(Api.str(body, "sort"), -1);
        if (sort < 0) {
            sort = 1;
            for (State.FileRec f : filesOf(m, type)) sort = Math.max(sort, Api.toInt(f.sort, 0) + 1);
        }
        State.FileRec f = new State.FileRec();
        f.file_idx = State.next("file");
        f.member_idx = m.m_master_idx;
        f.temp_type_idx = type;
        f.type_name = Api.filled(Api.str(body, "type_name")) ? Api.str(body, "type_name") : "jpg";
        f.sort = String.valueOf(sort);
        f.data = data;
        f.reg_date = State.now();
        State.files.put(f.file_idx, f);
        JsonObject o = Api.okOne();
        o.addProperty("file_idx", f.file_idx);
        return o;
    }

    /** Body: session_id, temp_type_idx, file_idx: the member's image of that type with that index. */
    static JsonElement deleteImage(List<String> params, JsonObject body) {
        Member m = State.member(body);
        if (m == null) return Api.wrongSession();
        State.FileRec f = State.files.get(Api.str(body, "file_idx"));
        if (f == null || !f.member_idx.equals(m.m_master_idx) || !f.temp_type_idx.equals(Api.str(body, "temp_type_idx"))) {
            return Api.fail(Api.NO_DATA, "해당 이미지가 없습니다.");
        }
        State.files.remove(f.file_idx);
        return Api.ok();
    }

    /** Body: session_id, temp_type_idx (all types when empty). download_base64 is the image's base64 text. */
    static JsonElement downloadImages(List<String> params, JsonObject body) {
        Member m = State.member(body);
        if (m == null) return Api.wrongSession();
        String type = Api.str(body, "temp_type_idx");
        JsonArray out = new JsonArray();
        for (State.FileRec f : filesOf(m, Api.filled(type) ? type : null)) {
            JsonObject o = Api.obj("file_idx", f.file_idx, "temp_type_idx", f.temp_type_idx, "type_nm", f.type_name,
                    "nm", fileName(f), "sort", f.sort);
            o.addProperty("download_base64", new String(decodeOnce(f.data), StandardCharsets.UTF_8));
            out.add(o);
        }
        return Api.list(out);
    }

    /** The member's files (of one type, or all when type is null) in sort order. */
    public static List<State.FileRec> filesOf(Member m, String type) {
        List<State.FileRec> out = new ArrayList<>();
        for (State.FileRec f : State.files.values()) {
            if (f.member_idx.equals(m.m_master_idx) && (type == null || f.temp_type_idx.equals(type))) out.add(f);
        }
        out.sort(Comparator.comparingInt(f -> Api.toInt(f.sort, 0)));
        return out;
    }

    public static String fileName(State.FileRec f) {
        return "image_" + f.file_idx + "." + f.type_name;
    }

    /** Where GET /files/... serves the image bytes. */
    public static String fileUrl(State.FileRec f) {
        return StubServer.baseUrl() + "files/" + fileName(f);
    }

    /** Base64 text to bytes (line breaks allowed); IllegalArgumentException when it is not base64. */
    private static byte[] decodeOnce(String data) {
        return Base64.getDecoder().decode(data.replaceAll("\\s", ""));
    }

    /** GET /files/image_&lt;file_idx&gt;.&lt;ext&gt;: the image bytes (the stored text decoded twice). */
    static void serveFile(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath();
        String idx = name.substring(name.lastIndexOf('/') + 1).replaceAll("^image_", "").replaceAll("\\..*$", "");
        State.FileRec f = State.files.get(idx);
        if (f == null) {
            StubServer.send(ex, 404, Api.obj("error", "no file " + idx));
            return;
        }
        byte[] once = decodeOnce(f.data);
        byte[] bytes;
        try {
            bytes = decodeOnce(new String(once, StandardCharsets.US_ASCII));
        } catch (IllegalArgumentException e) {
            bytes = once;   // sent as plain base64
        }
        String ext = f.type_name.toLowerCase();
        StubServer.send(ex, 200, ext.equals("png") ? "image/png" : ext.equals("gif") ? "image/gif" : "image/jpeg", bytes);
    }

    // ---------------------------------------------------------------- heartbeat, certification

    /** Body: session_id, Lately_Info_Val. */
    static JsonElement heartbeat(List<String> params, JsonObject body) {
        Member m = State.member(body);
        if (m == null) return Api.wrongSession();
        m.last_active = State.now();
        m.Lately_Info_Val = Api.str(body, "Lately_Info_Val");
        return Api.ok();
    }

    /** Body: Tradeid "yyyyMMddHHmmss_" + URL-encoded phone. Answers a certify_idx for that phone. */
    static JsonElement certify(List<String> params, JsonObject body) throws Exception {
        String trade = Api.str(body, "Tradeid");
        String phone = URLDecoder.decode(trade.substring(trade.lastIndexOf('_') + 1), "UTF-8");
        if (!trade.contains("_") || !Api.validPhone(phone)) return Api.fail(Api.INPUT_MISSING, "본인인증 거래 번호가 올바르지 않습니다.");
        Member existing = State.memberByPhone(phone);
        if (existing != null && !existing.withdrawn) return Api.fail(Api.EXIST_USER, "이미 가입된 회원입니다.");
        String idx = State.next("certify");
        State.certifications.put(idx, Api.digits(phone));
        JsonObject o = Api.okOne();
        o.addProperty("certify_idx", idx);
        return o;
    }
}
