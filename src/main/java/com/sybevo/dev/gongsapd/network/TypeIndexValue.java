package com.sybevo.dev.gongsapd.network;

/**
 * API 매개변수 값 타입, 구분값을 담고 있는 클래스
 */

public class TypeIndexValue {


    // block list 에서 사용될 값들
    public static final String FEED_TYPE_FD_STATION = "0"; // 현장뉴스 값
    /**
     * Every value here is a string sent to or read from the API, so compare with equals(). The
     * same digit means different things in different groups, so only compare a field against
     * constants from its own group.
     */
    public static final String FEED_TYPE_MAIN_CONTENTS = "1"; // 건설컨텐츠 값
    public static final String FEED_TYPE_NOTICE = "2"; // 운영자 공지사항 값
    public static final String FEED_TYPE_REQUEST = "3"; // 고수요청 값
    public static final String FEED_TYPE_RESPONSE = "4"; // 고수응답 값
    public static final String FEED_TYPE_CHANNEL_PRODUCT = "5"; // 업체채널의 상품
    public static final String FEED_TYPE_CHANNEL_PROJECT = "6"; // 업체채널의 시공사례
    public static final String FEED_TYPE_CHANNEL_WORK_LIST = "7"; // 업체채널의 작업사례 (작업 상품)
    public static final String FEED_TYPE_CHANNEL_ONE_QA  = "8"; // 업체채널의 1:1문의
    public static final String FEED_TYPE_CHANNEL_STORY = "9"; // 업체 채널의 스토리


    /**
     * Unit codes run 1 to 7, with no 0. Count, weight and time units share this one field.
     */
    public static final String FD_NUMBER_TYPE_CNT_THINGS = "1"; // 개
    public static final String FD_NUMBER_TYPE_KG = "2"; // kg
    public static final String FD_NUMBER_TYPE_CNT_PPL = "3"; // 명
    public static final String FD_NUMBER_TYPE_CNT_TIMES = "4"; // 회
    public static final String FD_NUMBER_TYPE_DAY = "5"; // 일
    public static final String FD_NUMBER_TYPE_WEEK = "6"; // 주
    public static final String FD_NUMBER_TYPE_MONTH = "7"; // 월


    /**
     * Weather codes run 1 to 5, with no 0.
     */
    public static final String FD_WEATHER_TYPE_SUNNY = "1"; // 날씨 값
    public static final String FD_WEATHER_TYPE_SNOWY = "2"; // 날씨 값
    public static final String FD_WEATHER_TYPE_RAINY = "3"; // 날씨 값
    public static final String FD_WEATHER_TYPE_CLOUDY = "4"; // 날씨 값
    public static final String FD_WEATHER_TYPE_WINDY = "5"; // 날씨 값


    // 공통 푸시

    public static final String PUSH_3_MEMBER_APPROVED = "3"; // 회원정보 인증 성공
    /**
     * The number in each PUSH_ name matches its value. Keep the two in step when adding or
     * renaming one.
     */
    public static final String PUSH_4_MEMBER_REFUSED = "4"; // 회원정보 인증 실패 (거절)
    public static final String PUSH_5_MEMTYPE_TO_PARTNER = "5"; // 회원이 업주로 전환
    public static final String PUSH_6_MEMTYPE_TO_PROF = "6"; // 회원이 전문가로 전환

    // 건설현장
    public static final String PUSH_7_PD_ONE_QA_TO_ME = "7"; // 일반회원이 전문가에게 1:1 문의를 남겼을 때
    public static final String PUSH_8_PD_ONE_QA_TO_OTHERS = "8"; // 전문가가 일반회원의 1:1 문의에 답변을 남겼을 때
    public static final String PUSH_9_PD_REGISTERED = "9"; // 일반회원이 건설현장을 등록 했을 때
    public static final String PUSH_10_PD_RESPONDED = "10"; // 전문가가 건설현장에 응답했을 때
    public static final String PUSH_11_PD_SELECTED = "11"; // 일반회원이 전문가를 선택했을 때
    public static final String PUSH_12_PD_DEADLINE_ALERT_RESPONDES = "12"; // 건설현장 응답 마감 한시간 전 등록 한사람에게
    public static final String PUSH_13_PD_DEADLINE_ALERT = "13"; // 건설현장 응답 마감 한시간 전 응답한 전문가들에게

    // 팔로워
    public static final String PUSH_14_FOLLOWER_REGISTERED = "14"; // 업주가 노하우를 등록 했을 때 일반회원에게

    // 업체채널
    public static final String PUSH_16_CHANNEL_ONE_QA_TO_ME = "16"; // 일반회원이 업주에게 1:1문의를 남겼을 때
    public static final String PUSH_17_CHANNEL_ONE_QA_TO_OTHER = "17"; // 업주가 일반회원의 1:1문의에 답변을 남겼을 때

