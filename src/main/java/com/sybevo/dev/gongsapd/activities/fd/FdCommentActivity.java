/*
 * Shows the paged comment list for one product index and keeps the count label and empty view in
 * step with it. setBundleData reads "bundle_product_mgr_idx" in onCreate, and onResume then clears
 * the list and loads page 1, so returning from the write screen reloads from the top. A pull at
 * the top resets to page 1, and a pull at the bottom asks for the next page unless the last loaded
 * item's rownum equals its total count. setData posts each request, and its callback appends
 * results to commentList, which the lazily created adapter shares; the button area opens the short
 * write screen.
 */
package com.sybevo.dev.gongsapd.activities.fd;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.adapters.fd.FdCommentListAdapter;
import com.sybevo.dev.gongsapd.network.NetworkManager;
import com.sybevo.dev.gongsapd.network.RespCode;
import com.sybevo.dev.gongsapd.parents.BaseActivity;
import com.sybevo.dev.gongsapd.result.fd.CommentResult;
import com.sybevo.dev.gongsapd.singleton.LoginedUser;
import com.sybevo.dev.gongsapd.tools.BaseTool;
import com.sybevo.dev.gongsapd.tools.Common;
import com.sybevo.dev.gongsapd.tools.NavigationActivities;
import com.sybevo.dev.gongsapd.tools.Utility;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FdCommentActivity extends BaseActivity {
    private final String TAG = "fd_comment_ac";

    LinearLayout llEmpty, llBtnArea;
    SwipyRefreshLayout srl;
    TextView tvCommentCnt;
    RecyclerView rvComment;

    FdCommentListAdapter adapter;
    /**
     * Shared with the adapter once it exists, so it is cleared or appended in place and never
     * replaced.
     */
    List<CommentResult.CommentItem> commentList = new ArrayList<>();

    /**
     * Page number sent as "lastRow" in setData; it is reset to 1 on a top refresh and in onResume,
     * and incremented before each bottom load.
     */
    int currentPage = 1;

    // 번들
    String productMgrIdx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fd_comment);

        setViews();
        setListeners();
        setAppBar();
        setBundleData();
    }

    @Override
    protected void setViews() {
        super.setViews();

        srl = (SwipyRefreshLayout)findViewById(R.id.srl);
        // BOTH makes the layout report top and bottom pulls, which the refresh listener treats as
        // reload and load-more.
        srl.setDirection(SwipyRefreshLayoutDirection.BOTH);

        tvCommentCnt = (TextView)findViewById(R.id.tv_comment_cnt);
        rvComment = (RecyclerView)findViewById(R.id.rv_comment);
        llEmpty = (LinearLayout)findViewById(R.id.ll_empty);
        llBtnArea = (LinearLayout)findViewById(R.id.ll_btn_area);
    }

    @Override
    public void setListeners() {
        super.setListeners();
        srl.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if(direction == SwipyRefreshLayoutDirection.TOP) {
                    // Clears the list before the request so that page-1 results are not appended
                    // to old rows.
                    commentList.clear();
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                    currentPage = 1;
                    setData();
                } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    if(currentPage > 0) {

                        // An empty list means nothing has loaded, so a bottom pull only stops the
                        // spinner.
                        if(commentList.size() <= 0) {
                            Toast.makeText(FdCommentActivity.this, "더이상 없습니다", Toast.LENGTH_SHORT).show();
                            srl.setRefreshing(false);
                            return;
                        }

                        CommentResult.CommentItem item = commentList.get(commentList.size() - 1);
                        // Example: if the last item has rownum 20 of a total of 20, everything is
                        // loaded and no request is made; with rownum 10 of 20, currentPage goes
                        // from 1 to 2 and setData fetches the next page.
                        if (item.getRownum().equals(item.getTotalCnt())) {
                            Toast.makeText(FdCommentActivity.this, "더이상 없습니다", Toast.LENGTH_SHORT).show();
                            srl.setRefreshing(false);
                            return;
                        }
                        ++currentPage;
                        setData();
                    }
                }
            }
        });

        llBtnArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToFdWriteSimpleActivity();
            }
        });
    }

    @Override
    public void setAppBar() {
        super.setAppBar();
        setLeftCancel();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on first start right after onCreate, so productMgrIdx is already set when the first
        // request goes out.
        commentList.clear();
        if (adapter != null)
            adapter.notifyDataSetChanged();
        currentPage = 1;
        setData();
    }

    @Override
    public void setBundleData() {
        if(getIntent().hasExtra("bundle_product_mgr_idx")) {
            productMgrIdx = getIntent().getStringExtra("bundle_product_mgr_idx");
        }
    }

    @Override
    public void setData() {
        super.setData();

        // Without a network the spinner is stopped and nothing is requested; the list keeps
        // whatever it held.
        if(!Utility.getInstance().isNetworkAvailable(this)) {
            srl.setRefreshing(false);
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("session_id", LoginedUser.getInstance().sessionID);
            jsonObject.put("product_mgr_idx", productMgrIdx);
            jsonObject.put("mode", "0");
            // Sends currentPage under this key, with the page size of 10 below.
            jsonObject.put("lastRow", "" + currentPage);
            jsonObject.put("pageSize", "10");

            Common.log(TAG, " \nrequestFdCommentsList 보내는 값 : \n" + Common.toJson(jsonObject));
            NetworkManager.getInstance().createApi().requestFdCommentsList(Utility.getInstance().convertJsonData(jsonObject)).enqueue(new Callback<CommentResult>() {
                @Override
                public void onResponse(Call<CommentResult> call, Response<CommentResult> response) {
                    if (response.isSuccessful()) {
                        Common.log(TAG, "respCode = " + response.code() + ", dataCnt = " + (response.body() != null ? response.body().getDataCnt() : null));
                        if (response.body() != null) {
                            // Stops the spinner as soon as a body arrives, before the service code
                            // is checked.
                            srl.setRefreshing(false);
                            if (response.body().getServiceCode().equals(RespCode.RESP_SUCCESS)) {
                                Common.log(TAG, " \nrequestFdCommentsList 결과 값: \n" + Common.toJson(response.body()));
                                // A non-zero dataCnt appends the page; the adapter is created with
                                // the first such page and reused after that.
                                if (!response.body().getDataCnt().equals("0")) {
                                    commentList.addAll(response.body().getCommentList());
                                    if (adapter == null) {
                                        adapter = new FdCommentListAdapter(FdCommentActivity.this, commentList, new FdCommentListAdapter.DeletedInterface() {
                                            @Override
                                            public void onDeleted(int dataCnt) {
                                                Common.log(TAG, "삭제했다 : " + dataCnt);
                                                if (dataCnt == 0) {
                                                    llEmpty.setVisibility(View.VISIBLE);
                                                }

                                                tvCommentCnt.setText(""+ dataCnt);
                                            }
                                        });

                                        rvComment.setAdapter(adapter);
                                    }

                                    adapter.notifyDataSetChanged();

                                    llEmpty.setVisibility(View.GONE);
                                    rvComment.setVisibility(View.VISIBLE);
                                    // The label shows the total taken from the first item,
                                    // formatted by BaseTool.numberFormatChange, rather than the
                                    // number of rows loaded so far.
                                    tvCommentCnt.setText(BaseTool.numberFormatChange(""+ commentList.get(0).getTotalCnt()));
                                } else {
                                    // An empty result on page 1 means there are no comments at
                                    // all, and the label shows the cleared list's size of 0; on
                                    // later pages the list and label stay unchanged.
                                    if (currentPage == 1) {
                                        tvCommentCnt.setText("" + commentList.size());
                                        llEmpty.setVisibility(View.VISIBLE);
                                        if (adapter != null)
                                            adapter.notifyDataSetChanged();
                                    }
                                }
                            } else {
                                // Service codes other than RESP_SUCCESS are passed to
                                // BaseTool.handleErrorCode.
                                if(BaseTool.handleErrorCode(FdCommentActivity.this, response.body().getServiceCode()))
                                    return;
                            }
                        }
                    } else {
                        srl.setRefreshing(false);
                        Toast.makeText(FdCommentActivity.this, "댓글 불러오기를 실패했습니다", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<CommentResult> call, Throwable t) {
                    // Transport failures and non-2xx responses both stop the spinner and show the
                    // same toast.
                    srl.setRefreshing(false);
                    Toast.makeText(FdCommentActivity.this, "댓글 불러오기를 실패했습니다", Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // 간단 글작성 화면으로 이동
    private void goToFdWriteSimpleActivity() {
        // Mode "0" matches the mode sent when loading the list.
        Bundle bundle = new Bundle();
        bundle.putString("bundle_product_mgr_idx", productMgrIdx);
        bundle.putString("bundle_mode", "0");

        NavigationActivities.goToFdWriteSimpleActivity(FdCommentActivity.this, 0, bundle);
    }
}
