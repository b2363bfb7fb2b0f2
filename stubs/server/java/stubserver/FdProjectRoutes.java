// Part of the stand-in of the service's server: the FD project routes (projects, work entries, community posts and comments, FD requests).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Projects belong to a channel (Member.channel_idx); only the member owning that channel writes
 * them and their work entries. Posts and comments belong to their author. Images are stored files
 * (State.files, so File_image_del removes them) linked here to a work entry, a post or a request.
 * Lists are paged by the caller's lastRow: rows are numbered from 1, a page holds the pageSize rows
 * after lastRow, and each row carries its own number as nextRow.
 */
final class FdProjectRoutes {

    /** Seeded from stub-data/fd_projects.json (Gson fills these fields by name). */
    static class Project {
        String project_master_idx, channel_idx, project_nm, admin_nm, start_date, end_date, money, process_rate,
                project_stats, latitude, hardness, full_addr, addr1, addr2, addr3, reg_date, mod_date;
        List<Work> works = new ArrayList<>();
    }

    static class Work {
        String project_detail_idx, work_date, weather_idx, process_rate, memo, view_cnt, reg_date;
        List<Content> contents = new ArrayList<>();
        List<Item> items = new ArrayList<>();
        /** file_idx of the entry's images, in upload order. */
        List<String> images = new ArrayList<>();
    }

    static class Content {
        String word_content_idx, work_body, reg_date;
    }

    static class Item {
        String project_detail_item_idx, project_item_idx, item_memo, reg_date;
    }

    static class Post {
        String article_idx, channel_idx, user_master_idx, article_content, reg_date;
        List<String> images = new ArrayList<>();
        List<Comment> comments = new ArrayList<>();
    }

    static class Comment {
        String comment_idx, user_master_idx, comment_content, reg_date;
    }

    static class Request {
        String FD_r_idx, m_master_idx, Distributor_idx, r_name, r_phone_num, r_memo, r_addr, reg_date;
        JsonObject gps;
        List<String> images = new ArrayList<>();
    }

    private static final Map<String, Project> projects = new LinkedHashMap<>();
    private static final Map<String, Post> posts = new LinkedHashMap<>();
    private static final Map<String, Request> requests = new LinkedHashMap<>();

    private static final String[] ITEM_NAMES = {"", "노무", "자재", "장비"};
    private static final String[] WEATHERS = {"1", "2", "3", "4", "5"};

    private FdProjectRoutes() {
    }

    static void register() {
        State.onReset(FdProjectRoutes::seed);
        StubServer.route("GET_comm_Project_master_mgr_List", FdProjectRoutes::projectList);
        StubServer.route("SET_comm_Project_master_mgr_insert", FdProjectRoutes::projectWrite);
        StubServer.route("GET_comm_Project_datail_mgr_List", FdProjectRoutes::projectDetail);
        StubServer.route("GET_comm_Project_datail_mgr_View", FdProjectRoutes::workView);
        StubServer.route("SET_comm_Project_datail_mgr_insert", FdProjectRoutes::workWrite);
        StubServer.route("SET_comm_Project_detail_work_content_insert", FdProjectRoutes::contentWrite);
        StubServer.route("SET_comm_Project_detail_item_insert", FdProjectRoutes::itemWrite);
        StubServer.route("project_dtl_file_image_Base64", FdProjectRoutes::workImage);
        StubServer.route("GET_FD_ChannelCommunity_Info_List", FdProjectRoutes::postList);
        StubServer.route("GET_FD_ChannelCommunity_Info_View", FdProjectRoutes::postView);
        StubServer.route("SET_FD_ChannelCommunity_Info_Insert", FdProjectRoutes::postWrite);
        StubServer.route("Fd_file_image_Base64", FdProjectRoutes::fdImage);
        StubServer.route("GET_FD_ChannelCommunity_Comment_List", FdProjectRoutes::commentList);
        StubServer.route("SET_FD_ChannelCommunity_Comment_Insert", FdProjectRoutes::commentWrite);
        StubServer.route("SET_comm_FD_request_master_inupdate", FdProjectRoutes::requestWrite);
        StubServer.route("SET_comm_FD_request_GPS_insert", FdProjectRoutes::requestGps);
        StubServer.admin("fd_requests", q -> Api.GSON.toJsonTree(requests.values()));
    }

