/*
 * Opens MembershipTypeActivity directly, with the extras the registration steps pass, and checks
 * what choosing the special grade does in each mode. Opened from sign-up, the choice saves the
 * grade, signs in again and starts MainActivity. Opened from my page, it only saves and finishes.
 * logins() counts the SET_Member_Login requests the test server has logged.
 */
package com.sybevo.dev.gongsapd.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonParser;
import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.activities.MainActivity;
import com.sybevo.dev.gongsapd.activities.mypage.MembershipTypeActivity;
import com.sybevo.dev.gongsapd.singleton.LoginedUser;

import org.junit.Test;

import java.lang.reflect.Field;

public class MembershipTypeTest extends AccountTestCase {

    static MembershipTypeActivity open(boolean fromMyPage) {
        return start(MembershipTypeActivity.class, new Intent()
                .putExtra("bundle_title", "채널 신청 및 결제").putExtra("bundle_is_from_my_page", fromMyPage));
    }

    static int logins() throws Exception {
        // There is one entry per logged request, and loginAs already accounts for one of them.
        return JsonParser.parseString(admin("requests?route=SET_Member_Login")).getAsJsonArray().size();
    }

    @Test
    public void aGradeIsSavedThenTheUserSignsInAgainAndGoesToMain() throws Exception {
        loginAs("010-3333-4444", "engineer1234!");
        MembershipTypeActivity screen = open(false);
        // Reads the player view's private player field by reflection to check which playlist it
        // was given.
        Field player = com.google.android.youtube.player.YouTubePlayerView.class.getDeclaredField("player");
        player.setAccessible(true);
        assertTrue(player.get(screen.findViewById(R.id.yp)).toString().contains("playlistId=PLglMHP7Oxo7y_w4XJvcqg5_HAeKwleDdV"));

        Screens.click(screen, R.id.tv_mem_special);

        Intent main = Screens.started(screen, MainActivity.class);
        assertTrue(main.getBundleExtra("bundle").getBoolean("bundle_is_first_time_registering"));
        assertEquals("2", Screens.member("01033334444").get("bz_step_idx").getAsString());
        // Two logins: the one from loginAs, plus the second sign-in sent after the grade is saved.
        assertEquals(2, logins());
        assertEquals("2", LoginedUser.getInstance().membershipGrade);
    }

    @Test
    public void fromMyPageAGradeOnlyClosesTheScreen() throws Exception {
        loginAs("010-3333-4444", "engineer1234!");
        MembershipTypeActivity screen = open(true);
        assertFalse(screen.findViewById(R.id.tv_mem_general).isShown());   // no going back to general from my page

        Screens.click(screen, R.id.tv_mem_special);

        // The screen finishes instead of starting another activity; waitFor polls until
        // isFinishing turns true.
        waitFor(screen::isFinishing);
        assertEquals("2", Screens.member("01033334444").get("bz_step_idx").getAsString());
        // The count is still one, so from my page no second sign-in is sent.
        assertEquals(1, logins());
    }
}
