/*
 * Drives the member-info screen through its three form steps, in edit mode and in create mode,
 * against the test server. It then reads the saved member and its file records back through admin
 * queries. intentFromThePage gets the edit-mode intent by calling the web screen's JavaScript
 * bridge, and openFromThePage starts the form with it. chosenCategory builds the list a category
 * pick returns, while fileIdx and fileTypes read the server's file list. Each test first sets the
 * member up with admin(...) and logs in, and only then opens the form.
 */
package com.sybevo.dev.gongsapd.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.activities.common.WebViewActivity;
import com.sybevo.dev.gongsapd.activities.login.UserInfoActivity;
import com.sybevo.dev.gongsapd.activities.mypage.MembershipTypeActivity;
import com.sybevo.dev.gongsapd.datas.Data;
import com.sybevo.dev.gongsapd.fragments.register.UserInfo1Fragment;
import com.sybevo.dev.gongsapd.fragments.register.UserInfo2Fragment;
import com.sybevo.dev.gongsapd.fragments.register.UserInfo3Fragment;
import com.sybevo.dev.gongsapd.result.login.InfoListResult;
import com.sybevo.dev.gongsapd.singleton.UserInfo;

import org.junit.Test;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class UserInfoTest extends AccountTestCase {

    /** The member-info screen as the web page opens it: android.userInfoHandler on a web screen. */
    static UserInfoActivity openFromThePage() throws Exception {
        return start(UserInfoActivity.class, intentFromThePage());
    }

    /** What android.userInfoHandler on a web screen starts. */
    static Intent intentFromThePage() throws Exception {
        // The web screen is started with the home URL under "bundle_webAddress" inside a "bundle"
        // extra.
        Bundle bundle = new Bundle();
        bundle.putString("bundle_webAddress", Data.URL_HOME);
        WebViewActivity web = start(WebViewActivity.class, new Intent().putExtra("bundle", bundle));
        // Robolectric's shadow WebView keeps the objects registered with addJavascriptInterface,
        // so the "android" bridge can be fetched and its handler called from the test rather than
        // from page script.
        Object android = shadowOf(findWebView(web.getWindow().getDecorView())).getJavascriptInterface("android");
        Method handler = android.getClass().getMethod("userInfoHandler", String.class);
        // Reflection refuses to call a public method on a class that is not itself accessible
        // unless access checks are turned off, so this keeps the call working whatever the bridge
        // class's visibility.
        handler.setAccessible(true);
        handler.invoke(android, "");
        // Screens.started returns the intent the web screen fired toward UserInfoActivity. The
        // edit-mode flag is checked here because the edit tests depend on the form opening with
        // stored values.
        Intent next = Screens.started(web, UserInfoActivity.class);
        assertTrue(next.getBundleExtra("bundle").getBoolean("bundle_is_edit_mode"));
        return next;
    }

    /** What the category screen hands back: the chosen category as a list item. */
    static Intent chosenCategory(String seq, String code, String name, String first) {
        // The item is written as JSON under its serialized field names and turned into an InfoItem
        // by Gson. The first-depth name is then set separately through its setter.
        JsonObject item = new JsonObject();
        item.addProperty("Biz_Cate_Seq", seq);
        item.addProperty("Cate_Cd", code);
        item.addProperty("Cate_Nm", name);
        item.addProperty("Last_Yn", "true");
        InfoListResult.InfoItem chosen = new Gson().fromJson(item, InfoListResult.InfoItem.class);
        chosen.setFirstDepthName(first);
        ArrayList<InfoListResult.InfoItem> list = new ArrayList<>();
        list.add(chosen);
        return new Intent().putParcelableArrayListExtra("bundle_selected_list", list);
    }

    /**
     * Casting to TextView also covers EditText ids, since EditText extends TextView.
     */
    static String text(Activity a, int id) {
        return ((TextView) Screens.view(a, id)).getText().toString();
    }

    /**
     * Step one checks the stored name and address, then changes the name, contact person,
     * emergency number and address. Step two replaces the category, areas and keywords. Step three
     * adds profile and image files, removes one newly picked image and the stored one, and sets
     * the registration number. After the save the test checks the server record and file list,
     * then reopens the form to confirm the new values.
     */
    @Test
    public void editModeShowsTheStoredInfoAndSavesTheChanges() throws Exception {
        admin("member?phone=01011112222&admin_ck=1");
        loginAs("010-1111-2222", "company1234!");
        upload("3");
        // The stored file's index is captured before the form runs, so the check after saving can
        // confirm that this exact record is gone.
        String stored = fileIdx("01011112222");
        UserInfoActivity info = openFromThePage();

        Screens.waitForFragment(info, UserInfo1Fragment.class);
        assertEquals("한빛건설(주)", text(info, R.id.et_name));
        assertEquals("서울 강남구 테헤란로 152", text(info, R.id.tv_address));
        Screens.type(info, R.id.et_name, "한빛종합건설");
        Screens.type(info, R.id.et_person_name, "이담당");
        Screens.type(info, R.id.et_emergency, "01055557777");
        Screens.click(info, R.id.rl_address);
        CompanyRegistrationTest.answerAddress(info);
        Screens.click(info, R.id.tv_next);

        Screens.waitForFragment(info, UserInfo2Fragment.class);
        assertTrue(text(info, R.id.tv_keyword).startsWith("철근콘크리트, 리모델링, 상가인테리어"));
        Screens.click(info, R.id.rl_company_work_field);
        answer(info, "InfoCategoryActivity", Activity.RESULT_OK, chosenCategory("1102020", "102020", "타일", "건축공사"));
        Screens.click(info, R.id.rl_work_area);
        CompanyRegistrationTest.pickAreas(info);
        Screens.click(info, R.id.rl_keyword);
        answer(info, "RegisterKeywordActivity", Activity.RESULT_OK, new Intent().putExtra("bundle_tags", "타일,욕실"));
        Screens.click(info, R.id.tv_next);

        Screens.waitForFragment(info, UserInfo3Fragment.class);
        Screens.click(info, R.id.iv_add_profile);
        answer(info, "ImagePickerActivity", Activity.RESULT_OK, pickedImages(1));
        Screens.click(info, R.id.iv_add_images1);
        answer(info, "ImagePickerActivity", Activity.RESULT_OK, pickedImages(1));
        Screens.click(info, R.id.iv_add_images2);
        answer(info, "ImagePickerActivity", Activity.RESULT_OK, pickedImages(2));
        // The tap at index 2 implies the list holds at least three rows: the stored image at 0 and
        // the new ones after it. The higher row is removed first so that row 0 keeps its position
        // for the second tap.
        RecyclerView images2 = Screens.view(info, R.id.rv_images2);
        tapRow(images2, 2, R.id.iv_delete);   // picked, then removed before saving
        tapRow(images2, 0, R.id.iv_delete);   // the stored one
        Screens.type(info, R.id.et_num, "220-81-12345");
        Screens.click(info, R.id.tv_next);
        assertEquals("모든 정보 수정이\n완료되었습니다", Screens.dialogMessage());

        JsonObject m = Screens.member("01011112222");
        assertEquals("한빛종합건설", m.get("m_mutual_nm").getAsString());
        assertEquals("이담당", m.get("m_admin_nm").getAsString());
        // The emergency number was typed as bare digits and comes back with dashes, so the form's
        // formatting is part of what is checked.
        assertEquals("010-5555-7777", m.get("m_phone2").getAsString());
        // The comma-separated tag string from the keyword screen is stored as a two-element array
        // in typed order.
        assertEquals("[\"타일\",\"욕실\"]", m.get("keywords").toString());
        // After the step-two pick, biz_cates holds only the chosen item's Biz_Cate_Seq value.
        assertEquals("[\"1102020\"]", m.get("biz_cates").toString());
        assertEquals("220-81-12345", m.get("m_registration_num").getAsString());
        // A type "3" file is still listed, yet the next line shows it is not the stored record.
        // The stored image was therefore removed and a new file of that type took its place.
        assertEquals("[\"1\",\"2\",\"3\"]", fileTypes("01011112222"));
        assertTrue(!admin("files?phone=01011112222").contains("\"file_idx\":\"" + stored + "\""));

        // The completion dialog is closed before the form is opened a second time from the page.
        // The reopened fields must then show the saved values.
        Screens.dialogButton(R.id.tv_one);
        UserInfoActivity again = openFromThePage();
        Screens.waitForFragment(again, UserInfo1Fragment.class);
        assertEquals("한빛종합건설", text(again, R.id.et_name));
        // The reopened address is the one answered in step one, with its detail part joined after
        // a comma.
        assertEquals("서울 중구 세종대로 110, 3층", text(again, R.id.tv_address));
        assertEquals("010-5555-7777", text(again, R.id.et_emergency));
    }

    /**
     * Returns file_idx of the first record the admin files query lists for the phone. Gson's
     * JsonArray.get(0) throws if the member has no files.
     */
    static String fileIdx(String phone) throws Exception {
        return com.google.gson.JsonParser.parseString(admin("files?phone=" + phone)).getAsJsonArray()
                .get(0).getAsJsonObject().get("file_idx").getAsString();
    }

    /**
     * Collects temp_type_idx from every file record in server order and returns it as one JSON
     * array string, for example records of types 1 and 3 give ["1","3"]. A test can then compare
     * the whole list with a single assertEquals.
     */
    static String fileTypes(String phone) throws Exception {
        com.google.gson.JsonArray files = com.google.gson.JsonParser.parseString(admin("files?phone=" + phone)).getAsJsonArray();
        com.google.gson.JsonArray types = new com.google.gson.JsonArray();
        for (int i = 0; i < files.size(); i++) types.add(files.get(i).getAsJsonObject().get("temp_type_idx").getAsString());
        return types.toString();
    }

    /**
     * Sets the member's step_cnt to 0, logs in, and expects the login screen to land on the
     * member-type fragment. Choosing engineer starts the form in create mode. Step one needs only
     * a name. Step two opens with a guidance dialog that must be closed before tv_next works. Step
     * three picks a profile, one image and a career button. Saving raises step_cnt to 4 and the
     * flow moves on to MembershipTypeActivity.
     */
    @Test
    public void createModeFromTheMemberTypeEndsInMembershipType() throws Exception {
        admin("member?phone=01033334444&admin_ck=1&step_cnt=0");
        loginAs("010-3333-4444", "engineer1234!");
        com.sybevo.dev.gongsapd.activities.LoginActivity login = Screens.openLogin(1);
        Screens.waitForFragment(login, com.sybevo.dev.gongsapd.fragments.register.RegisterMemberTypeFragment.class);
        Screens.click(login, R.id.ll_engineer);
        Intent next = Screens.started(login, UserInfoActivity.class);
        // Screens.started only yields the intent the member-type choice fired, and start(...)
        // launches the form with exactly that intent.
        UserInfoActivity info = start(UserInfoActivity.class, next);

        Screens.waitForFragment(info, UserInfo1Fragment.class);
        Screens.type(info, R.id.et_name, "이준호");
        Screens.click(info, R.id.tv_next);
        Screens.waitForFragment(info, UserInfo2Fragment.class);
        assertTrue(Screens.dialogMessage().startsWith("입력하시는 내용을 바탕으로"));
        Screens.dialogButton(R.id.tv_one);
        Screens.click(info, R.id.tv_next);
        Screens.waitForFragment(info, UserInfo3Fragment.class);
        Screens.click(info, R.id.iv_add_profile);
        answer(info, "ImagePickerActivity", Activity.RESULT_OK, pickedImages(1));
        Screens.click(info, R.id.iv_add_images2);
        answer(info, "ImagePickerActivity", Activity.RESULT_OK, pickedImages(1));
        Screens.click(info, R.id.tv_year3);
        Screens.click(info, R.id.tv_next);

        assertEquals("모든 정보 작성이\n완료되었습니다", Screens.dialogMessage());
        Screens.dialogButton(R.id.tv_one);
        Screens.started(info, MembershipTypeActivity.class);
        JsonObject m = Screens.member("01033334444");
        assertEquals("4", m.get("step_cnt").getAsString());
        assertEquals("10~14년", m.get("career").getAsString());
        // No work type was picked in the form, so the single stored work type comes from the
        // create-mode path itself.
        assertEquals("[\"2\"]", m.get("work_types").toString());
        assertEquals("[\"4\",\"6\"]", fileTypes("01033334444"));
    }

    /**
     * Types an emergency number, then takes the screen through pause and stop while the address
     * search answers, and back through restart and resume. The field must still hold the typed
     * number, so coming back from the search must not reset input entered before it.
     */
    @Test
    public void anEmergencyContactTypedBeforeTheAddressSearchIsKept() throws Exception {
        admin("member?phone=01011112222&admin_ck=1");
        loginAs("010-1111-2222", "company1234!");
        // buildActivity keeps the controller, unlike start(...), so the test can drive the pause,
        // stop and restart calls itself.
        org.robolectric.android.controller.ActivityController<UserInfoActivity> screen =
                org.robolectric.Robolectric.buildActivity(UserInfoActivity.class, intentFromThePage()).setup();
        UserInfoActivity info = screen.get();
        Screens.waitForFragment(info, UserInfo1Fragment.class);

        Screens.type(info, R.id.et_emergency, "01055557777");
        Screens.click(info, R.id.rl_address);
        screen.pause().stop();                      // the address search covers the form
        CompanyRegistrationTest.answerAddress(info);
        screen.restart().start().resume();          // and the form comes back
        Screens.idle();

        assertEquals("01055557777", text(info, R.id.et_emergency));
    }

    @Test
    public void stepTwoWithoutABusinessAreaShowsItsWarningAndStays() throws Exception {
        admin("member?phone=01011112222&admin_ck=1");
        loginAs("010-1111-2222", "company1234!");
        UserInfoActivity info = openFromThePage();
        Screens.waitForFragment(info, UserInfo1Fragment.class);
        Screens.click(info, R.id.tv_next);
        Screens.waitForFragment(info, UserInfo2Fragment.class);
        // The list is emptied on the shared UserInfo singleton after step two has already loaded.
        // The tv_next check therefore sees no business area even though one is stored for this
        // member.
        UserInfo.getInstance().getCompanyAreaList().clear();   // a member with no business area stored

        Screens.click(info, R.id.tv_next);

        // The warning becomes visible and the form stays on step two instead of moving to step
        // three.
        assertEquals(android.view.View.VISIBLE, Screens.view(info, R.id.tv_war_work_field).getVisibility());
        Screens.waitForFragment(info, UserInfo2Fragment.class);
    }
}