    // 업체 스토어
    public static final String PUSH_18_SHOP_LIKED = "18"; // 불만 따봉 눌렀을 때
    /**
     * These use codes 20 and 21, not 7 and 8, so shop inquiries and construction-site inquiries
     * stay apart even though their descriptions read the same.
     */
    public static final String PUSH_20_SHOP_ONE_QA_TO_ME = "20"; // 일반회원이 전문가에게 1:1 문의를 남겼을 때
    public static final String PUSH_21_SHOP_ONE_QA_TO_OTHER = "21"; // 전문가가 일반회원의 1:1 문의에 답변을 남겼을 때
    public static final String PUSH_22_SHOP_COMMENT_TO_ME = "22"; // 일반회원이 고수에게 불만 코멘트를 남겼을 때
    public static final String PUSH_23_SHOP_COMMENT_TO_OTHER = "23"; // 고수가 일반회원의 불만 코멘트에 답변을 남겼을 때

    // 전문가 스토리 or 컨텐츠
    public static final String PUSH_24_STORY_LIKE = "24"; // 사람들이 전문가 컨텐츠에 따봉 눌렀을 때
    public static final String PUSH_26_STORY_COMMENT_TO_ME = "26"; // 일반회원이 고수에게 칼럼을 남겼을 때
    public static final String PUSH_27_STORY_COMMENT_TO_OTHER = "27"; // 전문가가 칼럼에 답변을 남겼을 때

    // 코멘트(추천) 푸시
    public static final String PUSH_28_AGENT_RECOMMEND_WRITE = "28"; // 사람들이 전문가의 컨텐츠에 추천을 남겼을 때
    public static final String PUSH_29_AGENT_RECOMMEND_LIKE = "29"; // 사람들이 전문가 추천에 따봉눌렀을 때
    public static final String PUSH_30_AGENT_RECOMMEND_COMMENT_TO_ME = "30"; // 컨텐츠에 남긴 추천글에 칼럼을 남겼을 때

    // 코멘트 추가
    public static final String PUSH_31_SHOP_COMMENT_REPLAY_TO_ME = "31"; // 스토어 코멘트에 대댓글 달았을 때
    public static final String PUSH_32_RECOMMEND_REPLAY_TO_ME = "32"; // 추천 코멘트에 대댓글 달았을 때


    //현장뉴스 (주의: 아래에 FD가 붙는 값은 현장뉴스 관련한 내용임)
    public static String FD_STATION_USER = "1"; // 작성자 값 현장뉴스용
    public static String FD_BRANCH_USER = "2"; // 작성자 값 현장뉴스용
    public static String FD_AGENT_USER = "3"; // 작성자 값 현장뉴스용

    /**
     * From here on, most constants are not final. An assignment anywhere changes the value for the
     * whole app.
     */
    public static String FD_NOT_USER = "1"; // 나는 그사람이 아님
    public static String FD_MY_CHANNEL_YES = "1"; // 나의채널임
    public static String FD_MY_CHANNEL_NO = "0"; // 나의채널아님
    public static String FD_FOLLOWING_OK = "1"; // 팔로잉 함
    public static String FD_FOLLOWING_NO = "0"; // 팔로잉안함
    public static String FD_LIKE_NO = "0"; // 좋아요 안함
    public static String FD_LIKE_OK = "1"; // 좋아요 함
    /**
     * The set values are the reverse of the status values. FD_SET_FOLLOWING_OK is "0" while
     * FD_FOLLOWING_OK is "1", so a status constant passed where a set value is expected flips the
     * action.
     */
    public static String FD_SET_FOLLOWING_NO = "1"; // 팔로잉 하려면 새팅값 넣을때 사용
    public static String FD_SET_FOLLOWING_OK = "0"; // 팔로잉 하려면 새팅값 넣을때 사용
    /**
     * Same reversal for likes: FD_SET_LIKE_OK is "0" while FD_LIKE_OK is "1".
     */
    public static String FD_SET_LIKE_NO = "1"; // 좋아요 하려면 새팅값 넣을
    public static String FD_SET_LIKE_OK = "0"; // 좋아요 하려면 새팅값 넣을
    /**
     * Sort codes 0 to 2. "0" is the default newest-first order.
     */
    public static String FD_ORDER_BY_TIME_DESC = "0"; // 리스트 정렬하는 값
    public static String FD_ORDER_BY_VIEWED_DESC = "1"; // 리스트 정렬하는 값
    public static String FD_ORDER_BY_LIKED_DESC = "2"; // 리스트 정렬하는 값
    public static final String FD_WORK_RESOURCE_LABOR = "1"; // 시공 인력 값
    public static final String FD_WORK_RESOURCE_MATERIALS = "2"; // 시공 자재 값
    public static final String FD_WORK_RESOURCE_TOOLS = "3"; // 시공 장비 값

