/*
 * Drives the main screen that signIn leaves open and checks its tab switching, its two-press back
 * exit, a start with no network, a home page that cannot connect, and its pages' JavaScript bridge
 * and app-bar place labels. Each test reads the page in R.id.fl_fragment through shown, reads tab
 * icons by the resource id their drawable was created from, and reads the WebView's loads through
 * the recording shadow. waitFor(() -> true) is used, as js uses it, with a condition that already
 * holds, so posted work runs before the checks.
 */
package com.sybevo.dev.gongsapd.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.activities.MainActivity;
import com.sybevo.dev.gongsapd.datas.Data;
import com.sybevo.dev.gongsapd.fragments.main.MainFeedFragment;
import com.sybevo.dev.gongsapd.fragments.main.MainHomeFragment;
import com.sybevo.dev.gongsapd.fragments.main.MainMyChannelFragment;
import com.sybevo.dev.gongsapd.fragments.main.MainMypageFragment;
import com.sybevo.dev.gongsapd.parents.BaseFragment;
import com.sybevo.dev.gongsapd.singleton.LoginedUser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends WebShellTestCase {

    /**
     * The fragment now in the main screen's container, or null when no page was added, as in the
     * offline start.
     */
    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fl_fragment);
    }

    /**
     * Robolectric keeps the resource id a drawable was created from, so a tab's selected or plain
     * state is read as that id. The given id is the tab's view, which is cast to ImageView here.
     */
    private static int imageOf(MainActivity main, int tabId) {
        return shadowOf(((ImageView) main.findViewById(tabId)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void changeTabShowsANewHomePageAndMarksTheTab() throws Exception {
        MainActivity main = signIn();
        Fragment first = shown(main);

        // changeTab puts a new MainHomeFragment in the container, so the shown page is not the
        // sign-in one and the first load of its WebView is the home URL.
        main.changeTab(2);
        waitFor(() -> true);

        Fragment second = shown(main);
        assertTrue(second instanceof MainHomeFragment);
        assertNotSame(first, second);
        assertEquals(Data.URL_HOME, loaded(main).get(0));
        assertEquals(R.drawable.sel_tab_home_0, imageOf(main, R.id.ll_tab_home_0));
        assertEquals(R.drawable.ic_tabbar_acc_2, imageOf(main, R.id.ll_tab_home_2));
    }

    @Test
    public void backTwiceClosesTheMainScreen() throws Exception {
        MainActivity main = signIn();

        // The first press only shows the warning toast; the activity finishes only on the second
        // press.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals("'뒤로' 버튼을 한 번 더 누르시면 종료됩니다.", ShadowToast.getTextOfLatestToast());

        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backOnTheMainScreenOpenedWhileOfflineGoesToTheDefaultHandling() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the main screen starts without adding a tab page, so the
        // container stays empty.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        assertEquals(null, shown(main));

        // No tab page was added, so there is no page to ask; the press must not throw.
        main.onBackPressed();

        assertEquals(null, shown(main));
    }

    @Test
    public void homePageThatCannotConnectIsNotReloadedAgainAndAgain() throws Exception {
        MainActivity main = signIn();
        WebView wv = webView(main);
        // Taken before the error, so any reload after it would show up as a longer list.
        int before = loaded(main).size();

        // The server does not answer: the home page's load fails with a connect error.
        shadowOf(wv).getWebViewClient().onReceivedError(wv, WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED",
                Data.URL_HOME + "?session_id=" + LoginedUser.getInstance().sessionID);
        waitFor(() -> true);

        // No extra load was recorded, so the failed home page was not loaded again.
        assertEquals(before, loaded(main).size());
    }

    @Test
    public void theFeedChannelAndMyPageFragmentsHandTheirPagesTheBridge() throws Exception {
        MainActivity main = signIn();
        // Each page gets an empty arguments bundle before replaceFragment, and the loop waits
        // until its view exists so its WebView can be found.
        for (BaseFragment page : new BaseFragment[] {new MainFeedFragment(), new MainMyChannelFragment(), new MainMypageFragment()}) {
            page.setArguments(new Bundle());
            main.replaceFragment(page);
            waitFor(() -> page.getView() != null);

            // The class name is the assertion message, so a failure names the page whose WebView
            // lacks the android interface.
            assertNotNull(page.getClass().getSimpleName(), shadowOf(findWebView(page.getView())).getJavascriptInterface("android"));
        }
    }

    @Test
    public void aCentredPlaceGoesToTheCentreAndLeavesTheLeftPlace() throws Exception {
        MainActivity main = signIn();
        BaseFragment home = (BaseFragment) shown(main);
        TextView left = home.getView().findViewById(R.id.tv_appbar_location);
        String place = left.getText().toString();

        // setCenterLocationText writes only the centre label; the left label keeps the place that
        // signIn's address lookup put there.
        home.setCenterLocationText("역삼동");

        assertEquals(place, left.getText().toString());
        assertEquals("역삼동", ((TextView) home.getView().findViewById(R.id.tv_appbar_center_location)).getText().toString());
    }
}
