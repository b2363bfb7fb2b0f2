/*
 * Exercises RegisterKeywordActivity through helpers shared from KeywordActivityTest. The screen is
 * started with an intent carrying an int and initial tags, chips are added and removed, and the
 * comma-joined text returned on done is read.
 */
package com.sybevo.dev.gongsapd.pickers;

import static com.sybevo.dev.gongsapd.pickers.KeywordActivityTest.add;
import static com.sybevo.dev.gongsapd.pickers.KeywordActivityTest.chips;
import static com.sybevo.dev.gongsapd.pickers.KeywordActivityTest.dialogMessage;
import static com.sybevo.dev.gongsapd.pickers.KeywordActivityTest.done;
import static com.sybevo.dev.gongsapd.pickers.KeywordActivityTest.intent;
import static com.sybevo.dev.gongsapd.pickers.KeywordActivityTest.remove;
import static org.junit.Assert.assertEquals;

import com.sybevo.dev.gongsapd.AppTestCase;
import com.sybevo.dev.gongsapd.activities.common.RegisterKeywordActivity;

import org.junit.Test;

import java.util.List;

public class RegisterKeywordActivityTest extends AppTestCase {

    @Test
    public void givenTagsShowAndAddedOnesAreStrippedRemovedAndReturnedCommaJoined() throws Exception {
        RegisterKeywordActivity screen = start(RegisterKeywordActivity.class, intent(RegisterKeywordActivity.class, 0, "목공", "타일"));
        assertEquals(List.of("목공", "타일"), chips(screen));

        // The typed text has a leading # and a trailing comma. The chip list below shows both are
        // stripped, leaving the bare word.
        add(screen, "#도장,");
        remove(screen, 0);

        assertEquals(List.of("타일", "도장"), chips(screen));
        assertEquals("타일,도장", done(screen));
    }

    @Test
    public void moreThanMaxIsRefusedWithADialog() throws Exception {
        // With this int argument, one existing tag is enough for the next add to be refused with
        // the keyword-limit dialog, and the chips stay unchanged.
        RegisterKeywordActivity screen = start(RegisterKeywordActivity.class, intent(RegisterKeywordActivity.class, 1, "목공"));

        add(screen, "미장");

        assertEquals("키워드는 30개까지 가능합니다", dialogMessage());
        assertEquals(List.of("목공"), chips(screen));
    }
}