    private static void seed() {
        projects.clear();
        posts.clear();
        requests.clear();
        JsonObject data = State.seed("fd_projects").getAsJsonObject();
        String png = Api.str(data, "image_png");
        for (JsonElement e : data.getAsJsonArray("projects")) {
            Project p = Api.GSON.fromJson(e, Project.class);
            projects.put(p.project_master_idx, p);
            Member owner = channelOwner(p.channel_idx);
            for (Work w : p.works) {
                for (Content c : w.contents) c.reg_date = w.reg_date;
                for (Item i : w.items) i.reg_date = w.reg_date;
                for (String f : w.images) seedFile(f, owner, "18", png, w.reg_date);
            }
        }
        for (JsonElement e : data.getAsJsonArray("posts")) {
            Post p = Api.GSON.fromJson(e, Post.class);
            posts.put(p.article_idx, p);
            for (String f : p.images) seedFile(f, State.members.get(p.user_master_idx), "19", png, p.reg_date);
        }
    }

    private static void seedFile(String idx, Member owner, String type, String png, String date) {
        State.FileRec f = new State.FileRec();
        f.file_idx = idx;
        f.member_idx = owner == null ? "" : owner.m_master_idx;
        f.temp_type_idx = type;
        f.type_name = "png";
        f.sort = "1";
        f.data = png;
        f.reg_date = date;
        f.seeded = true;
        State.files.put(idx, f);
    }

    // ---------------------------------------------------------------- helpers

    static Member channelOwner(String channel) {
        for (Member m : State.members.values()) {
            if (Api.filled(channel) && channel.equals(m.channel_idx) && !m.withdrawn) return m;
        }
        return null;
    }

    private static boolean owns(Member m, Project p) {
        return Api.filled(m.channel_idx) && m.channel_idx.equals(p.channel_idx);
    }

    private static String yes(boolean b) {
        return b ? "1" : "0";
    }

    /** "yyyy-MM-dd..." (any separators) as "yyyy-MM-dd 00:00:00", or null when it is no date. */
    private static String day(String s) {
        String d = s == null ? "" : s.replaceAll("[^0-9]", "");
        if (d.length() < 8) return null;
        return d.substring(0, 4) + "-" + d.substring(4, 6) + "-" + d.substring(6, 8) + " 00:00:00";
    }

    /** The stored files among these indexes (files deleted through File_image_del drop out). */
    private static List<State.FileRec> files(List<String> idxs) {
        List<State.FileRec> out = new ArrayList<>();
        for (String i : idxs) {
            State.FileRec f = State.files.get(i);
            if (f != null) out.add(f);
        }
        return out;
    }

    /** The page after the body's lastRow (pageSize rows, 10 by default) of rows, numbered from 1. */
    private static <T> List<T> page(List<T> rows, JsonObject body, List<Integer> numbers) {
        int last = Math.max(0, Api.toInt(Api.str(body, "lastRow"), 0));
        int size = Api.toInt(Api.str(body, "pageSize"), 10);
        if (size <= 0) size = 10;
        List<T> out = new ArrayList<>();
        for (int i = last; i < rows.size() && out.size() < size; i++) {
            out.add(rows.get(i));
            numbers.add(i + 1);
        }
        return out;
    }

    private static void paging(JsonObject row, JsonObject body, int number, int total) {
        row.addProperty("total_cnt", String.valueOf(total));
        row.addProperty("lastRow", String.valueOf(Math.max(0, Api.toInt(Api.str(body, "lastRow"), 0))));
        row.addProperty("nextRow", String.valueOf(number));
    }

    private static JsonArray uploaded(State.FileRec f) {
        JsonArray a = new JsonArray();
        a.add(Api.obj("temp_type_idx", f.temp_type_idx, "file_idx", f.file_idx));
        return a;
    }

    /** Stores the body's image (imageData, type_name) as a file of the member; null when it is missing. */
    private static State.FileRec store(Member m, JsonObject body, String type) {
        String data = Api.str(body, "imageData");
        if (!Api.filled(data)) return null;
        State.FileRec f = new State.FileRec();
        f.file_idx = State.next("file");
        f.member_idx = m.m_master_idx;
        f.temp_type_idx = type;
        f.type_name = Api.filled(Api.str(body, "type_name")) ? Api.str(body, "type_name") : "jpg";
        f.sort = "1";
        f.data = data;
        f.reg_date = State.now();
        State.files.put(f.file_idx, f);
        return f;
    }

    // ---------------------------------------------------------------- projects

    private static JsonObject projectFields(Project p, Member viewer) {
        JsonObject o = Api.obj("project_master_idx", p.project_master_idx, "project_nm", p.project_nm, "admin_nm", p.admin_nm,
                "start_date", p.start_date, "end_date", p.end_date, "money", p.money, "process_rate", p.process_rate,
                "project_stats", p.project_stats, "latitude", p.latitude, "hardness", p.hardness, "full_addr", p.full_addr,
                "addr1", p.addr1, "addr2", p.addr2, "addr3", p.addr3, "is_user", yes(owns(viewer, p)));
        return o;
    }

