// Stand-in for the Kakao SDK v1: a button under a message, with its label and link.
package com.kakao.message.template;

import org.json.JSONException;
import org.json.JSONObject;

public class ButtonObject {

    private final String title;
    private final LinkObject link;

    public ButtonObject(String title, LinkObject link) {
        this.title = title;
        this.link = link;
    }

    JSONObject toJSONObject() throws JSONException {
        JSONObject json = new JSONObject();
        MessageTemplate.putIfNotNull(json, "title", title);
        if (link != null) {
            json.put("link", link.toJSONObject());
        }
        return json;
    }
}
