/*
 * Tests the notice and policy list screens. The notice list loads five rows through
 * comm_Qna_List_select, starting from lastRow 1; tapping a row starts NoticeDetailActivity with
 * that row's title and date. A bottom pull at the end of the list gives a toast and no second
 * request, while a top pull reloads the first page in place of the current rows. The policy list
 * shows only entries that have text, and a row opens PolicyDetailActivity with its title and text.
 */
package com.sybevo.dev.gongsapd.mypage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.activities.more.NoticeDetailActivity;
import com.sybevo.dev.gongsapd.activities.more.PolicyDetailActivity;
import com.sybevo.dev.gongsapd.activities.mypage.NoticeListActivity;
import com.sybevo.dev.gongsapd.activities.mypage.PolicyListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class NoticeAndPolicyListTest extends MypageTestCase {

    @Test
    public void noticesListNewestFirstAndARowOpensItsDetail() throws Exception {
        NoticeListActivity notices = start(NoticeListActivity.class, new Intent());
        // The list is part of the activity's own layout, so the decor view serves as the root
        // searched for rv.
        RecyclerView rv = rows(notices.getWindow().getDecorView(), 5);

        assertEquals(View.GONE, notices.findViewById(R.id.rl_empty_list).getVisibility());
        assertEquals("서비스 점검 안내 (12월 20일 02:00 ~ 04:00)", text(rv, 0, R.id.tv_title));
        assertEquals("1", lastBody("comm_Qna_List_select").get("lastRow").getAsString());

        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(notices).getNextStartedActivity();
        assertEquals(NoticeDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The second row was tapped, so its title and date are the ones passed as extras.
        assertEquals("신규 기술자 회원 가입 이벤트", detail.getStringExtra("title"));
        assertEquals("2024.12.02", detail.getStringExtra("date"));
    }

    @Test
    public void pullingUpAtTheLastNoticeAsksForNothingMore() throws Exception {
        NoticeListActivity notices = start(NoticeListActivity.class, new Intent());
        rows(notices.getWindow().getDecorView(), 5);

        // The five loaded notices are all there is, so the bottom pull ends in a toast and sends
        // no further request.
        pull(notices.getWindow().getDecorView(), R.id.sr, SwipyRefreshLayoutDirection.BOTTOM);

        assertEquals("더이상 없습니다", ShadowToast.getTextOfLatestToast());
        assertEquals(1, requests("comm_Qna_List_select").size());
    }

    @Test
    public void pullingDownReloadsTheFirstPageInsteadOfAppending() throws Exception {
        NoticeListActivity notices = start(NoticeListActivity.class, new Intent());
        RecyclerView rv = rows(notices.getWindow().getDecorView(), 5);

        pull(notices.getWindow().getDecorView(), R.id.sr, SwipyRefreshLayoutDirection.TOP);
        // Both conditions are needed: a second request went out, and the list still holds five
        // rows rather than ten, so the reload replaced the rows instead of appending.
        waitFor(() -> requests("comm_Qna_List_select").size() == 2 && rv.getAdapter().getItemCount() == 5);

        assertEquals("1", lastBody("comm_Qna_List_select").get("lastRow").getAsString());
    }

    @Test
    public void policiesWithTextAreListedAndARowOpensItsText() throws Exception {
        PolicyListActivity policies = start(PolicyListActivity.class, new Intent());
        // "만 14세 이상입니다" has no text and is left out.
        RecyclerView rv = rows(policies.getWindow().getDecorView(), 4);
        assertEquals("서비스 이용약관 동의", text(rv, 0, R.id.tv_text));

        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(policies).getNextStartedActivity();
        assertEquals(PolicyDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("서비스 이용약관 동의", detail.getStringExtra("title"));
        assertTrue(detail.getStringExtra("info").startsWith("제1조 (목적)"));
        // A single tap starts exactly one detail screen.
        assertNull(shadowOf(policies).getNextStartedActivity());
    }
}
