package com.sybevo.dev.gongsapd.fdstation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.activities.fd.FdRegisterActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The FD sign-up form's picker offers only the images still allowed (the image-limit gap of issue 9). */
public class FdRegisterImageLimitTest extends FdStationTestCase {

    @Test
    public void thePickerOffersOnlyTheImagesLeft() throws Exception {
        login(COMPANY, COMPANY_PASS);
        FdRegisterActivity form = start(FdRegisterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FdRegisterActivity.class).putExtra("bundle_distributor_idx", "1"));

        form.findViewById(R.id.iv_add_images).performClick();
        ShadowActivity.IntentForResult first = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(5, first.intent.getIntExtra("limit", -1));
        shadowOf(form).receiveResult(first.intent, Activity.RESULT_OK, pickedImages(2));

        form.findViewById(R.id.iv_add_images).performClick();
        assertEquals(3, shadowOf(form).getNextStartedActivityForResult().intent.getIntExtra("limit", -1));
    }
}
