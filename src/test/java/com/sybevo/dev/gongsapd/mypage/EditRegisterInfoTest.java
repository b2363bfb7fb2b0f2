/*
 * Runs the company sign-up fragments inside their edit activities: each test waits until the
 * stored values have loaded into the form, changes one field, saves, and reads the member record
 * back through the admin query. storedPicture uploads one image for the signed-in session through
 * the app's own API before the detail screen opens. The detail test also waits for the form's
 * button to become enabled before tapping it.
 */
package com.sybevo.dev.gongsapd.mypage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.util.Base64;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.activities.mypage.EditDefaultInfoActivity;
import com.sybevo.dev.gongsapd.activities.mypage.EditDetailInfoActivity;
import com.sybevo.dev.gongsapd.fragments.register.RegisterCompanyDefaultFragment;
import com.sybevo.dev.gongsapd.fragments.register.RegisterCompanyDetailFragment;
import com.sybevo.dev.gongsapd.network.NetworkManager;
import com.sybevo.dev.gongsapd.singleton.LoginedUser;

import org.junit.Test;

/** The sign-up fragments hosted in edit mode: they load the stored values and save through the update routes. */
public class EditRegisterInfoTest extends MypageTestCase {

    @Test
    public void companyDefaultInfoOpensFilledAndSavesTheChange() throws Exception {
        login(COMPANY, COMPANY_PASS);
        EditDefaultInfoActivity screen = start(EditDefaultInfoActivity.class, new Intent());
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.fl_fragment) instanceof RegisterCompanyDefaultFragment);
        EditText admin = screen.findViewById(R.id.et_admin_name);
        // Waiting for the stored admin name to appear proves the form has loaded before the test
        // edits it.
        waitFor(() -> "김현수".equals(admin.getText().toString()));

        admin.setText("박민수");
        screen.findViewById(R.id.tv_btn).performClick();
        // 02-555-1234 is no mobile number: the screen asks first.
        waitForDialog("연락처가 핸드폰 형식이 아닙니다\n그대로 진행하시겠습니까?").findViewById(R.id.tv_positive).performClick();
        waitForDialog("수정되었습니다");

        assertEquals("박민수", member(COMPANY).get("m_admin_nm").getAsString());
        // The trade name must come back unchanged, showing that the save sends the other loaded
        // fields as they were.
        assertEquals("한빛건설(주)", member(COMPANY).get("m_mutual_nm").getAsString());
    }

    /** Uploads one stored picture of that type for the signed-in member, as the sign-up did. */
    static void storedPicture(String type) throws Exception {
        JsonObject body = new JsonObject();
        // The session ID from login ties the upload to the signed-in member, so login has to run
        // before this helper.
        body.addProperty("session_id", LoginedUser.getInstance().sessionID);
        body.addProperty("temp_type_idx", type);
        body.addProperty("sort", "");
        body.addProperty("type_name", "png");
        String png = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==";
        body.addProperty("imageData", Base64.encodeToString(png.getBytes("US-ASCII"), Base64.NO_WRAP));
        // The request is made synchronously through the app's Retrofit API; 00000 is the same
        // success code that login checks for.
        assertEquals("00000", NetworkManager.getInstance().createApi().requestRegisterImageFile(body).execute().body().getServiceCode());
    }

    @Test
    public void companyDetailInfoOpensFilledAndSavesTheChange() throws Exception {
        login(COMPANY, COMPANY_PASS);
        // The picture of type 3 is stored before the screen opens, so it is already present when
        // the form loads.
        storedPicture("3");
        EditDetailInfoActivity screen = start(EditDetailInfoActivity.class, new Intent());
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.fl_fragment) instanceof RegisterCompanyDetailFragment);
        EditText intro = screen.findViewById(R.id.et_company_introduction);
        waitFor(() -> intro.getText().toString().startsWith("1998년 설립 이후"));
        // Waits until the button is enabled, so the click reaches a fully loaded form.
        waitFor(() -> screen.findViewById(R.id.tv_btn).isEnabled());

        intro.setText("종합건설사입니다.");
        screen.findViewById(R.id.tv_btn).performClick();
        // The company detail form closes its screen once saved.
        waitFor(screen::isFinishing);

        // The edited introduction is stored in the member record's info field.
        assertEquals("종합건설사입니다.", member(COMPANY).get("info").getAsString());
    }
}
