package com.sybevo.dev.gongsapd.account;

import android.content.Context;

import com.sybevo.dev.gongsapd.AppTestCase;
import com.sybevo.dev.gongsapd.singleton.LoginedUser;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** Starts logged out, with the FCM token that the token service has already saved on a device. */
public abstract class AccountTestCase extends AppTestCase {

    @Before
    public void loggedOutWithToken() {
        LoginedUser.getInstance().logOut();
        RuntimeEnvironment.getApplication().getSharedPreferences("login_info", Context.MODE_PRIVATE)
                .edit().putString("fcm_token", "test-fcm-token").commit();
    }
}
