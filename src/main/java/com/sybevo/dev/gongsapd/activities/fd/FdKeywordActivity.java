/*
 * Lists keywords for the productMgrIdx passed in the intent, 10 per request, using a cursor rather
 * than page numbers. lastRow starts at "0" and is sent as the request's lastRow. On a bottom pull
 * it is taken from the last loaded item's nextRow, and currentPage holds that value as a number so
 * that a non-positive one stops further loading. A top pull clears the list and resets both
 * values. onCreate makes the first request, and each successful reply is appended to keywordList,
 * which the adapter shares.
 */
package com.sybevo.dev.gongsapd.activities.fd;

import android.os.Bundle;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.adapters.fd.FdKeywordListAdapter;
import com.sybevo.dev.gongsapd.network.NetworkManager;
import com.sybevo.dev.gongsapd.network.RespCode;
import com.sybevo.dev.gongsapd.parents.BaseActivity;
import com.sybevo.dev.gongsapd.result.fd.KeywordResult;
import com.sybevo.dev.gongsapd.singleton.LoginedUser;
import com.sybevo.dev.gongsapd.tools.BaseTool;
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
 * @SCENE 공장직판 - 키워드 리스트
 */
public class FdKeywordActivity extends BaseActivity {

    private final String TAG = "fd_keyword_ac";

    RecyclerView rvKeyword;
    SwipyRefreshLayout srl;
    FdKeywordListAdapter adapter;

    String productMgrIdx;

    /**
     * Once the adapter is built it shares this list, so appends and clears here show on screen
     * after notifyDataSetChanged.
     */
    List<KeywordResult.KeywordItem> keywordList = new ArrayList<>();
    /**
     * This is not a page count: after a bottom pull it equals the parsed nextRow, and only a top
     * pull sets it back to 1.
     */
    int currentPage = 1;
    /**
     * This cursor is sent as lastRow, and "0" asks for the first keywords.
     */
    String lastRow = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fd_keyword);


        setViews();
        setListeners();
        setAppBar();
        setBundleData();
        setData();
    }

    @Override
    protected void setViews() {
        super.setViews();
        srl = findViewById(R.id.srl);
        srl.setDirection(SwipyRefreshLayoutDirection.BOTH);
        rvKeyword = findViewById(R.id.rv_keywords);
    }

    @Override
    public void setListeners() {
        super.setListeners();
        srl.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    keywordList.clear();
                    if (adapter != null) adapter.notifyDataSetChanged();
                    currentPage = 1;
                    // Both values are reset so that the request starts from the first keywords and
                    // bottom pulls are allowed again.
                    lastRow = "0";
                    setData();

                } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {

                    if (currentPage > 0) {

                        if (keywordList.size() > 0) {

                            KeywordResult.KeywordItem item = keywordList.get(keywordList.size() - 1);

                            // The request uses the last item's nextRow. nextRow must be a
                            // decimal integer for Integer.parseInt. A value of 0 or less means
                            // there is no more, and later bottom pulls skip the request.
                            lastRow = item.getNextRow();
                            // For example, a nextRow of "11" gives lastRow "11" and currentPage
                            // 11, and the request below is sent with lastRow "11".
                            currentPage = Integer.parseInt(lastRow);
                            if (currentPage <= 0) {
                                Toast.makeText(FdKeywordActivity.this, "더이상 없습니다", Toast.LENGTH_SHORT).show();
                                srl.setRefreshing(false);
                                return;
                            }

                            setData();
                        } else {
                            // With nothing loaded there is no nextRow to read, so no request is
                            // made.
                            Toast.makeText(FdKeywordActivity.this, "더이상 없습니다", Toast.LENGTH_SHORT).show();
                            srl.setRefreshing(false);
                        }
                    } else {
                        srl.setRefreshing(false);
                    }

                }


            }
        });
    }


    @Override
    public void setAppBar() {
        super.setAppBar();
        setLeftCancel();
    }

    @Override
    public void setBundleData() {
        // Without the extra, productMgrIdx stays null.
        if (getIntent().hasExtra("bundle_product_mgr_idx")) {
            productMgrIdx = getIntent().getStringExtra("bundle_product_mgr_idx");
        }
    }

    /**
     * 키워드 리스트 요청
     */
    @Override
    public void setData() {
        super.setData();
        // When offline, only the spinner stops. lastRow is rebuilt from the last item's nextRow on
        // each bottom pull, so a skipped or failed request needs no rollback; the next pull sends
        // the same cursor.
        if (!Utility.getInstance().isNetworkAvailable(this)) { srl.setRefreshing(false); return; }

        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("session_id", LoginedUser.getInstance().sessionID);
            jsonObject.put("product_mgr_idx", productMgrIdx);
            jsonObject.put("lastRow", lastRow + "");
            jsonObject.put("pageSize", "10");

            Common.log(TAG, " \nrequestFdKeywordsList 보내는 값 : \n" + Common.toJson(jsonObject));

            NetworkManager.getInstance().createApi().requestFdKeywordsList(Utility.getInstance().convertJsonData(jsonObject)).enqueue(new Callback<KeywordResult>() {
                @Override
                public void onResponse(Call<KeywordResult> call, Response<KeywordResult> response) {

                    // The spinner stops on every HTTP response before any check, so the early
                    // returns below leave nothing spinning.
                    srl.setRefreshing(false);
                    if (!response.isSuccessful() || response.body() == null) return;

                    Common.log(TAG, " \nrequestFdKeywordsList 결과 값 : \n" + Common.toJson(response.body()));

                    if (response.body().getServiceCode().equals(RespCode.RESP_SUCCESS)) {

                        // A missing dataCnt ends handling with the list unchanged.
                        if (response.body().getDataCnt() == null) return;

                        // The list grows only when dataCnt is not "0" and keywordList is not
                        // empty. Otherwise nothing changes, since this screen sets up no empty
                        // view.
                        if (!response.body().getDataCnt().equals("0") && response.body().getKeywordList().size() > 0) {

                            keywordList.addAll(response.body().getKeywordList());

                            if (adapter == null) {
                                adapter = new FdKeywordListAdapter(FdKeywordActivity.this, keywordList);
                                rvKeyword.setAdapter(adapter);
                            }
                            adapter.notifyDataSetChanged();

                        }
                    } else {
                        // Other service codes go to BaseTool.handleErrorCode, and its boolean
                        // result is not used.
                        if (BaseTool.handleErrorCode(FdKeywordActivity.this, response.body().getServiceCode())) {

                        }
                    }
                }

                @Override
                public void onFailure(Call<KeywordResult> call, Throwable t) {
                    // A network failure only stops the spinner: no message is shown and the list
                    // stays as it was.
                    srl.setRefreshing(false);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
