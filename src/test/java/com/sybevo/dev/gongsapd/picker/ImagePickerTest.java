/*
 * Drives a web page's multiple-file input through the image picker library and back. Gallery, a
 * ContentProvider registered under the MediaStore authority, answers image queries with two small
 * JPEGs written to app storage. The test opens the WebView screen, tells the page's JavaScript
 * bridge how many images remain, and triggers the file chooser. It then picks the folder and both
 * images in ImagePickerActivity. The picker's result is fed back to the web screen, whose chooser
 * callback must receive both URIs, and the first image must load as a bitmap and a base64 string
 * through ImgFile.
 */
package com.sybevo.dev.gongsapd.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.rennevio.imagepicker.features.ImagePicker;
import com.rennevio.imagepicker.features.ImagePickerActivity;
import com.rennevio.imagepicker.model.Image;
import com.sybevo.dev.gongsapd.AppTestCase;
import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.activities.common.WebViewActivity;
import com.sybevo.dev.gongsapd.datas.Data;
import com.sybevo.dev.gongsapd.model.ImgFile;
import com.sybevo.dev.gongsapd.tools.NavigationActivities;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class ImagePickerTest extends AppTestCase {

    /** The device's gallery: two pictures in one folder. */
    public static class Gallery extends ContentProvider {
        /**
         * Must be set before any query on the images URI, because query reads it directly.
         */
        static File[] files;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Columns follow the caller's projection, but each row supplies five values in a fixed
            // order. MatrixCursor.addRow throws IllegalArgumentException unless the projection has
            // exactly five columns.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only image queries get rows, and any other URI gets an empty cursor with the same
            // columns.
            if (uri.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())) {
                for (int i = 0; i < files.length; i++) {
                    // With two files the rows are (1, a.jpg, its path, Camera, 1000) and (2,
                    // b.jpg, its path, Camera, 999). Both files land in one folder named Camera.
                    cursor.addRow(new Object[] {i + 1, files[i].getName(), files[i].getPath(), "Camera", 1000 - i});
                }
            }
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void pickingTwoImagesFromThePagesFileInputReturnsBoth() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants storage and camera permissions up front, so the picker's permission checks pass.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery.files = new File[] {picture(app, "a.jpg"), picture(app, "b.jpg")};
        // Registers Gallery under MediaStore.AUTHORITY, so content-resolver queries for images
        // reach it.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);

        NavigationActivities.goToWebViewActivity(app, Data.URL_HOME, false);
        // Starts the screen from the intent that goToWebViewActivity queued, so the real
        // navigation extras are used.
        WebViewActivity web = start(WebViewActivity.class, shadowOf(app).getNextStartedActivity());
        WebView wv = findWebView(web.getWindow().getDecorView());
        // The page allows two more pictures, then opens its file input.
        invoke(shadowOf(wv).getJavascriptInterface("android"), "imageLimitHandler",
                "{\"total_image\":5,\"selected_image\":3,\"limit_image\":5}");
        // A one-slot array lets the callback lambda store the URIs it is handed.
        Uri[][] chosen = new Uri[1][];
        // Multiple selection of images without capture is the case that should open the picker for
        // several images.
        shadowOf(wv).getWebChromeClient().onShowFileChooser(wv, uris -> chosen[0] = uris, new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN_MULTIPLE; }
            @Override public String[] getAcceptTypes() { return new String[] {"image/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return null; }
        });

        // The chooser launched the picker for a result, and that intent carries the picker's
        // configuration.
        ShadowActivity.IntentForResult request = shadowOf(web).getNextStartedActivityForResult();
        ImagePickerActivity picker = start(ImagePickerActivity.class, request.intent);
        RecyclerView grid = picker.findViewById(R.id.ip_recycler_view);
        // The grid first shows folders. Idling the main looper lets the image grid replace the
        // folder row before the next two clicks pick a.jpg and b.jpg.
        grid.getChildAt(0).performClick();          // the folder
        shadowOf(android.os.Looper.getMainLooper()).idle();
        grid.getChildAt(0).performClick();
        grid.getChildAt(1).performClick();
        picker.findViewById(R.id.ip_done).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Hands the picker's result back to the web screen, which passes the URIs on to the
        // chooser callback.
        shadowOf(web).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals(2, chosen[0].length);

        List<Image> images = ImagePicker.getImages(shadowOf(picker).getResultIntent());
        // Loads the first picked image through ImgFile to check that the written JPEG decodes and
        // encodes.
        ImgFile picked = new ImgFile(app, images.get(0));
        assertNotNull(picked.getBitmap());
        assertTrue(picked.getStrBase64().length() > 0);
    }

    private static File picture(Application app, String name) throws Exception {
        File file = new File(app.getExternalFilesDir(null), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a blank 8 x 8 bitmap as a JPEG at quality 90, so the file is a real decodable
            // image.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static void invoke(Object bridge, String method, String arg) throws Exception {
        // Looked up by name with one String parameter, since the bridge's class is only known at
        // run time. setAccessible allows the call even when that class is not public.
        java.lang.reflect.Method m = bridge.getClass().getMethod(method, String.class);
        m.setAccessible(true);
        m.invoke(bridge, arg);
    }
}
