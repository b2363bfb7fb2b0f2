/*
 * Tests the profile screen a general member reaches from the edit menu, where the nickname and
 * picture are changed and saved. openProfile clears the cached UserInfo, starts the menu, waits
 * for its refresh to fill UserInfo, then follows the profile row and waits until the nickname
 * field is filled. pickFile answers the image picker's request with a small single-colour PNG
 * written to the cache directory, first granting the read-storage permission if it is not yet
 * held. After saving, the tests check the member record, the stored file list and the recorded
 * requests through the admin queries.
 */
package com.sybevo.dev.gongsapd.mypage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rennevio.imagepicker.features.ImagePicker;
import com.rennevio.imagepicker.features.ImagePickerActivity;
import com.rennevio.imagepicker.model.Image;
import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.activities.mypage.EditInfoActivity;
import com.sybevo.dev.gongsapd.activities.mypage.EditProfileInfoActivity;
import com.sybevo.dev.gongsapd.singleton.UserInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class EditProfileInfoTest extends MypageTestCase {

    /** The profile screen as the edit menu of a general member opens it, once the menu's refresh is answered. */
    static EditProfileInfoActivity openProfile() throws Exception {
        // Clearing first makes the isGotData wait below depend on this menu's own refresh, not on
        // data left by an earlier test.
        UserInfo.getInstance().clearUserInfo();
        EditInfoActivity menu = start(EditInfoActivity.class, new Intent());
        waitFor(() -> UserInfo.getInstance().isGotData());
        menu.findViewById(R.id.ll_profile_info).performClick();
        EditProfileInfoActivity profile = follow(menu, EditProfileInfoActivity.class);
        // The nickname arrives after the screen starts, so returning earlier would let a test read
        // or overwrite an empty field.
        waitFor(() -> ((EditText) profile.findViewById(R.id.et_nickname)).getText().length() > 0);
        return profile;
    }

    /** Taps the picture, allows the photo permission when asked (a fresh install), and answers as the image picker does with one PNG picked. */
    static void pickPicture(Activity screen, int color) throws Exception {
        pickFile(screen, "picked" + color + ".png", color);
    }

    /** As pickPicture, with the picked file's name (its extension gives the type the app reads). */
    static void pickFile(Activity screen, String name, int color) throws Exception {
        // Read before the tap, because the permission request the tap triggers, once granted,
        // would change this answer.
        boolean freshInstall = ContextCompat.checkSelfPermission(screen, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
        screen.findViewById(R.id.iv_prof).performClick();
        if (freshInstall) {
            // On a fresh install the screen must ask for exactly the read-storage permission,
            // which is granted here.
            assertArrayEquals(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, answerPermissionRequest(true));
        }
        // The picker starts only once the permission step is over, so the test polls for it rather
        // than reading it at once.
        waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(ImagePickerActivity.class.getName(), picker.getComponent().getClassName());

        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // An 8x8 bitmap of one colour keeps the file tiny, while different colours give each pick
        // different content.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<Image> images = new ArrayList<>();
        images.add(new Image(1, file.getName(), file.getPath()));
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(ImagePicker.EXTRA_SELECTED_IMAGES, images));
    }

    static JsonArray files() throws Exception {
        // Parses the admin file listing for the COMPANY phone into a JSON array with one object
        // per stored file; the tests read entry 0.
        return JsonParser.parseString(admin("files?phone=" + COMPANY)).getAsJsonArray();
    }

    @Test
    public void newNicknameAndPictureAreSavedAndShownOnReopening() throws Exception {
        // The member type is changed before login so that the session login stores reflects the
        // updated member.
        admin("member?phone=" + COMPANY + "&m_type_idx=2");
        login(COMPANY, COMPANY_PASS);
        EditProfileInfoActivity profile = openProfile();
        assertEquals("한빛건설(주)", ((EditText) profile.findViewById(R.id.et_nickname)).getText().toString());

        ((EditText) profile.findViewById(R.id.et_nickname)).setText("빛나는집");
        pickPicture(profile, Color.RED);
        profile.findViewById(R.id.ll_right).performClick();
        waitForDialog("수정되었습니다");

        assertEquals("빛나는집", member(COMPANY).get("m_mutual_nm").getAsString());
        // The saved picture is stored with temp_type_idx 9 and the type png, taken from the picked
        // file's name.
        assertEquals("9", files().get(0).getAsJsonObject().get("temp_type_idx").getAsString());
        assertEquals("png", files().get(0).getAsJsonObject().get("type_name").getAsString());

        EditProfileInfoActivity again = openProfile();
        assertEquals("빛나는집", ((EditText) again.findViewById(R.id.et_nickname)).getText().toString());
        // Reopening refreshes UserInfo, whose first profile image must now carry the url of the
        // stored file.
        assertEquals(files().get(0).getAsJsonObject().get("url").getAsString(), UserInfo.getInstance().getProfile().get(0).getImageUrl());
    }

    @Test
    public void aNewPictureReplacesTheStoredOne() throws Exception {
        admin("member?phone=" + COMPANY + "&m_type_idx=2");
        login(COMPANY, COMPANY_PASS);
        EditProfileInfoActivity first = openProfile();
        pickPicture(first, Color.RED);
        first.findViewById(R.id.ll_right).performClick();
        waitForDialog("수정되었습니다");
        // Kept so the second save can be checked to delete exactly this file.
        String oldIdx = files().get(0).getAsJsonObject().get("file_idx").getAsString();

        EditProfileInfoActivity second = openProfile();
        pickPicture(second, Color.BLUE);
        second.findViewById(R.id.ll_right).performClick();
        // A second Base64 upload, one per save, marks that the second save's upload has been sent.
        waitFor(() -> requests("File_image_Base64").size() == 2);

        // Replacing a picture sends a delete naming the earlier file_idx, so only one file remains
        // afterwards and its index is new.
        JsonObject deleted = lastBody("File_image_del");
        assertEquals(oldIdx, deleted.get("file_idx").getAsString());
        assertEquals(1, files().size());
        assertNotEquals(oldIdx, files().get(0).getAsJsonObject().get("file_idx").getAsString());
    }

    @Test
    public void anEmptiedNicknameIsNotSaved() throws Exception {
        admin("member?phone=" + COMPANY + "&m_type_idx=2");
        login(COMPANY, COMPANY_PASS);
        EditProfileInfoActivity profile = openProfile();

        // Clearing the field leaves the save to meet an empty nickname.
        profile.findViewById(R.id.iv_delete).performClick();
        profile.findViewById(R.id.ll_right).performClick();

        waitForDialog("닉네임을 입력해주세요");
        // The empty-nickname check stops the save before any member update request is sent.
        assertEquals(0, requests("Member_update_step1").size());
    }

    @Test
    public void aPickedGifAloneLeavesThePictureAsItWas() throws Exception {
        admin("member?phone=" + COMPANY + "&m_type_idx=2");
        login(COMPANY, COMPANY_PASS);
        EditProfileInfoActivity profile = openProfile();

        pickFile(profile, "moving.gif", Color.GREEN);
        // The gif is refused as soon as it is picked, before save is tapped.
        waitForDialog("지원하는 형식의 파일이 아닙니다");
        profile.findViewById(R.id.ll_right).performClick();

        waitForDialog("수정되었습니다");
        // The save still succeeds for the rest of the profile, but no picture is uploaded or
        // stored.
        assertEquals(0, requests("File_image_Base64").size());
        assertEquals(0, files().size());
    }
}