    /** Work entries newest first (by work date, then by entry). */
    private static List<Work> works(Project p) {
        List<Work> out = new ArrayList<>(p.works);
        out.sort((a, b) -> {
            int c = b.work_date.compareTo(a.work_date);
            return c != 0 ? c : Integer.compare(Api.toInt(b.project_detail_idx, 0), Api.toInt(a.project_detail_idx, 0));
        });
        return out;
    }

    /** Body: session_id, channel_idx, lastRow, pageSize. The channel's projects, last changed first. */
    static JsonElement projectList(List<String> params, JsonObject body) {
        Member m = State.member(body);
        if (m == null) return Api.wrongSession();
        String channel = Api.str(body, "channel_idx");
        if (!Api.filled(channel)) return Api.fail(Api.INPUT_MISSING, "channel_idx가 없습니다.");
        List<Project> all = new ArrayList<>();
        for (Project p : projects.values()) if (channel.equals(p.channel_idx)) all.add(p);
        all.sort((a, b) -> b.mod_date.compareTo(a.mod_date));
        List<Integer> numbers = new ArrayList<>();
        List<Project> page = page(all, body, numbers);
        JsonArray out = new JsonArray();
        for (int i = 0; i < page.size(); i++) {
            Project p = page.get(i);
            JsonObject o = projectFields(p, m);
            o.addProperty("mod_date", p.mod_date);
            String main = "";
            for (Work w : works(p)) {
                List<State.FileRec> f = files(w.images);
                if (!f.isEmpty()) {
                    main = CommonRoutes.fileUrl(f.get(0));
                    break;
                }
            }
            o.addProperty("main_src", main);
            paging(o, body, numbers.get(i), all.size());
            out.add(o);
        }
        return Api.list(out);
    }

    /**
     * Body: session_id, mode (0 add, 1 edit, 2 delete), project_master_idx, project_nm, start_date,
     * end_date, money, process_rate, project_stats, admin_nm, latitude, hardness, full_addr, addr1-3.
     * A new project goes to the caller's channel.
     */
    static JsonElement projectWrite(List<String> params, JsonObject body) {
        Member m = State.member(body);
        if (m == null) return Api.wrongSession();
        String mode = Api.str(body, "mode");
        Project p;
        if ("0".equals(mode)) {
            if (!Api.filled(m.channel_idx)) return Api.fail(Api.BAD_REQUEST, "FD 채널이 없는 회원입니다.");
            p = new Project();
            p.channel_idx = m.channel_idx;
        } else if ("1".equals(mode) || "2".equals(mode)) {
            p = projects.get(Api.str(body, "project_master_idx"));
            if (p == null) return Api.fail(Api.NO_DATA, "해당 프로젝트가 없습니다.");
            if (!owns(m, p)) return Api.fail(Api.BAD_REQUEST, "내 채널의 프로젝트가 아닙니다.");
            if ("2".equals(mode)) {
                projects.remove(p.project_master_idx);
                for (Work w : p.works) State.files.keySet().removeAll(w.images);
                JsonObject o = Api.okOne();
                o.addProperty("project_master_idx", p.project_master_idx);
                return o;
            }
        } else {
            return Api.fail(Api.BAD_REQUEST, "mode가 올바르지 않습니다.");
        }
        String start = day(Api.str(body, "start_date"));
        String end = day(Api.str(body, "end_date"));
        for (String k : new String[] {"project_nm", "money", "admin_nm", "full_addr"}) {
            if (!Api.filled(Api.str(body, k))) return Api.fail(Api.INPUT_MISSING, k + "가 없습니다.");
        }
        if (start == null || end == null) return Api.fail(Api.INPUT_MISSING, "공사 기간이 없습니다.");
        if (end.compareTo(start) < 0) return Api.fail(Api.BAD_REQUEST, "공사 마감일이 시작일보다 빠릅니다.");
        if ("0".equals(mode)) {
            p.project_master_idx = State.next("fd_project");
            p.reg_date = State.now();
            projects.put(p.project_master_idx, p);
        }
        p.project_nm = Api.str(body, "project_nm");
        p.admin_nm = Api.str(body, "admin_nm");
        p.start_date = start;
        p.end_date = end;
        p.money = Api.str(body, "money").replace(",", "");
        p.process_rate = Api.str(body, "process_rate");
        p.project_stats = Api.str(body, "project_stats");
        p.latitude = Api.str(body, "latitude");
        p.hardness = Api.str(body, "hardness");
        p.full_addr = Api.str(body, "full_addr");
        p.addr1 = Api.str(body, "addr1");
        p.addr2 = Api.str(body, "addr2");
        p.addr3 = Api.str(body, "addr3");
        p.mod_date = State.now();
        JsonObject o = Api.okOne();
        o.addProperty("project_master_idx", p.project_master_idx);
        return o;
    }

