// Part of the stand-in of the service's server: account routes (login, SMS, sign-up, member info, withdrawal).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Request fields are those the app's callers put into the body; answers use the JSON names of
 * the app's result classes. Routes that take a session_id answer 00100 for an unknown session.
 */
public final class AccountRoutes {

    private static final SecureRandom RANDOM = new SecureRandom();
    /** Company job types, by the index job_str carries (names as the work-field dialog shows them). */
    private static final List<String> JOB_NAMES = Arrays.asList("", "설계", "화물", "자재", "시공", "장비", "그외");

    private AccountRoutes() {
    }

    static void register() {
        StubServer.route("SET_Member_Login", AccountRoutes::login);
        StubServer.route("User_BizInfo_SelectForAuth", AccountRoutes::loginInfo);
        StubServer.route("SET_Member_logout", AccountRoutes::logout);
        StubServer.route("Set_Member_overlap_ck", AccountRoutes::overlapCheck);
        StubServer.route("Set_comm_sms_sender", AccountRoutes::sendSms);
        StubServer.route("Set_comm_sms_auth", AccountRoutes::checkSms);
        StubServer.route("Member_password_find", AccountRoutes::resetPassword);
        StubServer.route("Set_register", AccountRoutes::signUp);
        StubServer.route("SET_Member_type_Info_insert", AccountRoutes::memberType);
        StubServer.route("SET_Full_Add_info_step1", (p, b) -> defaultInfo(b, false));
        StubServer.route("Member_update_step1", (p, b) -> defaultInfo(b, true));
        StubServer.route("SET_Full_Add_info_step2", AccountRoutes::detailInfo);
        StubServer.route("custom_master_info_view", AccountRoutes::defaultInfoView);
        StubServer.route("Additional_info_select", AccountRoutes::detailInfoView);
        StubServer.route("User_BizInfo_Select", AccountRoutes::userInfo);
        StubServer.route("User_BizInfo_Insert", AccountRoutes::userInfoInsert);
        StubServer.route("custom_Serivce_class", AccountRoutes::membershipGrade);
        StubServer.route("Cu_ContractUsInfo_Insert", AccountRoutes::partnershipInquiry);
        StubServer.route("custom_secession_update", AccountRoutes::withdraw);

        StubServer.admin("sms", AccountRoutes::lastSms);
        StubServer.admin("member", AccountRoutes::memberAdmin);
        StubServer.admin("inquiries", q -> Api.GSON.toJsonTree(State.inquiries));
    }

    // ---------------------------------------------------------------- login, session

    /** Body: user_phone, master_pass, m_fcm_key, platform_idx, device_id. */
    static JsonElement login(List<String> params, JsonObject body) {
        String phone = Api.str(body, "user_phone");
        String pass = Api.str(body, "master_pass");
        if (!Api.filled(phone) || !Api.filled(pass)) return Api.fail(Api.INPUT_MISSING, "휴대전화번호와 비밀번호를 입력해주세요.");
        Member m = State.memberByPhone(phone);
        if (m == null) return Api.fail(Api.NOT_EXIST_USER, "존재하지 않는 회원입니다.");
        if (m.withdrawn) return Api.fail(Api.WITHDRAWN, "탈퇴한 회원입니다.");
        // 00007 is the code the login screen answers with "로그인에 실패했습니다".
        if (!m.master_pass.equals(pass)) return Api.fail(Api.NO_DATA, "로그인에 실패했습니다.\n입력 정보를 확인해주세요.");
        if (Api.filled(Api.str(body, "m_fcm_key"))) m.m_fcm_key = Api.str(body, "m_fcm_key");
        if (Api.filled(Api.str(body, "device_id"))) m.device_id = Api.str(body, "device_id");
        if (Api.filled(Api.str(body, "platform_idx"))) m.platform_idx = Api.str(body, "platform_idx");
        m.last_active = State.now();
        return loginResult(m, State.openSession(m));
    }

