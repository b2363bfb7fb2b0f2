package com.sybevo.dev.gongsapd.fdproject;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.rennevio.imagepicker.features.ImagePicker;
import com.rennevio.imagepicker.model.Image;
import com.sybevo.dev.gongsapd.AppTestCase;
import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.activities.common.AddressActivity;
import com.sybevo.dev.gongsapd.activities.common.WebViewActivity;
import com.sybevo.dev.gongsapd.datas.Data;
import com.sybevo.dev.gongsapd.activities.fd.FdRegisterDoneActivity;
import com.sybevo.dev.gongsapd.model.KakaoData;
import com.sybevo.dev.gongsapd.tools.GPS_Manager;
import com.sybevo.dev.gongsapd.network.NetworkManager;
import com.sybevo.dev.gongsapd.result.login.RequestLoginResult;
import com.sybevo.dev.gongsapd.singleton.LoginedUser;
import com.sybevo.dev.gongsapd.tools.Utility;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.function.Consumer;

/** Logging in, pulling lists, answering the app's dialogs and handing results back as Android would. */
public abstract class FdTestCase extends AppTestCase {

    static final String COMPANY = "010-1111-2222";
    static final String ENGINEER = "010-3333-4444";

    /** Logs in through the app's login call and keeps the session and the answer in LoginedUser. */
    static void login(String phone) throws Exception {
        String pass = phone.equals(COMPANY) ? "company1234!" : "engineer1234!";
        JsonObject body = new JsonObject();
        body.addProperty("user_phone", phone);
        body.addProperty("master_pass", pass);
        body.addProperty("platform_idx", "1");
        RequestLoginResult result = NetworkManager.getInstance().createApi()
                .requestLogin(Utility.getInstance().convertJsonData(new org.json.JSONObject(body.toString()))).execute().body();
        LoginedUser user = LoginedUser.getInstance();
        user.saveSubInformation(result);
        user.sessionID = result.getSessionID();
        user.phoneNum = phone;
    }

