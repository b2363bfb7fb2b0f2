// Stand-in for the Kakao SDK v1: the main content of a message - title, image, description and
// the link it opens.
package com.kakao.message.template;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the content fields fixed at construction and renders them as JSON, leaving out any null
 * field; the builder fills only the description afterwards.
 */
public class ContentObject {

    private final String title;
    private final String imageUrl;
    private final LinkObject link;
    private final String description;

    private ContentObject(Builder builder) {
        this.title = builder.title;
        this.imageUrl = builder.imageUrl;
        this.link = builder.link;
        this.description = builder.description;
    }

    public static Builder newBuilder(String title, String imageUrl, LinkObject link) {
        return new Builder(title, imageUrl, link);
    }

    JSONObject toJSONObject() throws JSONException {
        JSONObject json = new JSONObject();
        MessageTemplate.putIfNotNull(json, "title", title);
        MessageTemplate.putIfNotNull(json, "image_url", imageUrl);
        if (link != null) {
            json.put("link", link.toJSONObject());
        }
        MessageTemplate.putIfNotNull(json, "description", description);
        return json;
    }

    public static class Builder {
        private final String title;
        private final String imageUrl;
        private final LinkObject link;
        private String description;

        Builder(String title, String imageUrl, LinkObject link) {
            this.title = title;
            this.imageUrl = imageUrl;
            this.link = link;
        }

        /** Sets the description (the name is spelled as the app calls it). */
        public Builder setDescrption(String description) {
            this.description = description;
            return this;
        }

        public ContentObject build() {
            return new ContentObject(this);
        }
    }
}