    /** Body: session_id. The login answer again, with the member's current values. */
    static JsonElement loginInfo(List<String> params, JsonObject body) {
        Member m = State.member(body);
        return m == null ? Api.wrongSession() : loginResult(m, Api.str(body, "session_id"));
    }

    /** Body: session_id. Ends that session. */
    static JsonElement logout(List<String> params, JsonObject body) {
        if (State.member(body) == null) return Api.wrongSession();
        State.sessions.remove(Api.str(body, "session_id"));
        return Api.ok();
    }

    /** In the JSON names of result/login/RequestLoginResult. */
    static JsonObject loginResult(Member m, String sessionId) {
        JsonObject o = Api.okOne();
        String[] kv = {
                "Session_id", sessionId, "type_idx", m.m_type_idx, "channel_idx", m.channel_idx,
                "M_Detail_idx", m.M_Detail_idx, "step_cnt", m.step_cnt, "payment_type_idx", m.payment_type_idx,
                "fd_user_is", m.fd_user_is, "admin_ck", m.admin_ck, "Dis_Type_Cd", m.Dis_Type_Cd,
                "tmp_operator_type_idx", m.operator_type_idx, "tmp_bz_step_idx", m.bz_step_idx,
                "Distributor_idx", m.Distributor_idx, "tmp_m_phone1", m.m_phone1, "tmp_m_phone2", m.m_phone2,
                "tmp_m_admin_nm", m.m_admin_nm, "tmp_m_mutual_nm", m.m_mutual_nm, "tmp_career", m.career,
                "tmp_user_email", m.user_email};
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }

    // ---------------------------------------------------------------- phone check, SMS

    /** Body: user_phone. 00001 member exists (with prof_img), 00002 no such member, 00010 withdrawn. */
    static JsonElement overlapCheck(List<String> params, JsonObject body) {
        String phone = Api.str(body, "user_phone");
        if (!Api.filled(phone)) return Api.fail(Api.INPUT_MISSING, "휴대전화번호를 입력해주세요.");
        Member m = State.memberByPhone(phone);
        if (m == null) return Api.fail(Api.NOT_EXIST_USER, "가입되지 않은 번호입니다.");
        if (m.withdrawn) return Api.fail(Api.WITHDRAWN, "탈퇴한 회원입니다.");
        JsonObject o = Api.obj("ServiceCode", Api.EXIST_USER, "Data_cnt", "1", "ServiceMessage", "이미 가입된 회원입니다.");
        o.addProperty("prof_img", profileUrl(m));
        return o;
    }

    /** The URL of the member's profile picture (type 1, 4 or 9 by member type), or "". */
    static String profileUrl(Member m) {
        String type = "3".equals(m.m_type_idx) ? "1" : "4".equals(m.m_type_idx) ? "4" : "9";
        List<State.FileRec> files = CommonRoutes.filesOf(m, type);
        return files.isEmpty() ? "" : CommonRoutes.fileUrl(files.get(0));
    }

    /**
     * Body: user_phone, type_idx ("1" sign-up: the phone must be new; "2" password reset: the
     * phone must belong to a member). Keeps a fresh 6-digit code and "delivers" it to the log.
     */
    static JsonElement sendSms(List<String> params, JsonObject body) {
        String phone = Api.str(body, "user_phone");
        String type = Api.filled(Api.str(body, "type_idx")) ? Api.str(body, "type_idx") : "1";
        if (!Api.validPhone(phone)) return Api.fail(Api.INPUT_MISSING, "휴대전화번호가 올바르지 않습니다.");
        Member m = State.memberByPhone(phone);
        if (m != null && m.withdrawn) return Api.fail(Api.WITHDRAWN, "탈퇴한 회원입니다.");
        if ("2".equals(type) && m == null) return Api.fail(Api.NOT_EXIST_USER, "가입되지 않은 번호입니다.");
        if (!"2".equals(type) && m != null) return Api.fail(Api.EXIST_USER, "이미 가입된 회원입니다.");
        State.Sms s = new State.Sms();
        s.send_log_idx = State.next("sms");
        s.phone = Api.digits(phone);
        s.type_idx = type;
        s.code = String.format("%06d", RANDOM.nextInt(1_000_000));
        s.sent_at = State.now();
        State.sms.add(s);
        StubServer.log("SMS to " + Api.dashed(phone) + ": [인증번호] " + s.code + " (type " + type + ", send_log_idx " + s.send_log_idx + ")");
        JsonObject o = Api.okOne();
        o.addProperty("Data", "인증번호를 발송했습니다.");
        JsonArray idx = new JsonArray();
        idx.add(s.send_log_idx);
        o.add("send_log_idx", idx);
        return o;
    }