    public static final String FD_SHOP_TYPE_SALE = "1"; // 일반 판매
    public static final String FD_SHOP_TYPE_RENT = "2"; // 대여
    public static final String FD_SHOP_TYPE_USED = "3"; // 중고
    public static final String FD_SHOP_TYPE_ALL = ""; // 전부




    // 솔루션 스토어 필터 필터 상태값
    public static String FILTER_TYPE_ING = "1";
    public static String FILTER_TYPE_TIMEOUT = "2";
    public static String FILTER_TYPE_SELECTED = "3";
    public static String FILTER_TYPE_DONE = "4";
    public static String FILTER_TYPE_DELETED = "5";
    public static String FILTER_TYPE_CANCELED = "6";

    /**
     * Here "0" means all, unlike the status filter above, which has no 0.
     */
    public static String FILTER_RESPONDED_ALL = "0";
    public static String FILTER_RESPONDED_MINE = "1";
    public static String FILTER_RESPONDED_MEHMEH = "2";



    // 테마 종류 값
    public final static String EMPLOYEE_WORK_OFFICE = "1"; // 직원채용의 테마 타입 = 사무직
    public final static String EMPLOYEE_WORK_TECHNICAL = "2"; // 직원채용의 테마 타입 = 기술직
    public final static String EMPLOYEE_WORK_FUNCTIONAL = "3"; // 직원채용의 테마 타입 = 기능직
    public final static String EMPLOYEE_WORK_DAILY = "4"; // 직원채용의 테마 타입 = 일용직

    // 회원구분
    public static String MEMBER_GRADE_GENERAL = "1"; // 회원 일반
    public static String MEMBER_GRADE_PROFESSIONAL = "2"; // 회원 프로페셔널
    public static String MEMBER_GRADE_PARTNERS = "3"; // 회원 파트너스

    /**
     * Same value "3" as MEMBER_GRADE_PARTNERS. Only a status field tells dormancy apart from the
     * partners grade.
     */
    public static String MEMBER_DORMANCY = "3"; // 회원 휴면

    public static String MEMBER_UNREGISTERED = "4"; // 회원 탈퇴
    /**
     * Partner verification uses 0/1, while member auth below uses 1/2.
     */
    public static final String PARTNER_UNVERIFIED = "0"; // 회원 비 파트너스 인증
    public static final String PARTNER_VERIFIED = "1"; // 회원 인증 된 파트너스

    /**
     * "1" here means not yet authenticated, not success.
     */
    public static String MEMBER_NO_AUTH = "1"; // 인증결과가 client 일때는 미인증 상태
    public static String MEMBER_OK_AUTH = "2"; // 인증결과가 client 일때는 인증 성공 상태

    public static String NOTIFICATION_UNCHECKED = "0"; // 알림 미확인
    public static String NOTIFICATION_CHECKED = "1"; // 알림 확인


    // 건설현장 등록한 업종 관련 값
    public static String JOB_TYPE_DESIGN = "1"; // 업종 설계
    public static String JOB_TYPE_FREIGHT = "2"; // 업종 운송
    public static String JOB_TYPE_MATERIAL = "3"; // 업종 자재
    public static String JOB_TYPE_CONSTRUCTION = "4"; // 업종 시공
    public static String JOB_TYPE_EQUIPMENT = "5"; // 업종 장비
    public static String JOB_TYPE_ETC = "6"; // 업종 기타

    // 플랫폼 종류
    public static String PLATFORM_ANDROID = "2"; // 안드로이드

    // 기업과건설
    // 업체정보 등록
    public final static String INFO_CATEGORY_COMPANY_AREA = "0"; // 사업지역 항목 값
    public final static String INFO_CATEGORY_ENGINEER_TECH = "1"; // 기술자 정보 항목 값
    public final static String INFO_CATEGORY_ENGINEER_FIELD = "2"; // 전문 분야 항목 값


    // 회원가입 단계 정보 stepName, stepCode
    public static String USERINFO_UNREGISTERED = "0";// 사용자가 계정만 생성 했고 회원정보 등록은 첨임인 상태(첫 로그인 인증 받을 때 사용)
    /**
     * Sign-up steps run 0 to 4 in order. "0" is an account with no profile, and "4" is complete.
     */
    public static String USERINFO_REGISTER_STEP1 = "1";// 1단계
    public static String USERINFO_REGISTER_STEP2 = "2";// 2단계
    public static String USERINFO_REGISTER_STEP3 = "3";// 3단계
    public static String USERINFO_REGISTER_REGISTERED = "4";// 4단계

    // 사용자 종류
    public static String USER_TYPE_NONE = "1";// 담아두기 용 회원 ( 회원이면서 정보를 입력하지 않은 계정))
    public static String USER_TYPE_GENERAL = "2";// 일반회원
    public static String USER_TYPE_BUSINESS = "3";// 업주
    public static String USER_TYPE_EMPLOYEE = "4";// 직원 및 구직자
    public static String USER_TYPE_GUEST = "5";// 게스트계정 == 애플 심사용 계정


