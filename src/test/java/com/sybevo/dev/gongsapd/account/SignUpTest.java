/*
 * Walks a new member's sign-up on LoginActivity (SMS code, password, terms agreement and member
 * type), then checks the record the server keeps. signUpScreen opens fragment 0 and taps tv_signup
 * to reach the SMS step. passwordAfterSms passes the SMS code for a phone with no member, and
 * termsAfterSmsAndPassword then sets a password and waits for the terms list. Other tests cover a
 * phone that already belongs to a member, the required terms, and pasted passwords.
 */
package com.sybevo.dev.gongsapd.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.activities.LoginActivity;
import com.sybevo.dev.gongsapd.activities.login.UserInfoActivity;
import com.sybevo.dev.gongsapd.fragments.register.RegisterAgreementFragment;
import com.sybevo.dev.gongsapd.fragments.register.RegisterAlreadyExistsUserFragment;
import com.sybevo.dev.gongsapd.fragments.register.RegisterMemberTypeFragment;
import com.sybevo.dev.gongsapd.fragments.register.RegisterSetPswFragment;
import com.sybevo.dev.gongsapd.fragments.register.RegisterUserSmsAuthFragment;
import com.sybevo.dev.gongsapd.singleton.LoginedUser;

import org.junit.Test;

public class SignUpTest extends AccountTestCase {

    static LoginActivity signUpScreen() throws Exception {
        LoginActivity login = Screens.openLogin(0);
        Screens.click(login, R.id.tv_signup);
        Screens.waitForFragment(login, RegisterUserSmsAuthFragment.class);
        return login;
    }

    /** A new phone's SMS code and a password lead to the terms, which are listed. */
    static RecyclerView termsAfterSmsAndPassword(LoginActivity login) throws Exception {
        passwordAfterSms(login);
        Screens.type(login, R.id.et_psw, "signup12!");
        Screens.type(login, R.id.et_repsw, "signup12!");
        Screens.click(login, R.id.tv_btn);

        Screens.waitForFragment(login, RegisterAgreementFragment.class);
        RecyclerView terms = Screens.view(login, R.id.rv_policy);
        // The terms list fills asynchronously; its five rows are four required terms and one
        // optional one, which everyRequiredTermMustBeAgreed relies on.
        waitFor(() -> terms.getAdapter() != null && terms.getAdapter().getItemCount() >= 5);
        return terms;
    }

    /** A new phone's SMS code leads to the password step. */
    static void passwordAfterSms(LoginActivity login) throws Exception {
        // This phone has no member yet, unlike the one in
        // aMembersPhoneGoesToTheAlreadyRegisteredScreen, so the SMS step leads on to the password
        // fragment.
        Screens.passSms(login, "01055556666", RegisterSetPswFragment.class);
    }

    @Test
    public void smsPasswordAndTermsMakeAMemberWhoseTypeLeadsToUserInfo() throws Exception {
        LoginActivity login = signUpScreen();
        termsAfterSmsAndPassword(login);
        // tg_policy_all agrees to every term at once, the optional one included.
        Screens.click(login, R.id.tg_policy_all);
        Screens.click(login, R.id.tv_btn);
        assertTrue(Screens.dialogMessage().contains("수신동의 처리완료"));
        // tv_one is the confirmation dialog's single button; closing the dialog lets the flow
        // reach the member-type fragment.
        Screens.dialogButton(R.id.tv_one);

        Screens.waitForFragment(login, RegisterMemberTypeFragment.class);
        // ll_company is the member type that the record stores as m_type_idx "3".
        Screens.click(login, R.id.ll_company);
        Intent next = Screens.started(login, UserInfoActivity.class);
        // The started UserInfoActivity gets a bundle flagging a first registration.
        assertTrue(next.getBundleExtra("bundle").getBoolean("bundle_is_first_registering"));
        assertEquals("3", Screens.member("01055556666").get("m_type_idx").getAsString());
        // Advertising_ck is "1" after all terms, the optional one included, were agreed through
        // tg_policy_all.
        assertEquals("1", Screens.member("01055556666").get("Advertising_ck").getAsString());
        // The password typed at the password step is kept in the singleton.
        assertEquals("signup12!", LoginedUser.getInstance().password);
    }

    @Test
    public void aMembersPhoneGoesToTheAlreadyRegisteredScreen() throws Exception {
        LoginActivity login = signUpScreen();
        Screens.type(login, R.id.edtPhoneNum, "01011112222");
        Screens.click(login, R.id.tv_btn);

        Screens.waitForFragment(login, RegisterAlreadyExistsUserFragment.class);
        // The phone already has a member, so the flow skips the SMS and no code was sent.
        assertEquals(null, Screens.smsSent("01011112222"));
    }

    @Test
    public void everyRequiredTermMustBeAgreed() throws Exception {
        LoginActivity login = signUpScreen();
        RecyclerView terms = termsAfterSmsAndPassword(login);
        View button = Screens.view(login, R.id.tv_btn);

        for (int i = 0; i < 4; i++) tapRow(terms, i, R.id.tg_policy);   // the four required ones
        // With all four required terms on, the button turns on.
        assertTrue(button.isEnabled());
        tapRow(terms, 2, R.id.tg_policy);                                 // one of them taken back
        assertFalse(button.isEnabled());
        tapRow(terms, 2, R.id.tg_policy);
        tapRow(terms, 4, R.id.tg_policy);                                 // the optional one, on and off
        tapRow(terms, 4, R.id.tg_policy);
        assertTrue(button.isEnabled());
    }

    @Test
    public void passwordsPastedInOneGoTurnTheButtonOn() throws Exception {
        LoginActivity login = signUpScreen();
        passwordAfterSms(login);

        // Each field gets its whole text in one change, as a paste does.
        ((TextView) Screens.view(login, R.id.et_psw)).setText("signup12!");
        ((TextView) Screens.view(login, R.id.et_repsw)).setText("signup12!");

        // The button follows both fields' final text, not only key-by-key changes.
        assertTrue(Screens.view(login, R.id.tv_btn).isEnabled());
    }
}
