/*
 * Opens the FD sign-up form for distributor 1 as the company member and taps add images three
 * times. Each time it reads the "limit" extra of the picker intent started for a result and feeds
 * back a chosen number of images. The limit drops from 5 to 3 after two images. On the third tap,
 * with five held, the test checks that no picker was started and that a toast gives the cap.
 */
package com.sybevo.dev.gongsapd.fdstation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.activities.fd.FdRegisterActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The FD sign-up form's picker offers only the images still allowed and none once all five are held. */
public class FdRegisterImageLimitTest extends FdStationTestCase {

    @Test
    public void thePickerOffersOnlyTheImagesLeft() throws Exception {
        login(COMPANY, COMPANY_PASS);
        FdRegisterActivity form = start(FdRegisterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FdRegisterActivity.class).putExtra("bundle_distributor_idx", "1"));

        form.findViewById(R.id.iv_add_images).performClick();
        ShadowActivity.IntentForResult first = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(5, first.intent.getIntExtra("limit", -1));
        // Two picked images leave 5 - 2 = 3 for the next picker.
        shadowOf(form).receiveResult(first.intent, Activity.RESULT_OK, pickedImages(2));

        form.findViewById(R.id.iv_add_images).performClick();
        ShadowActivity.IntentForResult second = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(3, second.intent.getIntExtra("limit", -1));
        shadowOf(form).receiveResult(second.intent, Activity.RESULT_OK, pickedImages(3));

        // All five held: no picker, which would take "0 left" for "no limit".
        form.findViewById(R.id.iv_add_images).performClick();
        assertNull(shadowOf(form).getNextStartedActivityForResult());
        // The toast is what the user sees in place of the picker.
        assertEquals("이미지는 최대 5장까지 넣을 수 있습니다.", ShadowToast.getTextOfLatestToast());
    }
}
