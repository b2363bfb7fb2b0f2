// Part of the stand-in of the service's server: one member as it stores it (field names follow the API's JSON names).
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeded from stub-data/members.json (Gson fills these fields by name) and changed by the account
 * routes. Codes follow network/TypeIndexValue: m_type_idx 1 none yet, 2 general, 3 company,
 * 4 engineer, 5 guest; bz_step_idx 1 general, 2 professional, 3 partners; admin_ck 1 registered,
 * 2 approved, 3 refused; step_cnt 0 (account only) to 4 (profile complete).
 */
public class Member {
    public String m_master_idx = "";
    public String user_phone = "";
    public String master_pass = "";
    public String m_type_idx = "1";
    public String bz_step_idx = "1";
    public String step_cnt = "0";
    public String admin_ck = "1";
    public boolean withdrawn;
    public String withdrawn_date = "";

    public String m_mutual_nm = "";
    public String m_admin_nm = "";
    public String m_phone1 = "";
    public String m_phone2 = "";
    public String user_email = "";
    public String m_registration_num = "";
    public String operator_type_idx = "0";
    public String career = "";
    public String info = "";
    /** Work type codes ("1" to "4" for engineers). */
    public List<String> work_types = new ArrayList<>();
    /** Null until an address is registered. */
    public Gps gps;
    /** Activity areas by sub-area code_idx (at most three). */
    public List<Location> locations = new ArrayList<>();
    public List<String> keywords = new ArrayList<>();
    /** Company job types "1" 설계 to "6" 그외. */
    public List<String> jobs = new ArrayList<>();
    public String specialty_str = "";
    /** Selected categories by Biz_Cate_Seq. */
    public List<String> biz_cates = new ArrayList<>();

    public String push_ck = "1";
    public String Advertising_ck = "0";
    public String work_stats = "0";

    public String channel_idx = "";
    public String fd_user_is = "0";
    public String Dis_Type_Cd = "";
    public String Distributor_idx = "";
    public String payment_type_idx = "1";
    public String M_Detail_idx = "0";
    public String follow_cnt = "0";
    public String view_cnt = "0";
    public String write_cnt = "0";
    public String link_url = "";
    public String admin_comment = "";

    public String m_fcm_key = "";
    public String device_id = "";
    public String platform_idx = "";
    public String last_active = "";
    public String Lately_Info_Val = "";
    public String reg_date = "";
    public String update_date = "";
    /** Agreed terms: c_terms_idx to "1" (agreed) or "0". */
    public Map<String, String> terms = new LinkedHashMap<>();

    public static class Gps {
        public String latitude = "";
        public String hardness = "";
        public String altitude = "";
        public String addr1 = "";
        public String addr2 = "";
        public String addr3 = "";
        public String full_addr = "";
    }

    public static class Location {
        public String location_num = "";
        /** The name as sent; answers prefer the name from stub-data/areas.json. */
        public String location_nm = "";

        public Location() {
        }

        public Location(String num, String name) {
            location_num = num;
            location_nm = name;
        }
    }

    public String fullAddress() {
        return gps == null ? "" : gps.full_addr;
    }
}
