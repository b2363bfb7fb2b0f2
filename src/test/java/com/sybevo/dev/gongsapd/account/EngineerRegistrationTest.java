/*
 * Covers an engineer member's registration and the two my-page edit screens that reuse its
 * fragments, checking results through the test server's admin routes. The first test walks the
 * basic-info and detail fragments on LoginActivity, reusing CompanyRegistrationTest's address and
 * area helpers, then reads the member record and uploaded files back. The other two tests store
 * data directly, through the API and uploads. Each then opens EditDetailInfoActivity or
 * EditDefaultInfoActivity, waits for the save button to turn on, and saves.
 */
package com.sybevo.dev.gongsapd.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.activities.LoginActivity;
import com.sybevo.dev.gongsapd.activities.mypage.EditDefaultInfoActivity;
import com.sybevo.dev.gongsapd.activities.mypage.EditDetailInfoActivity;
import com.sybevo.dev.gongsapd.activities.mypage.MembershipTypeActivity;
import com.sybevo.dev.gongsapd.dialogs.user_info.WorkYearDialog;
import com.sybevo.dev.gongsapd.fragments.register.RegisterEngineerDefaultFragment;
import com.sybevo.dev.gongsapd.fragments.register.RegisterEngineerDetailFragment;
import com.sybevo.dev.gongsapd.network.NetworkManager;
import com.sybevo.dev.gongsapd.singleton.LoginedUser;

import org.junit.Test;

public class EngineerRegistrationTest extends AccountTestCase {

    /**
     * Returns the files the server holds for this phone as a JSON array, in the order the admin
     * route lists them.
     */
    static JsonArray files(String phone) throws Exception {
        return JsonParser.parseString(admin("files?phone=" + phone)).getAsJsonArray();
    }

    @Test
    public void basicInfoAndDetailsAreSavedAndLeadToMembershipType() throws Exception {
        admin("member?phone=01033334444&admin_ck=1&step_cnt=0");
        loginAs("010-3333-4444", "engineer1234!");
        LoginActivity login = Screens.openLogin(2);
        Screens.waitForFragment(login, RegisterEngineerDefaultFragment.class);

        Screens.click(login, R.id.iv_prof);
        answer(login, "ImagePickerActivity", Activity.RESULT_OK, pickedImages(1));
        Screens.type(login, R.id.et_name, "최영수");
        Screens.click(login, R.id.ll_address);
        // The company test's helpers answer the address screen and the area dialog the same way on
        // the engineer screen.
        CompanyRegistrationTest.answerAddress(login);
        Screens.click(login, R.id.ll_active_area);
        CompanyRegistrationTest.pickAreas(login);
        Screens.click(login, R.id.tv_btn);

        Screens.waitForFragment(login, RegisterEngineerDetailFragment.class);
        // tv_type01 is the only work type tapped; it shows up later as work_types ["3"].
        Screens.click(login, R.id.tv_type01);
        Screens.click(login, R.id.ll_work_year);
        DialogFragment years = dialogFragment(login, WorkYearDialog.class);
        // tv_work_3 is the career bracket that the record stores as the 10~14 years value asserted
        // below.
        years.getView().findViewById(R.id.tv_work_3).performClick();
        years.getView().findViewById(R.id.tv_okay).performClick();
        Screens.idle();
        Screens.click(login, R.id.ll_specialized_field);
        // The tags come back as one comma-separated string and are stored as the two-element
        // keywords array.
        answer(login, "KeywordActivity", Activity.RESULT_OK, new Intent().putExtra("bundle_tags", "타일,미장"));
        Screens.type(login, R.id.et_engineer_introduction, "타일 시공 10년차입니다.");
        Screens.click(login, R.id.iv_add_images_license);
        answer(login, "ImagePickerActivity", Activity.RESULT_OK, pickedImages(1));
        Screens.click(login, R.id.iv_add_images_proof);
        answer(login, "ImagePickerActivity", Activity.RESULT_OK, pickedImages(1));
        // Screens.click throws if tv_btn is still off, so reaching started() shows that every
        // detail field counted as filled.
        Screens.click(login, R.id.tv_btn);

        Screens.started(login, MembershipTypeActivity.class);
        JsonObject m = Screens.member("01033334444");
        assertEquals("최영수", m.get("m_mutual_nm").getAsString());
        assertEquals("[\"3\"]", m.get("work_types").toString());
        assertEquals("10~14년", m.get("career").getAsString());
        assertEquals("[\"타일\",\"미장\"]", m.get("keywords").toString());
        StringBuilder types = new StringBuilder();
        // Each iteration calls files() twice, so the list is fetched from the server anew for both
        // the size check and the element read.
        for (int i = 0; i < files("01033334444").size(); i++) types.append(files("01033334444").get(i).getAsJsonObject().get("temp_type_idx").getAsString());
        // Three uploads in pick order (profile image, license, proof) give types 4, 5 and 6.
        assertEquals("456", types.toString());
    }

    @Test
    public void resavingTheDetailsKeepsTheWorkType() throws Exception {
        loginAs("010-3333-4444", "engineer1234!");
        JsonObject body = new JsonObject();
        body.addProperty("session_id", LoginedUser.getInstance().sessionID);
        body.addProperty("work_type_idx", "3");
        // execute() runs the call on this thread, so the detail record exists before the edit
        // screen loads it.
        NetworkManager.getInstance().createApi().requestRegisterDetailInfo(body).execute();
        // Uploads of types 5 and 6 give the edit screen the same stored files that the sign-up's
        // license and proof pickers produce.
        upload("5");
        upload("6");
        EditDetailInfoActivity edit = start(EditDetailInfoActivity.class, new Intent());
        Screens.waitForFragment(edit, RegisterEngineerDetailFragment.class);
        // The button turns on only once the stored data has loaded; Screens.click rejects a
        // disabled view, so clicking without this wait would fail.
        waitFor(() -> Screens.view(edit, R.id.tv_btn).isEnabled());

        Screens.click(edit, R.id.tv_btn);

        assertEquals("수정되었습니다", Screens.dialogMessage());
        // Saving without touching the work type leaves work_types as ["3"].
        assertEquals("[\"3\"]", Screens.member("01033334444").get("work_types").toString());
    }

    @Test
    public void aNewProfilePictureReplacesTheStoredOne() throws Exception {
        loginAs("010-3333-4444", "engineer1234!");
        // Stores one profile picture of type 4, whose file_idx is recorded below.
        upload("4");
        String old = files("01033334444").get(0).getAsJsonObject().get("file_idx").getAsString();
        EditDefaultInfoActivity edit = start(EditDefaultInfoActivity.class, new Intent());
        Screens.waitForFragment(edit, RegisterEngineerDefaultFragment.class);
        waitFor(() -> Screens.view(edit, R.id.tv_btn).isEnabled());

        Screens.click(edit, R.id.iv_prof);
        answer(edit, "ImagePickerActivity", Activity.RESULT_OK, pickedImages(1));
        Screens.click(edit, R.id.tv_btn);

        assertEquals("수정되었습니다", Screens.dialogMessage());
        JsonArray now = files("01033334444");
        // There is still exactly one file: the new picture replaced the old one instead of being
        // added, and its different file_idx shows it is a new upload.
        assertEquals(1, now.size());
        assertNotEquals(old, now.get(0).getAsJsonObject().get("file_idx").getAsString());
    }
}
