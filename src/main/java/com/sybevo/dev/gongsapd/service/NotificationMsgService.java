package com.sybevo.dev.gongsapd.service;

import com.sybevo.dev.gongsapd.tools.Common;
import com.sybevo.dev.gongsapd.tools.PushNotification;
import com.sybevo.dev.gongsapd.tools.Utility;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class NotificationMsgService extends FirebaseMessagingService{

    private final String TAG = "service_notiMsg";

    /**
     * Any exception is logged and swallowed, so one bad message cannot crash the messaging
     * service. sendCustomNotification also catches its own errors.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try{
            // Asks for a 3000 ms wake lock before the notification is built.
            Utility.getInstance().getWakeLockAcquire(3000L);
            Common.log(TAG, "[PPUSH] msg from : " + remoteMessage.getFrom() + ", msgId : " + remoteMessage.getMessageId() + ", title : , body : , messageType : "
            + remoteMessage.getData());
            sendCustomNotification(remoteMessage);
        }catch (Exception e){
            Common.error(TAG, "[PPUSH] msg error : " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Only defers to the base class. Token storage happens in NotificationIDService.
     */
    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
    }

    private void sendCustomNotification(RemoteMessage remoteMessage){

        try{
            new PushNotification().showCustomNotificationBranchAPI(remoteMessage);
        }catch (Exception e){
            Common.error(TAG, "[PPUSH] error!!! : " + e.getMessage());
        }

    }
}