    /** The newest SMS sent to the phone (of the type, when given). */
    static State.Sms latestSms(String phone, String type) {
        for (int i = State.sms.size() - 1; i >= 0; i--) {
            State.Sms s = State.sms.get(i);
            if (s.phone.equals(Api.digits(phone)) && (type == null || s.type_idx.equals(type))) return s;
        }
        return null;
    }

    /** Body: user_phone, type_idx, auth_key. Only the newest code of that type counts. */
    static JsonElement checkSms(List<String> params, JsonObject body) {
        String type = Api.filled(Api.str(body, "type_idx")) ? Api.str(body, "type_idx") : "1";
        State.Sms s = latestSms(Api.str(body, "user_phone"), type);
        if (s == null || s.used) return Api.fail(Api.NO_DATA, "인증번호를 먼저 요청해주세요.");
        if (!s.code.equals(Api.str(body, "auth_key").trim())) return Api.fail(Api.CODE_MISMATCH, "인증번호가 일치하지 않습니다.");
        s.verified = true;
        JsonObject o = Api.okOne();
        o.addProperty("c_sms_send_idx", s.send_log_idx);
        return o;
    }

    /** Body: user_phone, c_sms_send_idx (of a verified type-2 SMS), re_password. */
    static JsonElement resetPassword(List<String> params, JsonObject body) {
        String phone = Api.str(body, "user_phone");
        String pass = Api.str(body, "re_password");
        State.Sms s = null;
        for (State.Sms x : State.sms) if (x.send_log_idx.equals(Api.str(body, "c_sms_send_idx"))) s = x;
        if (s == null || !s.verified || s.used || !"2".equals(s.type_idx) || !s.phone.equals(Api.digits(phone))) {
            return Api.fail(Api.AUTH_MISSING, "휴대전화 인증이 필요합니다.");
        }
        if (!Api.filled(pass)) return Api.fail(Api.INPUT_MISSING, "새 비밀번호를 입력해주세요.");
        Member m = State.memberByPhone(phone);
        if (m == null || m.withdrawn) return Api.fail(Api.NOT_EXIST_USER, "존재하지 않는 회원입니다.");
        m.master_pass = pass;
        m.update_date = State.now();
        s.used = true;
        return Api.ok();
    }

    // ---------------------------------------------------------------- sign-up