    /** Body: session_id, channel_idx, project_master_idx, lastRow, pageSize. The project and a page of its work entries. */
    static JsonElement projectDetail(List<String> params, JsonObject body) {
        Member m = State.member(body);
        if (m == null) return Api.wrongSession();
        Project p = projects.get(Api.str(body, "project_master_idx"));
        if (p == null) return Api.fail(Api.NO_DATA, "해당 프로젝트가 없습니다.");
        List<Work> all = works(p);
        List<Integer> numbers = new ArrayList<>();
        List<Work> page = page(all, body, numbers);
        JsonArray out = new JsonArray();
        for (int i = 0; i < page.size(); i++) {
            Work w = page.get(i);
            List<State.FileRec> images = files(w.images);
            JsonObject o = Api.obj("project_detail_idx", w.project_detail_idx, "project_master_idx", p.project_master_idx,
                    "view_cnt", w.view_cnt, "work_date", w.work_date, "work_body", w.contents.isEmpty() ? "" : w.contents.get(0).work_body,
                    "use_mode", "1", "main_src", images.isEmpty() ? "" : CommonRoutes.fileUrl(images.get(0)),
                    "image_cnt", String.valueOf(images.size()));
            paging(o, body, numbers.get(i), all.size());
            out.add(o);
        }
        JsonObject o = projectFields(p, m);
        o.addProperty("ServiceCode", Api.OK);
        o.addProperty("Data_cnt", String.valueOf(out.size()));
        o.add("Project_Details", out);
        return o;
    }

    // ---------------------------------------------------------------- work entries

    private static Work work(Project p, String idx) {
        if (p != null) for (Work w : p.works) if (w.project_detail_idx.equals(idx)) return w;
        return null;
    }

    /** Body: session_id, channel_idx, project_master_idx, project_detail_idx. One work entry; counts a view. */
    static JsonElement workView(List<String> params, JsonObject body) {
        Member m = State.member(body);
        if (m == null) return Api.wrongSession();
        Project p = projects.get(Api.str(body, "project_master_idx"));
        Work w = work(p, Api.str(body, "project_detail_idx"));
        if (w == null) return Api.fail(Api.NO_DATA, "해당 작업이 없습니다.");
        w.view_cnt = String.valueOf(Api.toInt(w.view_cnt, 0) + 1);
        Member owner = channelOwner(p.channel_idx);
        JsonObject o = Api.okOne();
        String[] kv = {"project_master_idx", p.project_master_idx, "is_user", yes(owns(m, p)), "project_nm", p.project_nm,
                "work_date", w.work_date, "weather_idx", w.weather_idx, "process_rate", w.process_rate,
                "m_mutual_nm", owner == null ? "" : owner.m_mutual_nm, "Memo", w.memo};
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        int[] counts = new int[4];
        JsonArray works = new JsonArray();
        for (Content c : w.contents) {
            works.add(Api.obj("work_body", c.work_body, "reg_date", c.reg_date, "word_content_idx", c.word_content_idx));
        }
        JsonArray items = new JsonArray();
        for (int i = 0; i < w.items.size(); i++) {
            Item it = w.items.get(i);
            int type = Api.toInt(it.project_item_idx, 0);
            if (type > 0 && type < 4) counts[type]++;
            items.add(Api.obj("project_detail_item_idx", it.project_detail_item_idx, "reg_date", it.reg_date,
                    "project_item_idx", it.project_item_idx, "item_memo", it.item_memo,
                    "item_nm", type > 0 && type < 4 ? ITEM_NAMES[type] : "", "nextRow", String.valueOf(i + 1)));
        }
        JsonArray images = new JsonArray();
        for (State.FileRec f : files(w.images)) {
            images.add(Api.obj("file_upload", CommonRoutes.fileUrl(f), "project_detail_image_idx", f.file_idx, "reg_Date", f.reg_date));
        }
        o.addProperty("labor_cnt", String.valueOf(counts[1]));
        o.addProperty("material_cnt", String.valueOf(counts[2]));
        o.addProperty("maintenance_cnt", String.valueOf(counts[3]));
        o.add("Project_Works", works);
        o.add("Project_Images", images);
        o.add("Project_Items", items);
        return o;
    }

    /** The project of the body's project_master_idx if the member owns it; else the failure to answer in fails[0]. */
    private static Project ownedProject(Member m, JsonObject body, JsonObject[] fails) {
        Project p = projects.get(Api.str(body, "project_master_idx"));
        if (p == null) fails[0] = Api.fail(Api.NO_DATA, "해당 프로젝트가 없습니다.");
        else if (!owns(m, p)) fails[0] = Api.fail(Api.BAD_REQUEST, "내 채널의 프로젝트가 아닙니다.");
        return fails[0] == null ? p : null;
    }

