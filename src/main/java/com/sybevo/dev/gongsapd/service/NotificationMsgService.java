/*
 * Receives Firebase push messages and token updates. Each incoming message holds a wake lock, is
 * logged with its sender, id and data map, and is passed to PushNotification to build the
 * notification. Both stages catch their own exceptions, so a bad payload is only logged and never
 * escapes the callback. New tokens go to the same "login_info" key and LoginedUser field that the
 * rest of the app reads.
 */
package com.sybevo.dev.gongsapd.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.sybevo.dev.gongsapd.App;
import com.sybevo.dev.gongsapd.singleton.LoginedUser;
import com.sybevo.dev.gongsapd.tools.Common;
import com.sybevo.dev.gongsapd.tools.PushNotification;
import com.sybevo.dev.gongsapd.tools.Utility;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class NotificationMsgService extends FirebaseMessagingService{

    private final String TAG = "service_notiMsg";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try{
            // The wake lock is requested with 3000L so the device stays awake long enough to build
            // and post the notification.
            Utility.getInstance().getWakeLockAcquire(3000L);
            // The title and body labels are left empty; only the data map is appended, because the
            // notification is built from data fields.
            Common.log(TAG, "[PPUSH] msg from : " + remoteMessage.getFrom() + ", msgId : " + remoteMessage.getMessageId() + ", title : , body : , messageType : "
            + remoteMessage.getData());
            sendCustomNotification(remoteMessage);
        }catch (Exception e){
            Common.error(TAG, "[PPUSH] msg error : " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Stores the new token as NotificationIDService did: in the "login_info" prefs that
     * LoginedUser reads and in the live singleton.
     */
    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        SharedPreferences.Editor editor = App.getContext().getSharedPreferences("login_info", Context.MODE_PRIVATE).edit();
        editor.putString("fcm_token", s);
        LoginedUser.getInstance().fcmToken = s;
        editor.apply();
    }

    /**
     * Has a try/catch of its own, so a notification failure is logged with its own message and
     * does not reach the outer handler in onMessageReceived.
     */
    private void sendCustomNotification(RemoteMessage remoteMessage){

        try{
            new PushNotification().showCustomNotificationBranchAPI(remoteMessage);
        }catch (Exception e){
            Common.error(TAG, "[PPUSH] error!!! : " + e.getMessage());
        }

    }
}
