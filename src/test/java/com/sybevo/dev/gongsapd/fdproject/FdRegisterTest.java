/*
 * Fills the FD request form and sends it. form() opens FdRegisterActivity for distributor 7 as
 * COMPANY and fills the name, address, one image and all terms. The tests then supply the phone
 * and the content in different orders and check when the send button turns on. They also check the
 * confirm dialogs, the saved request and the done screen. A third test opens the form offline to
 * try the agree-all toggle before any terms exist.
 */
package com.sybevo.dev.gongsapd.fdproject;

import static com.sybevo.dev.gongsapd.fdproject.FdProjectDetailTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.activities.fd.FdRegisterActivity;
import com.sybevo.dev.gongsapd.activities.fd.FdRegisterDoneActivity;
import com.sybevo.dev.gongsapd.activities.fd.FdWriteSimpleActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 9: an FD request with name, phone, address, content, images and the terms, then the done screen. */
public class FdRegisterTest extends FdTestCase {

    /** Name, address, image and terms, in the screen's order; the phone and the content are left to the tests. */
    static FdRegisterActivity form() throws Exception {
        login(COMPANY);
        // As the station's "FD 의뢰" button opens it.
        FdRegisterActivity ac = start(FdRegisterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FdRegisterActivity.class).putExtra("bundle_distributor_idx", "7"));
        ((EditText) ac.findViewById(R.id.et_name)).setText("이민호");
        addressChosen(ac, ac.findViewById(R.id.ll_address));
        pickImages(ac, ac.findViewById(R.id.iv_add_images), "leak.png");
        // The toggle is set only once the terms list has its four rows, so agreeing covers terms
        // that are actually loaded.
        waitFor(() -> count(ac.findViewById(R.id.rv_policy)) == 4);
        ((ToggleButton) ac.findViewById(R.id.tg_policy_all)).setChecked(true);
        return ac;
    }

    static void writeContent(FdRegisterActivity ac) {
        // The lambda fills and submits the write screen opened from the content row, and the text
        // then appears in tv_contents.
        answer(ac, ac.findViewById(R.id.ll_contents), FdWriteSimpleActivity.class, write -> {
            ((EditText) write.findViewById(R.id.et_contents)).setText("욕실 방수 보수 의뢰합니다.");
            done(write).performClick();
        });
    }

    @Test
    public void aFilledRequestIsSentWithItsPlaceAndImageAndTheDoneScreenFollows() throws Exception {
        FdRegisterActivity ac = form();
        writeContent(ac);
        assertEquals("욕실 방수 보수 의뢰합니다.", text(ac, R.id.tv_contents));
        // With content written the button is still off because the phone is empty. Tapping the
        // same-number option copies the logged-in account's number, ticks the checkbox and turns
        // the button on.
        assertFalse(ac.findViewById(R.id.tv_btn).isEnabled());
        ac.findViewById(R.id.tv_equal_phone_num).performClick();
        assertEquals(COMPANY, ((EditText) ac.findViewById(R.id.et_phone)).getText().toString());
        assertTrue(((CheckBox) ac.findViewById(R.id.cb_equal_phone_num)).isChecked());
        assertTrue(ac.findViewById(R.id.tv_btn).isEnabled());

        ac.findViewById(R.id.tv_btn).performClick();
        confirm();
        FdRegisterDoneActivity doneScreen = follow(ac, FdRegisterDoneActivity.class);

        // The server's stored requests are read through the admin query, and the first record is
        // the one just sent.
        JsonArray saved = JsonParser.parseString(admin("fd_requests")).getAsJsonArray();
        JsonObject request = saved.get(0).getAsJsonObject();
        assertEquals("7", request.get("Distributor_idx").getAsString());
        assertEquals(COMPANY, request.get("r_phone_num").getAsString());
        assertEquals("서울 강남구 테헤란로 152, 3층", request.getAsJsonObject("gps").get("full_addr").getAsString());
        // Exactly one image is stored, matching the single picture form() picked.
        assertEquals(1, request.getAsJsonArray("images").size());
        doneScreen.findViewById(R.id.tv_btn).performClick();
        assertTrue(doneScreen.isFinishing());
    }

    @Test
    public void contentWrittenLastEnablesTheButtonAndANonMobilePhoneIsAskedAbout() throws Exception {
        FdRegisterActivity ac = form();
        ((EditText) ac.findViewById(R.id.et_phone)).setText("02-555-1234");
        assertFalse(((CheckBox) ac.findViewById(R.id.cb_equal_phone_num)).isChecked());
        assertFalse(ac.findViewById(R.id.tv_btn).isEnabled());
        // The content written last enables the button.
        writeContent(ac);
        assertTrue(ac.findViewById(R.id.tv_btn).isEnabled());
        ac.findViewById(R.id.tv_btn).performClick();
        confirm();
        // A number that is not in mobile format raises a second dialog, and nothing is sent until
        // that dialog is confirmed too.
        assertEquals("연락처가 핸드폰 형식이 아닙니다\n그대로 진행하시겠습니까?", dialogMessage());
        assertEquals(0, requests("SET_comm_FD_request_master_inupdate").size());
        confirm();
        follow(ac, FdRegisterDoneActivity.class);
        // The number was typed with dashes and is sent with them stripped.
        assertEquals("025551234", requests("SET_comm_FD_request_master_inupdate").get(0).getAsJsonObject().get("r_phone_num").getAsString());
    }

    @Test
    public void theAgreeAllToggleWorksBeforeTheTermsHaveLoaded() throws Exception {
        login(COMPANY);
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);   // offline when the screen opens: no terms are loaded
        FdRegisterActivity ac = start(FdRegisterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FdRegisterActivity.class).putExtra("bundle_distributor_idx", "7"));

        ToggleButton all = ac.findViewById(R.id.tg_policy_all);
        // performClick runs the toggle's own click handling, whereas form() only calls setChecked.
        all.performClick();
        assertTrue(all.isChecked());
        // Agreeing to all terms alone does not turn the send button on, since no other field is
        // filled.
        assertFalse(ac.findViewById(R.id.tv_btn).isEnabled());
    }
}