    /**
     * Body: session_id, mode (0 add, 1 edit, 2 delete), project_detail_idx, project_master_idx,
     * weather_idx, process_rate, memo, work_date ("yyyy-MM-dd"). Answers project_detail_idx.
     */
    static JsonElement workWrite(List<String> params, JsonObject body) {
        Member m = State.member(body);
        if (m == null) return Api.wrongSession();
        JsonObject[] fail = new JsonObject[1];
        Project p = ownedProject(m, body, fail);
        if (p == null) return fail[0];
        String mode = Api.str(body, "mode");
        Work w;
        if ("0".equals(mode)) {
            w = new Work();
        } else if ("1".equals(mode) || "2".equals(mode)) {
            w = work(p, Api.str(body, "project_detail_idx"));
            if (w == null) return Api.fail(Api.NO_DATA, "해당 작업이 없습니다.");
            if ("2".equals(mode)) {
                p.works.remove(w);
                State.files.keySet().removeAll(w.images);
                p.mod_date = State.now();
                JsonObject o = Api.okOne();
                o.addProperty("project_detail_idx", w.project_detail_idx);
                return o;
            }
        } else {
            return Api.fail(Api.BAD_REQUEST, "mode가 올바르지 않습니다.");
        }
        String date = day(Api.str(body, "work_date"));
        String weather = Api.str(body, "weather_idx");
        int rate = Api.toInt(Api.str(body, "process_rate"), -1);
        if (date == null || !java.util.Arrays.asList(WEATHERS).contains(weather) || rate < 0 || rate > 100) {
            return Api.fail(Api.INPUT_MISSING, "작업일, 날씨, 공정률을 확인해주세요.");
        }
        if ("0".equals(mode)) {
            w.project_detail_idx = State.next("fd_work");
            w.view_cnt = "0";
            w.reg_date = State.now();
            p.works.add(w);
        }
        w.work_date = date;
        w.weather_idx = weather;
        w.process_rate = String.valueOf(rate);
        w.memo = Api.str(body, "memo");
        p.mod_date = State.now();
        JsonObject o = Api.okOne();
        o.addProperty("project_detail_idx", w.project_detail_idx);
        return o;
    }

    /** The work entry of the body's project and project_detail_idx if the member owns it; else the failure in fails[0]. */
    private static Work ownedWork(Member m, JsonObject body, JsonObject[] fails) {
        Project p = ownedProject(m, body, fails);
        Work w = p == null ? null : work(p, Api.str(body, "project_detail_idx"));
        if (p != null && w == null) fails[0] = Api.fail(Api.NO_DATA, "해당 작업이 없습니다.");
        return w;
    }

    /** Body: session_id, mode (0 add, 1 edit, 2 delete), word_content_idx, project_detail_idx, project_master_idx, work_body. */
    static JsonElement contentWrite(List<String> params, JsonObject body) {
        Member m = State.member(body);
        if (m == null) return Api.wrongSession();
        JsonObject[] fail = new JsonObject[1];
        Work w = ownedWork(m, body, fail);
        if (w == null) return fail[0];
        String mode = Api.str(body, "mode");
        String text = Api.str(body, "work_body");
        Content c = null;
        for (Content x : w.contents) if (x.word_content_idx.equals(Api.str(body, "word_content_idx"))) c = x;
        if ("0".equals(mode)) {
            if (!Api.filled(text)) return Api.fail(Api.INPUT_MISSING, "작업 내용이 없습니다.");
            c = new Content();
            c.word_content_idx = State.next("fd_content");
            c.reg_date = State.now();
            w.contents.add(c);
        } else if (!"1".equals(mode) && !"2".equals(mode)) {
            return Api.fail(Api.BAD_REQUEST, "mode가 올바르지 않습니다.");
        } else if (c == null) {
            return Api.fail(Api.NO_DATA, "해당 작업 내용이 없습니다.");
        } else if ("2".equals(mode)) {
            w.contents.remove(c);
        } else if (!Api.filled(text)) {
            return Api.fail(Api.INPUT_MISSING, "작업 내용이 없습니다.");
        }
        if (!"2".equals(mode)) c.work_body = text;
        JsonObject o = Api.okOne();
        o.addProperty("word_content_idx", c.word_content_idx);
        return o;
    }

