package com.sybevo.dev.gongsapd.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.rennevio.imagepicker.features.ImagePicker;
import com.rennevio.imagepicker.model.Image;
import com.sybevo.dev.gongsapd.AppTestCase;
import com.sybevo.dev.gongsapd.model.ImgFile;
import com.sybevo.dev.gongsapd.network.NetworkManager;
import com.sybevo.dev.gongsapd.result.login.RequestLoginResult;
import com.sybevo.dev.gongsapd.singleton.LoginedUser;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/** Starts logged out, with the FCM token that the token service has already saved on a device. */
public abstract class AccountTestCase extends AppTestCase {

    @Before
    public void loggedOutWithToken() {
        org.robolectric.shadows.ShadowDialog.reset();   // no dialog of an earlier test counts as shown here
        LoginedUser.getInstance().logOut();
        RuntimeEnvironment.getApplication().getSharedPreferences("login_info", Context.MODE_PRIVATE)
                .edit().putString("fcm_token", "test-fcm-token").commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Logs in as the sign-in screen does: SET_Member_Login, then LoginedUser keeps the answer. */
    static void loginAs(String phone, String pass) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("user_phone", phone);
        body.addProperty("master_pass", pass);
        body.addProperty("platform_idx", "2");
        RequestLoginResult result = NetworkManager.getInstance().createApi().requestLogin(body).execute().body();
        if (!"00000".equals(result.getServiceCode())) throw new AssertionError("login refused: " + result.getServiceCode());
        LoginedUser.getInstance().setLoginedUser(result, phone, pass);
    }

    /** Uploads a picture as the app does (File_image_Base64) for the logged-in member. */
    static void upload(String type) throws Exception {
        Intent picked = pickedImages(1);
        ImgFile image = new ImgFile(RuntimeEnvironment.getApplication(), ImagePicker.getImages(picked).get(0));
        JsonObject body = new JsonObject();
        body.addProperty("session_id", LoginedUser.getInstance().sessionID);
        body.addProperty("temp_type_idx", type);
        body.addProperty("sort", "");
        body.addProperty("type_name", image.getTypeName());
        body.addProperty("imageData", image.getStrBase64());
        NetworkManager.getInstance().createApi().requestRegisterImageFile(body).execute();
    }

    /** What the image picker hands back for photos chosen in the gallery: PNG files on the device. */
    static Intent pickedImages(int count) throws Exception {
        ArrayList<Image> images = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            File f = File.createTempFile("photo" + i, ".png");
            BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
            img.setRGB(i, i, 0xff8800);
            ImageIO.write(img, "png", f);
            images.add(new Image(i + 1, f.getName(), f.getAbsolutePath()));
        }
        return new Intent().putParcelableArrayListExtra(ImagePicker.EXTRA_SELECTED_IMAGES, images);
    }

    /** Waits for the screen to start an activity of this class and hands back its result. */
    static Intent answer(Activity from, String className, int resultCode, Intent data) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
        Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).getNextStartedActivity();   // the same start, in the list of all starts
        if (!started.getComponent().getClassName().endsWith(className)) {
            throw new AssertionError("started " + started.getComponent().getClassName());
        }
        shadowOf(from).receiveResult(started, resultCode, data);
        Screens.idle();
        return started;
    }

    /** The dialog fragment the screen shows, once its view is there. */
    static androidx.fragment.app.DialogFragment dialogFragment(Activity a, Class<?> type) throws Exception {
        androidx.fragment.app.FragmentManager fm = ((androidx.fragment.app.FragmentActivity) a).getSupportFragmentManager();
        waitFor(() -> {
            for (androidx.fragment.app.Fragment f : fm.getFragments()) if (type.isInstance(f) && f.getView() != null) return true;
            return false;
        });
        for (androidx.fragment.app.Fragment f : fm.getFragments()) if (type.isInstance(f)) return (androidx.fragment.app.DialogFragment) f;
        return null;
    }

    /** Taps the view with this id in the list's row at this position. */
    static void tapRow(RecyclerView list, int position, int id) {
        list.scrollToPosition(position);
        Screens.idle();
        // Laid out here at full size: rows of a list squeezed by its screen's layout exist too.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
        Screens.idle();
    }
}
