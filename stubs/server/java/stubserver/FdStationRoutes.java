// Part of the stand-in of the service's server: the FD station and shop routes (stations, channels, products, comments, likes, follows, messages).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeded from stub-data/fd_stations.json: two station owners (members), the stations, follows by
 * channel (a channel's index is its owner's m_master_idx), products with their images, comments
 * and 1:1 rooms with messages. Lists page by a 1-based page number sent as lastRow, except the
 * keyword list, whose lastRow is the row after which to continue (a row's nextRow).
 */
final class FdStationRoutes {

    /** Stations farther than this from the sent position are not listed. */
    static final double NEAR_KM = 50;
    /** A 1x1 PNG, the content of the seeded product and message images. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC";

    static class Product {
        String idx, channel, type, unit, unitValue, price, title, body, stats = "1", regDate;
        int views;
        List<String> keywords = new ArrayList<>();
        List<String> likes = new ArrayList<>();
        List<String> images = new ArrayList<>();   // file_idx, in order
    }

    static class Comment {
        String idx, product, writer, body, regDate;
    }

    static class Room {
        String num, product, customer, customerName, regDate;
    }

    static class Message {
        String idx, room, sender, body, regDate;
        boolean read;
        List<String> images = new ArrayList<>();
    }

    static final List<JsonObject> stations = new ArrayList<>();
    static final Map<String, List<String[]>> follows = new LinkedHashMap<>();   // channel -> {member, reg_date, follow_idx}
    static final Map<String, Product> products = new LinkedHashMap<>();
    static final List<Comment> comments = new ArrayList<>();
    static final List<Room> rooms = new ArrayList<>();
    static final List<Message> messages = new ArrayList<>();

    private FdStationRoutes() {
    }

    static void register() {
        State.onReset(FdStationRoutes::reset);
        StubServer.route("GET_FD_Distributor_mgr_List", FdStationRoutes::stationList);
        StubServer.route("GET_FD_Distributor_mgr_Detail_View", FdStationRoutes::stationDetail);
        StubServer.route("GET_FD_Distributor_mgr_Info_View", FdStationRoutes::stationInfo);
        StubServer.route("SET_comm_channel_follow_inup", FdStationRoutes::follow);
        StubServer.route("GET_comm_channel_follow_list", FdStationRoutes::followers);
        StubServer.route("GET_comm_Product_list", FdStationRoutes::productList);
        StubServer.route("GET_comm_Product_detail_view", FdStationRoutes::productDetail);
        StubServer.route("SET_comm_Product_like_inup", FdStationRoutes::like);
        StubServer.route("comm_Product_in", FdStationRoutes::writeProduct);
        StubServer.route("product_file_image_Base64", FdStationRoutes::productImage);
        StubServer.route("GET_comm_Product_Keyword_list", FdStationRoutes::keywords);
        StubServer.route("Get_comm_product_comment_list", FdStationRoutes::commentList);
        StubServer.route("SET_comm_product_comment_inup", FdStationRoutes::writeComment);
        StubServer.route("GET_comm_Product_Message_list", FdStationRoutes::roomList);
        StubServer.route("GET_comm_Product_Message_detail", FdStationRoutes::messageList);
        StubServer.route("SET_comm_Product_Message_insert", FdStationRoutes::writeMessage);
        StubServer.route("Message_file_image_Base64", FdStationRoutes::messageImage);
    }

    static void reset() {
        stations.clear();
        follows.clear();
        products.clear();
        comments.clear();
        rooms.clear();
        messages.clear();
        JsonObject seed = State.seed("fd_stations").getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("members")) {
            Member m = Api.GSON.fromJson(e, Member.class);
            State.members.put(m.m_master_idx, m);
        }
        for (JsonElement e : seed.getAsJsonArray("stations")) stations.add(e.getAsJsonObject().deepCopy());
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("follows").entrySet()) {
            List<String[]> list = new ArrayList<>();
            for (JsonElement f : e.getValue().getAsJsonArray()) {
                list.add(new String[] {Api.str(f.getAsJsonObject(), "m"), Api.str(f.getAsJsonObject(), "reg_date"), State.next("follow")});
            }
            follows.put(e.getKey(), list);
        }
        for (JsonElement e : seed.getAsJsonArray("products")) {
            JsonObject o = e.getAsJsonObject();
            Product p = new Product();
            p.idx = Api.str(o, "product_mgr_idx");
            p.channel = Api.str(o, "channel_idx");
            p.type = Api.str(o, "product_type_idx");
            p.unit = Api.str(o, "product_unit_idx");
            p.unitValue = Api.str(o, "product_unit_value");
            p.price = Api.str(o, "product_price");
            p.title = Api.str(o, "title");
            p.body = Api.str(o, "body");
            p.views = Api.toInt(Api.str(o, "view_cnt"), 0);
            p.regDate = Api.str(o, "reg_date");
            p.keywords.addAll(Api.strings(o, "keywords"));
            p.likes.addAll(Api.strings(o, "likes"));
            for (int i = 0; i < o.get("images").getAsInt(); i++) p.images.add(seedImage(p.channel, "14"));
            products.put(p.idx, p);
        }
        for (JsonElement e : seed.getAsJsonArray("comments")) {
            JsonObject o = e.getAsJsonObject();
            Comment c = new Comment();
            c.idx = Api.str(o, "product_comment_idx");
            c.product = Api.str(o, "product_mgr_idx");
            c.writer = Api.str(o, "writer");
            c.body = Api.str(o, "comment_body");
            c.regDate = Api.str(o, "reg_date");
            comments.add(c);
        }
        for (JsonElement e : seed.getAsJsonArray("rooms")) {
            JsonObject o = e.getAsJsonObject();
            Room r = new Room();
            r.num = Api.str(o, "Room_num");
            r.product = Api.str(o, "product_mgr_idx");
            r.customer = Api.str(o, "customer");
            r.customerName = Api.str(o, "customer_nm");
            r.regDate = Api.str(o, "reg_date");
            rooms.add(r);
        }
        for (JsonElement e : seed.getAsJsonArray("messages")) {
            JsonObject o = e.getAsJsonObject();
            Message m = new Message();
            m.idx = Api.str(o, "Message_idx");
            m.room = Api.str(o, "Room_num");
            m.sender = Api.str(o, "sender");
            m.body = Api.str(o, "body");
            m.regDate = Api.str(o, "reg_date");
            m.read = true;
            for (int i = 0; i < o.get("images").getAsInt(); i++) m.images.add(seedImage(m.sender, "16"));
            messages.add(m);
        }
    }

    private static String seedImage(String memberIdx, String type) {
        State.FileRec f = new State.FileRec();
        f.file_idx = State.next("file");
        f.member_idx = memberIdx;
        f.temp_type_idx = type;
        f.type_name = "png";
        f.sort = "1";
        f.data = Base64.getEncoder().encodeToString(PNG.getBytes(StandardCharsets.US_ASCII));
        f.reg_date = State.now();
        f.seeded = true;
        State.files.put(f.file_idx, f);
        return f.file_idx;
    }

    // ---------------------------------------------------------------- helpers

    /** The page of rows for a 1-based page number and a page size (10 when not sent). */
    static <T> List<T> page(List<T> rows, JsonObject body) {
        int page = Math.max(1, Api.toInt(Api.str(body, "lastRow"), 1));
        int size = Math.max(1, Api.toInt(Api.str(body, "pageSize"), 10));
        int from = Math.min(rows.size(), (page - 1) * size);
        return rows.subList(from, Math.min(rows.size(), from + size));
    }

    static JsonObject station(String distributorIdx) {
        for (JsonObject s : stations) if (Api.str(s, "Distributor_idx").equals(distributorIdx)) return s;
        return null;
    }

    static JsonObject stationOfChannel(String channel) {
        for (JsonObject s : stations) if (Api.filled(channel) && Api.str(s, "m_master_idx").equals(channel)) return s;
        return null;
    }

    static String memberName(String idx) {
        Member m = State.members.get(idx);
        return m == null ? "" : m.m_mutual_nm;
    }

    static String memberImage(String idx) {
        Member m = State.members.get(idx);
        return m == null ? "" : AccountRoutes.profileUrl(m);
    }

    static String fileUrl(String fileIdx) {
        State.FileRec f = State.files.get(fileIdx);
        return f == null ? "" : CommonRoutes.fileUrl(f);
    }

    /** The product's images still stored (File_image_del removes them from State.files). */
    static List<String> images(Product p) {
        p.images.removeIf(idx -> !State.files.containsKey(idx));
        return p.images;
    }

    static boolean isFollowing(String channel, Member m) {
        if (m == null) return false;
        for (String[] f : follows.getOrDefault(channel, new ArrayList<>())) if (f[0].equals(m.m_master_idx)) return true;
        return false;
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    static double coord(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    static JsonObject stationRow(JsonObject s, double km) {
        JsonObject o = new JsonObject();
        for (String k : new String[] {"Distributor_id", "Distributor_idx", "Distributor_name", "Distributor_word", "Station_Email",
                "Station_addr", "Station_area", "Station_name", "Station_phone_num", "full_addr", "latitude", "hardness", "m_master_idx"}) {
            o.addProperty(k, Api.str(s, k));
        }
        o.addProperty("gps_km", String.format("%.2f", km));
        o.addProperty("profile_img", memberImage(Api.str(s, "m_master_idx")));
        return o;
    }

    // ---------------------------------------------------------------- stations, follows

    /** Body: session_id, currlatitude, currhardness (longitude), lastRow (page), pageSize. Nearest first, within NEAR_KM. */
    static JsonElement stationList(List<String> params, JsonObject body) {
        double lat = coord(Api.str(body, "currlatitude")), lon = coord(Api.str(body, "currhardness"));
        if (Double.isNaN(lat) || Double.isNaN(lon)) return Api.fail(Api.INPUT_MISSING, "위치 정보가 없습니다.");
        List<JsonObject> near = new ArrayList<>();
        for (JsonObject s : stations) {
            double d = km(lat, lon, coord(Api.str(s, "latitude")), coord(Api.str(s, "hardness")));
            if (d <= NEAR_KM) near.add(stationRow(s, d));
        }
        near.sort(Comparator.comparingDouble(o -> coord(Api.str(o, "gps_km"))));
        JsonArray data = new JsonArray();
        for (JsonObject o : page(near, body)) data.add(o);
        JsonObject out = Api.obj("ServiceCode", Api.OK, "Data_cnt", String.valueOf(data.size()));
        out.add("Data1", data);
        return out;
    }

    /** Body: session_id, Distributor_idx. Counts a view; is_user "1" for the station's owner. */
    static JsonElement stationDetail(List<String> params, JsonObject body) {
        JsonObject s = station(Api.str(body, "Distributor_idx"));
        if (s == null) return Api.fail(Api.NO_DATA, "스테이션 정보가 없습니다.");
        Member m = State.member(body);
        String channel = Api.str(s, "m_master_idx");
        s.addProperty("view_cnt", String.valueOf(Api.toInt(Api.str(s, "view_cnt"), 0) + 1));
        JsonObject o = Api.okOne();
        for (String k : new String[] {"Distributor_id", "Distributor_idx", "Distributor_name", "Distributor_word", "Station_Email",
                "Station_addr", "Station_area", "Station_name", "Station_phone_num", "Station_phone_num2", "view_cnt", "active_cnt",
                "c_corporation_num", "c_corporation_money", "p_corporation_num", "total_corporation_num", "m_master_idx"}) {
            o.addProperty(k, Api.str(s, k));
        }
        o.addProperty("follow_cnt", String.valueOf(follows.getOrDefault(channel, new ArrayList<>()).size()));
        o.addProperty("profile_img", memberImage(channel));
        o.addProperty("is_user", m != null && m.m_master_idx.equals(channel) ? "1" : "0");
        o.addProperty("is_follow", isFollowing(channel, m) ? "1" : "0");
        return o;
    }

    /** Body: session_id, Distributor_idx, latitude, hardness (the viewer's position, for gps_km). */
    static JsonElement stationInfo(List<String> params, JsonObject body) {
        JsonObject s = station(Api.str(body, "Distributor_idx"));
        if (s == null) return Api.fail(Api.NO_DATA, "스테이션 정보가 없습니다.");
        double lat = coord(Api.str(body, "latitude")), lon = coord(Api.str(body, "hardness"));
        if (Double.isNaN(lat) || Double.isNaN(lon)) return Api.fail(Api.INPUT_MISSING, "위치 정보가 없습니다.");
        Member owner = State.members.get(Api.str(s, "m_master_idx"));
        JsonObject o = Api.okOne();
        for (Map.Entry<String, JsonElement> e : s.getAsJsonObject("info").entrySet()) o.add(e.getKey(), e.getValue().deepCopy());
        o.addProperty("Distributor_idx", Api.str(s, "Distributor_idx"));
        o.addProperty("Station_addr", Api.str(s, "Station_addr"));
        o.addProperty("latitude", Api.str(s, "latitude"));
        o.addProperty("hardness", Api.str(s, "hardness"));
        o.addProperty("gps_km", String.format("%.2f", km(lat, lon, coord(Api.str(s, "latitude")), coord(Api.str(s, "hardness")))));
        o.addProperty("m_admin_nm", owner == null ? Api.str(s, "Distributor_name") : owner.m_admin_nm);
        o.addProperty("m_mutual_nm", owner == null ? Api.str(s, "Station_name") : owner.m_mutual_nm);
        o.addProperty("user_email", owner == null ? Api.str(s, "Station_Email") : owner.user_email);
        o.addProperty("m_addr", Api.str(s, "full_addr"));
        o.addProperty("m_registration_num", owner == null ? "" : owner.m_registration_num);
        o.addProperty("m_phone1", owner == null ? Api.str(s, "Station_phone_num") : owner.m_phone1);
        o.addProperty("m_phone2", owner == null ? "" : owner.m_phone2);
        return o;
    }

    /** Body: session_id, channel_idx, mode ("0" follow, "1" unfollow). */
    static JsonElement follow(List<String> params, JsonObject body) {
        Member m = State.member(body);
        if (m == null) return Api.wrongSession();
        String channel = Api.str(body, "channel_idx");
        String mode = Api.str(body, "mode");
        if (!State.members.containsKey(channel)) return Api.fail(Api.NO_DATA, "채널 정보가 없습니다.");
        if (channel.equals(m.m_master_idx)) return Api.fail(Api.BAD_REQUEST, "내 채널은 팔로우할 수 없습니다.");
        List<String[]> list = follows.computeIfAbsent(channel, k -> new ArrayList<>());
        if ("0".equals(mode)) {
            if (isFollowing(channel, m)) return Api.fail(Api.BAD_REQUEST, "이미 팔로우 중입니다.");
            list.add(new String[] {m.m_master_idx, State.now(), State.next("follow")});
        } else if ("1".equals(mode)) {
            if (!list.removeIf(f -> f[0].equals(m.m_master_idx))) return Api.fail(Api.NO_DATA, "팔로우 중이 아닙니다.");
        } else {
            return Api.fail(Api.INPUT_MISSING, "mode가 올바르지 않습니다.");
        }
        return Api.ok();
    }

    /** Body: session_id, channel_idx, lastRow (page), pageSize. Newest follower first. */
    static JsonElement followers(List<String> params, JsonObject body) {
        List<String[]> all = new ArrayList<>(follows.getOrDefault(Api.str(body, "channel_idx"), new ArrayList<>()));
        all.sort((a, b) -> b[1].compareTo(a[1]));
        List<String[]> rows = page(all, body);
        int first = all.indexOf(rows.isEmpty() ? null : rows.get(0));
        JsonArray data = new JsonArray();
        for (int i = 0; i < rows.size(); i++) {
            String[] f = rows.get(i);
            Member m = State.members.get(f[0]);
            if (m == null) continue;
            String type = "3".equals(m.m_type_idx) ? "기업" : "4".equals(m.m_type_idx) ? "기술자" : "일반";
            String step = "3".equals(m.bz_step_idx) ? "파트너스" : "2".equals(m.bz_step_idx) ? "전문" : "일반";
            data.add(Api.obj("bz_step_idx", m.bz_step_idx, "user_channel_idx", m.channel_idx, "row_num", String.valueOf(first + i + 1),
                    "Distributor_idx", m.Distributor_idx, "send_url", AccountRoutes.profileUrl(m), "send_nm", m.m_mutual_nm,
                    "biz_step", m.bz_step_idx, "m_type_nm", type, "is_Verification", "2".equals(m.admin_ck) ? "1" : "0",
                    "total_cnt", String.valueOf(all.size()), "bz_step_nm", step, "reg_data", f[1], "m_type_idx", m.m_type_idx,
                    "fd_user_is", m.fd_user_is, "follow_idx", f[2]));
        }
        return Api.list(data);
    }

    // ---------------------------------------------------------------- products

    /** Body: session_id, channel_idx, mode (0 newest, 1 most viewed, 2 most liked), Product_type ("" all), lastRow (page), pageSize. */
    static JsonElement productList(List<String> params, JsonObject body) {
        Member m = State.member(body);
        String channel = Api.str(body, "channel_idx");
        String type = Api.str(body, "Product_type");
        List<Product> all = new ArrayList<>();
        for (Product p : products.values()) {
            if (p.channel.equals(channel) && (!Api.filled(type) || p.type.equals(type))) all.add(p);
        }
        Comparator<Product> newest = (a, b) -> b.regDate.compareTo(a.regDate);
        switch (Api.str(body, "mode")) {
            case "1": all.sort(Comparator.comparingInt((Product p) -> -p.views).thenComparing(newest)); break;
            case "2": all.sort(Comparator.comparingInt((Product p) -> -p.likes.size()).thenComparing(newest)); break;
            default: all.sort(newest);
        }
        List<Product> rows = page(all, body);
        JsonArray data = new JsonArray();
        int row = all.indexOf(rows.isEmpty() ? null : rows.get(0));
        for (Product p : rows) {
            List<String> imgs = images(p);
            data.add(Api.obj("channel_idx", p.channel, "end_date", "", "is_like", m != null && p.likes.contains(m.m_master_idx) ? "1" : "0",
                    "like_cnt", String.valueOf(p.likes.size()), "main_image", imgs.isEmpty() ? "" : fileUrl(imgs.get(0)),
                    "product_mgr_idx", p.idx, "product_price", p.price, "product_stats", p.stats, "product_type_idx", p.type,
                    "product_unit_value", p.unitValue, "product_unity_idx", p.unit, "rownum", String.valueOf(++row),
                    "start_date", p.regDate, "title", p.title, "total_cnt", String.valueOf(all.size()), "use_mode", "1",
                    "view_cnt", String.valueOf(p.views)));
        }
        JsonObject out = Api.obj("ServiceCode", Api.OK, "Data_cnt", String.valueOf(data.size()));
        out.add("Data1", data);
        return out;
    }

    /** Body: session_id, channel_idx, product_mgr_idx. Counts a view; is_users "1" for the owner. */
    static JsonElement productDetail(List<String> params, JsonObject body) {
        Member m = State.member(body);
        Product p = products.get(Api.str(body, "product_mgr_idx"));
        if (p == null) return Api.fail(Api.NO_DATA, "상품 정보가 없습니다.");
        p.views++;
        Member owner = State.members.get(p.channel);
        List<String> imgs = images(p);
        int commentCnt = 0;
        for (Comment c : comments) if (c.product.equals(p.idx)) commentCnt++;
        JsonObject o = Api.okOne();
        String[] kv = {"is_users", m != null && m.m_master_idx.equals(p.channel) ? "1" : "0", "product_mgr_idx", p.idx,
                "product_type_idx", p.type, "product_unit_idx", p.unit, "product_price", p.price, "title", p.title, "body", p.body,
                "view_cnt", String.valueOf(p.views), "like_cnt", String.valueOf(p.likes.size()),
                "product_comment_cnt", String.valueOf(commentCnt), "product_keyword_cnt", String.valueOf(p.keywords.size()),
                "m_phone2", owner == null ? "" : owner.m_phone2, "m_hp", owner == null ? "" : owner.user_phone, "reg_date", p.regDate,
                "service_src", imgs.isEmpty() ? "" : fileUrl(imgs.get(0)), "product_keywords", String.join(",", p.keywords),
                "product_unit_value", p.unitValue, "is_user_like", m != null && p.likes.contains(m.m_master_idx) ? "1" : "0"};
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        JsonArray images = new JsonArray();
        for (String idx : imgs) images.add(Api.obj("service_src", fileUrl(idx), "Product_image_idx", idx));
        o.add("Product_Images", images);
        return o;
    }

    /** Body: session_id, product_mgr_idx, mode ("0" like, "1" unlike). */
    static JsonElement like(List<String> params, JsonObject body) {
        Member m = State.member(body);
        if (m == null) return Api.wrongSession();
        Product p = products.get(Api.str(body, "product_mgr_idx"));
        if (p == null) return Api.fail(Api.NO_DATA, "상품 정보가 없습니다.");
        if (p.channel.equals(m.m_master_idx)) return Api.fail(Api.BAD_REQUEST, "내 상품은 좋아요할 수 없습니다.");
        String mode = Api.str(body, "mode");
        boolean liked = p.likes.contains(m.m_master_idx);
        if ("0".equals(mode) && !liked) p.likes.add(m.m_master_idx);
        else if ("1".equals(mode) && liked) p.likes.remove(m.m_master_idx);
        else return Api.fail(Api.BAD_REQUEST, liked ? "이미 좋아요한 상품입니다." : "좋아요하지 않은 상품입니다.");
        return Api.ok();
    }

    /**
     * Body: session_id, mode ("0" new, "1" edit, "2" delete), product_mgr_idx, product_type_idx,
     * product_unit_idx, product_price, title, body, product_stats, product_unit_value,
     * product_keyword (comma-separated). New products go to the station channel of the member.
     */
    static JsonElement writeProduct(List<String> params, JsonObject body) {
        Member m = State.member(body);
        if (m == null) return Api.wrongSession();
        String mode = Api.str(body, "mode");
        Product p;
        if ("0".equals(mode)) {
            if (stationOfChannel(m.m_master_idx) == null) return Api.fail(Api.BAD_REQUEST, "FD 스테이션 회원만 상품을 등록할 수 있습니다.");
            p = new Product();
            p.idx = State.next("product");
            p.channel = m.m_master_idx;
            p.regDate = State.now();
        } else {
            p = products.get(Api.str(body, "product_mgr_idx"));
            if (p == null) return Api.fail(Api.NO_DATA, "상품 정보가 없습니다.");
            if (!p.channel.equals(m.m_master_idx)) return Api.fail(Api.BAD_REQUEST, "내 상품만 수정하거나 삭제할 수 있습니다.");
            if ("2".equals(mode)) {
                products.remove(p.idx);
                comments.removeIf(c -> c.product.equals(p.idx));
                for (String f : p.images) State.files.remove(f);
                JsonObject o = Api.okOne();
                o.addProperty("product_idx", p.idx);
                return o;
            }
            if (!"1".equals(mode)) return Api.fail(Api.INPUT_MISSING, "mode가 올바르지 않습니다.");
        }
        String[] required = {"product_type_idx", "product_unit_idx", "product_price", "title", "body", "product_unit_value", "product_keyword"};
        for (String k : required) if (!Api.filled(Api.str(body, k))) return Api.fail(Api.INPUT_MISSING, k + " 값이 없습니다.");
        p.type = Api.str(body, "product_type_idx");
        p.unit = Api.str(body, "product_unit_idx");
        p.price = Api.str(body, "product_price");
        p.title = Api.str(body, "title");
        p.body = Api.str(body, "body");
        p.stats = Api.filled(Api.str(body, "product_stats")) ? Api.str(body, "product_stats") : "1";
        p.unitValue = Api.str(body, "product_unit_value");
        p.keywords = Api.strings(body, "product_keyword");
        products.put(p.idx, p);
        JsonObject o = Api.okOne();
        o.addProperty("product_idx", p.idx);
        return o;
    }

    /** Body: session_id, temp_type_idx, sort, type_name, imageData, product_mgr_idx: stored as a file and added to the product. */
    static JsonElement productImage(List<String> params, JsonObject body) {
        Member m = State.member(body);
        if (m == null) return Api.wrongSession();
        Product p = products.get(Api.str(body, "product_mgr_idx"));
        if (p == null) return Api.fail(Api.NO_DATA, "상품 정보가 없습니다.");
        if (!p.channel.equals(m.m_master_idx)) return Api.fail(Api.BAD_REQUEST, "내 상품에만 사진을 올릴 수 있습니다.");
        JsonElement stored = CommonRoutes.uploadImage(params, body);
        return attached(stored, p.images);
    }

    /** Turns File_image_Base64's answer into CommunicationImageResult's form and keeps the file index. */
    private static JsonElement attached(JsonElement stored, List<String> into) {
        JsonObject s = stored.getAsJsonObject();
        if (!Api.OK.equals(Api.str(s, "ServiceCode"))) return s;
        into.add(Api.str(s, "file_idx"));
        JsonArray data = new JsonArray();
        data.add(Api.obj("temp_type_idx", State.files.get(Api.str(s, "file_idx")).temp_type_idx, "file_idx", Api.str(s, "file_idx")));
        return Api.list(data);
    }

    /** Body: session_id, product_mgr_idx, lastRow (the row after which to go on, "0" first), pageSize. */
    static JsonElement keywords(List<String> params, JsonObject body) {
        Product p = products.get(Api.str(body, "product_mgr_idx"));
        if (p == null) return Api.fail(Api.NO_DATA, "상품 정보가 없습니다.");
        int after = Math.max(0, Api.toInt(Api.str(body, "lastRow"), 0));
        int size = Math.max(1, Api.toInt(Api.str(body, "pageSize"), 10));
        JsonArray data = new JsonArray();
        for (int i = after; i < p.keywords.size() && i < after + size; i++) {
            data.add(Api.obj("m_master_idx", p.channel, "product_keyword_nm", p.keywords.get(i), "product_mgr_idx", p.idx,
                    "product_keyword_idx", p.idx + "-" + (i + 1), "reg_date", p.regDate, "total_cnt", String.valueOf(p.keywords.size()),
                    "use_mode", "1", "lastRow", String.valueOf(after), "nextRow", String.valueOf(i + 1)));
        }
        JsonObject out = Api.obj("ServiceCode", Api.OK, "Data_cnt", String.valueOf(data.size()));
        out.add("Data1", data);
        return out;
    }

    // ---------------------------------------------------------------- comments

    /** Body: session_id, product_mgr_idx, mode, lastRow (page), pageSize. Newest first; is_user "1" on the member's own. */
    static JsonElement commentList(List<String> params, JsonObject body) {
        Member m = State.member(body);
        String product = Api.str(body, "product_mgr_idx");
        if (!products.containsKey(product)) return Api.fail(Api.NO_DATA, "상품 정보가 없습니다.");
        List<Comment> all = new ArrayList<>();
        for (Comment c : comments) if (c.product.equals(product)) all.add(c);
        all.sort((a, b) -> b.regDate.compareTo(a.regDate) != 0 ? b.regDate.compareTo(a.regDate) : Api.toInt(b.idx, 0) - Api.toInt(a.idx, 0));
        List<Comment> rows = page(all, body);
        int row = all.indexOf(rows.isEmpty() ? null : rows.get(0));
        JsonArray data = new JsonArray();
        for (Comment c : rows) {
            data.add(Api.obj("product_comment_idx", c.idx, "product_mgr_idx", c.product, "write_url", memberImage(c.writer),
                    "m_mutual_nm", memberName(c.writer), "comment_body", c.body, "reg_date", c.regDate, "write_send_idx", c.writer,
                    "rownum", String.valueOf(++row), "total_cnt", String.valueOf(all.size()),
                    "is_user", m != null && m.m_master_idx.equals(c.writer) ? "1" : "0"));
        }
        JsonObject out = Api.obj("ServiceCode", Api.OK, "Data_cnt", String.valueOf(data.size()));
        out.add("Data1", data);
        return out;
    }

    /** Body: session_id, product_mgr_idx, mode ("0" write, "1" edit, "2" delete), comment_body, product_comment_idx. */
    static JsonElement writeComment(List<String> params, JsonObject body) {
        Member m = State.member(body);
        if (m == null) return Api.wrongSession();
        Product p = products.get(Api.str(body, "product_mgr_idx"));
        if (p == null) return Api.fail(Api.NO_DATA, "상품 정보가 없습니다.");
        String mode = Api.str(body, "mode");
        String text = Api.str(body, "comment_body");
        Comment c;
        if ("0".equals(mode)) {
            c = new Comment();
            c.idx = State.next("comment");
            c.product = p.idx;
            c.writer = m.m_master_idx;
            c.regDate = State.now();
        } else {
            c = null;
            for (Comment x : comments) if (x.idx.equals(Api.str(body, "product_comment_idx")) && x.product.equals(p.idx)) c = x;
            if (c == null) return Api.fail(Api.NO_DATA, "댓글이 없습니다.");
            if (!c.writer.equals(m.m_master_idx)) return Api.fail(Api.BAD_REQUEST, "내 댓글만 수정하거나 삭제할 수 있습니다.");
            if ("2".equals(mode)) {
                comments.remove(c);
                return Api.obj("ServiceCode", Api.OK, "Data_cnt", "1", "product_comment_idx", c.idx);
            }
            if (!"1".equals(mode)) return Api.fail(Api.INPUT_MISSING, "mode가 올바르지 않습니다.");
        }
        if (text.trim().isEmpty()) return Api.fail(Api.INPUT_MISSING, "댓글 내용을 입력해주세요.");
        c.body = text;
        if ("0".equals(mode)) {
            comments.add(c);
            if (!p.channel.equals(m.m_master_idx)) State.push(p.channel, "22", "상품에 새 댓글이 달렸습니다", text);
        }
        return Api.obj("ServiceCode", Api.OK, "Data_cnt", "1", "product_comment_idx", c.idx);
    }

    // ---------------------------------------------------------------- 1:1 rooms and messages

    static Room room(String num) {
        for (Room r : rooms) if (r.num.equals(num)) return r;
        return null;
    }

    static List<Message> messagesOf(Room r) {
        List<Message> out = new ArrayList<>();
        for (Message x : messages) if (x.room.equals(r.num)) out.add(x);
        return out;
    }

    /** The receiver of a message the member sends in the room: the seller for the customer, else the customer. */
    static String otherParty(Room r, Product p, String member) {
        return member.equals(r.customer) ? p.channel : r.customer;
    }

    /**
     * Body: session_id, product_mgr_idx, lastRow (page), pageSize. The seller gets every room of
     * the product, a customer only their own; latest message first.
     */
    static JsonElement roomList(List<String> params, JsonObject body) {
        Member m = State.member(body);
        if (m == null) return Api.wrongSession();
        Product p = products.get(Api.str(body, "product_mgr_idx"));
        if (p == null) return Api.fail(Api.NO_DATA, "상품 정보가 없습니다.");
        boolean seller = p.channel.equals(m.m_master_idx);
        List<Room> all = new ArrayList<>();
        Map<Room, String> last = new LinkedHashMap<>();
        for (Room r : rooms) {
            if (!r.product.equals(p.idx) || !(seller || r.customer.equals(m.m_master_idx))) continue;
            all.add(r);
            String date = r.regDate;
            for (Message x : messagesOf(r)) if (x.regDate.compareTo(date) > 0) date = x.regDate;
            last.put(r, date);
        }
        all.sort((a, b) -> last.get(b).compareTo(last.get(a)) != 0 ? last.get(b).compareTo(last.get(a)) : Api.toInt(b.num, 0) - Api.toInt(a.num, 0));
        List<Room> rows = page(all, body);
        int row = all.indexOf(rows.isEmpty() ? null : rows.get(0));
        JsonArray data = new JsonArray();
        for (Room r : rows) {
            String other = seller ? r.customer : p.channel;
            int unread = 0;
            for (Message x : messagesOf(r)) if (!x.read && !x.sender.equals(m.m_master_idx)) unread++;
            String name = memberName(other).isEmpty() ? r.customerName : memberName(other);
            data.add(Api.obj("m_upload_src", memberImage(other), "m_mutual_nm", name, "reg_date", last.get(r), "Room_num", r.num,
                    "rev_master_idx", other, "is_root", seller ? "0" : "1", "rowNum", String.valueOf(++row),
                    "total_cnt", String.valueOf(all.size()), "is_new_cnt", String.valueOf(unread)));
        }
        return Api.list(data);
    }

    /** Body: session_id, product_mgr_idx, Room_num. The room's messages, oldest first; those to the member become read. */
    static JsonElement messageList(List<String> params, JsonObject body) {
        Member m = State.member(body);
        if (m == null) return Api.wrongSession();
        Room r = room(Api.str(body, "Room_num"));
        Product p = r == null ? null : products.get(r.product);
        if (p == null || !r.product.equals(Api.str(body, "product_mgr_idx"))) return Api.fail(Api.NO_DATA, "대화방이 없습니다.");
        if (!m.m_master_idx.equals(r.customer) && !m.m_master_idx.equals(p.channel)) return Api.fail(Api.BAD_REQUEST, "대화방에 참여하지 않은 회원입니다.");
        List<Message> all = messagesOf(r);
        JsonArray data = new JsonArray();
        for (Message x : all) {
            String receiver = x.sender.equals(p.channel) ? r.customer : p.channel;
            JsonArray imgs = new JsonArray();
            for (String f : x.images) if (State.files.containsKey(f)) imgs.add(Api.obj("Message_src", fileUrl(f), "Message_image_idx", f, "Message_idx", x.idx));
            JsonObject o = Api.obj("Message_idx", x.idx, "Room_num", r.num, "body", x.body, "image_cnt", String.valueOf(imgs.size()),
                    "total_cnt", String.valueOf(all.size()), "product_mgr_idx", p.idx,
                    "r_id", receiver.equals(m.m_master_idx) ? "1" : "0", "r_m_mutual_nm", memberName(receiver).isEmpty() ? r.customerName : memberName(receiver),
                    "s_id", x.sender.equals(m.m_master_idx) ? "1" : "0", "s_m_mutual_nm", memberName(x.sender).isEmpty() ? r.customerName : memberName(x.sender),
                    "reg_date", x.regDate, "rev_m_upload_src", memberImage(receiver), "send_m_upload_src", memberImage(x.sender),
                    "view_ck", x.read ? "1" : "0");
            o.add("Data_image", imgs);
            data.add(o);
            if (!x.sender.equals(m.m_master_idx)) x.read = true;
        }
        return Api.list(data);
    }

    /**
     * Body: session_id, Room_num ("" opens the customer's room for the product the first time),
     * rev_idx, product_mgr_idx, body. Answers Message_idx and Room_num, and pushes to the other party.
     */
    static JsonElement writeMessage(List<String> params, JsonObject body) {
        Member m = State.member(body);
        if (m == null) return Api.wrongSession();
        Product p = products.get(Api.str(body, "product_mgr_idx"));
        if (p == null) return Api.fail(Api.NO_DATA, "상품 정보가 없습니다.");
        String text = Api.str(body, "body");
        if (text.trim().isEmpty()) return Api.fail(Api.INPUT_MISSING, "내용을 입력해주세요.");
        Room r;
        if (Api.filled(Api.str(body, "Room_num"))) {
            r = room(Api.str(body, "Room_num"));
            if (r == null || !r.product.equals(p.idx)) return Api.fail(Api.NO_DATA, "대화방이 없습니다.");
            if (!m.m_master_idx.equals(r.customer) && !m.m_master_idx.equals(p.channel)) return Api.fail(Api.BAD_REQUEST, "대화방에 참여하지 않은 회원입니다.");
        } else {
            if (p.channel.equals(m.m_master_idx)) return Api.fail(Api.BAD_REQUEST, "내 상품에는 문의할 수 없습니다.");
            r = null;
            for (Room x : rooms) if (x.product.equals(p.idx) && x.customer.equals(m.m_master_idx)) r = x;
            if (r == null) {
                r = new Room();
                r.num = State.next("room");
                r.product = p.idx;
                r.customer = m.m_master_idx;
                r.customerName = "";
                r.regDate = State.now();
                rooms.add(r);
            }
        }
        Message x = new Message();
        x.idx = State.next("message");
        x.room = r.num;
        x.sender = m.m_master_idx;
        x.body = text;
        x.regDate = State.now();
        messages.add(x);
        String to = otherParty(r, p, m.m_master_idx);
        if (State.members.containsKey(to)) {
            State.push(to, to.equals(p.channel) ? "20" : "21", to.equals(p.channel) ? "새 1:1 문의가 있습니다" : "1:1 문의에 답변이 왔습니다", text);
        }
        return Api.obj("ServiceCode", Api.OK, "Data_cnt", "1", "Message_idx", x.idx, "Room_num", r.num);
    }

    /** Body: session_id, sort, temp_type_idx, Message_idx, type_name, imageData: stored and added to the sender's message. */
    static JsonElement messageImage(List<String> params, JsonObject body) {
        Member m = State.member(body);
        if (m == null) return Api.wrongSession();
        Message target = null;
        for (Message x : messages) if (x.idx.equals(Api.str(body, "Message_idx"))) target = x;
        if (target == null) return Api.fail(Api.NO_DATA, "메시지가 없습니다.");
        if (!target.sender.equals(m.m_master_idx)) return Api.fail(Api.BAD_REQUEST, "내 메시지에만 사진을 올릴 수 있습니다.");
        return attached(CommonRoutes.uploadImage(params, body), target.images);
    }
}