    /**
     * Body: session_id, mode (0 add, 1 edit, 2 delete), project_detail_item_idx, project_detail_idx,
     * project_master_idx, project_item_idx (1 labour, 2 material, 3 equipment), item_memo.
     */
    static JsonElement itemWrite(List<String> params, JsonObject body) {
        Member m = State.member(body);
        if (m == null) return Api.wrongSession();
        JsonObject[] fail = new JsonObject[1];
        Work w = ownedWork(m, body, fail);
        if (w == null) return fail[0];
        String mode = Api.str(body, "mode");
        String memo = Api.str(body, "item_memo");
        String type = Api.str(body, "project_item_idx");
        Item it = null;
        for (Item x : w.items) if (x.project_detail_item_idx.equals(Api.str(body, "project_detail_item_idx"))) it = x;
        if ("0".equals(mode)) {
            if (!Api.filled(memo) || !"1".equals(type) && !"2".equals(type) && !"3".equals(type)) {
                return Api.fail(Api.INPUT_MISSING, "투입 항목을 확인해주세요.");
            }
            it = new Item();
            it.project_detail_item_idx = State.next("fd_item");
            it.project_item_idx = type;
            it.reg_date = State.now();
            w.items.add(it);
        } else if (!"1".equals(mode) && !"2".equals(mode)) {
            return Api.fail(Api.BAD_REQUEST, "mode가 올바르지 않습니다.");
        } else if (it == null) {
            return Api.fail(Api.NO_DATA, "해당 투입 항목이 없습니다.");
        } else if ("2".equals(mode)) {
            w.items.remove(it);
        } else if (!Api.filled(memo)) {
            return Api.fail(Api.INPUT_MISSING, "투입 항목을 확인해주세요.");
        }
        if (!"2".equals(mode)) it.item_memo = memo;
        JsonObject o = Api.okOne();
        o.addProperty("project_detail_item_idx", it.project_detail_item_idx);
        return o;
    }

    /** Body: session_id, sort, temp_type_idx ("18"), type_name, imageData, project_detail_idx. */
    static JsonElement workImage(List<String> params, JsonObject body) {
        Member m = State.member(body);
        if (m == null) return Api.wrongSession();
        Work w = null;
        for (Project p : projects.values()) {
            Work x = work(p, Api.str(body, "project_detail_idx"));
            if (x != null) {
                if (!owns(m, p)) return Api.fail(Api.BAD_REQUEST, "내 채널의 프로젝트가 아닙니다.");
                w = x;
            }
        }
        if (w == null) return Api.fail(Api.NO_DATA, "해당 작업이 없습니다.");
        State.FileRec f = store(m, body, "18");
        if (f == null) return Api.fail(Api.INPUT_MISSING, "이미지 정보가 없습니다.");
        w.images.add(f.file_idx);
        JsonObject o = Api.list(uploaded(f));
        return o;
    }

    // ---------------------------------------------------------------- community

    private static JsonObject postFields(Post p, Member viewer) {
        Member author = State.members.get(p.user_master_idx);
        Member owner = channelOwner(p.channel_idx);
        JsonObject o = Api.obj("article_idx", p.article_idx, "article_title", "", "article_content", p.article_content,
                "reg_date", p.reg_date, "m_master_idx", owner == null ? "" : owner.m_master_idx, "user_master_idx", p.user_master_idx,
                "is_article_user", yes(viewer.m_master_idx.equals(p.user_master_idx)),
                "m_mutual_nm", author == null ? "" : author.m_mutual_nm,
                "Profile_image", author == null ? "" : AccountRoutes.profileUrl(author));
        JsonArray images = new JsonArray();
        for (State.FileRec f : files(p.images)) {
            images.add(Api.obj("article_idx", p.article_idx, "article_image_idx", f.file_idx, "service_src", CommonRoutes.fileUrl(f)));
        }
        o.add("Data_Image", images);
        return o;
    }

    /** Body: session_id, channel_idx, lastRow, pageSize. The channel's posts, newest first. */
    static JsonElement postList(List<String> params, JsonObject body) {
        Member m = State.member(body);
        if (m == null) return Api.wrongSession();
        String channel = Api.str(body, "channel_idx");
        if (!Api.filled(channel)) return Api.fail(Api.INPUT_MISSING, "channel_idx가 없습니다.");
        List<Post> all = new ArrayList<>();
        for (Post p : posts.values()) if (channel.equals(p.channel_idx)) all.add(p);
        all.sort((a, b) -> b.reg_date.compareTo(a.reg_date));
        List<Integer> numbers = new ArrayList<>();
        List<Post> page = page(all, body, numbers);
        JsonArray out = new JsonArray();
        for (int i = 0; i < page.size(); i++) {
            JsonObject o = postFields(page.get(i), m);
            o.addProperty("isComment", page.get(i).comments.isEmpty() ? "0" : "1");
            paging(o, body, numbers.get(i), all.size());
            out.add(o);
        }
        return Api.list(out);
    }

