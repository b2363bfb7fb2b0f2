// Stand-in for the Kakao SDK v1: sends a message to KakaoTalk. The message (a template, or a
// custom template id with its arguments) is rendered to JSON and handed to the KakaoTalk app by
// an ACTION_SEND intent to package com.kakao.talk. The callback hears onSuccess when an activity
// takes the intent and onFailure when KakaoTalk is not installed.
package com.kakao.kakaolink.v2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.kakao.message.template.MessageTemplate;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class KakaoLinkService {

    public static final String KAKAOTALK_PACKAGE = "com.kakao.talk";
    /** Intent extra that carries the message JSON. */
    public static final String EXTRA_MESSAGE_JSON = "com.kakao.kakaolink.MESSAGE_JSON";

    private static KakaoLinkService instance;

    private KakaoLinkService() {
    }

    public static synchronized KakaoLinkService getInstance() {
        if (instance == null) {
            instance = new KakaoLinkService();
        }
        return instance;
    }

    public void sendDefault(Context context, MessageTemplate template,
                            ResponseCallback<KakaoLinkResponse> callback) {
        if (template == null) {
            fail(callback, "template is null");
            return;
        }
        JSONObject message;
        try {
            message = new JSONObject();
            message.put("template_object", template.toJSONObject());
        } catch (JSONException e) {
            fail(callback, "template cannot be rendered: " + e.getMessage());
            return;
        }
        send(context, message, summaryOf(template), callback);
    }

    public void sendCustom(Context context, String templateId, Map<String, String> templateArgs,
                           Map<String, String> serverCallbackArgs,
                           ResponseCallback<KakaoLinkResponse> callback) {
        if (templateId == null || templateId.length() == 0) {
            fail(callback, "template id is empty");
            return;
        }
        JSONObject message;
        try {
            message = new JSONObject();
            message.put("template_id", templateId);
            message.put("template_args", toJson(templateArgs));
            message.put("server_callback_args", toJson(serverCallbackArgs));
        } catch (JSONException e) {
            fail(callback, "arguments cannot be rendered: " + e.getMessage());
            return;
        }
        String summary = null;
        if (templateArgs != null) {
            summary = join(templateArgs.get("title"), templateArgs.get("description"));
        }
        send(context, message, summary, callback);
    }

    private void send(Context context, JSONObject message, String summary,
                      ResponseCallback<KakaoLinkResponse> callback) {
        String json = message.toString();
        // The Kakao SDK checks the template with Kakao's server and opens KakaoTalk through its
        // own KakaoLink launch; this stub makes no network call and instead sends a plain
        // ACTION_SEND share with the message JSON as an extra.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(KAKAOTALK_PACKAGE);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, summary != null && summary.length() > 0 ? summary : json);
        intent.putExtra(EXTRA_MESSAGE_JSON, json);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        if (intent.resolveActivity(context.getPackageManager()) == null) {
            fail(callback, "KakaoTalk is not installed");
            return;
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            fail(callback, "KakaoTalk is not installed");
            return;
        }
        if (callback != null) {
            // Unlike the SDK, which reports after the server's answer, this stub calls onSuccess
            // synchronously right after startActivity returns, so success here only means that an
            // activity took the intent.
            callback.onSuccess(new KakaoLinkResponse(json));
        }
    }

    private static void fail(ResponseCallback<KakaoLinkResponse> callback, String message) {
        if (callback != null) {
            callback.onFailure(new ErrorResult(message));
        }
    }

    private static JSONObject toJson(Map<String, String> map) throws JSONException {
        JSONObject json = new JSONObject();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    json.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return json;
    }

    /** Readable text for the share: the content's title, description and link. */
    private static String summaryOf(MessageTemplate template) {
        try {
            JSONObject content = template.toJSONObject().optJSONObject("content");
            if (content == null) {
                return null;
            }
            String url = null;
            JSONObject link = content.optJSONObject("link");
            if (link != null) {
                url = link.optString("mobile_web_url", null);
                if (url == null) {
                    url = link.optString("web_url", null);
                }
            }
            return join(join(content.optString("title", null), content.optString("description", null)), url);
        } catch (JSONException e) {
            return null;
        }
    }

    private static String join(String first, String second) {
        if (first == null || first.length() == 0) {
            return second;
        }
        if (second == null || second.length() == 0) {
            return first;
        }
        return first + "\n" + second;
    }
}