    /**
     * Body: user_phone, master_pass, auth_idx, m_fcm_key, platform_idx, device_id, terms0..terms5
     * ("1" agreed) with terms0_idx..terms5_idx. Needs a verified sign-up SMS or a certify_idx for the
     * phone, and every required term agreed. Answers Session_id and type_idx.
     */
    static JsonElement signUp(List<String> params, JsonObject body) {
        String phone = Api.str(body, "user_phone");
        String pass = Api.str(body, "master_pass");
        if (!Api.validPhone(phone) || !Api.filled(pass)) return Api.fail(Api.INPUT_MISSING, "휴대전화번호와 비밀번호를 입력해주세요.");
        Member existing = State.memberByPhone(phone);
        if (existing != null) {
            return existing.withdrawn ? Api.fail(Api.WITHDRAWN, "탈퇴한 회원입니다.") : Api.fail(Api.EXIST_USER, "이미 가입된 회원입니다.");
        }
        State.Sms sms = latestSms(phone, "1");
        boolean smsOk = sms != null && sms.verified && !sms.used;
        boolean certOk = Api.digits(phone).equals(State.certifications.get(Api.str(body, "auth_idx")));
        if (!smsOk && !certOk) return Api.fail(Api.AUTH_MISSING, "본인인증 정보가 없습니다.");

        Member m = new Member();
        for (int i = 0; i < 10; i++) {
            String idx = Api.str(body, "terms" + i + "_idx");
            // With five terms the app pads terms5 with "0" under terms5_idx "5": the first answer for a term counts.
            if (Api.filled(idx)) m.terms.putIfAbsent(idx, "1".equals(Api.str(body, "terms" + i)) ? "1" : "0");
        }
        for (JsonElement e : State.seed("terms").getAsJsonObject().getAsJsonArray("default")) {
            JsonObject t = e.getAsJsonObject();
            String idx = Api.str(t, "c_terms_idx");
            if ("1".equals(Api.str(t, "c_terms_required")) && !"1".equals(m.terms.get(idx))) {
                return Api.fail(Api.AUTH_MISSING, "필수 약관에 동의해주세요: " + Api.str(t, "c_terms_title"));
            }
            if (Api.str(t, "c_terms_title").contains("마케팅")) m.Advertising_ck = "1".equals(m.terms.get(idx)) ? "1" : "0";
        }
        m.m_master_idx = State.next("member");
        m.user_phone = Api.dashed(phone);
        m.master_pass = pass;
        m.m_fcm_key = Api.str(body, "m_fcm_key");
        m.platform_idx = Api.str(body, "platform_idx");
        m.device_id = Api.str(body, "device_id");
        m.reg_date = m.update_date = State.now();
        State.members.put(m.m_master_idx, m);
        if (smsOk) sms.used = true;
        JsonObject o = Api.okOne();
        o.addProperty("Session_id", State.openSession(m));
        o.addProperty("type_idx", m.m_type_idx);
        return o;
    }

    /** Body: session_id, m_type_idx ("2" general, "3" company, "4" engineer, "5" guest). */
    static JsonElement memberType(List<String> params, JsonObject body) {
        Member m = State.member(body);
        if (m == null) return Api.wrongSession();
        String type = Api.str(body, "m_type_idx");
        if (!Arrays.asList("2", "3", "4", "5").contains(type)) return Api.fail(Api.INPUT_MISSING, "회원 유형이 올바르지 않습니다.");
        m.m_type_idx = type;
        m.update_date = State.now();
        return Api.okOne();
    }

    /** Body: session_id, bz_step_idx ("1" general, "2" professional, "3" partners). */
    static JsonElement membershipGrade(List<String> params, JsonObject body) {
        Member m = State.member(body);
        if (m == null) return Api.wrongSession();
        String grade = Api.str(body, "bz_step_idx");
        if (!Arrays.asList("1", "2", "3").contains(grade)) return Api.fail(Api.INPUT_MISSING, "회원 등급이 올바르지 않습니다.");
        m.bz_step_idx = grade;
        m.update_date = State.now();
        return Api.ok();
    }

    // ---------------------------------------------------------------- default info (step 1)