    /** Body: session_id, channel_idx, article_idx. Data is the one post. */
    static JsonElement postView(List<String> params, JsonObject body) {
        Member m = State.member(body);
        if (m == null) return Api.wrongSession();
        Post p = posts.get(Api.str(body, "article_idx"));
        if (p == null) return Api.fail(Api.NO_DATA, "해당 게시글이 없습니다.");
        JsonObject o = Api.okOne();
        o.add("Data", postFields(p, m));
        return o;
    }

    /** Body: session_id, channel_idx, mode (0 write, 1 edit, 2 delete), article_idx, article_title, article_content. */
    static JsonElement postWrite(List<String> params, JsonObject body) {
        Member m = State.member(body);
        if (m == null) return Api.wrongSession();
        String mode = Api.str(body, "mode");
        String text = Api.str(body, "article_content");
        Post p;
        if ("0".equals(mode)) {
            String channel = Api.str(body, "channel_idx");
            if (channelOwner(channel) == null) return Api.fail(Api.NO_DATA, "해당 채널이 없습니다.");
            if (!Api.filled(text)) return Api.fail(Api.INPUT_MISSING, "내용을 입력해주세요.");
            p = new Post();
            p.article_idx = State.next("fd_post");
            p.channel_idx = channel;
            p.user_master_idx = m.m_master_idx;
            p.reg_date = State.now();
            posts.put(p.article_idx, p);
        } else if ("1".equals(mode) || "2".equals(mode)) {
            p = posts.get(Api.str(body, "article_idx"));
            if (p == null) return Api.fail(Api.NO_DATA, "해당 게시글이 없습니다.");
            if (!m.m_master_idx.equals(p.user_master_idx)) return Api.fail(Api.BAD_REQUEST, "내가 쓴 글이 아닙니다.");
            if ("2".equals(mode)) {
                posts.remove(p.article_idx);
                State.files.keySet().removeAll(p.images);
            } else if (!Api.filled(text)) {
                return Api.fail(Api.INPUT_MISSING, "내용을 입력해주세요.");
            }
        } else {
            return Api.fail(Api.BAD_REQUEST, "mode가 올바르지 않습니다.");
        }
        if (!"2".equals(mode)) p.article_content = text;
        JsonObject o = Api.okOne();
        o.addProperty("article_idx", p.article_idx);
        return o;
    }

    /** Body: session_id, sort, temp_type_idx ("19" a post's image, "15" an FD request's), type_name, imageData, any_idx. */
    static JsonElement fdImage(List<String> params, JsonObject body) {
        Member m = State.member(body);
        if (m == null) return Api.wrongSession();
        String type = Api.str(body, "temp_type_idx");
        String target = Api.str(body, "any_idx");
        List<String> images;
        if ("19".equals(type)) {
            Post p = posts.get(target);
            if (p == null || !m.m_master_idx.equals(p.user_master_idx)) return Api.fail(Api.NO_DATA, "해당 게시글이 없습니다.");
            images = p.images;
        } else if ("15".equals(type)) {
            Request r = requests.get(target);
            if (r == null || !m.m_master_idx.equals(r.m_master_idx)) return Api.fail(Api.NO_DATA, "해당 의뢰가 없습니다.");
            images = r.images;
        } else {
            return Api.fail(Api.BAD_REQUEST, "temp_type_idx가 올바르지 않습니다.");
        }
        State.FileRec f = store(m, body, type);
        if (f == null) return Api.fail(Api.INPUT_MISSING, "이미지 정보가 없습니다.");
        images.add(f.file_idx);
        return Api.list(uploaded(f));
    }

    /** Body: session_id, channel_idx, article_idx, lastRow, pageSize. The post's comments, oldest first. */
    static JsonElement commentList(List<String> params, JsonObject body) {
        Member m = State.member(body);
        if (m == null) return Api.wrongSession();
        Post p = posts.get(Api.str(body, "article_idx"));
        if (p == null) return Api.fail(Api.NO_DATA, "해당 게시글이 없습니다.");
        List<Integer> numbers = new ArrayList<>();
        List<Comment> page = page(p.comments, body, numbers);
        JsonArray out = new JsonArray();
        for (int i = 0; i < page.size(); i++) {
            Comment c = page.get(i);
            Member author = State.members.get(c.user_master_idx);
            JsonObject o = Api.obj("is_article_user", yes(m.m_master_idx.equals(p.user_master_idx)),
                    "is_comment_user", yes(m.m_master_idx.equals(c.user_master_idx)),
                    "m_mutual_nm", author == null ? "" : author.m_mutual_nm, "article_idx", p.article_idx,
                    "comment_idx", c.comment_idx, "article_title", "", "article_content", p.article_content,
                    "comment_content", c.comment_content, "reg_date", c.reg_date, "user_master_idx", c.user_master_idx,
                    "m_master_idx", p.user_master_idx, "isComment", "1",
                    "Profile_image", author == null ? "" : AccountRoutes.profileUrl(author));
            o.add("Data_Image", new JsonArray());
            paging(o, body, numbers.get(i), p.comments.size());
            out.add(o);
        }
        return Api.list(out);
    }

