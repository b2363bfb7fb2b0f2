/*
 * Runs the find-password flow on LoginActivity: sign-in fragment, find-password fragment, SMS
 * code, then the new-password fragment. findPasswordScreen walks to the find-password fragment.
 * newPasswordScreen passes the SMS step for the engineer's phone using the code the test server
 * records. The tests cover a successful reset followed by sign-in, a wrong code, a phone with no
 * member, a pasted confirmation, and an answer that arrives after the activity is recreated.
 */
package com.sybevo.dev.gongsapd.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.activities.LoginActivity;
import com.sybevo.dev.gongsapd.activities.MainActivity;
import com.sybevo.dev.gongsapd.fragments.login.LoginSetFindPswFragment;
import com.sybevo.dev.gongsapd.fragments.login.LoginSetNewPswFragment;
import com.sybevo.dev.gongsapd.fragments.login.LoginSigninFragment;
import com.sybevo.dev.gongsapd.singleton.LoginedUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PasswordRecoveryTest extends AccountTestCase {

    static LoginActivity findPasswordScreen() throws Exception {
        // Opens LoginActivity at fragment 0 and walks on from there; the overload lets a caller
        // pass in an activity it built itself.
        return findPasswordScreen(Screens.openLogin(0));
    }

    static LoginActivity findPasswordScreen(LoginActivity login) throws Exception {
        Screens.click(login, R.id.tv_signin);
        Screens.waitForFragment(login, LoginSigninFragment.class);
        Screens.click(login, R.id.ll_findpsw);
        Screens.waitForFragment(login, LoginSetFindPswFragment.class);
        return login;
    }

    static LoginActivity newPasswordScreen(LoginActivity login) throws Exception {
        // passSms types the phone, requests the code, reads the code from the server's record and
        // waits until LoginSetNewPswFragment is on top.
        Screens.passSms(login, "01033334444", LoginSetNewPswFragment.class);
        return login;
    }

    @Test
    public void aNewPasswordSetThroughTheSmsCodeReplacesTheOldOne() throws Exception {
        LoginActivity login = newPasswordScreen(findPasswordScreen());
        Screens.type(login, R.id.edtInputPass, "newpass12!");
        Screens.type(login, R.id.edtReInputPass, "newpass12!");
        Screens.click(login, R.id.tv_btn);
        // After the new password is set, the screen returns to the sign-in fragment, and the same
        // activity is reused below.
        Screens.waitForFragment(login, LoginSigninFragment.class);
        assertEquals("새로운 비밀번호 지정 성공", ShadowToast.getTextOfLatestToast());

        Screens.type(login, R.id.edtPhoneNum, "01033334444");
        Screens.type(login, R.id.et_psw, "engineer1234!");
        Screens.click(login, R.id.tv_yellow);
        // Once the new password is stored, the old one is refused.
        assertEquals("로그인에 실패했습니다.\n입력 정보를 확인해주세요.", Screens.dialogMessage());
        // Closes the refusal dialog before trying again with the new password.
        ShadowDialog.getLatestDialog().dismiss();

        Screens.type(login, R.id.et_psw, "newpass12!");
        Screens.click(login, R.id.tv_yellow);
        Screens.started(login, MainActivity.class);
        assertTrue(LoginedUser.getInstance().isLogined);
    }

    @Test
    public void aWrongCodeIsMarkedAndTheScreenStays() throws Exception {
        LoginActivity login = findPasswordScreen();
        Screens.type(login, R.id.edtPhoneNum, "01033334444");
        Screens.click(login, R.id.tv_btn);
        waitFor(() -> Screens.view(login, R.id.llInputAuthNum).getVisibility() == View.VISIBLE);
        String code = Screens.smsCode("01033334444");

        // Picks a six-digit code that differs from the one sent: if the sent code was 000000,
        // 111111 is typed, otherwise 000000.
        Screens.type(login, R.id.edtInputAuthNum, code.equals("000000") ? "111111" : "000000");
        Screens.click(login, R.id.tv_btn);

        // Only the server's error code within the dialog message is checked.
        assertTrue(Screens.dialogMessage().contains("00013"));
        assertEquals(View.VISIBLE, Screens.view(login, R.id.tv_authnum_warning).getVisibility());
        // The top fragment is still the find-password one, so the flow did not move on.
        assertTrue(Screens.top(login) instanceof LoginSetFindPswFragment);
    }

    @Test
    public void aPhoneWithoutMemberIsMarkedAndGetsNoSms() throws Exception {
        LoginActivity login = findPasswordScreen();
        Screens.type(login, R.id.edtPhoneNum, "01099990000");
        Screens.click(login, R.id.tv_btn);

        waitFor(() -> Screens.view(login, R.id.tv_phonenum_warning).getVisibility() == View.VISIBLE);
        // smsSent returns null when the admin route finds no SMS for that phone, which shows no
        // code was sent.
        assertEquals(null, Screens.smsSent("01099990000"));
    }

    @Test
    public void aConfirmationPastedInOneGoTurnsTheButtonOn() throws Exception {
        LoginActivity login = newPasswordScreen(findPasswordScreen());
        Screens.type(login, R.id.edtInputPass, "newpass12!");

        // A single setText delivers the whole text in one change, unlike Screens.type's key-by-key
        // appends.
        Screens.<EditText>view(login, R.id.edtReInputPass).setText("newpass12!");
        // Idles the main looper so the change's listeners run before the button is read.
        Screens.idle();

        assertTrue(Screens.view(login, R.id.tv_btn).isEnabled());
    }

    @Test
    public void anAnswerArrivingAfterTheScreenWasRecreatedDoesNotCrash() throws Exception {
        // The activity is built through an ActivityController instead of Screens.openLogin so the
        // test holds the handle needed to recreate it.
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("bundle_fragment", 0)).setup();
        LoginActivity login = newPasswordScreen(findPasswordScreen(c.get()));
        Screens.type(login, R.id.edtInputPass, "newpass12!");
        // Both passwords match, so tv_btn is enabled for the tap that follows.
        Screens.type(login, R.id.edtReInputPass, "newpass12!");

        // The device turns before the stand-in answers; the answer reaches the old screen's callback.
        Screens.tapAndLeaveBeforeTheAnswer(login, R.id.tv_btn, c::recreate, "Member_password_find");
    }
}
