/*
 * Shows a paged list of the feed items that the logged-in user responded to, fetched from the
 * server ten at a time. onCreateView binds views and listeners, reads the arguments, may open a
 * push link through the parent MyListFragment, requests page 1 and starts a one-second redraw
 * timer. A top pull reloads page 1, a bottom pull asks for the next page, and a filter choice
 * changes mode and reloads. Every response is appended to the shared items list, which the adapter
 * reads directly. The timer is cancelled in onPause and rebuilt in onResume.
 */
package com.sybevo.dev.gongsapd.fragments.feed;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.adapters.FeedListAdapter;
import com.sybevo.dev.gongsapd.datas.Data;
import com.sybevo.dev.gongsapd.dialogs.FeedFilterDialog;
import com.sybevo.dev.gongsapd.fragments.mypage.MyListFragment;
import com.sybevo.dev.gongsapd.network.NetworkManager;
import com.sybevo.dev.gongsapd.network.RespCode;
import com.sybevo.dev.gongsapd.network.TypeIndexValue;
import com.sybevo.dev.gongsapd.parents.BaseFragment;
import com.sybevo.dev.gongsapd.result.feed.FeedListResult;
import com.sybevo.dev.gongsapd.singleton.LoginedUser;
import com.sybevo.dev.gongsapd.tools.BaseTool;
import com.sybevo.dev.gongsapd.tools.Common;
import com.sybevo.dev.gongsapd.tools.Utility;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedMyRespondedListFragment extends BaseFragment {

    private final String TAG = "v3_feed_my_responded_list_frag";

    /**
     * Public and static, so all instances share it; each timer tick adds one.
     */
    public static int counter = 0;

    TimerTask timerTask;
    Timer timer;


    LinearLayout llEmpty;
    SwipyRefreshLayout srl;
    RecyclerView rv;
    FeedListAdapter adapter;
    LinearLayout llFilterSelect;
    TextView tvSelectedFilter;

    /**
     * This same list object is handed to the adapter and never reassigned, so clear and addAll
     * here change what the adapter shows.
     */
    ArrayList<FeedListResult.FeedItem> items = new ArrayList<>();
    /**
     * Sent as "mode" in each request; only the filter dialog changes it.
     */
    String mode = TypeIndexValue.PD_FILTER_ALL;
    String state = TypeIndexValue.FILTER_TYPE_ING;

    /**
     * Sent to the server under the key "lastRow". It starts at 1, a bottom pull raises it and a
     * failed request lowers it, never below 1.
     */
    int currentPage = 1;
    /**
     * Holds the row number of the last loaded item, which a bottom pull compares with the total
     * count.
     */
    String lastRow = "1";

    Bundle bundle;

    boolean isFromPush;
    String pushType;
    String pushData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Common.log(TAG, "v3_floww 견적서 CREATE");
        View v = inflater.inflate(R.layout.fragment_my_feeditem_list, container, false);
        // setViews must run before setListeners, which attach to srl and llFilterSelect.
        // setBundledData must run before setPush, which reads the push fields.
        setViews(v);
        setListeners();
        setBundledData();
        setPush();
        setData();
        // onResume calls setTimer again; setTimer cancels any running timer first, so only one is
        // left running.
        setTimer();
        return v;
    }

    @Override
    public void setBundledData() {
        super.setBundledData();
        bundle = getArguments();
        // With no arguments, isFromPush stays false and setPush returns at once.
        if (bundle == null) return;
        isFromPush = bundle.getBoolean("is_from_push", false);
        pushType = bundle.getString("bundle_push_type", "");
        pushData = bundle.getString("bundle_push_data", "");
    }

    private void setPush() {
        if (!isFromPush) return;

        // Types 10, 12, 13 and 7 open nothing. For any other type, pushData is scanned from the
        // end; with Area_Type values "N", "W", "N", index 2 is skipped and index 1 is opened.
        switch (pushType) {
            case "10":
            case "12":
            case "13":
            case "7":
                break;
            default:
                // Open the last link whose area type is not "N"
                try {
                    JSONArray links = new JSONObject(pushData).getJSONArray("Links");
                    for (int i = links.length() - 1; i >= 0; i--) {
                        JSONObject link = links.getJSONObject(i);
                        if (!link.getString("Area_Type").equals("N")) {
                            Common.log(TAG, "push에서 왔고 이 링크 띄울거임 : " + Data.URL_SERVER_URL + link.getString("App_Link"));
                            ((MyListFragment) getParentFragment()).showWebView(Data.URL_SERVER_URL + link.getString("App_Link"));
                            break;
                        }
                    }
                } catch (JSONException e) {
                    // On malformed JSON or a missing key nothing opens, but the push state is
                    // still cleared below.
                    Common.error(TAG, "setPush에서 에러남 : " + e.getMessage());
                    e.printStackTrace();
                }
                break;
        }
        // The bundle is the arguments object itself, so clearing it keeps a later onCreateView
        // from opening the same link again.
        isFromPush = false;
        pushType = "";
        pushData = "";
        bundle.putBoolean("is_from_push", false);
        bundle.remove("bundle_push_type");
        bundle.remove("bundle_push_data");
    }

    @Override
    public void onResume() {
        super.onResume();
        Common.log(TAG, "v3_floww 견적서 RESUME");
        setTimer();
    }

    @Override
    protected void setViews(View v) {
        super.setViews(v);
        srl = v.findViewById(R.id.srl);
        rv = v.findViewById(R.id.rv);
        llFilterSelect = v.findViewById(R.id.ll_filter_select);
        tvSelectedFilter = v.findViewById(R.id.tv_selected_filter);
        // BOTH lets onRefresh receive both TOP and BOTTOM pulls.
        srl.setDirection(SwipyRefreshLayoutDirection.BOTH);
        llEmpty = v.findViewById(R.id.ll_empty);
    }

    // Refreshes the list once per second
    private void setTimer() {
        // A cancelled Timer cannot be scheduled again, so a fresh task and Timer are built on
        // every call.
        if (timerTask != null) {
            Common.log(TAG, "setTimer에서 타이머 정지함");
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timerTask = new TimerTask() {

            boolean isRun;

            @Override
            public void run() {
                if (isRun) this.cancel();
                // getActivity returns null once the fragment is detached; that tick then skips the
                // redraw but still counts.
                Activity activity = getActivity();
                if (adapter != null && activity != null) {
                    // Timer runs its tasks on its own background thread, and the adapter must be
                    // notified on the UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
                counter++;
            }

            public void stopCounter() {
                isRun = false;
            }
        };
        timer = new Timer();
        // The first tick runs at once, then every 1000 ms.
        timer.schedule(timerTask, 0, 1000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops redraws while the fragment is not visible; onResume starts them again.
        if (timerTask != null) {
            Common.log(TAG, "PAUSE에서 타이머 정지함.");
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void setListeners() {
        super.setListeners();

        srl.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // The list is emptied and redrawn at once, then page 1 is requested.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    items.clear();
                    if (adapter != null) adapter.notifyDataSetChanged();
                    currentPage = 1;
                    setData();
                } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    if (currentPage > 0) {
                        if (items.size() > 0) {
                            FeedListResult.FeedItem lastRowItem = items.get(items.size() - 1);  //제일 마지막꺼
                            lastRow = lastRowItem.getRowNum();
                            String totalCnt = lastRowItem.getTotalCnt();
                            // The values are compared as strings. If the last item is row "20" of
                            // total "20", a toast shows and no request is sent; if it is "10" of
                            // "25", the page goes from 1 to 2 and setData appends.
                            if (lastRow.equals(totalCnt)) {
                                Toast.makeText(getContext(), "더이상 없습니다", Toast.LENGTH_SHORT).show();
                                srl.setRefreshing(false);
                                return;
                            }
                            currentPage++;
                            setData();
                        } else {
                            // An empty list has no next page to ask for.
                            Toast.makeText(getContext(), "더이상 없습니다", Toast.LENGTH_SHORT).show();
                            srl.setRefreshing(false);
                        }
                    }
                }
            }
        });

        llFilterSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFilterDialog();
            }
        });
    }

    private void showFilterDialog() {
        FeedFilterDialog dlg = new FeedFilterDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("bundle_is_responded", true);
        // Passes the label now shown, along with the flag for the responded list.
        bundle.putString("bundle_content", tvSelectedFilter.getText().toString());
        dlg.setArguments(bundle);
        dlg.setDialogResult(new FeedFilterDialog.OnFeedFilterDialogResult() {
            @Override
            public void finish(String result) {
                tvSelectedFilter.setText(result);
                // The "전체" label maps to the all filter. Any other label starts as PD_FILTER_1,
                // and the inner switch replaces it for "진행" and "완료"; an unknown label keeps
                // PD_FILTER_1.
                switch (result) {
                    case "전체":
                        mode = TypeIndexValue.PD_FILTER_ALL;
                        break;
                    default:
                        mode = TypeIndexValue.PD_FILTER_1;
                        switch (result) {
                            case "진행":
                                mode = TypeIndexValue.FILTER_TYPE_SELECTED;
                                break;
                            case "완료":
                                mode = TypeIndexValue.PD_FILTER_2;
                                break;
                            case "채택":
                                mode = TypeIndexValue.PD_FILTER_1;
                                break;
                        }
                        break;
                }
                // The old filter's rows are cleared and redrawn before the request, so they do not
                // show while the new data loads; the new filter starts again at page 1.
                items.clear();
                currentPage = 1;
                if (adapter != null) adapter.notifyDataSetChanged();
                setData();

            }
        });
        dlg.show(getFragmentManager(), "");
    }


    @Override
    public void setData() {
        super.setData();
        // Without a network nothing is requested. The refresh spinner is stopped and the page
        // raised by a bottom pull is restored.
        if (!Utility.getInstance().isNetworkAvailable(getContext())) {
            srl.setRefreshing(false);
            if (currentPage > 1) currentPage--;
            return;
        }
        // currentPage goes in as a number under "lastRow", and the page size as the string "10".
        JSONObject map = new JSONObject();
        try {
            map.put("session_id", LoginedUser.getInstance().sessionID);
            map.put("mode", mode);
            map.put("r_stats", state);
            map.put("lastRow", currentPage);
            map.put("pageSize", "10");

            Common.log(TAG, " \nrequestMyRespondedList 보내는 값 : \n" + Common.toJson(map));
            // The call runs asynchronously. Retrofit on Android delivers these callbacks on the
            // main thread, so they touch views directly.
            NetworkManager.getInstance().createApi().requestMyRespondedList(Utility.getInstance().convertJsonData(map)).enqueue(new Callback<FeedListResult>() {
                @Override
                public void onResponse(Call<FeedListResult> call, Response<FeedListResult> response) {
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            Common.log(TAG, " \nrequestMyRespondedList 결과 값 : \n" + Common.toJson(response.body()));
                            if (response.body().getServiceCode().equals(RespCode.RESP_SUCCESS)) {
                                srl.setRefreshing(false);

                                // A zero data count or an empty item list adds nothing. The
                                // adapter is created only with the first page that has items, so
                                // until then the RecyclerView has no adapter.
                                if (!response.body().getDataCnt().equals("0")) {
                                    if (response.body().getFeedItemList().size() > 0) {
                                        items.addAll(response.body().getFeedItemList());

                                        if (adapter == null) {
                                            // A tapped item opens its request page in the parent's
                                            // web view, built from its rfqSeq.
                                            adapter = new FeedListAdapter(items, FeedMyRespondedListFragment.this, new FeedListAdapter.OnItemClickListener() {
                                                @Override
                                                public void actionPerform(String rfqSeq) {
                                                ((MyListFragment) getParentFragment()).showWebView(Data.URL_REQUESTED_ITEM(rfqSeq));
                                                }
                                            });
                                            rv.setAdapter(adapter);
                                        }
                                        adapter.notifyDataSetChanged();

                                    }
                                }
                                // The empty view follows the whole list, not this page, so an
                                // empty later page keeps earlier rows visible.
                                if (items.size() == 0)
                                    llEmpty.setVisibility(View.VISIBLE);
                                else
                                    llEmpty.setVisibility(View.GONE);
                            } else {
                                srl.setRefreshing(false);
                                // Any service code other than success goes to
                                // BaseTool.handleErrorCode.
                                BaseTool.handleErrorCode(getContext(), response.body().getServiceCode());
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<FeedListResult> call, Throwable t) {
                    Common.error(TAG, "requestMyRespondedList 실패 : " + t.getMessage());
                    srl.setRefreshing(false);
                    // Undoes a bottom pull's increment: if page 3 fails, currentPage goes back to
                    // 2 and the next pull asks for 3 again.
                    if (currentPage > 1) currentPage--;
                    // A detached fragment has no context, so the toast is skipped.
                    if (getContext() != null)
                        Toast.makeText(getContext(), "목록을 불러오지 못했습니다", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            // JSONObject.put throws this checked exception; it is only printed, and no request is
            // sent.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