    /**
     * SET_Full_Add_info_step1 (update = false) sets every field the body carries and needs
     * m_mutual_nm; Member_update_step1 (update = true) changes only the non-empty ones, including
     * master_pass. Body: session_id, m_mutual_nm, m_admin_nm, m_phone1, m_phone2, location_cnt,
     * location_num1..3, location_nm1..3, latitude, hardness, altitude, addr1..3, full_add,
     * User_Email, device_id (master_pass, m_addr on update).
     */
    static JsonElement defaultInfo(JsonObject b, boolean update) {
        Member m = State.member(b);
        if (m == null) return Api.wrongSession();
        if (!update && !Api.filled(Api.str(b, "m_mutual_nm"))) return Api.fail(Api.INPUT_MISSING, "이름(상호명)을 입력해주세요.");
        m.m_mutual_nm = pick(b, "m_mutual_nm", m.m_mutual_nm, update);
        m.m_admin_nm = pick(b, "m_admin_nm", m.m_admin_nm, update);
        m.m_phone1 = pick(b, "m_phone1", m.m_phone1, update);
        m.m_phone2 = pick(b, "m_phone2", m.m_phone2, update);
        m.user_email = pick(b, "User_Email", m.user_email, update);
        m.master_pass = pick(b, "master_pass", m.master_pass, true);
        m.device_id = pick(b, "device_id", m.device_id, true);

        String count = Api.str(b, "location_cnt");
        if (Api.filled(count)) {
            int n = Api.toInt(count, 0);
            m.locations = new ArrayList<>();
            for (int i = 1; i <= 3 && m.locations.size() < n; i++) {
                String num = Api.str(b, "location_num" + i);
                if (Api.filled(num)) m.locations.add(new Member.Location(num, Api.str(b, "location_nm" + i)));
            }
        }
        String full = Api.filled(Api.str(b, "full_add")) ? Api.str(b, "full_add") : Api.str(b, "m_addr");
        if (Api.filled(full)) m.gps = gps(b, full);
        else if (!update && b.has("full_add")) m.gps = null;

        if (!update) m.step_cnt = String.valueOf(Math.max(Api.toInt(m.step_cnt, 0), 1));
        m.update_date = State.now();
        return Api.okOne();
    }

    /** For updates (onlyFilled) an empty value keeps the current one; otherwise a present key sets it. */
    private static String pick(JsonObject b, String key, String current, boolean onlyFilled) {
        String v = Api.str(b, key);
        if (onlyFilled) return Api.filled(v) ? v : current;
        return b.has(key) ? v : current;
    }

    private static Member.Gps gps(JsonObject b, String full) {
        Member.Gps g = new Member.Gps();
        g.latitude = clean(Api.str(b, "latitude"));
        g.hardness = clean(Api.str(b, "hardness"));
        g.altitude = clean(Api.str(b, "altitude"));
        g.addr1 = clean(Api.str(b, "addr1"));
        g.addr2 = clean(Api.str(b, "addr2"));
        g.addr3 = clean(Api.str(b, "addr3"));
        g.full_addr = full;
        return g;
    }

    private static String clean(String s) {
        return Api.filled(s) ? s : "";
    }

    /** In the JSON names of result/mypage/DefaultInfoResult. */
    static JsonElement defaultInfoView(List<String> params, JsonObject body) {
        Member m = State.member(body);
        if (m == null) return Api.wrongSession();
        JsonObject o = Api.okOne();
        o.addProperty("m_type_idx", m.m_type_idx);
        o.addProperty("m_mutual_nm", m.m_mutual_nm);
        o.addProperty("m_addr", m.fullAddress());
        o.addProperty("m_admin_nm", m.m_admin_nm);
        o.addProperty("m_phone1", m.m_phone1);
        o.addProperty("user_email", m.user_email);
        JsonArray areas = new JsonArray();
        for (int i = 0; i < m.locations.size(); i++) {
            Member.Location l = m.locations.get(i);
            JsonObject a = CommonRoutes.subArea(l.location_num);
            a = a == null ? Api.obj("code_idx", l.location_num, "addr1", "", "addr2", l.location_nm) : a.deepCopy();
            a.addProperty("m_location_idx", String.valueOf(i + 1));
            areas.add(a);
        }
        o.addProperty("Data1_cnt", String.valueOf(areas.size()));
        o.add("Data1", areas);
        return o;
    }

    // ---------------------------------------------------------------- detail info (step 2)

