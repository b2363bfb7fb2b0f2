/*
 * Tests the my-list screen, where a MyListFragment hosts one fragment for the member's requests
 * and one for its responses, each a paged RecyclerView. open builds the activity through an
 * ActivityController kept in a field, so the @After method can pause it; tab finds a list among
 * the page's child fragments, and filter taps an option in the FeedFilterDialog sheet by its
 * label. Paging is driven by calling the SwipyRefreshLayout listener directly. The tests check the
 * rows, the lastRow and mode sent in the latest request body, the WebView detail page with its
 * JavaScript back handler, and the answer given to the page's file chooser on cancel.
 */
package com.sybevo.dev.gongsapd.mypage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.activities.mypage.MyListActivity;
import com.sybevo.dev.gongsapd.datas.Data;
import com.sybevo.dev.gongsapd.dialogs.FeedFilterDialog;
import com.sybevo.dev.gongsapd.fragments.feed.FeedMyRequestedListFragment;
import com.sybevo.dev.gongsapd.fragments.feed.FeedMyRespondedListFragment;
import com.sybevo.dev.gongsapd.fragments.mypage.MyListFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;

public class MyListTest extends MypageTestCase {

    /**
     * Set by open, so pause() can stop the screen after each test; null if a test never opened it.
     */
    private ActivityController<MyListActivity> controller;

