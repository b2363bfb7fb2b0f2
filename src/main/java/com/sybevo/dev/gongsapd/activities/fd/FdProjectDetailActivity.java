/*
 * Shows one project's header details and a paged list of its work items. For the user's own
 * channel it also lets them edit or delete the project and add work. onCreate binds views,
 * attaches listeners and reads the launching bundle. Every onResume clears the list and resets
 * paging before setData requests the first page. Pulling down reloads from the start, and pulling
 * up reads nextRow from the last loaded item to request the following page. The refresh listener
 * and the network callback share the list, currentPage and lastRow, and the adapter is built once
 * over that same list, so notifyDataSetChanged reflects every append or clear.
 */
package com.sybevo.dev.gongsapd.activities.fd;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.adapters.fd.FdProjectDetailListAdapter;
import com.sybevo.dev.gongsapd.custom.CustomDialog;
import com.sybevo.dev.gongsapd.dialogs.EditDeleteDialog;
import com.sybevo.dev.gongsapd.network.NetworkManager;
import com.sybevo.dev.gongsapd.network.RespCode;
import com.sybevo.dev.gongsapd.network.TypeIndexValue;
import com.sybevo.dev.gongsapd.parents.BaseActivity;
import com.sybevo.dev.gongsapd.result.fd.project.ProjectDetailResult;
import com.sybevo.dev.gongsapd.result.fd.project.ProjectWriteResult;
import com.sybevo.dev.gongsapd.singleton.LoginedUser;
import com.sybevo.dev.gongsapd.tools.BaseTool;
import com.sybevo.dev.gongsapd.tools.Common;
import com.sybevo.dev.gongsapd.tools.NavigationActivities;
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

public class FdProjectDetailActivity extends BaseActivity {

    // Tag Name
    private final String TAG = "fd_project_detail_ac";

    // Data
    Bundle bundle;
    String distributorIdx;
    /**
     * Channel and project ids come from the launching bundle; both go out with every list request
     * and are forwarded to the write screens.
     */
    String channelIdx;
    String projectMasterIdx;
    /**
     * The adapter holds this list by reference, so it is changed in place with addAll and clear
     * and never replaced, or the adapter would keep drawing the old list.
     */
    List<ProjectDetailResult.ProjectDetailItem> projectDetailList = new ArrayList<>();
    /**
     * Paging guard: 1 on a fresh load, then the parsed nextRow of the last item; 0 or less blocks
     * further pull-up loads until a pull-down or resume resets it to 1.
     */
    int currentPage = 1;
    /**
     * Offset sent as lastRow in each request; "0" marks the first page, which is also how the
     * response handler tells an empty project from a list that has simply run out.
     */
    String lastRow = "0";

    // Adapter
    FdProjectDetailListAdapter adapter;

    // Widget
    // TextView
    TextView tvTitle;
    TextView tvAddress;
    TextView tvStartDate;
    TextView tvEndDate;
    TextView tvCost;
    TextView tvAdminName;

    // ImageView
    ImageView ivMenu;

    // RecyclerView
    RecyclerView rvWorkList;

    // LinearLayout
    LinearLayout llEmpty;
    LinearLayout llBtnArea;

