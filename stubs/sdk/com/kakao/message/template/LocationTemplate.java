// Stand-in for the Kakao SDK v1: a location message - an address (with an optional title), one
// content block and its buttons.
package com.kakao.message.template;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Renders JSON with object_type "location", address and address_title when not null, the content
 * if present and a buttons array, written even when empty; addButton drops null buttons.
 */
public class LocationTemplate extends MessageTemplate {

    private final String address;
    private final String addressTitle;
    private final ContentObject content;
    private final List<ButtonObject> buttons;

    private LocationTemplate(Builder builder) {
        this.address = builder.address;
        this.addressTitle = builder.addressTitle;
        this.content = builder.content;
        this.buttons = new ArrayList<>(builder.buttons);
    }

    public static Builder newBuilder(String address, ContentObject content) {
        return new Builder(address, content);
    }

    @Override
    public String getObjectType() {
        return "location";
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("object_type", getObjectType());
        putIfNotNull(json, "address", address);
        putIfNotNull(json, "address_title", addressTitle);
        if (content != null) {
            json.put("content", content.toJSONObject());
        }
        JSONArray buttonArray = new JSONArray();
        for (ButtonObject button : buttons) {
            buttonArray.put(button.toJSONObject());
        }
        json.put("buttons", buttonArray);
        return json;
    }

    public static class Builder {
        private final String address;
        private final ContentObject content;
        private String addressTitle;
        private final List<ButtonObject> buttons = new ArrayList<>();

        Builder(String address, ContentObject content) {
            this.address = address;
            this.content = content;
        }

        public Builder setAddressTitle(String addressTitle) {
            this.addressTitle = addressTitle;
            return this;
        }

        public Builder addButton(ButtonObject button) {
            if (button != null) {
                buttons.add(button);
            }
            return this;
        }

        public LocationTemplate build() {
            return new LocationTemplate(this);
        }
    }
}
