/*
 * Checks the sign-in fragment of LoginActivity: a right password, a wrong one, the button's
 * enabled state as fields are filled and emptied, and leaving before the server answers. Each test
 * reaches the fragment through signInScreen, types into the phone and password fields key by key
 * through Screens, and taps tv_yellow. Login state is read from the LoginedUser singleton.
 */
package com.sybevo.dev.gongsapd.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.sybevo.dev.gongsapd.AppTestCase;
import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.activities.LoginActivity;
import com.sybevo.dev.gongsapd.activities.MainActivity;
import com.sybevo.dev.gongsapd.fragments.login.LoginSigninFragment;
import com.sybevo.dev.gongsapd.singleton.LoginedUser;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SignInTest extends AccountTestCase {

    @Test
    public void rightPasswordStoresTheLoginAndOpensMain() throws Exception {
        LoginActivity login = signInScreen();

        Screens.type(login, R.id.edtPhoneNum, "01033334444");
        Screens.type(login, R.id.et_psw, "engineer1234!");
        Screens.click(login, R.id.tv_yellow);

        Screens.started(login, MainActivity.class);
        assertTrue(LoginedUser.getInstance().isLogined);
        // The phone, typed as eleven digits, is stored hyphenated.
        assertEquals("010-3333-4444", LoginedUser.getInstance().phoneNum);
    }

    @Test
    public void wrongPasswordShowsTheRefusalAndStaysLoggedOut() throws Exception {
        LoginActivity login = signInScreen();

        Screens.type(login, R.id.edtPhoneNum, "01033334444");
        Screens.type(login, R.id.et_psw, "wrong1234!");
        Screens.click(login, R.id.tv_yellow);

        assertEquals("로그인에 실패했습니다.\n입력 정보를 확인해주세요.", Screens.dialogMessage());
        // A refused sign-in leaves the singleton's isLogined flag false.
        assertFalse(LoginedUser.getInstance().isLogined);
    }

    @Test
    public void anEmptyFieldKeepsTheButtonOff() throws Exception {
        LoginActivity login = signInScreen();
        TextView button = Screens.view(login, R.id.tv_yellow);

        Screens.type(login, R.id.edtPhoneNum, "01033334444");
        // Only the phone is filled, so the button stays off until the password is typed too.
        assertFalse(button.isEnabled());
        Screens.type(login, R.id.et_psw, "engineer1234!");
        assertTrue(button.isEnabled());
        Screens.type(login, R.id.edtPhoneNum, "");
        // Emptying either field turns the button off again.
        assertFalse(button.isEnabled());
    }

    @Test
    public void leavingBeforeTheAnswerArrivesDoesNotCrash() throws Exception {
        LoginActivity login = signInScreen();
        Screens.type(login, R.id.edtPhoneNum, "01033334444");
        Screens.type(login, R.id.et_psw, "engineer1234!");

        // tapAndLeaveBeforeTheAnswer holds State.LOCK while it taps and presses back, so the
        // screen is left before the answer. It then waits until SET_Member_Login is logged, plus
        // another half second for the answer to reach the callback.
        Screens.tapAndLeaveBeforeTheAnswer(login, R.id.tv_yellow, login::onBackPressed, "SET_Member_Login");

        // The late answer started no MainActivity.
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    private static LoginActivity signInScreen() throws Exception {
        // Fragment index 0 followed by tv_signin leads to LoginSigninFragment.
        LoginActivity login = Screens.openLogin(0);
        Screens.click(login, R.id.tv_signin);
        Screens.waitForFragment(login, LoginSigninFragment.class);
        return login;
    }
}
