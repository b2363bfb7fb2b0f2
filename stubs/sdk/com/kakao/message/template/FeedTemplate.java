// Stand-in for the Kakao SDK v1: a feed message - one content block and its buttons.
package com.kakao.message.template;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Renders JSON with object_type "feed", the content if not null and a buttons array, written even
 * when empty; addButton drops null buttons.
 */
public class FeedTemplate extends MessageTemplate {

    private final ContentObject content;
    private final List<ButtonObject> buttons;

    private FeedTemplate(Builder builder) {
        this.content = builder.content;
        this.buttons = new ArrayList<>(builder.buttons);
    }

    public static Builder newBuilder(ContentObject content) {
        return new Builder(content);
    }

    @Override
    public String getObjectType() {
        return "feed";
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("object_type", getObjectType());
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
        private final ContentObject content;
        private final List<ButtonObject> buttons = new ArrayList<>();

        Builder(ContentObject content) {
            this.content = content;
        }

        public Builder addButton(ButtonObject button) {
            if (button != null) {
                buttons.add(button);
            }
            return this;
        }

        public FeedTemplate build() {
            return new FeedTemplate(this);
        }
    }
}
