// Stand-in for the Kakao SDK v1: where a message (or one of its buttons) leads - web URLs and
// the parameters given to the app on Android and iOS.
package com.kakao.message.template;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects four optional link strings through the builder and renders them as JSON, writing only
 * those that were set to a non-null value.
 */
public class LinkObject {

    private final String webUrl;
    private final String mobileWebUrl;
    private final String androidExecutionParams;
    private final String iosExecutionParams;

    private LinkObject(Builder builder) {
        this.webUrl = builder.webUrl;
        this.mobileWebUrl = builder.mobileWebUrl;
        this.androidExecutionParams = builder.androidExecutionParams;
        this.iosExecutionParams = builder.iosExecutionParams;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    JSONObject toJSONObject() throws JSONException {
        JSONObject json = new JSONObject();
        MessageTemplate.putIfNotNull(json, "web_url", webUrl);
        MessageTemplate.putIfNotNull(json, "mobile_web_url", mobileWebUrl);
        MessageTemplate.putIfNotNull(json, "android_execution_params", androidExecutionParams);
        MessageTemplate.putIfNotNull(json, "ios_execution_params", iosExecutionParams);
        return json;
    }

    public static class Builder {
        private String webUrl;
        private String mobileWebUrl;
        private String androidExecutionParams;
        private String iosExecutionParams;

        Builder() {
        }

        public Builder setWebUrl(String webUrl) {
            this.webUrl = webUrl;
            return this;
        }

        public Builder setMobileWebUrl(String mobileWebUrl) {
            this.mobileWebUrl = mobileWebUrl;
            return this;
        }

        public Builder setAndroidExecutionParams(String params) {
            this.androidExecutionParams = params;
            return this;
        }

        public Builder setIosExecutionParams(String params) {
            this.iosExecutionParams = params;
            return this;
        }

        public LinkObject build() {
            return new LinkObject(this);
        }
    }
}