    // RefreshLayout
    SwipyRefreshLayout srl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fd_project_detail);

        // setViews must run before setListeners, which attaches handlers to srl, ivMenu and
        // llBtnArea; loading data is left to onResume.
        setViews();
        setListeners();
        setAppBar();
        setBundleData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset on every resume, so returning from the edit or write screens reloads from the
        // first page instead of appending the same rows again.
        projectDetailList.clear();
        currentPage = 1;
        lastRow = "0";

        setData();
    }

    @Override
    protected void setViews() {
        super.setViews();

        srl = findViewById(R.id.srl);

        // BOTH enables the pull-down reload and the pull-up next-page load that setListeners
        // handles.
        srl.setDirection(SwipyRefreshLayoutDirection.BOTH);

        tvTitle = findViewById(R.id.tv_project_title);
        ivMenu = findViewById(R.id.iv_menu);
        tvAddress = findViewById(R.id.tv_address);
        tvStartDate = findViewById(R.id.tv_start_date);
        tvEndDate = findViewById(R.id.tv_end_date);
        tvCost = findViewById(R.id.tv_cost);
        tvAdminName = findViewById(R.id.tv_admin_name);

        rvWorkList = findViewById(R.id.rv_work_list);

        llEmpty = findViewById(R.id.ll_empty);
        llBtnArea = findViewById(R.id.ll_btn_area);
    }

    @Override
    public void setListeners() {
        super.setListeners();

        srl.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Pull-down: drop the loaded items and notify at once so the view stops showing
                // rows the list no longer holds, then request page one.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    projectDetailList.clear();
                    if (adapter != null) adapter.notifyDataSetChanged();
                    currentPage = 1;
                    lastRow = "0";

                    setData();
                }

                else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    // A previous pull already found no next page, so the spinner is stopped
                    // without a request.
                    if (currentPage <= 0) {
                        srl.setRefreshing(false);
                        return;
                    }

                    if (projectDetailList.size() <= 0) {
                        Toast.makeText(FdProjectDetailActivity.this, "더이상 없습니다", Toast.LENGTH_SHORT).show();
                        srl.setRefreshing(false);
                        return;
                    }

                    // The last loaded item's nextRow gives the next offset, and it must be numeric
                    // because Integer.parseInt reads it. Example: nextRow "11" sets lastRow "11"
                    // and currentPage 11, so setData sends lastRow "11". nextRow "0" sets
                    // currentPage 0, which shows the no-more toast and blocks later pulls.
                    ProjectDetailResult.ProjectDetailItem item = projectDetailList.get(projectDetailList.size() - 1);

                    lastRow = item.getNextRow();
                    currentPage = Integer.parseInt(lastRow);

                    if (currentPage <= 0) {
                        Toast.makeText(FdProjectDetailActivity.this, "더이상 없습니다", Toast.LENGTH_SHORT).show();
                        srl.setRefreshing(false);
                        return;
                    }

                    setData();
                }
            }
        });


        ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditDeleteDialog dialog = new EditDeleteDialog();

                dialog.setDialogResult(new EditDeleteDialog.OnDialogResult() {
                    @Override
                    public void finish(String str) {
                        // The dialog returns the chosen label: the edit label opens the project
                        // editor, and the delete label asks for confirmation before anything is
                        // deleted.
                        if (str.equals("수정하기")) {
                            goToFdWriteProjectActivity();
                        }
                        else if (str.equals("삭제하기")) {
                            removeProject();
                        }
                    }
                });

                dialog.show(getSupportFragmentManager(), "");
            }
        });

        // This add-work area, like ivMenu, is made visible only when the list response marks the
        // channel as the user's own.
        llBtnArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToFdWriteWorkActivity();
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
        // The launching intent must carry a bundle under "bundle"; ids that are absent default to
        // empty strings.
        bundle = getIntent().getBundleExtra("bundle");

        distributorIdx = bundle.getString("bundle_distributor_idx", "");
        channelIdx = bundle.getString("bundle_channel_idx", "");
        projectMasterIdx = bundle.getString("bundle_project_master_idx", "");

        // When from_dyna is set and share_type equals fd_work_detail, the whole incoming bundle is
        // forwarded to the work detail screen. The null check comes first so that equals is not
        // called on a missing share_type.
        if (bundle.getBoolean("from_dyna", false) && bundle.getString("share_type") != null) {
            if (bundle.getString("share_type").equals("fd_work_detail")) {
                goToFdWorkListActivity();
            }
        }
    }

    @Override
    public void setData() {
        super.setData();


        // Offline: the spinner stops and the already loaded rows are redrawn, with no request and
        // no message shown.
        if (!Utility.getInstance().isNetworkAvailable(FdProjectDetailActivity.this)) {
            srl.setRefreshing(false);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            return;
        }

        JSONObject reqObject = new JSONObject();

        try {
            reqObject.put("session_id", LoginedUser.getInstance().sessionID);
            reqObject.put("channel_idx", channelIdx);
            reqObject.put("project_master_idx", projectMasterIdx);
            // lastRow is the paging offset, and pageSize fixes each page at ten rows.
            reqObject.put("lastRow", ""+lastRow);
            reqObject.put("pageSize", "10");

            Common.log(TAG, " \nrequestFdProjectDetailList 보내는 값 : \n" + Common.toJson(reqObject));

            NetworkManager.getInstance().createApi()
                    .requestFdProjectDetailList(Utility.getInstance().convertJsonData(reqObject))
                    .enqueue(new Callback<ProjectDetailResult>() {
                @Override
                public void onResponse(Call<ProjectDetailResult> call, Response<ProjectDetailResult> response) {
                    srl.setRefreshing(false);

                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            ProjectDetailResult result = response.body();

                            Common.log(TAG, " \nrequestFdProjectDetailList 결과 값 : \n" + Common.toJson(result));

                            // The header fields and the owner check are refreshed from every
                            // successful page, not only the first one.
                            if (result.getServiceCode().equals(RespCode.RESP_SUCCESS)) {
                                tvTitle.setText(result.getProjectName());

                                // 내 채널체크
                                if (result.getIsUser().equals(TypeIndexValue.FD_MY_CHANNEL_YES)) {
                                    ivMenu.setVisibility(View.VISIBLE);
                                    llBtnArea.setVisibility(View.VISIBLE);
                                }
                                else {
                                    ivMenu.setVisibility(View.GONE);
                                    llBtnArea.setVisibility(View.GONE);
                                }

                                tvAddress.setText(result.getFullAddr());
                                // Only the first ten characters of each date string are shown, so
                                // both dates must be at least that long or substring throws.
                                tvStartDate.setText(result.getStartDate().substring(0, 10));
                                tvEndDate.setText(result.getEndDate().substring(0, 10));
                                tvCost.setText(BaseTool.moneyFormatChangeKorean(FdProjectDetailActivity.this, result.getMoney(), false));
                                tvAdminName.setText(result.getAdminName());

                                // RefreshLayout set
                                srl.setRefreshing(false);

                                // RecyclerView Data set
                                if (response.body().getDataCnt() == null)
                                    return;

                                // A null dataCnt has already returned above, leaving the list and
                                // the empty view as they were. For a non-empty page, the rows are
                                // appended to the shared list, and the adapter is created (with
                                // the bundle) on the first page that has rows. Later pages only
                                // notify.
                                if (!response.body().getDataCnt().equals("0") && response.body().getProjectList().size() > 0) {
                                    projectDetailList.addAll(response.body().getProjectList());


                                    if (adapter == null) {
                                        adapter = new FdProjectDetailListAdapter(FdProjectDetailActivity.this, projectDetailList, bundle);
                                        rvWorkList.setAdapter(adapter);
                                    }

                                    adapter.notifyDataSetChanged();
                                }
                                else {
                                    // An empty page after a nonzero offset just means the end was
                                    // reached, so the loaded rows stay; only an empty first page
                                    // clears the list.
                                    if (lastRow.equals("0") && result.getDataCnt().equals("0")) {
                                        projectDetailList.clear();

                                        if (adapter != null) {
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                }

                                // 결과 사이즈로 empty visibility 결정
                                if (projectDetailList.size() == 0) {
                                    Common.log(TAG, "projectDetailList 사이즈 0이구나");
                                    llEmpty.setVisibility(View.VISIBLE);
                                }
                                else {
                                    Common.log(TAG, "projectDetailList 사이즈 " + projectDetailList.size() + "구나");
                                    llEmpty.setVisibility(View.GONE);
                                }
                            }

                            // 피디어 error code 처리
                            else {
                                // Non-success codes are passed to BaseTool.handleErrorCode, and
                                // its boolean result triggers nothing here.
                                if (BaseTool.handleErrorCode(FdProjectDetailActivity.this, response.body().getServiceCode())) {

                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<ProjectDetailResult> call, Throwable t) {
                    // On failure a network error toast is shown and the list and paging state stay
                    // unchanged, so the same pull can be repeated.
                    srl.setRefreshing(false);
                    Toast.makeText(FdProjectDetailActivity.this, "네트워크 오류가 발생했습니다", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for confirmation first; only the positive button sends the delete request, after which
     * the dialog is dismissed.
     */
    private void removeProject() {
        CustomDialog dialog = new CustomDialog(FdProjectDetailActivity.this);
        dialog.setMessage("삭제하시겠습니까?")
                .setPositiveButton("확인", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestRemoveProject();

                        dialog.dialog.dismiss();
                    }
                })
                .setNegativeButton("취소", null)
                .create().show();
    }

    private void requestRemoveProject() {
        // Offline: returns silently without any message.
        if (!Utility.getInstance().isNetworkAvailable(FdProjectDetailActivity.this))
            return;

        JSONObject reqObject = new JSONObject();

        try {
            reqObject.put("session_id", LoginedUser.getInstance().sessionID);
            // Deletion reuses the project write endpoint. It sends mode "2" and project_stats "3"
            // with the project id, and every other field as an empty string.
            reqObject.put("mode", "2");
            reqObject.put("project_master_idx", projectMasterIdx);
            reqObject.put("project_nm", "");
            reqObject.put("start_date", "");
            reqObject.put("end_date", "");
            reqObject.put("money", "");
            reqObject.put("process_rate", "");
            reqObject.put("project_stats", "3");
            reqObject.put("admin_nm", "");
            reqObject.put("latitude", "");
            reqObject.put("hardness", "");
            reqObject.put("full_addr", "");
            reqObject.put("addr1", "");
            reqObject.put("addr2", "");
            reqObject.put("addr3", "");

            Common.log(TAG, " \nregisterProject 보내는 값 : \n" + Common.toJson(reqObject));

            NetworkManager.getInstance().createApi()
                    .registerProject(Utility.getInstance().convertJsonData(reqObject))
                    .enqueue(new Callback<ProjectWriteResult>() {
                @Override
                public void onResponse(Call<ProjectWriteResult> call, Response<ProjectWriteResult> response) {
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            Common.log(TAG, " \nregisterProject 결과 값 : \n" + Common.toJson(response.body()));

                            if (response.body().getServiceCode().equals(RespCode.RESP_SUCCESS)) {
                                // On success the screen closes, because the project it was showing
                                // has been removed.
                                finish();
                            }

                            // 피디어 error code 처리
                            else {
                                if (BaseTool.handleErrorCode(FdProjectDetailActivity.this, response.body().getServiceCode())) {

                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<ProjectWriteResult> call, Throwable t) {
                    Toast.makeText(FdProjectDetailActivity.this, "네트워크 오류가 발생했습니다", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the project editor with bundle_mode "1" for the current project and channel.
     */
    private void goToFdWriteProjectActivity() {
        Bundle bundle = new Bundle();
        bundle.putString("bundle_mode", "1");
        bundle.putString("bundle_project_master_idx", projectMasterIdx);
        bundle.putString("bundle_channel_idx", channelIdx);

        NavigationActivities.goToFdWriteProjectActivity(FdProjectDetailActivity.this, bundle);
    }

    private void goToFdWriteWorkActivity() {
        Bundle bundle = new Bundle();
        // Sends bundle_mode "0" and an empty bundle_project_detail_idx, so no existing work item
        // is named, unlike the mode "1" used by the project edit path.
        bundle.putString("bundle_mode", "0");
        bundle.putString("bundle_project_master_idx", projectMasterIdx);
        bundle.putString("bundle_channel_idx", channelIdx);
        bundle.putString("bundle_project_detail_idx", "");

        NavigationActivities.goToFdWriteWorkActivity(FdProjectDetailActivity.this, bundle);
    }

    private void goToFdWorkListActivity() {
        // Forwards the launching bundle unchanged, including its share fields, to the work detail
        // screen.
        NavigationActivities.goToFdWorkDetailActivity(FdProjectDetailActivity.this, bundle);
    }



}
