// Stand-in for the Kakao SDK v1: common base of the message templates the app sends through
// KakaoLinkService. A template renders itself as JSON, which is what goes to KakaoTalk.
package com.kakao.message.template;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MessageTemplate {

    MessageTemplate() {
    }

    /** The template's kind, e.g. "feed" or "location". */
    public abstract String getObjectType();

    /** The template and everything in it as a JSON object. */
    public abstract JSONObject toJSONObject() throws JSONException;

    /** The template as a JSON string, or "{}" if it cannot be rendered. */
    public String toJsonString() {
        try {
            return toJSONObject().toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    @Override
    public String toString() {
        return toJsonString();
    }

    static void putIfNotNull(JSONObject json, String key, Object value) throws JSONException {
        if (value != null) {
            json.put(key, value);
        }
    }
}
