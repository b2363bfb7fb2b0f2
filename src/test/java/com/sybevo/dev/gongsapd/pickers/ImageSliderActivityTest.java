/*
 * Checks that the image slider opens at the given index and shows both a URL-backed image and one
 * already held as base64. The test logs in as the company member through the REST API, uploads a 6
 * x 4 PNG, reads it back, and takes a file URL from admin("files"). It then opens the slider
 * through NavigationActivities from a plain host activity at index 1. Pages are located by their
 * position label rather than by child index.
 */
package com.sybevo.dev.gongsapd.pickers;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ortiz.touchview.TouchImageView;
import com.sybevo.dev.gongsapd.AppTestCase;
import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.activities.common.ImageSliderActivity;
import com.sybevo.dev.gongsapd.custom.ExtendedViewPager;
import com.sybevo.dev.gongsapd.model.ImgFile;
import com.sybevo.dev.gongsapd.network.IRequestRestApi;
import com.sybevo.dev.gongsapd.network.NetworkManager;
import com.sybevo.dev.gongsapd.result.common.ImageDownloadResult;
import com.sybevo.dev.gongsapd.tools.NavigationActivities;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Base64;

import javax.imageio.ImageIO;

public class ImageSliderActivityTest extends AppTestCase {

    /**
     * Builds a JSON object from alternating key and value arguments. An odd count throws
     * ArrayIndexOutOfBoundsException on the last key.
     */
    private static JsonObject body(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }

    /** A 6 x 4 PNG uploaded to the stand-in for the seeded company member, downloaded again as base64. */
    private static ImageDownloadResult.ImageBase64 uploadAndDownload(IRequestRestApi api, String session) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        // The PNG bytes are base64-encoded, and the ASCII of that string is encoded again for
        // imageData, so the upload sends base64 of base64.
        String once = Base64.getEncoder().encodeToString(png.toByteArray());
        api.requestRegisterImageFile(body("session_id", session, "temp_type_idx", "2", "sort", "", "type_name", "png",
                "imageData", Base64.getEncoder().encodeToString(once.getBytes("US-ASCII")))).execute();
        // Takes the first image listed for temp_type_idx 2.
        return api.requestImages(body("session_id", session, "temp_type_idx", "2")).execute().body().getImageList().get(0);
    }

    private static View page(ExtendedViewPager vp, String position) {
        for (int i = 0; i < vp.getChildCount(); i++) {
            if (((TextView) vp.getChildAt(i).findViewById(R.id.tv_position)).getText().toString().equals(position)) {
                return vp.getChildAt(i);
            }
        }
        return null;
    }

    private static int imageWidth(View page) {
        Drawable d = ((TouchImageView) page.findViewById(R.id.iv_image)).getDrawable();
        // Returns the bitmap's pixel width, or -1 while no bitmap is set, so a wait can poll until
        // an image has loaded.
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
    }

    @Test
    public void pagesThroughStandInAndLocalImagesFromTheGivenIndex() throws Exception {
        IRequestRestApi api = NetworkManager.getInstance().createApi();
        String session = api.requestLogin(body("user_phone", "010-1111-2222", "master_pass", "company1234!")).execute().body().getSessionID();
        ImageDownloadResult.ImageBase64 downloaded = uploadAndDownload(api, session);
        String url = JsonParser.parseString(admin("files")).getAsJsonArray().get(0).getAsJsonObject().get("url").getAsString();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        NavigationActivities.goToImageSliderActivity(host, Arrays.asList(
                new ImgFile(url, downloaded.getFileIdx(), "2"), new ImgFile(downloaded, "2")), 1);
        ImageSliderActivity slider = follow(host, ImageSliderActivity.class);

        ExtendedViewPager vp = slider.findViewById(R.id.vp);
        // Index 1 carries the label "2", so labels count from 1, and the total shown is 2.
        assertEquals(1, vp.getCurrentItem());
        assertEquals("2", ((TextView) page(vp, "2").findViewById(R.id.tv_total_cnt)).getText().toString());
        // The base64 page already shows its 6-pixel-wide image, while the URL page loads later,
        // hence the wait.
        assertEquals(6, imageWidth(page(vp, "2")));
        waitFor(() -> imageWidth(page(vp, "1")) == 6);
    }
}
