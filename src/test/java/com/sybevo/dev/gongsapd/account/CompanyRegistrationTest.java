/*
 * Drives a company member's sign-up through its two registration steps on LoginActivity and checks
 * what the test server stored. filledBasicInfo prepares the member through the admin route, signs
 * in, opens the login screen at fragment 2 and fills the basic-info step. EngineerRegistrationTest
 * reuses pickAreas and answerAddress. Pickers and other activities never run: answer hands
 * LoginActivity a result as if they had returned. The first test then completes the detail step
 * and reads the member record and uploaded files back, and the second checks how the basic-info
 * button reacts when a required field is cleared.
 */
package com.sybevo.dev.gongsapd.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.activities.LoginActivity;
import com.sybevo.dev.gongsapd.activities.mypage.MembershipTypeActivity;
import com.sybevo.dev.gongsapd.dialogs.user_info.WorkAreaDialog;
import com.sybevo.dev.gongsapd.dialogs.user_info.WorkFieldDialog;
import com.sybevo.dev.gongsapd.fragments.register.RegisterCompanyDefaultFragment;
import com.sybevo.dev.gongsapd.fragments.register.RegisterCompanyDetailFragment;
import com.sybevo.dev.gongsapd.model.KakaoData;
import com.sybevo.dev.gongsapd.tools.GPS_Manager;

import org.junit.Test;

public class CompanyRegistrationTest extends AccountTestCase {

    /** Picks two work areas in the area dialog: the first two sub-areas of the first region. */
    static void pickAreas(Activity a) throws Exception {
        DialogFragment dialog = dialogFragment(a, WorkAreaDialog.class);
        RecyclerView subs = dialog.getView().findViewById(R.id.rv_sub_area);
        // The sub-area list fills asynchronously, so the taps wait for at least two rows; tapping
        // row 1 of a one-row list would fail.
        waitFor(() -> subs.getAdapter() != null && subs.getAdapter().getItemCount() >= 2);
        tapRow(subs, 0, R.id.ll_root);
        tapRow(subs, 1, R.id.ll_root);
        // tv_done closes the dialog; idling the main looper lets its result reach the fragment
        // before the next step.
        dialog.getView().findViewById(R.id.tv_done).performClick();
        Screens.idle();
    }

    /** What the address screen leaves behind: the chosen place in GPS_Manager, then RESULT_OK. */
    static void answerAddress(Activity a) throws Exception {
        KakaoData.Item place = new KakaoData.Item(37.5665, 126.978);
        place.roadAddressName = "서울 중구 세종대로 110";
        place.detailAddress = "3층";
        place.region1DepthName = "서울";
        place.region2DepthName = "중구";
        place.region3DepthName = "태평로1가";
        // Order matters: the singleton has to hold the place before the result arrives, because
        // the answer itself carries a null intent.
        GPS_Manager.getInstance().setUserAddressItem(place);
        answer(a, "AddressActivity", Activity.RESULT_OK, null);
    }

    /** A company member's sign-up at its basic-info step, with every field filled. */
    static LoginActivity filledBasicInfo() throws Exception {
        // Sends step_cnt=0 and admin_ck=1 for this phone to the admin route before signing in; the
        // steps below expect the basic-info fragment to come up for this member.
        admin("member?phone=01011112222&admin_ck=1&step_cnt=0");
        loginAs("010-1111-2222", "company1234!");
        // waitForFragment blocks until RegisterCompanyDefaultFragment is on top and its view is
        // built, so the lookups that follow find its fields.
        LoginActivity login = Screens.openLogin(2);
        Screens.waitForFragment(login, RegisterCompanyDefaultFragment.class);

        Screens.click(login, R.id.iv_prof);
        // Answers the picker with one picked image, which becomes the profile picture's upload.
        answer(login, "ImagePickerActivity", Activity.RESULT_OK, pickedImages(1));
        Screens.type(login, R.id.et_company_name, "새빛건설");
        Screens.type(login, R.id.et_admin_name, "박민수");
        Screens.type(login, R.id.et_admin_phonenum, "01098765432");
        Screens.click(login, R.id.ll_address);
        answerAddress(login);
        Screens.click(login, R.id.ll_area);
        pickAreas(login);
        return login;
    }

