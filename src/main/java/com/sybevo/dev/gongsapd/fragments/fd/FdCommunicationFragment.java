/*
 * Shows a channel's communication items in a list that grows page by page, loaded from the server
 * with a row cursor. Each resume clears the list, resets the cursor to "0" and requests the first
 * page. A bottom pull takes the next-row value of the last loaded item as the new cursor and
 * requests again, until that value is 0 or less. setData sends the request, and its callback
 * appends the page, updates the total count and toggles the empty view, creating the adapter on
 * the first non-empty page. The list, cursor and adapter are shared by the lifecycle methods, the
 * pull listener and the network callback.
 */
package com.sybevo.dev.gongsapd.fragments.fd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.adapters.fd.FdAllCommunicationListAdapter;
import com.sybevo.dev.gongsapd.network.NetworkManager;
import com.sybevo.dev.gongsapd.network.RespCode;
import com.sybevo.dev.gongsapd.parents.BaseFragment;
import com.sybevo.dev.gongsapd.result.fd.AllCommunicationResult;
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

public class FdCommunicationFragment extends BaseFragment {
    private final String TAG = "fd_communication_frag";

    SwipyRefreshLayout srl;

    TextView tvCommunicationCnt;
    LinearLayout llEmpty;
    RecyclerView rvCommunication;

    FdAllCommunicationListAdapter adapter;
    /**
     * Passed by reference to the adapter, so clearing or appending here and then notifying changes
     * what the list shows.
     */
    List<AllCommunicationResult.CommunicationItem> communicationList = new ArrayList<>();

    String distributorIdx, channelIdx;
    Bundle bundle;
    /**
     * Holds the numeric value of the last next-row cursor rather than a page count; a value of 0
     * or less marks the end and blocks further bottom loads.
     */
    int currentPage = 1;

