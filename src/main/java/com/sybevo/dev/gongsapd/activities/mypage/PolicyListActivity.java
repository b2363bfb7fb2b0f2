/*
 * Fetches the terms and policy list once at creation and shows it in a RecyclerView through
 * PolicyListAdapter. The request takes no parameters. Results are appended to policyListItems,
 * entries without text are removed, and the adapter, created on the first success, is told to
 * redraw. Errors end in log output or in handleErrorCode, with no message on screen.
 */
package com.sybevo.dev.gongsapd.activities.mypage;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.adapters.PolicyListAdapter;
import com.sybevo.dev.gongsapd.network.NetworkManager;
import com.sybevo.dev.gongsapd.network.RespCode;
import com.sybevo.dev.gongsapd.parents.BaseActivity;
import com.sybevo.dev.gongsapd.result.more.PolicyListResult;
import com.sybevo.dev.gongsapd.tools.BaseTool;
import com.sybevo.dev.gongsapd.tools.Common;
import com.sybevo.dev.gongsapd.tools.Utility;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PolicyListActivity extends BaseActivity {
    private static final String TAG = "policy_list_ac";

    RecyclerView rv;


    /**
     * Held by the adapter by reference, so filtering it in place changes what is shown.
     */
    ArrayList<PolicyListResult.PolicyItem> policyListItems = new ArrayList<>();


    PolicyListAdapter adapter;

    int currentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        setViews();
        setAppBar();
        setListeners();
        setDatas();
    }

    @Override
    protected void setViews() {
        super.setViews();
        rv = findViewById(R.id.rv);
    }

    @Override
    public void setListeners() {
        super.setListeners();

    }

    @Override
    public void setAppBar() {
        super.setAppBar();
        setTitle("약관 및 정책");

        setBackArrow();
    }

    public void setDatas() {

        // Returns without a request or a message when offline.
        if (!Utility.getInstance().isNetworkAvailable(this))
            return;


        try {
            Common.log(TAG, " \n보내는 값 : 없음");


            NetworkManager.getInstance().createApi().requestPolicyList().enqueue(new Callback<PolicyListResult>() {
                @Override
                public void onResponse(Call<PolicyListResult> call, Response<PolicyListResult> response) {
                    if (response.isSuccessful()) {
                        Common.log(TAG, "respCode = " + response.code() + ", dataCnt = " + (response.body() != null ? response.body().getDataCnt() : null));

                        if (response.body() != null) {
                            if (response.body().getServiceCode().equals(RespCode.RESP_SUCCESS)) {
                                Common.log(TAG, " \nrequestPolicyList result: \n" + Common.toJson(response.body()));



                                // Results are appended to whatever the list already holds.
                                policyListItems.addAll(response.body().getPolicyItemList());

                                // drop policies without text
                                for(int i = policyListItems.size() - 1; i >= 0; i--){
                                    if(policyListItems.get(i).getPolicyText() == null || policyListItems.get(i).getPolicyText().length() == 0)
                                        policyListItems.remove(i);
                                }
                                // The adapter is created only on the first success and reused
                                // after that.
                                if (adapter == null) {
                                    adapter = new PolicyListAdapter(policyListItems, PolicyListActivity.this);
                                    rv.setAdapter(adapter);
                                }
                                adapter.notifyDataSetChanged();

                            }else{
                                // A non-success service code goes to handleErrorCode, and the list
                                // stays as it was.
                                if(BaseTool.handleErrorCode(PolicyListActivity.this, response.body().getServiceCode()))
                                    return;
                            }
                        }
                    } else {

                    }
                }

                @Override
                public void onFailure(Call<PolicyListResult> call, Throwable t) {
                    // Transport failures are only printed, so the list remains as it was.
                    t.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