    /** Body: session_id, channel_idx, mode (0 write, 1 edit, 2 delete), article_idx, comment_idx, comment_content. */
    static JsonElement commentWrite(List<String> params, JsonObject body) {
        Member m = State.member(body);
        if (m == null) return Api.wrongSession();
        Post p = posts.get(Api.str(body, "article_idx"));
        if (p == null) return Api.fail(Api.NO_DATA, "해당 게시글이 없습니다.");
        String mode = Api.str(body, "mode");
        String text = Api.str(body, "comment_content");
        Comment c = null;
        for (Comment x : p.comments) if (x.comment_idx.equals(Api.str(body, "comment_idx"))) c = x;
        if ("0".equals(mode)) {
            if (!Api.filled(text)) return Api.fail(Api.INPUT_MISSING, "댓글을 입력해주세요.");
            c = new Comment();
            c.comment_idx = State.next("fd_comment");
            c.user_master_idx = m.m_master_idx;
            c.reg_date = State.now();
            p.comments.add(c);
        } else if (!"1".equals(mode) && !"2".equals(mode)) {
            return Api.fail(Api.BAD_REQUEST, "mode가 올바르지 않습니다.");
        } else if (c == null) {
            return Api.fail(Api.NO_DATA, "해당 댓글이 없습니다.");
        } else if (!m.m_master_idx.equals(c.user_master_idx)) {
            return Api.fail(Api.BAD_REQUEST, "내가 쓴 댓글이 아닙니다.");
        } else if ("2".equals(mode)) {
            p.comments.remove(c);
        } else if (!Api.filled(text)) {
            return Api.fail(Api.INPUT_MISSING, "댓글을 입력해주세요.");
        }
        if (!"2".equals(mode)) c.comment_content = text;
        JsonObject o = Api.okOne();
        o.addProperty("comment_idx", c.comment_idx);
        return o;
    }

    // ---------------------------------------------------------------- FD requests

    /** Body: session_id, mode ("0"), r_phone_num, r_name, r_memo, r_addr, Distributor_idx and empty category/date/amount fields. */
    static JsonElement requestWrite(List<String> params, JsonObject body) {
        Member m = State.member(body);
        if (m == null) return Api.wrongSession();
        if (!"0".equals(Api.str(body, "mode"))) return Api.fail(Api.BAD_REQUEST, "mode가 올바르지 않습니다.");
        for (String k : new String[] {"r_name", "r_phone_num", "r_memo", "r_addr", "Distributor_idx"}) {
            if (!Api.filled(Api.str(body, k))) return Api.fail(Api.INPUT_MISSING, k + "가 없습니다.");
        }
        Request r = new Request();
        r.FD_r_idx = State.next("fd_request");
        r.m_master_idx = m.m_master_idx;
        r.Distributor_idx = Api.str(body, "Distributor_idx");
        r.r_name = Api.str(body, "r_name");
        r.r_phone_num = Api.str(body, "r_phone_num");
        r.r_memo = Api.str(body, "r_memo");
        r.r_addr = Api.str(body, "r_addr");
        r.reg_date = State.now();
        requests.put(r.FD_r_idx, r);
        JsonObject o = Api.okOne();
        o.addProperty("FD_r_idx", r.FD_r_idx);
        return o;
    }

    /** Body: session_id, FD_r_idx, latitude, hardness, altitude, addr1-3, full_addr. */
    static JsonElement requestGps(List<String> params, JsonObject body) {
        Member m = State.member(body);
        if (m == null) return Api.wrongSession();
        Request r = requests.get(Api.str(body, "FD_r_idx"));
        if (r == null || !m.m_master_idx.equals(r.m_master_idx)) return Api.fail(Api.NO_DATA, "해당 의뢰가 없습니다.");
        if (!Api.filled(Api.str(body, "latitude")) || !Api.filled(Api.str(body, "hardness"))) {
            return Api.fail(Api.INPUT_MISSING, "위치 정보가 없습니다.");
        }
        r.gps = Api.obj("latitude", Api.str(body, "latitude"), "hardness", Api.str(body, "hardness"),
                "addr1", Api.str(body, "addr1"), "addr2", Api.str(body, "addr2"), "addr3", Api.str(body, "addr3"),
                "full_addr", Api.str(body, "full_addr"));
        return Api.ok();
    }
}
