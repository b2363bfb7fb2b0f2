/*
 * Exercises the push inbox and the push settings screens against the backend reached through
 * NetworkManager. Pushes are created with the admin helper before the list opens. Each test then
 * drives the screen by pulling to load, tapping rows and toggling switches. It checks both the
 * drawn rows and what the server reports through direct API calls that reuse the logged-in session
 * ID. Each test therefore logs in first, because unread() and readBit read the session from
 * LoginedUser.
 */
package com.sybevo.dev.gongsapd.mypage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.activities.mypage.PushListActivity;
import com.sybevo.dev.gongsapd.activities.mypage.PushSettingActivity;
import com.sybevo.dev.gongsapd.network.NetworkManager;
import com.sybevo.dev.gongsapd.result.mypage.FcmListResult;
import com.sybevo.dev.gongsapd.singleton.LoginedUser;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

public class PushTest extends MypageTestCase {

    /**
     * Sends count pushes to phone with bodies "알림 1" up to "알림 count", so the last one sent is the
     * newest. The body is URL-encoded as UTF-8 because it holds non-ASCII text, and a count of 0
     * sends nothing.
     */
    static void sendPushes(String phone, int count) throws Exception {
        for (int i = 1; i <= count; i++) {
            admin("push?phone=" + phone + "&title=t&body=" + URLEncoder.encode("알림 " + i, "UTF-8"));
        }
    }

    /** Unread rows are drawn in NormalBlack_Bold_15sp, read ones in light grey. */
    static boolean unreadStyle(RecyclerView rv, int position) {
        // The row must already be laid out, because findViewHolderForAdapterPosition returns null
        // for a position that has no view holder.
        TextView tv = rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_text);
        // Compares against the resolved normalblack resource, so the check follows that colour's
        // value rather than a fixed int.
        return tv.getCurrentTextColor() == tv.getContext().getResources().getColor(R.color.normalblack);
    }

    static int unread() throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("session_id", LoginedUser.getInstance().sessionID);
        // The count comes back as a string and is parsed here, so a non-numeric value throws
        // NumberFormatException.
        return Integer.parseInt(NetworkManager.getInstance().createApi().requestUnreadPushCount(body).execute().body().getDataCnt());
    }

    @Test
    public void pushesArePagedNewestFirstAndATapMarksOneRead() throws Exception {
        login(COMPANY, COMPANY_PASS);
        // Twelve pushes go to the company and one to the engineer, so a list holding exactly 12
        // shows that the engineer's push is filtered out.
        sendPushes(COMPANY, 12);
        sendPushes(ENGINEER, 1);
        PushListActivity pushes = start(PushListActivity.class, new Intent());
        // The first page holds 10 rows, and row 0 is the newest push, 알림 12.
        RecyclerView rv = rows(pushes.getWindow().getDecorView(), 10);
        assertEquals("알림 12", text(rv, 0, R.id.tv_text));

        pull(pushes.getWindow().getDecorView(), R.id.sr, SwipyRefreshLayoutDirection.BOTTOM);
        rows(pushes.getWindow().getDecorView(), 12);
        // The second list request carries lastRow "2" although 10 rows were already shown, so the
        // value counts pages, not rows.
        assertEquals("2", lastBody("Member_FCM_list").get("lastRow").getAsString());
        // Loading the list marks nothing read, and all 12 pushes stay unread.
        assertEquals(12, unread());

        assertTrue(unreadStyle(rv, 0));
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The style changes only after the read update, so the test waits for it instead of
        // asserting at once.
        waitFor(() -> !unreadStyle(rv, 0));
        assertEquals(11, unread());
        // Only the tapped push, 알림 12, is flipped to read, while its neighbour 알림 11 stays unread.
        assertEquals("False", readBit("알림 11"));
        assertEquals("True", readBit("알림 12"));

        // A read row sends nothing more.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> true);
        // Exactly one read update was recorded across both taps.
        assertEquals(1, requests("FCMcustom_read_update").size());
    }

    /** The read flag the stand-in lists for the company's push with that body. */
    private static String readBit(String body) throws Exception {
        // Asks for page 1 with a page size of 20, enough for all 12 company pushes. Returns the
        // first item whose body matches, or null when none does. The flag is a string such as
        // "True" or "False".
        JsonObject list = new JsonObject();
        list.addProperty("session_id", LoginedUser.getInstance().sessionID);
        list.addProperty("lastRow", "1");
        list.addProperty("pageSize", "20");
        for (FcmListResult.FcmListItem item
                : NetworkManager.getInstance().createApi().requestPushList(list).execute().body().getData()) {
            if (item.getBody().equals(body)) return item.getIsRead();
        }
        return null;
    }

    @Test
    public void withoutPushesTheEmptyViewShowsAndPullingUpAsksNothing() throws Exception {
        login(ENGINEER, ENGINEER_PASS);
        PushListActivity pushes = start(PushListActivity.class, new Intent());
        // The empty view turning visible marks the end of the first list load.
        waitFor(() -> pushes.findViewById(R.id.rl_empty_list).getVisibility() == android.view.View.VISIBLE);

        pull(pushes.getWindow().getDecorView(), R.id.sr, SwipyRefreshLayoutDirection.BOTTOM);

        assertEquals("더이상 없습니다", ShadowToast.getTextOfLatestToast());
        // The initial load is the only list request, so the bottom pull was answered on the device
        // with the toast.
        assertEquals(1, requests("Member_FCM_list").size());
    }

    @Test
    public void settingsShowTheStoredSwitchesAndEachChangeIsStored() throws Exception {
        login(COMPANY, COMPANY_PASS);
        PushSettingActivity settings = start(PushSettingActivity.class, new Intent());
        ToggleButton ad = settings.findViewById(R.id.tb_ad);
        // Both switches start on, read from the stored settings, and reading them sends no update.
        waitFor(() -> ad.isChecked() && ((ToggleButton) settings.findViewById(R.id.tb_all)).isChecked());
        assertEquals(0, requests("custom_config_update").size());

        ad.performClick();
        // Turning the ad switch off opens a dialog stamped with today's date and the refusal text,
        // and stores Advertising_ck as 0.
        Dialog refused = waitForDialog(dialogMessage("수신거부"));
        assertEquals("마케팅 정보 수신 거부 안내", ((TextView) refused.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("0", member(COMPANY).get("Advertising_ck").getAsString());

        // A freshly started screen must read back the stored ad-off state.
        PushSettingActivity again = start(PushSettingActivity.class, new Intent());
        ToggleButton all = again.findViewById(R.id.tb_all);
        waitFor(all::isChecked);
        assertFalse(((ToggleButton) again.findViewById(R.id.tb_ad)).isChecked());

        all.performClick();
        waitFor(() -> "0".equals(member(COMPANY).get("push_ck").getAsString()));
        // Switching everything off stores push_ck as 0 and sends Advertising_ck as 0 along with
        // it.
        assertEquals("0", lastBody("custom_config_update").get("Advertising_ck").getAsString());
        // The latest dialog is still the earlier one, so turning everything off opened no new
        // dialog.
        assertTrue(ShadowDialog.getLatestDialog() == refused);
    }

    private static String dialogMessage(String what) {
        // Formats today's date from the device clock as yyyy-MM-dd and splits it into year,
        // zero-padded month and zero-padded day.
        String[] d = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()).split("-");
        return "일자 : " + d[0] + "년 " + d[1] + "월 " + d[2] + "일\n전송자 : (주)샘플테크\n처리내용 : " + what + " 처리완료";
    }
}
