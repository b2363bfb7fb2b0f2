/*
 * Runs a screen where the user picks info items for one category code ("0", "1" or "2") from a
 * server-supplied list that is two levels deep, or three for "0", and returns the picks to the
 * caller. setData reads the caller's bundle and the items already picked, then starts the
 * first-level request. Its callback builds the first-level adapter, and tapping a row there opens
 * a new second-level adapter. selectedInfoList is one shared list. The selected-items adapter,
 * each second-level adapter and the Done result all use it, so every add or remove is followed by
 * a notify on the selected-items adapter.
 */
package com.sybevo.dev.gongsapd.activities.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.adapters.user.UserInfo1DepthAdapter;
import com.sybevo.dev.gongsapd.adapters.user.UserInfo2DepthAdapter;
import com.sybevo.dev.gongsapd.adapters.user.UserInfo3DepthAdapter;
import com.sybevo.dev.gongsapd.adapters.user.UserInfoSelectedAdapter;
import com.sybevo.dev.gongsapd.contract.NetworkRetryInterface;
import com.sybevo.dev.gongsapd.network.NetworkManager;
import com.sybevo.dev.gongsapd.network.RespCode;
import com.sybevo.dev.gongsapd.parents.BaseActivity;
import com.sybevo.dev.gongsapd.result.login.InfoListResult;
import com.sybevo.dev.gongsapd.tools.BaseTool;
import com.sybevo.dev.gongsapd.tools.Common;
import com.sybevo.dev.gongsapd.tools.Utility;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InfoCategoryActivity extends BaseActivity {

    /**
     * Tag for the Common.log and Common.error calls in this class.
     */
    private final String TAG = "info_category_ac";
    private Bundle bundle;
    private String userInfoCategory;
    LinearLayout llEmpty;
    TextView tvCategory;
    NestedScrollView nsv;
    RecyclerView rvSelected, rvUserInfo1, rvUserInfo2;
    /**
     * selectedInfoList is never reassigned, so every adapter that was handed it keeps seeing the
     * same list. userInfo2List is replaced by each first-level tap.
     */
    List<InfoListResult.InfoItem> selectedInfoList = new ArrayList<>(), // 선택항목
            userInfo1List = new ArrayList<>(), userInfo2List = new ArrayList<>(), userInfo3List = new ArrayList<>(); // 서버로 받은 항목

    UserInfoSelectedAdapter userInfoSelectedAdapter;
    UserInfo1DepthAdapter userInfo1Adapter;
    UserInfo2DepthAdapter userInfo2Adapter;
    UserInfo3DepthAdapter userInfo3Adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_category);

        setViews();
        setListeners();
        // setData must run before setAdapters and setAppBar. It fills userInfoCategory, which both
        // use in switches and equals calls, and selectedInfoList, whose size decides whether Done
        // starts enabled.
        setData();
        setAdapters();
        setAppBar();
    }

    @Override
    protected void setViews() {
        super.setViews();
        llEmpty = findViewById(R.id.ll_empty);
        tvCategory = findViewById(R.id.tv_category);
        nsv = findViewById(R.id.nsv);
        rvSelected = findViewById(R.id.rv_selected);
        rvUserInfo1 = findViewById(R.id.rv_user_info1);
        rvUserInfo2 = findViewById(R.id.rv_user_info2);
    }

    @Override
    public void setListeners() {
        super.setListeners();
    }

    @Override
    public void setData() {
        super.setData();
        // The launching intent must carry a "bundle" extra holding the category string. Without
        // it, getString is called on null and throws.
        bundle = getIntent().getBundleExtra("bundle");
        userInfoCategory = bundle.getString("bundle_user_info_category");
        List<InfoListResult.InfoItem> list = bundle.getParcelableArrayList("bundle_selected_list");
        // llEmpty is only hidden here. From then on checkEnable shows or hides it as the list
        // fills or empties.
        if (list != null && list.size() > 0) {
            selectedInfoList.addAll(list);
            llEmpty.setVisibility(View.GONE);
        }

        // The request is asynchronous. rvUserInfo1 has no adapter until a successful response
        // arrives.
        requestInfoList1Depth();
    }

    @Override
    public void setAppBar() {
        super.setAppBar();
        setBackArrow();

        // resetUserInfoCategory sets the title from the category. onBackPressed reuses it when
        // returning from the second level.
        resetUserInfoCategory();

        // A category outside "0" to "2" leaves both the label and the title unchanged.
        switch (userInfoCategory) {
            case "0":
                tvCategory.setText("사업영역을");
                break;
            case "1":
                tvCategory.setText("보유기술을");
                break;
            case "2":
                tvCategory.setText("직무를");
                break;
        }

        setRightDone(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // Returns the shared selection list itself. The cast holds because the field was
                // created as an ArrayList and is never reassigned.
                intent.putParcelableArrayListExtra("bundle_selected_list", (ArrayList<? extends Parcelable>) selectedInfoList);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // Done is only switched on here when items were preselected. Later changes go through
        // checkEnable.
        if (selectedInfoList.size() > 0) {
            setEnableRightDone(true);
        }
    }

    @Override
    public void setAdapters() {
        super.setAdapters();
        // Called when the user removes a chip from the selected list. position indexes
        // selectedInfoList, and targetPosition is not read here.
        userInfoSelectedAdapter = new UserInfoSelectedAdapter(this, selectedInfoList, new UserInfoSelectedAdapter.ClickInterface() {
            @Override
            public void checkNum(int targetPosition, int position) {
                // Ignores -1 and any position at or past the list's end, so a stale tap removes
                // nothing.
                if (position != -1 && position < selectedInfoList.size()) {
                    InfoListResult.InfoItem item = selectedInfoList.get(position);
                    selectedInfoList.remove(position);
                    if (userInfoSelectedAdapter != null) {
                        userInfoSelectedAdapter.notifyItemRemoved(position);
                    }

                    // After a removal, the row showing the same item in the lower list is
                    // refreshed so it can redraw as unchecked, and row 0 is refreshed too. For
                    // category "0" the second level holds the checkable items only when its first
                    // entry's isLastItem is "true". Otherwise the item is looked up in the
                    // third-level list.
                    if (userInfoCategory.equals("0")) {
                        if (userInfo2List.size() > 0 && userInfo2List.get(0).getIsLastItem().equals("true")) {
                            if (userInfo2List.contains(item)) {
                                int i = userInfo2List.indexOf(item);
                                if (userInfo2Adapter != null) {
                                    userInfo2Adapter.notifyItemChanged(i);
                                    userInfo2Adapter.notifyItemChanged(0);
                                }
                            }
                        } else if (userInfo3List.size() > 0 && userInfo3List.contains(item) ) {
                            int i = userInfo3List.indexOf(item);
                            if (userInfo3Adapter != null) {
                                // The third-level adapter is addressed by row i / 2, so item index
                                // 5 maps to row 2. Row 0 gets its own refresh only when it is a
                                // different row.
                                int rowPosition = i / 2;
                                if (rowPosition != 0) {
                                    userInfo3Adapter.notifyItemChanged(0);
                                }
                                userInfo3Adapter.notifyItemChanged(rowPosition);
                            }
                        }
                    } else if (userInfoCategory.equals("1")) {
                        // Categories "1" and "2" only have second-level items, so both branches
                        // refresh just that adapter.
                        if (userInfo2List != null && userInfo2List.contains(item)) {
                            int i = userInfo2List.indexOf(item);
                            if (userInfo2Adapter != null) {
                                userInfo2Adapter.notifyItemChanged(i);
                                userInfo2Adapter.notifyItemChanged(0);
                            }
                        }
                    } else {
                        if (userInfo2List != null && userInfo2List.contains(item)) {
                            int i = userInfo2List.indexOf(item);
                            if (userInfo2Adapter != null) {
                                userInfo2Adapter.notifyItemChanged(i);
                                userInfo2Adapter.notifyItemChanged(0);
                            }
                        }
                    }
                    // Re-derives the empty view and the Done state from the new list size.
                    checkEnable();
                }
            }
        }, userInfoCategory);
        rvSelected.setAdapter(userInfoSelectedAdapter);
    }

    private void resetUserInfoCategory() {
        switch (userInfoCategory) {
            case "0":
                setTitle("사업영역");
                break;
            case "1":
                setTitle("보유기술 선택");
                break;
            case "2":
                setTitle("직무 선택");
                break;
        }
    }

    /** Request */
    private void requestInfoList1Depth() {
        // With no network, the method returns early and hands over a retry callback that calls
        // this request again.
        if (!Utility.getInstance().isNetworkAvailable(this, new NetworkRetryInterface() {
            @Override
            public void retry() {
                requestInfoList1Depth();
            }
        })) {
            return;
        }
        NetworkManager.getInstance().createApi()
                .requestInfoList1Depth(userInfoCategory)
                .enqueue(new Callback<InfoListResult>() {
                    @Override
                    public void onResponse(Call<InfoListResult> call, Response<InfoListResult> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            InfoListResult result = response.body();
                            Common.log(TAG, " \nrequestInfoList1Depth 결과 값 : \n" + Common.toJson(result));
                            if (result.getServiceCode().equals(RespCode.RESP_SUCCESS)) {
                                userInfo1List.addAll(result.getInfoItemList());

                                // The adapter is built once and bound to userInfo1List. Later
                                // responses only notify it.
                                if (userInfo1Adapter == null) {
                                    userInfo1Adapter = new UserInfo1DepthAdapter(InfoCategoryActivity.this, userInfo1List, new UserInfo1DepthAdapter.ClickInterface() {
                                        @Override
                                        public void checkNum(int position0, int position, List<InfoListResult.InfoItem> userInfo2List0) {
                                            // Stores the adapter's second-level list so
                                            // showUserInfo2Depth and the chip-removal callback
                                            // work on the same list.
                                            userInfo2List = userInfo2List0;
                                            showUserInfo2Depth(position);
                                        }
                                    }, userInfoCategory);
                                    rvUserInfo1.setAdapter(userInfo1Adapter);
                                }
                                rvUserInfo1.scrollTo(0, 0);
                                userInfo1Adapter.notifyDataSetChanged();
                            } else {
                                if (BaseTool.handleErrorCode(InfoCategoryActivity.this, result.getServiceCode())) {
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<InfoListResult> call, Throwable t) {
                        // Failures are only logged. Nothing retries or tells the user.
                        Common.error(TAG, " \nrequestInfoList1Depth 에러 값 : \n" + t.getMessage());
                    }
                });
    }

    /**
     * Swaps the first-level list for the second and titles the screen with the tapped category's
     * name. A fresh adapter is built on every tap and receives selectedInfoList, so it sees what
     * is already picked.
     */
    private void showUserInfo2Depth(int position) {
        rvUserInfo1.setVisibility(View.GONE);
        rvUserInfo2.setVisibility(View.VISIBLE);
        nsv.scrollTo(0, 0);
        setTitle(userInfo1List.get(position).getCategoryName());

        userInfo2Adapter =
                new UserInfo2DepthAdapter(this, userInfo2List, new UserInfo2DepthAdapter.ClickInterface() {
                    @Override
                    public void checkNum(int position0, int position, boolean isChecked, InfoListResult.InfoItem selectedItem, List<InfoListResult.InfoItem> userInfo3List, UserInfo3DepthAdapter userInfo3Adapter0) {
                        // A checked item is appended and scrolled into view. An unchecked one is
                        // found with indexOf, which uses equals, and removed. If it is not in the
                        // list, nothing is removed.
                        if (isChecked) {
                            selectedInfoList.add(selectedItem);
                            userInfoSelectedAdapter.notifyItemInserted(selectedInfoList.size() - 1);
                            rvSelected.scrollToPosition(selectedInfoList.size() - 1);
                        } else {

                            int indexOf = selectedInfoList.indexOf(selectedItem);
                            Common.log(TAG, indexOf + " 번째꺼 지운다!");
                            if (indexOf != -1) {
                                rvSelected.scrollToPosition(indexOf);
                                selectedInfoList.remove(indexOf);
                                userInfoSelectedAdapter.notifyItemRemoved(indexOf);
                            }
                        }

                        // Only category "0" has a third level. Clearing and refilling keeps the
                        // same userInfo3List object, and the kept adapter lets chip removal
                        // refresh the third-level rows later.
                        if (userInfoCategory.equals("0")) {
                            InfoCategoryActivity.this.userInfo3List.clear();
                            InfoCategoryActivity.this.userInfo3List.addAll(userInfo3List);
                            userInfo3Adapter = userInfo3Adapter0;
                        }
                        checkEnable();

                    }
                }, userInfoCategory, userInfo1List.get(position).getCategoryCode(), selectedInfoList);
        rvUserInfo2.setAdapter(userInfo2Adapter);
        // Both scroll calls reset the second-level list to its top.
        rvUserInfo2.scrollToPosition(0);
        rvUserInfo2.scrollTo(0, 0);
    }

    @Override
    public void onBackPressed() {
        // Back while the second level is showing returns to the first level and restores the
        // category title instead of closing the screen.
        if (rvUserInfo2.getVisibility() == View.VISIBLE) {
            resetUserInfoCategory();
            rvUserInfo1.setVisibility(View.VISIBLE);
            rvUserInfo2.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    /**
     * The single place that ties list emptiness to the empty view and to Done. An empty list shows
     * llEmpty and disables Done.
     */
    private void checkEnable() {
        if (selectedInfoList.size() > 0) {
            llEmpty.setVisibility(View.GONE);
            setEnableRightDone(true);
        } else {
            llEmpty.setVisibility(View.VISIBLE);
            setEnableRightDone(false);
        }
    }
}
