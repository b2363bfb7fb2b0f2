/*
 * Persists a refreshed Firebase registration token. The new token from FirebaseInstanceId is
 * written to the "login_info" preferences under "fcm_token", which LoginedUser reads at startup,
 * and is also set on the live LoginedUser singleton.
 */
package com.sybevo.dev.gongsapd.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.sybevo.dev.gongsapd.App;
import com.sybevo.dev.gongsapd.singleton.LoginedUser;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class NotificationIDService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {

        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        SharedPreferences sp = App.getContext().getSharedPreferences("login_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        editor.putString("fcm_token",refreshedToken);
        // Updating the singleton as well means code already running sees the new token without
        // reloading preferences.
        LoginedUser.getInstance().fcmToken = refreshedToken;

        editor.apply();
    }

}
