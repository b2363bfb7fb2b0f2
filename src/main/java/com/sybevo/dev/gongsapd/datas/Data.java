package com.sybevo.dev.gongsapd.datas;

import com.sybevo.dev.gongsapd.BuildConfig;
import com.sybevo.dev.gongsapd.model.KakaoData;

/**
 * Build flags, the service's addresses and a few shared values.
 *
 * Every address comes from one setting, the system property "gongsapd.server" (the service's
 * root, ending in "/"): the REST API lies under api/, the web pages beside it, and Kakao's Local
 * API is asked at the same host's root.
 */
public class Data {

    public static final boolean IS_DEV = false;
    public static final boolean IS_QA = false;
    public static final boolean IS_COMMERCIAL = BuildConfig.FLAVOR.equals("commercial");

    public static final String AND_PACKAGE_NAME = "com.sybevo.dev.gongsapd";
    public static final String IOS_PACKAGE_NAME = "com.sybevo.dev.gongsapd";

    /** The whole Authorization header value for Kakao's Local API. */
    public static final String KAKAO_REST_API_KEY = System.getProperty("gongsapd.kakao.key", "KakaoAK stand-in-key");

    public static final String URL_SERVER_URL = System.getProperty("gongsapd.server", "http://127.0.0.1:18765/");
    public static final String URL_API_URL = URL_SERVER_URL + "api/";
    public static final String URL_KAKAO_URL = URL_SERVER_URL;
    public static final String URL_PG_URL = URL_SERVER_URL + "pg/";

    public static final String URL_LOGIN_MAIN = URL_SERVER_URL + "login/main";
    public static final String URL_HOME = URL_SERVER_URL + "home";
    public static final String URL_FEED = URL_SERVER_URL + "feed";
    public static final String URL_FEED2 = URL_SERVER_URL + "feed2";
    public static final String URL_MORE = URL_SERVER_URL + "more";
    public static final String URL_SEARCH_WORK = URL_SERVER_URL + "search_work";
    public static final String URL_SEARCH_WORK_LIST = URL_SERVER_URL + "search_work/list";
    public static final String URL_SEARCH_PARTNER_LIST = URL_SERVER_URL + "search_partner/list";
    public static final String URL_PD_FD_CHOOSE = URL_SERVER_URL + "pd_fd/choose";
    public static final String URL_ERROR = URL_SERVER_URL + "error";
    public static final String URL_ERROR_REDIRECTION = URL_SERVER_URL + "error/redirection";
    public static final String URL_EMPTY_IMAGE = URL_SERVER_URL + "images/empty.png";

    /** Set by FdInformationFragment: the station's phone to call. */
    public static String FD_PHONE_TWO = "";

    public static String VERSION_NAME() {
        return BuildConfig.VERSION_NAME;
    }

    public static String URL_MYPAGE() {
        return URL_SERVER_URL + "mypage";
    }

    public static String URL_PARTNER_CHANNEL(String channelIdx) {
        return URL_SERVER_URL + "partner/channel/" + channelIdx;
    }

    public static String URL_REQUESTED_ITEM(String requestIdx) {
        return URL_SERVER_URL + "request/detail/" + requestIdx;
    }

    public static String URL_SHOP_DETAIL(String channelIdx, String productMgrIdx) {
        return URL_PARTNER_CHANNEL(channelIdx) + "/shop/" + productMgrIdx;
    }

    public static String URL_STORY_DETAIL(String channelIdx, String storyIdx) {
        return URL_PARTNER_CHANNEL(channelIdx) + "/story/" + storyIdx;
    }

    public static String URL_WORK_DETAIL(String channelIdx, String projectMasterIdx, String projectDetailIdx) {
        return URL_PARTNER_CHANNEL(channelIdx) + "/work/" + projectMasterIdx + "/" + projectDetailIdx;
    }

    /** Seoul City Hall: the place used while no location is known. */
    public static KakaoData.Item getDefaultKakaoData() {
        KakaoData.Item item = new KakaoData.Item(37.5666671, 126.978427);
        item.placeName = "서울특별시청";
        item.addressName = "서울 중구 태평로1가 31";
        item.roadAddressName = "서울 중구 세종대로 110";
        return item;
    }
}
