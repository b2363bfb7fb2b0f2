package com.sybevo.dev.gongsapd.fdstation;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.rennevio.imagepicker.features.ImagePicker;
import com.rennevio.imagepicker.model.Image;
import com.sybevo.dev.gongsapd.AppTestCase;
import com.sybevo.dev.gongsapd.activities.common.WebViewActivity;
import com.sybevo.dev.gongsapd.datas.Data;
import com.sybevo.dev.gongsapd.model.KakaoData;
import com.sybevo.dev.gongsapd.singleton.LoginedUser;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;


/** Logs in as a seeded member, keeps a stored address, and plays the page, the picker and the user's pulls. */
public abstract class FdStationTestCase extends AppTestCase {

    static final String COMPANY = "010-1111-2222", COMPANY_PASS = "company1234!";       // member 1, follows station 1
    static final String ENGINEER = "010-3333-4444", ENGINEER_PASS = "engineer1234!";    // member 2
    static final String OWNER = "010-8100-0001", OWNER_PASS = "station1234!";          // member 810, owns station 1
    static final String SEOUL_LAT = "37.5666671", SEOUL_LON = "126.978427";

    @Before
    public void signedOutWithoutAddress() {
        LoginedUser.getInstance().logOut();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Logs in at the stand-in and keeps the session as the app does after login. */
    static void login(String phone, String pass) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("user_phone", phone);
        body.addProperty("master_pass", pass);
        JsonObject answer = post("SET_Member_Login", body);
        LoginedUser.getInstance().sessionID = answer.get("Session_id").getAsString();
        LoginedUser.getInstance().phoneNum = phone;
    }

    static void storeAddress(String lat, String lon) {
        KakaoData.Item item = new KakaoData.Item(Double.parseDouble(lat), Double.parseDouble(lon));
        item.addressName = "";
        item.roadAddressName = "";
        item.placeName = "";
        LoginedUser.getInstance().setAddressItem(item);
    }

    static JsonObject post(String route, JsonObject body) throws Exception {
        return JsonParser.parseString(postToStandIn(route, body.toString())).getAsJsonObject();
    }

    /** The requests the stand-in received on a route, oldest first. */
    static JsonArray requests(String route) throws Exception {
        return JsonParser.parseString(admin("requests?route=" + route)).getAsJsonArray();
    }

    static JsonObject lastBody(String route) throws Exception {
        JsonArray all = requests(route);
        return all.get(all.size() - 1).getAsJsonObject().getAsJsonObject("body");
    }

    /** A web page of the service, as the app shows it, and its "android" interface. */
    static Object page() {
        Bundle bundle = new Bundle();
        bundle.putString("bundle_webAddress", Data.URL_SERVER_URL);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("bundle", bundle);
        WebViewActivity web = start(WebViewActivity.class, intent);
        pageActivity = web;
        return shadowOf(findWebView(web.getWindow().getDecorView())).getJavascriptInterface("android");
    }

    static Activity pageActivity;

    /** Calls a method of the page's interface with one string, as the page's script does. */
    static void call(Object bridge, String method, String arg) throws Exception {
        java.lang.reflect.Method m = bridge.getClass().getMethod(method, String.class);
        m.setAccessible(true);
        m.invoke(bridge, arg);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The URL a started WebViewActivity intent opens. */
    static String webAddress(Intent intent) {
        return intent.getBundleExtra("bundle").getString("bundle_webAddress");
    }

    /** A user's pull at the top or bottom of a SwipyRefreshLayout. */
    static void pull(SwipyRefreshLayout layout, SwipyRefreshLayoutDirection direction) throws Exception {
        Field f = SwipyRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipyRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh(direction);
    }

    /** Lays out the list so its rows exist, and returns row i. */
    static View row(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
        return holder == null ? null : holder.itemView;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The result the image picker gives back: the picked files as ImagePicker.getImages reads them. */
    static Intent pickedImages(int n) throws Exception {
        ArrayList<Image> images = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked" + i + ".png");
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", f);
            images.add(new Image(i + 1, f.getName(), f.getAbsolutePath()));
        }
        return new Intent().putParcelableArrayListExtra(ImagePicker.EXTRA_SELECTED_IMAGES, images);
    }

    static ViewGroup content(Activity a) {
        return a.findViewById(android.R.id.content);
    }
}
