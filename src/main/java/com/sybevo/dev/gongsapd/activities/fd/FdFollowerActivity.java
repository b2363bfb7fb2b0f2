/*
 * Lists the followers for the distributorIdx passed in the intent, 30 per request, with
 * currentPage sent as lastRow. onCreate makes the first request. A top pull clears the list and
 * starts again from page 1, and a bottom pull asks for the next page unless the list already holds
 * as many followers as the last item's totalCnt. Each successful reply is appended to
 * followerList, which the adapter shares, and the count label and empty view are set from that
 * list. onRequestFailed stops the spinner and steps currentPage back after an offline check, a
 * non-2xx response or a network failure.
 */
package com.sybevo.dev.gongsapd.activities.fd;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.adapters.fd.FdFollowerListAdapter;
import com.sybevo.dev.gongsapd.network.NetworkManager;
import com.sybevo.dev.gongsapd.network.RespCode;
import com.sybevo.dev.gongsapd.parents.BaseActivity;
import com.sybevo.dev.gongsapd.result.fd.FollowerResult;
import com.sybevo.dev.gongsapd.singleton.LoginedUser;
import com.sybevo.dev.gongsapd.tools.Common;
import com.sybevo.dev.gongsapd.tools.Utility;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @SCENE 공장직판 대리점 - 팔로워 목록
 */
public class FdFollowerActivity extends BaseActivity {

    private final String TAG = "fd_follower_ac";

    LinearLayout llEmpty;
    RecyclerView rvFollower;
    SwipyRefreshLayout sr;
    TextView tvFollowerCnt;
    FdFollowerListAdapter adapter;

    /**
     * Once the adapter is built it shares this list, so appends and clears here show on screen
     * after notifyDataSetChanged.
     */
    List<FollowerResult.FollowerItem> followerList = new ArrayList<>();
    String distributorIdx;
    /**
     * This is the page number sent as lastRow. It stays at 1 or more, because it starts at 1, only
     * ever increments, and onRequestFailed lowers it only when it is above 1.
     */
    int currentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fd_follower);


        setViews();
        setListeners();
        setAppBar();
        setBundleData();
        setData();
    }

    @Override
    protected void setViews() {
        super.setViews();
        sr = findViewById(R.id.sr);
        sr.setDirection(SwipyRefreshLayoutDirection.BOTH);
        tvFollowerCnt = findViewById(R.id.tv_follower_cnt);
        rvFollower = findViewById(R.id.rv_follower);
        llEmpty = findViewById(R.id.ll_empty);
    }


    @Override
    public void setListeners() {
        super.setListeners();

        sr.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if(direction == SwipyRefreshLayoutDirection.TOP){
                    followerList.clear();
                    // Notifying right after the clear empties the list on screen while page 1
                    // loads.
                    if(adapter != null) adapter.notifyDataSetChanged();
                    currentPage = 1;
                    setData();
                } else if(direction == SwipyRefreshLayoutDirection.BOTTOM){
                    if(currentPage > 0){

                        if(followerList.size() > 0){
                            FollowerResult.FollowerItem item = followerList.get(followerList.size()-1);
                            item.getRowNum();
                            // The total is read from the last loaded item.
                            String total = item.getTotalCnt();

                            // The end is found by an exact string match between the list size and
                            // totalCnt. For example, 30 loaded with totalCnt "45" asks for page 2,
                            // while 45 loaded with "45" stops here.
                            if((followerList.size()+"").equals(total)){
                                Toast.makeText(FdFollowerActivity.this, "더이상 없습니다", Toast.LENGTH_SHORT).show();
                                sr.setRefreshing(false);
                                return;
                            }

                            currentPage ++;
                            setData();
                        } else {
                            Toast.makeText(FdFollowerActivity.this, "더이상 없습니다", Toast.LENGTH_SHORT).show();
                            sr.setRefreshing(false);
                        }

                    }
                }
            }
        });
    }

    @Override
    public void setAppBar() {
        super.setAppBar();
        setBackArrow();
    }

    @Override
    public void setBundleData() {
        // Without the extra, distributorIdx stays null, and JSONObject.put with a null value
        // leaves channel_idx out of the request.
        if(getIntent().hasExtra("distributorIdx")){
            distributorIdx = getIntent().getStringExtra("distributorIdx");
        }
    }

    /**
     * Stepping back lets the next bottom pull ask for the same page again. For example, if page 3
     * fails, currentPage returns to 2 and the next pull sets 3 once more. Page 1 is never lowered.
     */
    private void onRequestFailed() {
        sr.setRefreshing(false);
        if(currentPage > 1) currentPage--;
    }

    /**
     * 대리점 - 팔로워 목록 요청
     */
    @Override
    public void setData() {
        super.setData();
        if(!Utility.getInstance().isNetworkAvailable(this)) {
            onRequestFailed();
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("session_id", LoginedUser.getInstance().sessionID);
            jsonObject.put("channel_idx", distributorIdx);
            // currentPage goes out as a string, so page 2 is sent as "2".
            jsonObject.put("lastRow", currentPage+"");
            jsonObject.put("pageSize", "30");

            Common.log(TAG, " \nrequestFollowerList 보내는 값 : \n" + Common.toJson(jsonObject));

            NetworkManager.getInstance().createApi().requestFollowerList(Utility.getInstance().convertJsonData(jsonObject)).enqueue(new Callback<FollowerResult>() {
                @Override
                public void onResponse(Call<FollowerResult> call, Response<FollowerResult> response) {
                    // A non-2xx response is handled like a network failure and rolls the page
                    // back.
                    if(!response.isSuccessful()) {
                        onRequestFailed();
                        return;
                    }

                    // The spinner is stopped once an HTTP response arrives.
                    sr.setRefreshing(false);

                    if(response.body() != null){
                        Common.log(TAG, "respCode = "+ response.body().getServiceCode() +", dataCnt = "+ response.body().getDataCnt());
                        Common.log(TAG, " \nrequestFollowerList 결과 값: \n" + Common.toJson(response.body()));

                        FollowerResult result = response.body();
                        // Only the success code touches the list or labels; any other service code
                        // leaves the screen as it is.
                        if(result.getServiceCode().equals(RespCode.RESP_SUCCESS)){
                            // A dataCnt of "0" appends nothing, but the empty view and count below
                            // are still set from the followers already held.
                            if(!result.getDataCnt().equals("0")){
                                followerList.addAll(result.getFollowerList());
                                if(adapter == null){
                                    adapter = new FdFollowerListAdapter(FdFollowerActivity.this, followerList);
                                    rvFollower.setAdapter(adapter);
                                }
                                adapter.notifyDataSetChanged();
                            }

                            if(followerList.size() == 0){
                                llEmpty.setVisibility(View.VISIBLE);
                                tvFollowerCnt.setText("0");
                            } else {
                                llEmpty.setVisibility(View.GONE);
                                // The label shows the last item's totalCnt as the server sent it,
                                // not the number of items loaded.
                                tvFollowerCnt.setText(followerList.get(followerList.size()-1).getTotalCnt() + "");
                            }
                        }
                    }


                }

                @Override
                public void onFailure(Call<FollowerResult> call, Throwable t) {
                    onRequestFailed();
                    Toast.makeText(FdFollowerActivity.this, "네트워크 오류가 발생했습니다", Toast.LENGTH_SHORT).show();
                }
            });

        } catch (JSONException e) {
            // Only building and enqueuing the request is covered; exceptions in the callbacks are
            // outside this try.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
