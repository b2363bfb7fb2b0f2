/*
 * Shows the signed-in user's received push notifications as a paged list that grows downward.
 * Pulling down from the top clears the list and reloads page 1. Pulling up from the bottom asks
 * for the next page, unless the last loaded item's row number already equals the server's total
 * count. setDatas posts the session and currentPage to the push-list API and appends each returned
 * page to fcmListItems, which the adapter displays; the adapter is created on the first non-empty
 * page. currentPage is raised before a next-page request and stepped back when the network is
 * down, the call fails or the response is not a success, so the same page is asked for again next
 * time.
 */
package com.sybevo.dev.gongsapd.activities.mypage;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.adapters.PushListAdapter;
import com.sybevo.dev.gongsapd.network.NetworkManager;
import com.sybevo.dev.gongsapd.network.RespCode;
import com.sybevo.dev.gongsapd.parents.BaseActivity;
import com.sybevo.dev.gongsapd.result.mypage.FcmListResult;
import com.sybevo.dev.gongsapd.singleton.LoginedUser;
import com.sybevo.dev.gongsapd.tools.BaseTool;
import com.sybevo.dev.gongsapd.tools.Common;
import com.sybevo.dev.gongsapd.tools.Utility;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PushListActivity extends BaseActivity{

    private static final String TAG = "push_list_ac";

    RecyclerView rv;
    SwipyRefreshLayout sr;
    RelativeLayout rlEmptyList;

    /**
     * Backing list held by reference by the adapter; pages are appended in order, and it is
     * emptied only by a top refresh.
     */
    ArrayList<FcmListResult.FcmListItem> fcmListItems = new ArrayList<>();
    PushListAdapter adapter;

    /**
     * 1-based number of the page last requested, sent to the server as lastRow.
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
        // BOTH lets the layout fire refreshes from the top (reload) and from the bottom (next
        // page).
        sr.setDirection(SwipyRefreshLayoutDirection.BOTH);
        rlEmptyList = findViewById(R.id.rl_empty_list);
    }

    @Override
    public void setListeners() {
        super.setListeners();
        sr.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if(direction == SwipyRefreshLayoutDirection.TOP) {
                    // Clear before resetting the page so the reloaded first page is not appended
                    // after old rows, and notify at once so the view stops showing rows the list
                    // no longer holds.
                    fcmListItems.clear();
                    if(adapter != null) adapter.notifyDataSetChanged();
                    currentPage = 1;
                    setDatas();
                } else if(direction == SwipyRefreshLayoutDirection.BOTTOM && currentPage > 0) {
                    if(fcmListItems.size() <= 0) {
                        Toast.makeText(PushListActivity.this, "더이상 없습니다", Toast.LENGTH_SHORT).show();
                        sr.setRefreshing(false);
                        return;
                    }
                    FcmListResult.FcmListItem item = fcmListItems.get(fcmListItems.size() - 1);
                    // Example: with total_cnt "23" and 10 items per page, after page 3 the last
                    // item's row number is "23", so no fourth page is requested. Both values are
                    // compared as strings.
                    if(item.getRowNum().equals(item.getTotal_cnt())) {
                        Toast.makeText(PushListActivity.this, "더이상 없습니다", Toast.LENGTH_SHORT).show();
                        sr.setRefreshing(false);
                        return;
                    } else {
                        currentPage++;
                        setDatas();
                    }
                }
            }
        });
    }

    @Override
    public void setAppBar() {
        super.setAppBar();
        setTitle("알림 수신함");
        setBackArrow();
    }

    public void setDatas() {
        if(!Utility.getInstance().isNetworkAvailable(this)) {
            sr.setRefreshing(false);
            // Undo the increment made by the bottom refresh so that page is retried later; page 1
            // is never taken below 1.
            if(currentPage > 1) currentPage--;
            return;
        }
        // Fixed number of items asked for per page.
        int pageSize = 10; // view size
        JSONObject object = new JSONObject();
        try {
            object.put("session_id", LoginedUser.getInstance().sessionID);
            // The page number goes in lastRow, and every value is sent as a string; the type code
            // and date range are sent empty.
            object.put("lastRow", ""+currentPage);
            object.put("pageSize", pageSize + "");
            object.put("FCM_Send_Type_code_idx", "");
            object.put("startDate", "");
            object.put("endDate", "");

            Common.log(TAG, " \n보내는 값 : \n" + Common.toJson(object));

            NetworkManager.getInstance().createApi()
                    .requestPushList(Utility.getInstance().convertJsonData(object))
                    .enqueue(new Callback<FcmListResult>() {
                        @Override
                        public void onResponse(Call<FcmListResult> call, Response<FcmListResult> response) {
                            sr.setRefreshing(false);
                            // ok needs HTTP success, a non-null body and the success service code;
                            // any other outcome rolls the page back.
                            boolean ok = response.isSuccessful() && response.body() != null
                                    && RespCode.RESP_SUCCESS.equals(response.body().getServiceCode());
                            if(!ok && currentPage > 1) currentPage--;
                            if(response.isSuccessful()) {
                                if(response.body() != null) {
                                    Common.log(TAG, "respCode = " + response.code() + ", dataCnt = " + response.body().getDataCnt());
                                    if (response.body().getServiceCode().equals(RespCode.RESP_SUCCESS)) {
                                        sr.setRefreshing(false);
                                        Common.log(TAG, " \nrequestPushList result: \n" + Common.toJson(response.body()));

                                        // DataCnt is a string; at "0" nothing is appended and the
                                        // adapter is neither created nor notified.
                                        if(!response.body().getDataCnt().equals("0")) {
                                            fcmListItems.addAll(response.body().getData());
                                            // The adapter keeps a reference to fcmListItems, so
                                            // later pages only need a notify, not a new adapter.
                                            if(adapter == null) {
                                                adapter = new PushListAdapter(fcmListItems, PushListActivity.this);
                                                rv.setAdapter(adapter);
                                            }
                                            adapter.notifyDataSetChanged();
                                        }

                                        // The empty-state view is updated only after a successful
                                        // response, e.g. shown when the first page comes back with
                                        // DataCnt "0".
                                        if(fcmListItems.size() == 0) {
                                            rlEmptyList.setVisibility(View.VISIBLE);
                                        } else {
                                            rlEmptyList.setVisibility(View.GONE);
                                        }
                                    } else if (BaseTool.handleErrorCode(PushListActivity.this, response.body().getServiceCode())) {
                                        return;
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<FcmListResult> call, Throwable t) {
                            t.printStackTrace();
                            sr.setRefreshing(false);
                            if(currentPage > 1) currentPage--;
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
