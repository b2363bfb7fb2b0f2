/*
 * Shows a cursor-paged list of project items for one channel, ten per request. onCreateView finds
 * the views, wires the bottom pull, then reads the ids from the arguments. onResume clears
 * projectList, resets the cursor to "0" and calls setData. A bottom pull takes the next-row cursor
 * from the last loaded item and calls setData, which sends that cursor and appends the response to
 * projectList, the list the adapter was built on. Failures only stop the spinner and leave the
 * list unchanged, so the next pull repeats the same cursor.
 */
package com.sybevo.dev.gongsapd.fragments.fd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.adapters.fd.FdProjectListAdapter;
import com.sybevo.dev.gongsapd.network.NetworkManager;
import com.sybevo.dev.gongsapd.network.RespCode;
import com.sybevo.dev.gongsapd.parents.BaseFragment;
import com.sybevo.dev.gongsapd.result.fd.project.ProjectResult;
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

public class FdWorkFragment extends BaseFragment {

    private final String TAG = "fd_work_frag";

    Bundle bundle;

    FdProjectListAdapter adapter;

    RecyclerView rvProject;

    /**
     * Read with getString without a default, so a missing key leaves null. channelIdx is sent in
     * every request.
     */
    String distributoroIdx, channelIdx;

    /**
     * Cursor sent as "lastRow": "0" for the first page, then the last loaded item's getNextRow
     * value.
     */
    String lastRow;

    /**
     * Starts at 1, but each bottom pull overwrites it with the parsed cursor, where it only serves
     * the end-of-list check.
     */
    int currentPage;

    List<ProjectResult.ProjectItem> projectList = new ArrayList<>();

    LinearLayout llEmpty;

    SwipyRefreshLayout srl;

    TextView tvWorkCnt;

    public FdWorkFragment() {
        // Same state that onResume and a top pull restore: cursor "0" and page 1.
        lastRow = "0";
        currentPage = 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fd_work, container, false);

        setViews(view);
        setListeners();
        setBundleData();

        return view;
    }

    @Override
    protected void setViews(View view) {
        super.setViews(view);

        srl = (SwipyRefreshLayout) view.findViewById(R.id.srl);
        // Only bottom pulls are enabled here. The TOP branch in the listener would reset to the
        // first page.
        srl.setDirection(SwipyRefreshLayoutDirection.BOTTOM);

        tvWorkCnt = (TextView) view.findViewById(R.id.tv_work_cnt);

        llEmpty = (LinearLayout) view.findViewById(R.id.ll_empty);

        rvProject = (RecyclerView) view.findViewById(R.id.rv_work);
    }

    @Override
    public void setListeners() {
        super.setListeners();

        srl.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if(direction == SwipyRefreshLayoutDirection.TOP){
                    projectList.clear();
                    if (adapter != null) adapter.notifyDataSetChanged();
                    currentPage = 1;
                    lastRow = "0";
                    setData();
                }else if(direction == SwipyRefreshLayoutDirection.BOTTOM){
                    if(currentPage > 0) {

                        if(projectList.size() > 0) {

                            ProjectResult.ProjectItem lastItem = projectList.get(projectList.size() - 1);
                            // For example, a last item with next row "21" sets currentPage to 21
                            // and requests with lastRow "21", while "0" stops with a toast. The
                            // value has to parse as an integer.
                            lastRow = lastItem.getNextRow();

                            currentPage = Integer.parseInt(lastRow);

                            // A cursor of 0 or less means there is no more; otherwise every
                            // bottom pull sends another request with the latest cursor.
                            if (currentPage <= 0) {
                                Toast.makeText(getContext(), "더이상 없습니다", Toast.LENGTH_SHORT).show();
                                srl.setRefreshing(false);
                                return;
                            }
                            setData();
                        }else{
                            srl.setRefreshing(false);
                        }
                    }else{
                        srl.setRefreshing(false);
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume discards the loaded items and reloads from cursor "0".
        projectList.clear();
        if(adapter != null)
            adapter.notifyDataSetChanged();
        currentPage = 1;
        lastRow = "0";
        setData();
    }

    private void setBundleData() {
        // The whole Bundle is kept because the adapter is given it. getArguments must return a
        // Bundle here.
        bundle = getArguments();

        distributoroIdx = bundle.getString("bundle_distributor_idx");
        channelIdx = bundle.getString("bundle_channel_idx");
    }

    @Override
    public void setData() {
        super.setData();

        if(!Utility.getInstance().isNetworkAvailable(getContext())) {
            // Without a network only the spinner stops. No state changes, so a later pull repeats
            // the same request.
            srl.setRefreshing(false);
            return;
        }

        JSONObject json = new JSONObject();

        try {
            json.put("session_id", LoginedUser.getInstance().sessionID);
            json.put("channel_idx", channelIdx);
            json.put("lastRow", lastRow + "");
            json.put("pageSize", "10");

            Common.log(TAG, " \nrequestFdProjectList 보내는 값 : \n" + Common.toJson(json));

            Call<ProjectResult> call = NetworkManager.getInstance().createApi().requestFdProjectList(Utility.getInstance().convertJsonData(json));
            call.enqueue(new Callback<ProjectResult>() {
                @Override
                public void onResponse(Call<ProjectResult> call, Response<ProjectResult> response) {
                    // The spinner stops on every response, including unsuccessful ones and empty
                    // bodies.
                    srl.setRefreshing(false);
                    if (response.isSuccessful()) {
                        if (response.body() != null) {

                            Common.log(TAG, " \nrequestFdProjectList 결과 값 : \n" + Common.toJson(response.body()));

                            if (response.body().getServiceCode().equals(RespCode.RESP_SUCCESS)) {

                                srl.setRefreshing(false);
                                // A missing count returns before the adapter and empty view are
                                // updated.
                                if(response.body().getDataCnt() == null) return;

                                if (!response.body().getDataCnt().equals("0")) {
                                    if(response.body().getProjectList().size() > 0) {
                                        projectList.addAll(response.body().getProjectList());
                                        if (adapter == null) {
                                            // Built once, on the first non-empty response, and
                                            // shares projectList, so later loads need only the
                                            // notify below.
                                            adapter = new FdProjectListAdapter(FdWorkFragment.this, projectList, bundle);
                                            rvProject.setAdapter(adapter);
                                        }

                                        // The total is read from the first item and formatted for
                                        // display.
                                        tvWorkCnt.setText(BaseTool.numberFormatChange(projectList.get(0).getTotalCnt()));
                                    }
                                }

                                if(adapter != null)
                                    adapter.notifyDataSetChanged();

                                if (projectList.size() > 0) {
                                    llEmpty.setVisibility(View.GONE);
                                    srl.setNestedScrollingEnabled(true);
                                    srl.setEnabled(true);
                                }else{
                                    // With no items, the count is reset and the layout disabled,
                                    // so no pull works until onResume calls setData.
                                    tvWorkCnt.setText("0");
                                    llEmpty.setVisibility(View.VISIBLE);
                                    srl.setNestedScrollingEnabled(false);
                                    srl.setEnabled(false);
                                }
                            } else {
                                // Non-success codes leave the list unchanged and are passed to
                                // BaseTool.handleErrorCode.
                                if (BaseTool.handleErrorCode(getContext(), response.body().getServiceCode())) {

                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<ProjectResult> call, Throwable t) {
                    srl.setRefreshing(false);
                    Common.log(TAG, " \nrequestFdProjectList 실패 : \n" + t);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
