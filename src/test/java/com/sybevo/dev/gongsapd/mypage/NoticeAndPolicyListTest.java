package com.sybevo.dev.gongsapd.mypage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.activities.more.NoticeDetailActivity;
import com.sybevo.dev.gongsapd.activities.more.PolicyDetailActivity;
import com.sybevo.dev.gongsapd.activities.mypage.NoticeListActivity;
import com.sybevo.dev.gongsapd.activities.mypage.PolicyListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

public class NoticeAndPolicyListTest extends MypageTestCase {

    static RecyclerView list(android.app.Activity a) throws Exception {
        RecyclerView rv = a.findViewById(R.id.rv);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        return rv;
    }

    static void pull(android.app.Activity a, int id, SwipyRefreshLayoutDirection direction) throws Exception {
        SwipyRefreshLayout sr = a.findViewById(id);
        Field f = SwipyRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipyRefreshLayout.OnRefreshListener) f.get(sr)).onRefresh(direction);
    }

    @Test
    public void noticesListNewestFirstAndARowOpensItsDetail() throws Exception {
        NoticeListActivity notices = start(NoticeListActivity.class, new Intent());
        RecyclerView rv = list(notices);

        assertEquals(5, rv.getAdapter().getItemCount());
        assertEquals(View.GONE, notices.findViewById(R.id.rl_empty_list).getVisibility());
        View first = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("서비스 점검 안내 (12월 20일 02:00 ~ 04:00)", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("1", lastBody("comm_Qna_List_select").get("lastRow").getAsString());

        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(notices).getNextStartedActivity();
        assertEquals(NoticeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("신규 기술자 회원 가입 이벤트", detail.getStringExtra("title"));
        assertEquals("2024.12.02", detail.getStringExtra("date"));
    }

    @Test
    public void pullingUpAtTheLastNoticeAsksForNothingMore() throws Exception {
        NoticeListActivity notices = start(NoticeListActivity.class, new Intent());
        list(notices);

        pull(notices, R.id.sr, SwipyRefreshLayoutDirection.BOTTOM);

        assertEquals("더이상 없습니다", ShadowToast.getTextOfLatestToast());
        assertEquals(1, requests("comm_Qna_List_select").size());
    }

    @Test
    public void pullingDownReloadsTheFirstPageInsteadOfAppending() throws Exception {
        NoticeListActivity notices = start(NoticeListActivity.class, new Intent());
        RecyclerView rv = list(notices);

        pull(notices, R.id.sr, SwipyRefreshLayoutDirection.TOP);
        waitFor(() -> requests("comm_Qna_List_select").size() == 2 && rv.getAdapter().getItemCount() == 5);

        assertEquals("1", lastBody("comm_Qna_List_select").get("lastRow").getAsString());
    }

    @Test
    public void policiesWithTextAreListedAndARowOpensItsText() throws Exception {
        PolicyListActivity policies = start(PolicyListActivity.class, new Intent());
        RecyclerView rv = list(policies);

        // "만 14세 이상입니다" has no text and is left out.
        assertEquals(4, rv.getAdapter().getItemCount());
        View first = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("서비스 이용약관 동의", ((TextView) first.findViewById(R.id.tv_text)).getText().toString());

        first.performClick();
        Intent detail = shadowOf(policies).getNextStartedActivity();
        assertEquals(PolicyDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("서비스 이용약관 동의", detail.getStringExtra("title"));
        assertEquals(true, detail.getStringExtra("info").startsWith("제1조 (목적)"));
        assertNull(shadowOf(policies).getNextStartedActivity());
    }
}
