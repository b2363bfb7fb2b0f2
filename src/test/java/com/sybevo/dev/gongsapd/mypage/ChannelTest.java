/*
 * Drives the channel application flow under Robolectric: a signed-in company member taps through
 * the purchase screen to the channel info screen, chooses keywords there and submits.
 * chooseKeywords taps the keyword row, checks that KeywordActivity was started for a result, and
 * answers that same request with a comma-joined tag string. Each test can then check both what the
 * screen sent to KeywordActivity and the label it shows afterwards.
 */
package com.sybevo.dev.gongsapd.mypage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.activities.ChannelInfoSetActivity;
import com.sybevo.dev.gongsapd.activities.MainActivity;
import com.sybevo.dev.gongsapd.activities.PurchaseChannelActivity;
import com.sybevo.dev.gongsapd.activities.common.KeywordActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class ChannelTest extends MypageTestCase {

    /** Taps the keyword row and answers as KeywordActivity does when the user confirms these tags. */
    static Intent chooseKeywords(ChannelInfoSetActivity screen, String tags) {
        screen.findViewById(R.id.ll_keyword).performClick();
        ShadowActivity.IntentForResult keyword = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(KeywordActivity.class.getName(), keyword.intent.getComponent().getClassName());
        // The answer goes back on the very intent the screen started, so the screen takes it as
        // the reply to its own request. Returning that intent lets callers check the extras handed
        // to KeywordActivity.
        shadowOf(screen).receiveResult(keyword.intent, Activity.RESULT_OK, new Intent().putExtra("bundle_tags", tags));
        return keyword.intent;
    }

    @Test
    public void channelApplicationTakesKeywordsAndEndsOnTheMainScreen() throws Exception {
        login(COMPANY, COMPANY_PASS);
        PurchaseChannelActivity purchase = start(PurchaseChannelActivity.class, new Intent());
        purchase.findViewById(R.id.tv_btn).performClick();
        ChannelInfoSetActivity info = follow(purchase, ChannelInfoSetActivity.class);

        Intent first = chooseKeywords(info, "리모델링,상가인테리어");
        // On the first visit nothing has been chosen yet, so no tag array goes out with the
        // request.
        assertNull(first.getStringArrayExtra("bundle_tags"));
        assertEquals("리모델링,상가인테리어", ((TextView) info.findViewById(R.id.tv_keyword)).getText().toString());

        // Opening the keywords again hands the chosen ones back.
        Intent second = chooseKeywords(info, "리모델링");
        // The second request carries the first answer, "리모델링,상가인테리어", split at the comma into two
        // entries, not the answer given afterwards.
        assertArrayEquals(new String[] {"리모델링", "상가인테리어"}, second.getStringArrayExtra("bundle_tags"));
        assertEquals("리모델링", ((TextView) info.findViewById(R.id.tv_keyword)).getText().toString());

        info.findViewById(R.id.tv_btn).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancelledKeywordChoiceKeepsTheShownOnes() throws Exception {
        ChannelInfoSetActivity info = start(ChannelInfoSetActivity.class, new Intent());
        chooseKeywords(info, "철근");
        info.findViewById(R.id.ll_keyword).performClick();
        // The chooser is opened again so that the cancelled result below answers a request the
        // screen really started.
        Intent keyword = shadowOf(info).getNextStartedActivityForResult().intent;

        // A cancel with null data must leave the label from the earlier choice as it was.
        shadowOf(info).receiveResult(keyword, Activity.RESULT_CANCELED, null);

        assertEquals("철근", ((TextView) info.findViewById(R.id.tv_keyword)).getText().toString());
    }
}
