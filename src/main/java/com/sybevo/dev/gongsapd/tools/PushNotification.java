/*
 * Turns an incoming FCM data message into a system notification that opens MainActivity, then
 * raises the launcher badge count. The message's title, body, Send_Type_Cd and Links values are
 * repacked as a JSON string inside a Bundle, which travels in the intent extra "bundle" so the
 * opened activity can react to the tap. On Android O and later the channel named by
 * NOTIFICATION_ID is created before posting, because the builder refers to that channel id.
 */
package com.sybevo.dev.gongsapd.tools;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.sybevo.dev.gongsapd.App;
import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.activities.MainActivity;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushNotification {

    /**
     * Serves as the channel id for both the builder and the channel created on Android O and
     * later, so the two always match.
     */
    private static final String NOTIFICATION_ID = "android.intent.extra.NOTIFICATION_ID";

    private String TAG = "push_noti";

    /**
     * Expects the values in getData() to be strings. The request code and the notification id both
     * come from the current time cast to int, so each push gets its own notification and pending
     * intent instead of replacing an earlier one.
     */
    public void showCustomNotificationBranchAPI(RemoteMessage message) {

        if (message != null) {

            Common.log(TAG,"[PPUSH] remoteMessage 있다!!!!");

            if (message.getData() == null) {
                Common.log(TAG,"[PPUSH] data가 널이다");
                return;
            }
            Map data = message.getData();
            if (data == null || data.size() == 0) {
                Common.log(TAG,"[PPUSH] 데이터가 존재하지 않는다.");
            }

            String title = (String) data.get("title");
            String body = (String) data.get("body");
            String pushType = (String) data.get("Send_Type_Cd");

            JSONObject jo = new JSONObject();

            // FCM 수신 결과를 bundle 값으로 넘기기위한 작업
            try {
                jo.put("title",title);
                jo.put("body",body);
                jo.put("Send_Type_Cd",pushType);
                Common.log(TAG, "\\\" 를 \"로 replace : " + data.get("Links"));
                // Links must be a JSON array string. If it is missing or malformed, the
                // constructor throws and the catch below leaves Links out, while title, body and
                // Send_Type_Cd, already put, stay in.
                String jStr = (String) data.get("Links");
                JSONArray linkJsonArray = new JSONArray(jStr);
                Common.log(TAG,"Area_Type linkJsonArray 갯수 : "+linkJsonArray.length());
                // Only logs, but every element must hold an Area_Type string; otherwise getString
                // throws and Links is not added either.
                for(int i = linkJsonArray.length()-1; i >=0; i--){
                    Common.log(TAG,"Area_Type : "+linkJsonArray.getJSONObject(i).getString("Area_Type"));
                }
                jo.put("Links", linkJsonArray);
            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
            }

            String jsonBody = jo.toString();

            Common.log(TAG,"이거 보냄 이거 봐라 뽑은 데이터임 : "+jsonBody);

            Bundle bundle = new Bundle();
            bundle.putBoolean("is_from_push", true);
            bundle.putString("bundle_push_type",pushType);
            // Holds the JSON built above, so whatever receives the intent finds the push fields
            // inside the Bundle stored under "bundle".
            bundle.putString("bundle_push_data",jsonBody);


            Intent intent = new Intent(App.getContext(), MainActivity.class);

            Common.log(TAG,"[PPUSH] 로그인 된 상태이다 타입 : " + pushType);

            intent.putExtra("bundle",bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // FLAG_ONE_SHOT lets the pending intent fire only once. The time-based request code
            // keeps its extras apart from the pending intents of earlier pushes.
            PendingIntent pendingIntent = PendingIntent
                    .getActivity(App.getContext(), (int) System.currentTimeMillis() /* Request code */, intent,
                            PendingIntent.FLAG_ONE_SHOT);
            Uri defaultSoundUri = RingtoneManager
                    .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // Sound, vibration and light settings on the builder apply before Android O; from O
            // on, the channel's settings govern. The lights stay on for 500 ms and off for 2000
            // ms.
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(App.getContext(),
                            NOTIFICATION_ID)
                            .setSmallIcon(R.drawable.icon_noti)
                            .setContentTitle(title)
                            .setContentText(body)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(body))
                            .setContentIntent(pendingIntent)
                            .setNumber(1)
                            .setSound(defaultSoundUri)
                            .setTicker(body)
                            .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE
                                    | Notification.DEFAULT_LIGHTS) //소리, 진동, LED를 설정해줍니다.
                            .setVibrate(new long[]{100, 0, 100, 0}) //진동
                            .setLights(173, 500, 2000)//LED 불빛 패턴 설정
                            .setAutoCancel(true);


            NotificationManager notificationManager =
                    (NotificationManager) App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);

            // Must run before notify, since on O and later a notification posted to a missing
            // channel is not shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createNotificationChannel(notificationManager);
            }


            notificationManager.notify((int) System.currentTimeMillis() /* ID of notification */, notificationBuilder.build());

            showBadge();

        } else {
            Common.log(TAG,"[PPUSH] remoteMessage 널널널");
        }

    }

    /**
     * Adds one to the stored badge count, shows the new count on the launcher icon, then stores
     * it.
     */
    private void showBadge(){
        int nBadge = BaseTool.getBadgeCnt();
        ++nBadge;

        ShortcutBadger.applyCount(App.getContext(),nBadge);
        BaseTool.saveBadgeCnt(nBadge);
    }

    /**
     * High importance allows heads-up display. Private lock-screen visibility hides the content on
     * a secured lock screen.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createNotificationChannel(NotificationManager notificationManager) {

        NotificationChannel fcmChannel = new NotificationChannel(
                NOTIFICATION_ID,
                "FCM", //channel 이름
                NotificationManager.IMPORTANCE_HIGH);

        fcmChannel.setShowBadge(true);
        fcmChannel.enableLights( true );
        fcmChannel.enableVibration(true);          // 진동 추가
        fcmChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

        notificationManager.createNotificationChannel(fcmChannel);
    }

}
