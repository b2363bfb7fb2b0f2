/*
 * Shows notices in a RecyclerView inside a SwipyRefreshLayout that refreshes from both edges: a
 * top pull clears the list and reloads page 1, and a bottom pull asks for the next page.
 * currentPage is the shared cursor, advanced by the refresh listener before setDatas runs and
 * rolled back by onRequestFailed when a load fails. Each successful page is appended to
 * noticeItems, the same list the adapter holds, so notifyDataSetChanged is enough to show new
 * rows. The empty-state view is toggled after every successful load.
 */
package com.sybevo.dev.gongsapd.activities.mypage;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.adapters.NoticeListAdapter;
import com.sybevo.dev.gongsapd.network.NetworkManager;
import com.sybevo.dev.gongsapd.network.RespCode;
import com.sybevo.dev.gongsapd.parents.BaseActivity;
import com.sybevo.dev.gongsapd.result.mypage.NoticeListResult;
import com.sybevo.dev.gongsapd.tools.BaseTool;
import com.sybevo.dev.gongsapd.tools.Common;
import com.sybevo.dev.gongsapd.tools.Utility;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NoticeListActivity extends BaseActivity {
    private static final String TAG = "notice_list_ac";

    SwipyRefreshLayout sr;
    RelativeLayout rlEmpty;
    RecyclerView rv;
    /**
     * Handed to NoticeListAdapter by reference, so clearing or appending here changes what the
     * adapter shows.
     */
    ArrayList<NoticeListResult.NoticeItem> noticeItems = new ArrayList<>();
    NoticeListAdapter adapter;

    /**
     * Page number sent to the server as "lastRow", starting at 1. The bottom pull raises it and
     * onRequestFailed lowers it, and neither takes it below 1.
     */
    int currentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refreshable_list);

        setViews();
        setAppBar();
        setListeners();
        setDatas();
    }

    @Override
    protected void setViews() {
        super.setViews();
        rv = findViewById(R.id.rv);
        sr = findViewById(R.id.sr);

        sr.setDirection(SwipyRefreshLayoutDirection.BOTH);

        rlEmpty = findViewById(R.id.rl_empty_list);
    }

    @Override
    public void setListeners() {
        super.setListeners();


        sr.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // The rows are cleared and the adapter notified before the reload, so old rows
                // disappear even if the reload fails.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    noticeItems.clear();
                    if (adapter != null) adapter.notifyDataSetChanged();
                    currentPage = 1;
                    setDatas();

                }else if(direction == SwipyRefreshLayoutDirection.BOTTOM){
                    if(currentPage <= 0)
                        return;
                    if(noticeItems.size() > 0) {

                        // Each item carries its row number and the total count as strings. When
                        // the last loaded item's row equals the total, for example row "25" of
                        // total "25", no further page exists and no request is made.
                        NoticeListResult.NoticeItem lastItem = noticeItems.get(noticeItems.size() - 1);
                        if (lastItem.getRowNum().equals(lastItem.getTotalCnt())) {
                            Toast.makeText(NoticeListActivity.this, "더이상 없습니다", Toast.LENGTH_SHORT).show();
                            sr.setRefreshing(false);
                            return;
                        }
                    }
                    else{
                        Toast.makeText(NoticeListActivity.this, "더이상 없습니다", Toast.LENGTH_SHORT).show();
                        sr.setRefreshing(false);
                        return;
                    }

                    // The page is raised before the request, and onRequestFailed lowers it again
                    // so a failed load skips no page. For example, if page 3 fails the cursor
                    // returns to 2, and the next bottom pull retries page 3.
                    currentPage++;
                    setDatas();
                }
            }
        });

    }

    @Override
    public void setAppBar() {
        super.setAppBar();
        setTitle("공지사항");

        setBackArrow();
    }

    /**
     * Stops the spinner and undoes the bottom pull's page advance. Page 1 is never lowered, so a
     * failed first load stays on page 1.
     */
    private void onRequestFailed() {
        sr.setRefreshing(false);
        if (currentPage > 1)
            currentPage--;
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    public void setDatas() {

        // Being offline counts as a failure, so the spinner stops and the cursor is restored
        // without a request.
        if (!Utility.getInstance().isNetworkAvailable(this)) {
            onRequestFailed();
            return;
        }

        JSONObject json = new JSONObject();
        try {


            // Both values are sent as strings: lastRow carries the page number, not a row index,
            // with 10 items per page.
            json.put("lastRow", "" + currentPage);
            json.put("pageSize", "10");

            Common.log(TAG, " \nrequestNoticeList 보내는 값 : \n" + Common.toJson(json));



            NetworkManager.getInstance().createApi().requestNoticeList(Utility.getInstance().convertJsonData(json)).enqueue(new Callback<NoticeListResult>() {
                @Override
                public void onResponse(Call<NoticeListResult> call, Response<NoticeListResult> response) {
                    if (response.isSuccessful()) {
                        Common.log(TAG, "respCode = " + response.code() + ", dataCnt = " + (response.body() != null ? response.body().getDataCnt() : null));

                        if (response.body() != null) {

                            sr.setRefreshing(false);

                            if (response.body().getServiceCode().equals(RespCode.RESP_SUCCESS)) {
                                Common.log(TAG, " \nrequestNoticeList 결과 값: \n" + Common.toJson(response.body()));
                                // A dataCnt of "0" means the page returned nothing; the list is
                                // left as it was and only redrawn.
                                if (response.body().getDataCnt().equals("0")) {
                                    //todo : lastPage 알림 해야함
                                    if (adapter != null)
                                        adapter.notifyDataSetChanged();
                                } else {
                                    noticeItems.addAll(response.body().getNoticeList());
                                    if (adapter == null) {
                                        adapter = new NoticeListAdapter(noticeItems, NoticeListActivity.this);
                                        rv.setAdapter(adapter);
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                                // Checks the whole accumulated list rather than this page, so an
                                // empty later page does not bring the empty-state view back.
                                if (noticeItems.size() > 0) {
                                    rlEmpty.setVisibility(View.GONE);
                                } else {
                                    rlEmpty.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // Other service codes are passed to handleErrorCode; the spinner
                                // was already stopped above.
                                if(BaseTool.handleErrorCode(NoticeListActivity.this, response.body().getServiceCode()))
                                    return;
                            }
                        }
                    } else {
                        onRequestFailed();
                        Toast.makeText(NoticeListActivity.this, "목록을 불러오지 못했습니다", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<NoticeListResult> call, Throwable t) {
                    onRequestFailed();
                    Toast.makeText(NoticeListActivity.this, "목록을 불러오지 못했습니다", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