    /** The bundle a screen reads from its "bundle" extra. */
    static Intent withBundle(Class<?> type, String... keysAndValues) {
        Bundle b = new Bundle();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) b.putString(keysAndValues[i], keysAndValues[i + 1]);
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("bundle", b);
    }

    /** Hosts a fragment with these arguments in a plain activity of the app, through resume. */
    static <T extends Fragment> T host(T fragment, String... keysAndValues) {
        Bundle args = new Bundle();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) args.putString(keysAndValues[i], keysAndValues[i + 1]);
        fragment.setArguments(args);
        FragmentActivity activity = start(FdRegisterDoneActivity.class, new Intent());
        activity.getSupportFragmentManager().beginTransaction().add(R.id.ac_root, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    /** What a user's pull on the list's edge does. */
    static void pull(SwipyRefreshLayout srl, SwipyRefreshLayoutDirection direction) throws Exception {
        Field f = SwipyRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipyRefreshLayout.OnRefreshListener) f.get(srl)).onRefresh(direction);
    }

    /** Row i of the list, laid out. */
    static View row(RecyclerView rv, int i) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 5000);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    static int count(RecyclerView rv) {
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** Taps the option with this label in the dialog fragment the activity shows. */
    static void choose(FragmentActivity activity, String label) {
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is the last fragment with a view (Glide may add a headless one after it).
        java.util.List<Fragment> shown = activity.getSupportFragmentManager().getFragments();
        View option = null;
        for (int i = shown.size() - 1; option == null && i >= 0; i--) {
            if (shown.get(i).getView() != null) option = findText(shown.get(i).getView(), label);
        }
        if (option == null) throw new AssertionError("no option " + label);
        option.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The message of the app's dialog shown last. */
    static String dialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? null : ((TextView) d.findViewById(R.id.tv_message)).getText().toString();
    }

    /** Presses the positive button of the app's dialog shown last. */
    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app bar's done button. */
    static View done(Activity activity) {
        return activity.findViewById(R.id.tv_appbar_done);
    }

    /** What the image picker hands back: the result Intent that ImagePicker.getImages reads, one PNG per name. */
    static Intent picked(String... names) throws Exception {
        ArrayList<Image> images = new ArrayList<>();
        for (String name : names) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            images.add(new Image(0, name, file.getAbsolutePath()));
        }
        return new Intent().putParcelableArrayListExtra(ImagePicker.EXTRA_SELECTED_IMAGES, images);
    }

    /** A service page in WebViewActivity calling android.fdChannelHandler(json); the screen it opens, shown. */
    static <T extends Activity> T fromPage(Class<T> expected, String json) throws Exception {
        Bundle b = new Bundle();
        b.putString("bundle_webAddress", Data.URL_LOGIN_MAIN);
        WebViewActivity web = start(WebViewActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("bundle", b));
        Object android = shadowOf(findWebView(web.getWindow().getDecorView())).getJavascriptInterface("android");
        Method handler = android.getClass().getMethod("fdChannelHandler", String.class);
        handler.setAccessible(true);
        handler.invoke(android, json);
        return follow(web, expected);
    }

    /** AddressActivity's answer: the chosen address kept in GPS_Manager and RESULT_OK without data. */
    static void addressChosen(Activity activity, View addressButton) {
        addressButton.performClick();
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).getNextStartedActivity();
        if (!asked.getComponent().getClassName().equals(AddressActivity.class.getName())) throw new AssertionError("no address screen");
        KakaoData.Item item = new KakaoData.Item();
        item.addressName = "서울 강남구 역삼동 737";
        item.roadAddressName = "서울 강남구 테헤란로 152";
        item.detailAddress = "3층";
        item.lat = "37.500025";
        item.lon = "127.036350";
        item.region1DepthName = "서울";
        item.region2DepthName = "강남구";
        item.region3DepthName = "역삼동";
        GPS_Manager.getInstance().setUserAddressItem(item);
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, null);
    }

    /** Picks this day (month from 0) in the FdDatePickerDialog that the button opens. */
    static void pickDate(FragmentActivity activity, View button, int year, int month, int day) {
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("date_picker");
        DatePickerDialog dialog = (DatePickerDialog) picker.getDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the button that opens the image picker and hands these images back as the picker's result. */
    static void pickImages(Activity activity, View button, String... names) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        button.performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, picked(names));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the screen the button starts for a result, lets the action work on it, and hands its result back. */
    static <T extends Activity> void answer(Activity from, View button, Class<T> type, Consumer<T> action) {
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent asked = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).getNextStartedActivity();
        if (!asked.getComponent().getClassName().equals(type.getName())) throw new AssertionError("started " + asked.getComponent());
        T screen = start(type, parceled(asked));
        action.accept(screen);
        shadowOf(Looper.getMainLooper()).idle();
        if (!screen.isFinishing()) throw new AssertionError(type.getSimpleName() + " did not finish");
        Intent result = shadowOf(screen).getResultIntent();
        shadowOf(from).receiveResult(asked, shadowOf(screen).getResultCode(), result == null ? null : parceled(result));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent as the other activity gets it: written to a parcel and read back, so no list is shared. */
    static Intent parceled(Intent intent) {
        Parcel p = Parcel.obtain();
        try {
            intent.writeToParcel(p, 0);
            p.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(p);
        } finally {
            p.recycle();
        }
    }

    /** The bodies of the requests the stand-in received on this route, oldest first. */
    static JsonArray requests(String route) throws Exception {
        JsonArray out = new JsonArray();
        for (JsonElement e : JsonParser.parseString(admin("requests?route=" + route)).getAsJsonArray()) {
            JsonObject r = e.getAsJsonObject();
            JsonObject b = r.getAsJsonObject("body");
            b.addProperty("_code", r.get("ServiceCode").getAsString());
            out.add(b);
        }
        return out;
    }
}