    /**
     * Body: session_id, step_cnt, operator_type_idx, work_type_idx, career, job_str ("1,4"),
     * specialty_str, Member_search_keyword_str ("a,b"), info. Sets every field the body carries.
     */
    static JsonElement detailInfo(List<String> params, JsonObject b) {
        Member m = State.member(b);
        if (m == null) return Api.wrongSession();
        m.operator_type_idx = pick(b, "operator_type_idx", m.operator_type_idx, false);
        if (b.has("work_type_idx")) m.work_types = Api.strings(b, "work_type_idx");
        m.career = pick(b, "career", m.career, false);
        m.info = pick(b, "info", m.info, false);
        m.specialty_str = pick(b, "specialty_str", m.specialty_str, false);
        if (b.has("job_str")) m.jobs = Api.strings(b, "job_str");
        if (b.has("Member_search_keyword_str")) m.keywords = Api.strings(b, "Member_search_keyword_str");
        raiseStep(m, Api.str(b, "step_cnt"), 2);
        m.update_date = State.now();
        return Api.okOne();
    }

    private static void raiseStep(Member m, String sent, int fallback) {
        int step = Api.toInt(sent, fallback);
        m.step_cnt = String.valueOf(Math.max(Api.toInt(m.step_cnt, 0), step));
    }

    /** In the JSON names of result/mypage/DetailInfoResult. */
    static JsonElement detailInfoView(List<String> params, JsonObject body) {
        Member m = State.member(body);
        if (m == null) return Api.wrongSession();
        JsonObject o = Api.okOne();
        o.addProperty("m_type_idx", m.m_type_idx);
        o.addProperty("operator_type_idx", m.operator_type_idx);
        o.addProperty("work_type_idx", m.work_types.isEmpty() ? "0" : m.work_types.get(0));
        o.addProperty("career", m.career);
        o.addProperty("info", m.info);
        JsonArray jobs = new JsonArray();
        for (int i = 0; i < m.jobs.size(); i++) {
            int job = Api.toInt(m.jobs.get(i), 0);
            String name = job > 0 && job < JOB_NAMES.size() ? JOB_NAMES.get(job) : m.jobs.get(i);
            jobs.add(Api.obj("job_idx", m.jobs.get(i), "job_type_nm", name, "m_job_idx", String.valueOf(i + 1)));
        }
        o.addProperty("Data1_cnt", String.valueOf(jobs.size()));
        o.add("Data1", jobs);
        JsonArray keywords = new JsonArray();
        for (int i = 0; i < m.keywords.size(); i++) {
            keywords.add(Api.obj("m_search_keyword_idx", String.valueOf(i + 1), "m_search_keyword_nm", m.keywords.get(i)));
        }
        o.addProperty("Data2_cnt", String.valueOf(keywords.size()));
        o.add("Data2", keywords);
        return o;
    }

    // ---------------------------------------------------------------- full user info

