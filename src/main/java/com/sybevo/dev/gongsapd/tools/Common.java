package com.sybevo.dev.gongsapd.tools;

import android.util.Log;

import com.google.gson.GsonBuilder;

/**
 * 공통 클래스, log 남기는 용도.
 */
public class Common {

    /**
     * 로그 남기는 함수, tag 앞에 v3_ 를 붙인다.
     *
     * @param logLevel log Level
     * @param mTag log tag
     * @param msg log message
     */
    public static void log(int logLevel, String mTag, String msg) {
        mTag = "v3_" + mTag;
        // ASSERT, DEBUG, INFO and unknown levels all log at info. WARN writes the same message
        // twice, once at warn and once at info.
        switch (logLevel) {
            case Log.ASSERT:
            case Log.DEBUG:
            case Log.INFO:
                Log.i(mTag, msg);
                break;
            case Log.ERROR:
                Log.e(mTag, msg);
                break;
            case Log.WARN:
                Log.w(mTag, msg);
                Log.i(mTag, msg);
                break;
            default:
                Log.i(mTag, msg);
                break;
        }
    }

    /**
     * debug 레벨로 log 남겨주는 함수.
     *
     * @param mTag log tag
     * @param msg log msg
     */
    public static void log(String mTag, String msg) {
        log(Log.DEBUG, mTag, msg);
    }

    /**
     * error log 남겨주는 함수.
     *
     * @param mTag log tag
     * @param msg log msg
     */
    public static void error(String mTag, String msg) {
        log(Log.ERROR, mTag, msg);
    }

    /**
     * Builds a new pretty-printing Gson on every call, so the output is indented multi-line JSON.
     */
    public static String toJson(Object src) {
        return new GsonBuilder().setPrettyPrinting().create().toJson(src);
    }
}
