package com.sybevo.dev.gongsapd.mypage;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.sybevo.dev.gongsapd.App;
import com.sybevo.dev.gongsapd.AppTestCase;
import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.network.NetworkManager;
import com.sybevo.dev.gongsapd.result.login.RequestLoginResult;
import com.sybevo.dev.gongsapd.singleton.LoginedUser;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** Signs in as the login screen does after SET_Member_Login, and reads the stand-in's records. */
public abstract class MypageTestCase extends AppTestCase {

    static final String COMPANY = "010-1111-2222";
    static final String COMPANY_PASS = "company1234!";
    static final String ENGINEER = "010-3333-4444";
    static final String ENGINEER_PASS = "engineer1234!";

    /** The login answer for these credentials (the app's own request). */
    static RequestLoginResult signIn(String phone, String pass) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("user_phone", phone);
        body.addProperty("master_pass", pass);
        body.addProperty("m_fcm_key", "test-fcm");
        body.addProperty("platform_idx", "1");
        body.addProperty("device_id", "test-device");
        return NetworkManager.getInstance().createApi().requestLogin(body).execute().body();
    }

    /** Signs in and keeps the member in LoginedUser, as LoginSigninFragment does. */
    static void login(String phone, String pass) throws Exception {
        LoginedUser.getInstance().logOut();
        // The token FCM gave this device, kept where NotificationIDService keeps it.
        App.getContext().getSharedPreferences("login_info", Context.MODE_PRIVATE).edit().putString("fcm_token", "test-fcm").commit();
        RequestLoginResult result = signIn(phone, pass);
        assertEquals("00000", result.getServiceCode());
        LoginedUser.getInstance().setLoginedUser(result, phone, pass);
    }

    /** The stand-in's requests to that route, oldest first. */
    static JsonArray requests(String route) throws Exception {
        return JsonParser.parseString(admin("requests?route=" + route)).getAsJsonArray();
    }

    static JsonObject lastBody(String route) throws Exception {
        JsonArray all = requests(route);
        return all.get(all.size() - 1).getAsJsonObject().getAsJsonObject("body");
    }

    static JsonObject member(String phone) throws Exception {
        return JsonParser.parseString(admin("member?phone=" + phone)).getAsJsonObject();
    }

    /** The list once it holds count rows, laid out tall enough to hold them all. */
    static RecyclerView rows(View root, int count) throws Exception {
        RecyclerView rv = root.findViewById(R.id.rv);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 8000);
        return rv;
    }

    /** What the SwipyRefreshLayout with that id tells its listener after the user pulls that way. */
    static void pull(View root, int id, SwipyRefreshLayoutDirection direction) throws Exception {
        Field listener = SwipyRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipyRefreshLayout.OnRefreshListener) listener.get(root.findViewById(id))).onRefresh(direction);
    }

    /** The text of a view in the row at that position. */
    static String text(RecyclerView rv, int position, int id) {
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** The CustomDialog on screen once it shows that message. */
    static Dialog waitForDialog(String message) throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && message.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString()));
        return ShadowDialog.getLatestDialog();
    }
}