    /** In the JSON names of result/login/UserInfoResult and its item classes. */
    static JsonElement userInfo(List<String> params, JsonObject body) {
        Member m = State.member(body);
        if (m == null) return Api.wrongSession();
        JsonObject o = Api.okOne();

        JsonObject detail = Api.obj("m_master_idx", m.m_master_idx, "m_mutual_nm", m.m_mutual_nm, "m_addr", m.fullAddress(),
                "m_admin_nm", m.m_admin_nm, "m_phone1", m.m_phone1, "m_phone2", m.m_phone2, "bz_step_idx", m.bz_step_idx,
                "operator_type_idx", m.operator_type_idx, "career", m.career, "user_email", m.user_email, "info", m.info,
                "m_registration_num", m.m_registration_num, "reg_date", m.reg_date, "update_date", m.update_date);
        o.add("detail_info", one(detail));

        JsonArray workTypes = new JsonArray();
        for (String t : m.work_types) workTypes.add(Api.obj("Work_Type_Cd", t));
        o.add("work_types", workTypes);

        o.add("config_info", one(Api.obj("work_stats", m.work_stats, "push_ck", m.push_ck, "Advertising_ck", m.Advertising_ck)));

        JsonArray gps = new JsonArray();
        if (m.gps != null) gps.add(Api.GSON.toJsonTree(m.gps));
        o.add("gps_info", gps);

        JsonArray areas = new JsonArray();
        for (Member.Location l : m.locations) {
            JsonObject a = CommonRoutes.subArea(l.location_num);
            String name = a == null ? l.location_nm : Api.str(a, "addr1") + " " + Api.str(a, "addr2");
            areas.add(Api.obj("location_num", l.location_num, "location_nm", name));
        }
        o.add("areas", areas);

        JsonArray keywords = new JsonArray();
        for (String k : m.keywords) keywords.add(Api.obj("m_search_keyword_nm", k));
        o.add("keywords", keywords);

        o.add("community_info", one(Api.obj("follow_cnt", m.follow_cnt, "view_cnt", m.view_cnt, "write_cnt", m.write_cnt,
                "fd_user_is", m.fd_user_is, "link_url", m.link_url, "admin_comment", m.admin_comment)));

        JsonArray cates = new JsonArray();
        for (String seq : m.biz_cates) {
            JsonObject c = CommonRoutes.category(seq);
            if (c != null) cates.add(c.deepCopy());
        }
        o.add("biz_cates", cates);

        JsonArray images = new JsonArray();
        for (State.FileRec f : CommonRoutes.filesOf(m, null)) {
            images.add(Api.obj("temp_type_idx", f.temp_type_idx, "file_idx", f.file_idx, "nm", CommonRoutes.fileName(f),
                    "sort", f.sort, "m_upload_src", CommonRoutes.fileUrl(f)));
        }
        o.add("images", images);
        return o;
    }

    private static JsonArray one(JsonObject item) {
        JsonArray a = new JsonArray();
        a.add(item);
        return a;
    }

    /**
     * Body (from the user-info screen): session_id, step_cnt, bz_step_idx, operator_type_idx,
     * m_mutual_nm, m_admin_nm, m_phone1, m_phone2, work_type_idx [], career, user_email, info,
     * m_registration_num, Advertising_ck, push_ck, work_stats, latitude, hardness, addr1..3,
     * m_addr, m_search_keyword_nm [], locations [{location_nm, location_num}], Biz_Cate_Seq_0..2 [].
     * Non-empty scalars replace the stored ones; arrays that are present replace their lists.
     */
    static JsonElement userInfoInsert(List<String> params, JsonObject b) {
        Member m = State.member(b);
        if (m == null) return Api.wrongSession();
        m.bz_step_idx = pick(b, "bz_step_idx", m.bz_step_idx, true);
        m.operator_type_idx = pick(b, "operator_type_idx", m.operator_type_idx, true);
        m.m_mutual_nm = pick(b, "m_mutual_nm", m.m_mutual_nm, true);
        m.m_admin_nm = pick(b, "m_admin_nm", m.m_admin_nm, true);
        m.m_phone1 = pick(b, "m_phone1", m.m_phone1, true);
        m.m_phone2 = pick(b, "m_phone2", m.m_phone2, true);
        m.career = pick(b, "career", m.career, true);
        m.user_email = pick(b, "user_email", m.user_email, true);
        m.info = pick(b, "info", m.info, true);
        m.m_registration_num = pick(b, "m_registration_num", m.m_registration_num, true);
        m.Advertising_ck = pick(b, "Advertising_ck", m.Advertising_ck, true);
        m.push_ck = pick(b, "push_ck", m.push_ck, true);
        m.work_stats = pick(b, "work_stats", m.work_stats, true);
        if (Api.has(b, "work_type_idx")) m.work_types = Api.strings(b, "work_type_idx");
        if (Api.filled(Api.str(b, "m_addr"))) m.gps = gps(b, Api.str(b, "m_addr"));
        if (Api.has(b, "m_search_keyword_nm")) m.keywords = Api.strings(b, "m_search_keyword_nm");
        if (b.has("locations") && b.get("locations").isJsonArray()) {
            m.locations = new ArrayList<>();
            for (JsonElement e : b.getAsJsonArray("locations")) {
                if (!e.isJsonObject()) continue;
                String num = Api.str(e.getAsJsonObject(), "location_num");
                if (Api.filled(num)) m.locations.add(new Member.Location(num, Api.str(e.getAsJsonObject(), "location_nm")));
            }
        }
        for (int type = 0; type <= 2; type++) {
            if (!Api.has(b, "Biz_Cate_Seq_" + type)) continue;
            String t = String.valueOf(type);
            m.biz_cates.removeIf(seq -> CommonRoutes.category(seq) == null || t.equals(Api.str(CommonRoutes.category(seq), "Biz_Cate_Type_Cd")));
            for (String seq : Api.strings(b, "Biz_Cate_Seq_" + type)) {
                JsonObject c = CommonRoutes.category(seq);
                if (c != null && t.equals(Api.str(c, "Biz_Cate_Type_Cd")) && !m.biz_cates.contains(seq)) m.biz_cates.add(seq);
            }
        }
        raiseStep(m, Api.str(b, "step_cnt"), 4);
        m.update_date = State.now();
        return Api.okOne();
    }

