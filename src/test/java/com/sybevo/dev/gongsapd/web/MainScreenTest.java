package com.sybevo.dev.gongsapd.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.activities.MainActivity;
import com.sybevo.dev.gongsapd.datas.Data;
import com.sybevo.dev.gongsapd.fragments.main.MainHomeFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends WebShellTestCase {

    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fl_fragment);
    }

    private static int imageOf(MainActivity main, int tabId) {
        return shadowOf(((ImageView) main.findViewById(tabId)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void changeTabShowsANewHomePageAndMarksTheTab() throws Exception {
        MainActivity main = signIn();
        Fragment first = shown(main);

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

        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals("'뒤로' 버튼을 한 번 더 누르시면 종료됩니다.", ShadowToast.getTextOfLatestToast());

        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