    // sms 종류값
    public static String SMS_TYPE_USER_AUTH = "1";
    public static String SMS_TYPE_PASS_AUTH = "2";


    // 이용약관 동의 종류(유형별) => 약관 종류 , 0:필수 1:선택
    public static String TERMS_TYPE_14 = "1"; // 만 14세 여부 ( 0:불이행 1:이행) 회원가입 페이지에서 체크만 하는 약관
    public static String TERMS_TYPE_SERVICE = "2"; // 서비스 이용약관 ( 0:불이행 1:이행)
    public static String TERMS_TYPE_INFO = "3"; // 개인정보 수집 및 이용동의 ( 0:불이행 1:이행)
    public static String TERMS_TYPE_LBS = "4"; // 위치기반서비스 이용 약관 ( 0:불이행 1:이행)
    public static String TERMS_TYPE_AD = "5"; // 광고성 정보 수신 동의 ( 0:불이행 1:이행)

    // 이용약관 동의
    public static String TERMS_NO_AGREE = "0"; // 이용약관 미동의 0:필수 1:선택
    public static String TERMS_AGREE = "1"; // 이용약관 동의

    // 이용약관 필수 여부
    public static String TERMS_REQUIRED_FALSE = "0"; // 0:선택
    public static String TERMS_REQUIRED_TRUE = "1"; // 1: 필수


    // 남아있는 유물의 시대
    public static String CHANNEL_PAYMENT_FREE = "1"; // 노상관 1
    public static String CHANNEL_PAYMENT_PAID = "2"; // 노상관 2
    /**
     * Channel status order is 1 registered, 2 approved, 3 refused. "2" is also
     * CHANNEL_PAYMENT_PAID, so keep payment and status fields apart.
     */
    public static String CHANNEL_APPROVED = "2"; // 승인 되었습니다 2
    public static String CHANNEL_REFUSED = "3"; // 거절되었습니다 3
    public static String CHANNEL_REGISTERED = "1"; // 계정 업종을 등록했습니다 1
    // 사업자구분
    public static String BUSINESS_TYPE_INDIVIDUAL = "1"; // 개인사업자
    public static String BUSINESS_TYPE_CORPORATION = "2"; // 법인사업자


    // 원포인트상담용
    public final static String FILE_BUSINESS_PROFILE = "1"; // 사업자용 - 프로필사진
    public final static String FILE_BUSINESS_LICENSE = "2"; // 사업자용 - 사업자등록증
    public final static String FILE_BUSINESS_CONSTRUCTION = "3"; // 사업자용 - 시공사례
    public final static String FILE_EMPLOYEE_PROFILE = "4"; // 직원용 - 프로필사진
    public final static String FILE_EMPLOYEE_LICENSE = "5"; // 직원용 - 자격증
    public final static String FILE_EMPLOYEE_CONSTRUCTION = "6"; // 직원용 - 시공사례

    // 공지사항 게시판 관련
    public final static String FILE_NOTICE = "7"; // 공지사항 게시판
    public final static String FILE_MAIN_CONTENTS = "8"; // 업주 소개 수정
    public final static String FILE_GENERAL_PROFILE = "9"; // 일반회원 프로필사진 수정
    public final static String FILE_PD_REGISTER = "10"; //[필드] 프로젝트 등록
    public final static String FILE_11 = "11"; //[필드] 공예기술자재 등록 => 전문가가 작업상품 응답시 이미지
    public final static String FILE_12 = "12"; //[필드] 것예기술 요청 응답
    public final static String FILE_PD_ONE_QA = "13"; //[필드] 고수와의 일대일 상담
    public final static String FILE_PARTNER_PRODUCT = "14"; //[필드] 파트너스 제품 리스트
    public final static String FILE_FD_REGISTER = "15"; //[필드] 현장뉴스 글 등록
    public final static String FILE_FD_ONE_QA = "16"; //[필드] 업주와 일대일 상담
    /**
     * File codes are not declared in numeric order: 19 comes before 18 and 17. 19 is the highest
     * code in use.
     */
    public final static String FILE_FD_ALL_COMMUNICATION = "19"; //[필드] 사진으로 말하기
    public final static String FILE_PROJECT_WORK_IMAGES = "18"; //[필드] 노하우 팝업에서 사용
    public final static String FILE_17 = "17"; //[필드] 건설정보 등록


    //건설현장 관련 필터 RadioButton typeName
    public static String PD_FILTER_ALL = "0";
    /**
     * "0" selects every construction-site filter.
     */
    public static String PD_FILTER_1 = "1";
    public static String PD_FILTER_2 = "2";

}
