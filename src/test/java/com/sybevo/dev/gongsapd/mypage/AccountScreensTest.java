/*
 * Checks the account screens under Robolectric: the edit-info menu for a company and a general
 * member, the password change and its input rules, and withdrawal with its confirm and cancel.
 * Each test logs in a seeded member and drives a screen with clicks and typed text. It then checks
 * the screen, the started intents and LoginedUser, and the server's side through signIn result
 * codes, the member record and the count of recorded requests. The password rules stop a change on
 * the screen itself, since the rule test expects no Member_update_step1 request at all.
 */
package com.sybevo.dev.gongsapd.mypage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.UnregisterActivity;
import com.sybevo.dev.gongsapd.activities.common.WebViewActivity;
import com.sybevo.dev.gongsapd.activities.mypage.ChangePswActivity;
import com.sybevo.dev.gongsapd.activities.mypage.EditInfoActivity;
import com.sybevo.dev.gongsapd.activities.mypage.EditProfileInfoActivity;
import com.sybevo.dev.gongsapd.activities.login.UserInfoActivity;
import com.sybevo.dev.gongsapd.datas.Data;
import com.sybevo.dev.gongsapd.singleton.LoginedUser;
import com.sybevo.dev.gongsapd.singleton.UserInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AccountScreensTest extends MypageTestCase {

    static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // ---------------------------------------------------------------- edit menu

    @Test
    public void editMenuOfACompanyOpensTheBusinessInfoInEditModeAndTheWithdrawal() throws Exception {
        // A company member sees the business-info row, titled for editing, and not the profile
        // row.
        login(COMPANY, COMPANY_PASS);
        EditInfoActivity menu = start(EditInfoActivity.class, new Intent());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.ll_user_info).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.ll_profile_info).getVisibility());
        assertEquals("사업 정보 수정", text(menu, R.id.tv_user_info));
        // The tap comes only once UserInfo reports its data received, so the menu acts on loaded
        // member data.
        waitFor(() -> UserInfo.getInstance().isGotData());

        menu.findViewById(R.id.ll_user_info).performClick();
        Intent edit = shadowOf(menu).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), edit.getComponent().getClassName());
        // The business-info screen opens in edit mode, read from the boolean in the "bundle"
        // extra.
        assertTrue(edit.getBundleExtra("bundle").getBoolean("bundle_is_edit_mode"));

        menu.findViewById(R.id.ll_unregister).performClick();
        assertEquals(UnregisterActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editMenuOfAGeneralMemberOpensTheProfile() throws Exception {
        // Before logging in, the member's m_type_idx is set to 2 on the server, so COMPANY signs
        // in as a general member here.
        admin("member?phone=" + COMPANY + "&m_type_idx=2");
        login(COMPANY, COMPANY_PASS);
        EditInfoActivity menu = start(EditInfoActivity.class, new Intent());
        assertEquals(View.GONE, menu.findViewById(R.id.ll_user_info).getVisibility());

        menu.findViewById(R.id.ll_profile_info).performClick();

        // follow checks that the profile tap starts EditProfileInfoActivity.
        follow(menu, EditProfileInfoActivity.class);
    }

    // ---------------------------------------------------------------- password

    static ChangePswActivity fillPasswords(String current, String fresh, String repeat) {
        // Each call starts a new screen, so the checks in one test do not share typed text.
        ChangePswActivity screen = start(ChangePswActivity.class, new Intent());
        type(screen, R.id.et_curpsw, current);
        type(screen, R.id.et_newpsw, fresh);
        type(screen, R.id.et_repsw, repeat);
        return screen;
    }

    @Test
    public void changedPasswordSignsInAndTheOldOneNoLonger() throws Exception {
        login(ENGINEER, ENGINEER_PASS);
        ChangePswActivity screen = fillPasswords(ENGINEER_PASS, "newPass99#", "newPass99#");
        // All three fields hold valid values, so the button is enabled.
        assertTrue(screen.findViewById(R.id.tv_btn).isEnabled());

        screen.findViewById(R.id.tv_btn).performClick();
        Dialog done = waitForDialog("비밀번호가 변경되었습니다");

        // The session keeps the new password after the change.
        assertEquals("newPass99#", LoginedUser.getInstance().password);
        // The server accepts the new password with "00000" and refuses the old one with "00007".
        assertEquals("00000", signIn(ENGINEER, "newPass99#").getServiceCode());
        assertEquals("00007", signIn(ENGINEER, ENGINEER_PASS).getServiceCode());
        // Confirming the success dialog finishes the screen.
        done.findViewById(R.id.tv_one).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void passwordRulesStopTheChangeBeforeAnyRequest() throws Exception {
        login(ENGINEER, ENGINEER_PASS);
        // Shorter than 8 characters somewhere: the button stays off.
        assertFalse(fillPasswords(ENGINEER_PASS, "abc12!", "abc12!").findViewById(R.id.tv_btn).isEnabled());

        // A wrong current password shows the current-password warning.
        ChangePswActivity wrongCurrent = fillPasswords("notMine12!", "newPass99#", "newPass99#");
        wrongCurrent.findViewById(R.id.tv_btn).performClick();
        assertEquals(View.VISIBLE, wrongCurrent.findViewById(R.id.tv_curwarning).getVisibility());

        // "newPass999" has letters and digits but no symbol, so the rule message appears under the
        // new password.
        ChangePswActivity noSymbol = fillPasswords(ENGINEER_PASS, "newPass999", "newPass999");
        noSymbol.findViewById(R.id.tv_btn).performClick();
        assertEquals("영문, 숫자, 특수문자 조합 8~20자를 입력해주세요", text(noSymbol, R.id.tv_newwarning));

        // When only the repeat differs, the repeat warning shows while the new-password warning
        // stays INVISIBLE, since the new password itself passes.
        ChangePswActivity mismatch = fillPasswords(ENGINEER_PASS, "newPass99#", "newPass98#");
        mismatch.findViewById(R.id.tv_btn).performClick();
        assertEquals(View.VISIBLE, mismatch.findViewById(R.id.tv_rewarning).getVisibility());
        assertEquals(View.INVISIBLE, mismatch.findViewById(R.id.tv_newwarning).getVisibility());

        waitFor(() -> true);
        // None of the four screens sent the update request.
        assertEquals(0, requests("Member_update_step1").size());
    }

    // ---------------------------------------------------------------- withdrawal

    @Test
    public void withdrawalLogsOutOpensTheLoginPageAndSigningInIsRefused() throws Exception {
        login(COMPANY, COMPANY_PASS);
        UnregisterActivity screen = start(UnregisterActivity.class, new Intent());
        // The withdraw button stays off until the agreement is ticked.
        assertFalse(screen.findViewById(R.id.tv_unregister).isEnabled());

        screen.findViewById(R.id.ll_agree).performClick();
        assertTrue(screen.findViewById(R.id.tv_unregister).isEnabled());
        screen.findViewById(R.id.tv_unregister).performClick();
        Dialog confirm = waitForDialog("정말 탈퇴하시겠습니까?");
        confirm.findViewById(R.id.tv_positive).performClick();

        // After confirming, the app opens the login page in a WebViewActivity and clears the
        // session id.
        WebViewActivity login = follow(screen, WebViewActivity.class);
        assertEquals(Data.URL_LOGIN_MAIN, shadowOf(findWebView(login.getWindow().getDecorView())).getLastLoadedUrl());
        assertNull(LoginedUser.getInstance().sessionID);
        // The server marks the member withdrawn, and a new sign-in gets "00010".
        assertTrue(member(COMPANY).get("withdrawn").getAsBoolean());
        assertEquals("00010", signIn(COMPANY, COMPANY_PASS).getServiceCode());
    }

    @Test
    public void cancellingTheWithdrawalKeepsTheAccount() throws Exception {
        login(COMPANY, COMPANY_PASS);
        UnregisterActivity screen = start(UnregisterActivity.class, new Intent());
        screen.findViewById(R.id.ll_agree).performClick();
        // A second tap unticks the agreement and turns the button off again; a third ticks it
        // back.
        screen.findViewById(R.id.ll_agree).performClick();
        assertFalse(screen.findViewById(R.id.tv_unregister).isEnabled());
        screen.findViewById(R.id.ll_agree).performClick();
        screen.findViewById(R.id.tv_unregister).performClick();

        waitForDialog("정말 탈퇴하시겠습니까?").findViewById(R.id.tv_negative).performClick();

        // The negative button closes the dialog with no withdrawal request and no new screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, requests("custom_secession_update").size());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
