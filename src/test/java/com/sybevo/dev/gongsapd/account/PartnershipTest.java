/*
 * Submits the partnership inquiry form and checks how the reason dialog's choice or typed text is
 * sent. openForm reaches the form the way a user does, by tapping the login page's link, then
 * builds the activity from the intent that tap started. The first test fills the form and reads
 * the sent inquiry back from the test server. The second checks that a typed reason, once cleared
 * again, is refused and the dialog stays open.
 */
package com.sybevo.dev.gongsapd.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.activities.LoginActivity;
import com.sybevo.dev.gongsapd.activities.login.RegisterPartnershipActivity;
import com.sybevo.dev.gongsapd.dialogs.user_info.PartnershipReasonDialog;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;

public class PartnershipTest extends AccountTestCase {

    /** The partnership form as the login page's link opens it. */
    static RegisterPartnershipActivity openForm() throws Exception {
        LoginActivity login = Screens.openLogin(0);
        Screens.click(login, R.id.tv_partnership);
        // Screens.started only captures the intent; start then builds the activity from it, so the
        // form gets exactly the extras the link set.
        return start(RegisterPartnershipActivity.class, Screens.started(login, RegisterPartnershipActivity.class));
    }

    @Test
    public void aRequestWithAChosenReasonIsSent() throws Exception {
        RegisterPartnershipActivity form = openForm();

        Screens.type(form, R.id.et_name, "정하늘");
        Screens.type(form, R.id.et_tel, "01024681357");
        Screens.type(form, R.id.et_email, "sky@example.com");
        Screens.click(form, R.id.rl_reason);
        DialogFragment reasons = dialogFragment(form, PartnershipReasonDialog.class);
        // tv_reason1 is the first listed reason; it is sent below as code "1" with its label as
        // the contents.
        reasons.getView().findViewById(R.id.tv_reason1).performClick();
        // The dialog's own tv_btn confirms the choice and closes the dialog; the form's tv_btn is
        // clicked separately afterwards.
        reasons.getView().findViewById(R.id.tv_btn).performClick();
        Screens.idle();
        Screens.click(form, R.id.tv_btn);

        assertEquals("내용 확인 후 작성해주신\n번호 혹은 메일로 연락드리겠습니다.", Screens.dialogMessage());
        JsonArray sent = JsonParser.parseString(admin("inquiries")).getAsJsonArray();
        assertEquals(1, sent.size());
        JsonObject row = sent.get(0).getAsJsonObject();
        assertEquals("정하늘", row.get("Cust_Nm").getAsString());
        // The digits, typed without separators, arrive hyphenated in groups of 3, 4 and 4.
        assertEquals("010-2468-1357", row.get("Cust_Mobile_Val").getAsString());
        assertEquals("sky@example.com", row.get("Cust_Mail_Val").getAsString());
        assertEquals("1", row.get("ContractUs_Reason_Cd").getAsString());
        assertEquals("광고 문의", row.get("ContractUs_Reason_Contents").getAsString());
    }

    @Test
    public void aTypedReasonDeletedAgainIsAskedForAndNotReturned() throws Exception {
        RegisterPartnershipActivity form = openForm();

        Screens.click(form, R.id.rl_reason);
        DialogFragment reasons = dialogFragment(form, PartnershipReasonDialog.class);
        EditText box = reasons.getView().findViewById(R.id.et_reason);
        // Appending one character at a time fires the text watcher for each key, as typing does,
        // before the whole text is deleted.
        for (char c : "견적 문의".toCharArray()) box.append(String.valueOf(c));
        box.setText("");   // all of it deleted again
        reasons.getView().findViewById(R.id.tv_btn).performClick();

        assertEquals("신청 이유를 선택하거나,\n직접 작성해주세요.", Screens.dialogMessage());
        // The dialog stays open so the user can still pick or type a reason.
        assertTrue(reasons.getDialog().isShowing());
    }
}