    // ---------------------------------------------------------------- inquiry, withdrawal

    /** Body: Cust_Nm, Cust_Mobile_Val, Cust_Mail_Val, ContractUs_Reason_Cd, ContractUs_Reason_Contents. */
    static JsonElement partnershipInquiry(List<String> params, JsonObject body) {
        if (!Api.filled(Api.str(body, "Cust_Nm")) || !Api.filled(Api.str(body, "Cust_Mobile_Val"))) {
            return Api.fail(Api.INPUT_MISSING, "이름과 연락처를 입력해주세요.");
        }
        JsonObject row = body.deepCopy();
        row.addProperty("ContractUs_idx", State.next("inquiry"));
        row.addProperty("reg_date", State.now());
        State.inquiries.add(row);
        return Api.okOne();
    }

    /** Body: session_id. Withdraws the member and ends its sessions. */
    static JsonElement withdraw(List<String> params, JsonObject body) {
        Member m = State.member(body);
        if (m == null) return Api.wrongSession();
        m.withdrawn = true;
        m.withdrawn_date = State.now();
        State.closeSessions(m);
        return Api.ok();
    }

    // ---------------------------------------------------------------- admin

    /** /_stub/sms?phone=...: the newest SMS to that phone; without phone, all of them. */
    static JsonElement lastSms(Map<String, String> q) {
        if (!q.containsKey("phone")) return Api.GSON.toJsonTree(State.sms);
        State.Sms s = latestSms(q.get("phone"), q.get("type_idx"));
        return s == null ? null : Api.GSON.toJsonTree(s);
    }

    /**
     * /_stub/member?phone=...: the stored member. Any other parameter names a scalar field to set
     * first, e.g. &amp;admin_ck=2 (approve) or &amp;m_type_idx=3.
     */
    static JsonElement memberAdmin(Map<String, String> q) {
        Member m = State.memberByPhone(q.get("phone"));
        if (m == null) return null;
        JsonObject tree = Api.GSON.toJsonTree(m).getAsJsonObject();
        boolean changed = false;
        for (Map.Entry<String, String> e : q.entrySet()) {
            JsonElement old = tree.get(e.getKey());
            if (e.getKey().equals("phone") || old == null || !(old.isJsonPrimitive() || old.isJsonNull())) continue;
            tree.add(e.getKey(), old.isJsonPrimitive() && old.getAsJsonPrimitive().isBoolean()
                    ? new JsonPrimitive(Boolean.parseBoolean(e.getValue())) : new JsonPrimitive(e.getValue()));
            changed = true;
        }
        if (changed) {
            Member updated = Api.GSON.fromJson(tree, Member.class);
            State.members.put(updated.m_master_idx, updated);
        }
        return tree;
    }
}
