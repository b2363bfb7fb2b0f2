package com.sybevo.dev.gongsapd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.sybevo.dev.gongsapd.activities.SplashActivity;
import com.sybevo.dev.gongsapd.activities.common.WebViewActivity;
import com.sybevo.dev.gongsapd.datas.Data;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SplashActivityTest extends AppTestCase {

    @Test
    public void sameVersionOpensTheLoginPage() throws Exception {
        SplashActivity splash = start(SplashActivity.class, new Intent());

        WebViewActivity web = follow(splash, WebViewActivity.class);

        // The URL that the new screen's first WebView last loaded must equal Data's login address.
        assertEquals(Data.URL_LOGIN_MAIN, shadowOf(findWebView(web.getWindow().getDecorView())).getLastLoadedUrl());
    }

    @Test
    public void newerVersionToInstallShowsTheUpdateDialog() throws Exception {
        admin("set?version=2.0.0.0");
        SplashActivity splash = start(SplashActivity.class, new Intent());

        waitFor(() -> ShadowDialog.getLatestDialog() != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(R.id.tv_message);
        assertTrue(message.getText().toString().contains("업데이트가 필요합니다"));
        // Peek leaves the list as is; null means the splash started no activity.
        assertEquals(null, shadowOf(splash).peekNextStartedActivity());
    }
}