    /**
     * Sent as lastRow; "0" requests the first page.
     */
    String lastRow = "0";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fd_communication, container, false);
        setViews(view);
        setListeners();

        setBundleData();
        return view;
    }

    @Override
    protected void setViews(View view) {
        super.setViews(view);

        srl = (SwipyRefreshLayout) view.findViewById(R.id.srl);
        // Only the bottom edge starts a pull, so the swipe acts as load-more.
        srl.setDirection(SwipyRefreshLayoutDirection.BOTTOM);

        tvCommunicationCnt = (TextView) view.findViewById(R.id.tv_communication_cnt);
        llEmpty = (LinearLayout) view.findViewById(R.id.ll_empty);
        rvCommunication = (RecyclerView) view.findViewById(R.id.rv_communication);
    }

    private void setBundleData() {
        // Arguments must be set before the view is created; with a null bundle the getString calls
        // throw a NullPointerException.
        bundle = getArguments();
        distributorIdx = bundle.getString("bundle_distributor_idx", "");
        channelIdx = bundle.getString("bundle_channel_idx", "");
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clearing and notifying before the request keeps old rows from staying on screen, and
        // every return to this fragment reloads from the first page instead of appending to what
        // was shown.
        communicationList.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        currentPage = 1;
        lastRow = "0";

        setData();
    }

    @Override
    public void setListeners() {
        super.setListeners();

        srl.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {

                // Resets the same state as onResume and reloads the first page.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    // 초기화
                    communicationList.clear();
                    if (adapter != null) adapter.notifyDataSetChanged();
                    currentPage = 1;
                    lastRow = "0";

                    setData();
                } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {

                    if (currentPage > 0) {
                        // With nothing loaded there is no cursor to continue from, so only the
                        // spinner is stopped.
                        if (communicationList.size() <= 0) {
                            srl.setRefreshing(false);
                            return;
                        }
                        // The next cursor comes from the last item already loaded: if it reports
                        // next row "10", lastRow becomes "10" and currentPage becomes 10.
                        AllCommunicationResult.CommunicationItem item = communicationList.get(communicationList.size() - 1);
                        lastRow = item.getNextRow();

                        // parseInt needs a numeric next row. If it gives 0 or less, there is no
                        // more, and later bottom pulls only stop the spinner until a top refresh
                        // or onResume resets the page.
                        currentPage = Integer.parseInt(lastRow);
                        if (currentPage <= 0) {
                            Toast.makeText(getContext(), "더이상 없습니다", Toast.LENGTH_SHORT).show();
                            srl.setRefreshing(false);
                            return;
                        }
                        setData();
                    } else {
                        srl.setRefreshing(false);
                    }
                }
            }
        });
    }

    @Override
    public void setData() {
        super.setData();

        // Without a network the spinner is stopped and no request is made, so the list stays as it
        // was.
        if (!(Utility.getInstance().isNetworkAvailable(getContext()))) {
            srl.setRefreshing(false);
            return;
        }


        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("session_id", LoginedUser.getInstance().sessionID);
            jsonObject.put("channel_idx", channelIdx);
            jsonObject.put("lastRow", "" + lastRow);
            jsonObject.put("pageSize", "10");
            Common.log(TAG, " \nrequestFdAllCommunicationList 보내는 값 : \n" + Common.toJson(jsonObject));

            NetworkManager.getInstance().createApi().requestFdAllCommunicationList(Utility.getInstance().convertJsonData(jsonObject)).enqueue(new Callback<AllCommunicationResult>() {
                @Override
                public void onResponse(Call<AllCommunicationResult> call, Response<AllCommunicationResult> response) {
                    // Stopped first so that each outcome, including the early returns below, ends
                    // the pull animation.
                    srl.setRefreshing(false);

                    if (response.isSuccessful() && response.body() != null) {
                        Common.log(TAG, " \nrequestFdAllCommunicationList 결과 값 : \n" + Common.toJson(response.body()));

                        if (response.body().getServiceCode().equals(RespCode.RESP_SUCCESS)) {

                            // A success without a data count leaves the count, the list and the
                            // empty view untouched.
                            if (response.body().getDataCnt() == null) return;

                            // The total comes from the first item of the new page and is
                            // formatted; for an empty page it falls back to the last loaded item's
                            // total, which is set without formatting.
                            if (response.body().getCommunicationList().size() > 0) {
                                tvCommunicationCnt.setText(BaseTool.numberFormatChange(response.body().getCommunicationList().get(0).getTotalCnt()));
                            } else {
                                if (communicationList.size() > 0) {
                                    tvCommunicationCnt.setText("" + communicationList.get(communicationList.size() - 1).getTotalCnt());
                                }
                            }


                            // Rows are appended only when the server reports a non-zero count and
                            // actually sends rows, so an empty final page changes nothing.
                            if (!(response.body().getDataCnt().equals("0")) && response.body().getCommunicationList().size() > 0) {
                                communicationList.addAll(response.body().getCommunicationList());

                                // The adapter is built once, on the first non-empty page, and kept
                                // across reloads; besides the list it receives the count view and
                                // the arguments bundle.
                                if (adapter == null) {
                                    adapter = new FdAllCommunicationListAdapter(FdCommunicationFragment.this, communicationList, channelIdx, tvCommunicationCnt, bundle, new FdAllCommunicationListAdapter.DeletedInterface() {
                                        @Override
                                        public void onDeleted(int sizeOfList) {
                                            // Called with the list size after a deletion; at 0 the
                                            // empty view is shown.
                                            if (sizeOfList == 0) {
                                                llEmpty.setVisibility(View.VISIBLE);
                                                adapter.notifyDataSetChanged();
                                            }
                                        }
                                    });
                                    rvCommunication.setAdapter(adapter);
                                }

                                adapter.notifyDataSetChanged();
                            }

                            // With no rows the empty view appears, the count reads 0 and pulling
                            // is switched off, so only onResume reloads; once there are rows,
                            // pulling is switched back on.
                            if (communicationList.size() > 0) {
                                llEmpty.setVisibility(View.GONE);
                                srl.setNestedScrollingEnabled(true);
                                srl.setEnabled(true);

                            } else {
                                llEmpty.setVisibility(View.VISIBLE);
                                tvCommunicationCnt.setText("0");
                                srl.setNestedScrollingEnabled(false);
                                srl.setEnabled(false);
                            }

                        } else {
                            // handleErrorCode receives the service code, and either result ends
                            // the callback here.
                            if (BaseTool.handleErrorCode(getContext(), response.body().getServiceCode())) {
                                return;
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<AllCommunicationResult> call, Throwable t) {
                    // A failed call keeps what is loaded and only stops the spinner. The next
                    // bottom pull derives the same cursor again from the last item, which retries
                    // the same page.
                    srl.setRefreshing(false);
                }
            });

        } catch (JSONException e) {
            // Errors while building or sending the request are only printed to the stack trace.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