    @Test
    public void basicInfoAndDetailsAreSavedAndLeadOnceToMembershipType() throws Exception {
        LoginActivity login = filledBasicInfo();
        // Screens.click throws if tv_btn is still disabled, so this tap also proves that the
        // filled basic info turns the button on.
        Screens.click(login, R.id.tv_btn);

        Screens.waitForFragment(login, RegisterCompanyDetailFragment.class);
        Screens.click(login, R.id.ll_field);
        DialogFragment field = dialogFragment(login, WorkFieldDialog.class);
        field.getView().findViewById(R.id.tv_material).performClick();
        field.getView().findViewById(R.id.tv_okay).performClick();
        Screens.idle();
        Screens.click(login, R.id.ll_specialized_field);
        // The keyword screen returns its tags as one comma-separated extra, and the record later
        // holds them as a two-element array.
        answer(login, "KeywordActivity", Activity.RESULT_OK, new Intent().putExtra("bundle_tags", "방수,도장"));
        Screens.type(login, R.id.et_company_introduction, "방수 전문 업체입니다.");
        Screens.click(login, R.id.iv_license);
        answer(login, "ImagePickerActivity", Activity.RESULT_OK, pickedImages(1));
        Screens.click(login, R.id.iv_add_images);
        answer(login, "ImagePickerActivity", Activity.RESULT_OK, pickedImages(2));
        Screens.click(login, R.id.tv_btn);

        Intent next = Screens.started(login, MembershipTypeActivity.class);
        // The default passed to getBooleanExtra is true, so the assertion fails both when the
        // extra is missing and when it is true.
        assertEquals(false, next.getBooleanExtra("bundle_is_from_my_page", true));
        Screens.idle();
        // started() already consumed the first start, so a second queued MembershipTypeActivity
        // intent would show up here as non-null.
        assertNull("MembershipTypeActivity opened twice", shadowOf(login).getNextStartedActivity());

        JsonObject m = Screens.member("01011112222");
        assertEquals("새빛건설", m.get("m_mutual_nm").getAsString());
        assertEquals("박민수", m.get("m_admin_nm").getAsString());
        // full_addr joins the road address and the detail address with a comma and a space.
        assertEquals("서울 중구 세종대로 110, 3층", m.getAsJsonObject("gps").get("full_addr").getAsString());
        // There are two locations, one for each sub-area tapped in pickAreas.
        assertEquals(2, m.getAsJsonArray("locations").size());
        // jobs holds the single field chosen in WorkFieldDialog.
        assertEquals("[\"3\"]", m.get("jobs").toString());
        assertEquals("[\"방수\",\"도장\"]", m.get("keywords").toString());
        assertEquals("방수 전문 업체입니다.", m.get("info").getAsString());
        JsonArray files = JsonParser.parseString(admin("files?phone=01011112222")).getAsJsonArray();
        StringBuilder types = new StringBuilder();
        // Concatenates each file's temp_type_idx in the order the admin route lists the files.
        for (int i = 0; i < files.size(); i++) types.append(files.get(i).getAsJsonObject().get("temp_type_idx").getAsString());
        // Four uploads give four digits: type 1 once, type 2 once and type 3 twice, matching the
        // one profile image, one license image and two added images picked above, in that order.
        assertEquals("1233", types.toString());
    }

    @Test
    public void clearingTheCompanyNameTurnsDoneOffAgain() throws Exception {
        LoginActivity login = filledBasicInfo();
        // The button is enabled after filledBasicInfo; without this check, the off state below
        // would prove nothing.
        assertTrue(Screens.view(login, R.id.tv_btn).isEnabled());

        // For an empty string Screens.type clears the field and appends nothing, so this is a full
        // deletion.
        Screens.type(login, R.id.et_company_name, "");

        assertFalse(Screens.view(login, R.id.tv_btn).isEnabled());
    }
}