    /** The screen as NavigationActivities.goToMyListActivity(context, null) opens it. */
    private MyListActivity open() {
        // setup() creates, starts and resumes the activity; idling the main looper then runs
        // whatever it posted, so the fragments are in place when this returns.
        controller = Robolectric.buildActivity(MyListActivity.class, new Intent()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @After
    public void pause() {
        // Stops the lists' one-second refresh timers.
        if (controller != null) controller.pause();
    }

    static MyListFragment page(MyListActivity a) {
        // The page fragment sits in fl_fragment, and the two lists are its child fragments, not
        // the activity's.
        return (MyListFragment) a.getSupportFragmentManager().findFragmentById(R.id.fl_fragment);
    }

    static <T extends Fragment> T tab(MyListActivity a, Class<T> type) {
        // The first child of the requested class is returned; if none matches, an AssertionError
        // names the class.
        for (Fragment f : page(a).getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Opens the list's filter sheet and taps the option with that label. */
    static void filter(Fragment list, String label, boolean secondOptionShown) throws Exception {
        // Idling after the tap lets the sheet finish showing before it is searched for.
        list.getView().findViewById(R.id.ll_filter_select).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FeedFilterDialog sheet = null;
        // The sheet is shown through the list's parent fragment manager, so it is looked up there;
        // the last match found is kept.
        for (Fragment f : list.getParentFragmentManager().getFragments()) {
            if (f instanceof FeedFilterDialog) sheet = (FeedFilterDialog) f;
        }
        View view = sheet.getView();
        // In these tests the second option is hidden on the requests list and shown on the
        // responses list.
        assertEquals(secondOptionShown ? View.VISIBLE : View.GONE, view.findViewById(R.id.tv_dialog_option2).getVisibility());
        // Every option whose text equals the label is clicked; a label that matches none clicks
        // nothing.
        for (int id : new int[] {R.id.tv_dialog_edit, R.id.tv_dialog_option2, R.id.tv_dialog_option3, R.id.tv_dialog_option4}) {
            TextView option = view.findViewById(id);
            if (option.getText().toString().equals(label)) option.performClick();
        }
    }

    @Test
    public void myRequestsArePagedAndARowOpensItsPageWhoseBackReturnsToTheList() throws Exception {
        login(COMPANY, COMPANY_PASS);
        MyListActivity screen = open();
        TabLayout tabs = screen.findViewById(R.id.tabs);
        assertEquals("견적", tabs.getTabAt(0).getText().toString());
        assertEquals("의뢰", tabs.getTabAt(1).getText().toString());

        FeedMyRequestedListFragment requested = tab(screen, FeedMyRequestedListFragment.class);
        RecyclerView rv = rows(requested.getView(), 10);
        assertEquals("진행", text(rv, 0, R.id.tv_state));
        assertEquals("서울 강남구/사무실/도장", text(rv, 0, R.id.tv_main_text));
        assertEquals("#도장   #사무실   #친환경페인트", text(rv, 0, R.id.tv_keyword));
        pull(requested.getView(), R.id.srl, SwipyRefreshLayoutDirection.BOTTOM);
        rows(requested.getView(), 12);
        // The bottom pull asks for the next page with lastRow 2, and that page adds two rows to
        // the first ten, giving 12.
        assertEquals("2", lastBody("PD_my_request_master_list").get("lastRow").getAsString());

        // Tapping the first row shows the WebView and loads the item page for that row's id, 312.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        WebView wv = screen.findViewById(R.id.wv);
        assertEquals(View.VISIBLE, wv.getVisibility());
        assertEquals(Data.URL_REQUESTED_ITEM("312"), shadowOf(wv).getLastLoadedUrl());

        // The page reaches the app through the JavaScript interface named android; calling its
        // appBackHandler by reflection, as the page would, must hide the WebView again.
        Object bridge = shadowOf(wv).getJavascriptInterface("android");
        Method back = bridge.getClass().getDeclaredMethod("appBackHandler", String.class);
        back.setAccessible(true);
        back.invoke(bridge, "");
        waitFor(() -> wv.getVisibility() == View.GONE);

        // With the WebView hidden, back finishes the screen instead of going back inside the page.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void myRequestsFilterToThoseInProgress() throws Exception {
        login(COMPANY, COMPANY_PASS);
        FeedMyRequestedListFragment requested = tab(open(), FeedMyRequestedListFragment.class);
        rows(requested.getView(), 10);

        // The requests list hides the second option, hence false.
        filter(requested, "진행", false);

        RecyclerView rv = rows(requested.getView(), 7);
        // Filtering sends mode 1 and refills the list with only the seven in-progress rows.
        assertEquals("1", lastBody("PD_my_request_master_list").get("mode").getAsString());
        assertEquals("진행", ((TextView) requested.getView().findViewById(R.id.tv_selected_filter)).getText().toString());
        for (int i = 0; i < 7; i++) assertEquals("진행", text(rv, i, R.id.tv_state));
    }

    @Test
    public void myResponsesAfterPagingFilterFromTheFirstPage() throws Exception {
        login(COMPANY, COMPANY_PASS);
        FeedMyRespondedListFragment responded = tab(open(), FeedMyRespondedListFragment.class);
        rows(responded.getView(), 10);
        pull(responded.getView(), R.id.srl, SwipyRefreshLayoutDirection.BOTTOM);
        rows(responded.getView(), 13);

        // Filtering after two pages must start again from the first page, so lastRow goes back to
        // 1 instead of continuing where paging stopped.
        filter(responded, "채택", true);

        RecyclerView rv = rows(responded.getView(), 3);
        assertEquals("1", lastBody("PD_my_Estimate_master_list").get("mode").getAsString());
        assertEquals("1", lastBody("PD_my_Estimate_master_list").get("lastRow").getAsString());
        assertEquals("완료", text(rv, 0, R.id.tv_state));
        assertEquals("12,500,000", text(rv, 0, R.id.tv_amount));
    }

    @Test
    public void aGeneralMemberSeesOnlyItsRequestsAndAnEmptyList() throws Exception {
        // Setting m_type_idx 2 makes the engineer account a general member before it signs in.
        admin("member?phone=" + ENGINEER + "&m_type_idx=2");
        login(ENGINEER, ENGINEER_PASS);
        MyListActivity screen = open();

        // A general member gets no tabs and only the requests list, so the responses route is
        // never called.
        assertEquals(View.GONE, screen.findViewById(R.id.tabs).getVisibility());
        FeedMyRequestedListFragment requested = tab(screen, FeedMyRequestedListFragment.class);
        waitFor(() -> requests("PD_my_request_master_list").size() == 1);
        // An empty answer shows ll_empty and leaves the RecyclerView with no adapter at all.
        waitFor(() -> requested.getView().findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, requests("PD_my_Estimate_master_list").size());
        assertNull(((RecyclerView) requested.getView().findViewById(R.id.rv)).getAdapter());
    }

    @Test
    public void cancellingThePictureChoiceAnswersThePagesFileInput() throws Exception {
        login(COMPANY, COMPANY_PASS);
        MyListActivity screen = open();
        // Waiting for the first list makes sure the screen has finished loading before the chooser
        // is driven.
        rows(tab(screen, FeedMyRequestedListFragment.class).getView(), 10);   // the lists have loaded
        WebView wv = screen.findViewById(R.id.wv);
        boolean[] answered = {false};
        // The callback records true only if it receives null, the answer for no file chosen.
        shadowOf(wv).getWebChromeClient().onShowFileChooser(wv, uris -> answered[0] = uris == null, new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[] {"image/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return null; }
        });
        // onShowFileChooser must start an activity for a result; the cancel below answers that
        // same intent.
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();

        // The user backs out of the chooser: no data comes back.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);

        assertTrue("the file input got no answer", answered[0]);
    }
}
