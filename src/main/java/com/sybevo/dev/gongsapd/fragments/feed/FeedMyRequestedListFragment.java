/*
 * Shows the logged-in user's requested feed items as a paged list, fetched from the server with a
 * mode filter and a fixed state filter. onCreateView wires the views and listeners, reads the
 * arguments, handles any pending push by asking the parent MyListFragment to open a link, loads
 * page one and starts a one-second timer that redraws the adapter. A swipe from the top clears the
 * list and reloads page one. A swipe from the bottom appends the next page unless the last item's
 * row number equals its total count. The filter dialog changes the mode and reloads from page one.
 * The one items list is shared by the adapter, the appending response handler and the end-of-list
 * check.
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
import com.sybevo.dev.gongsapd.parents.OnBackPressedListener;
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

public class FeedMyRequestedListFragment extends BaseFragment {
    private final String TAG = "v3_feed_requested_list_fragment";

    SwipyRefreshLayout srl;
    RecyclerView rv;
    FeedListAdapter adapter;
    /**
     * Pages accumulate here; the adapter is built on this same list, so clearing or appending here
     * changes what it shows once it is notified.
     */
    ArrayList<FeedListResult.FeedItem> items = new ArrayList<>();
    LinearLayout llFilterSelect;
    /**
     * Sent as "mode" in each request and replaced by the filter dialog; state below is sent as
     * "r_stats" and is not changed in this class.
     */
    String mode = TypeIndexValue.PD_FILTER_ALL;
    String state = TypeIndexValue.FILTER_TYPE_ING;
    TextView tvSelectedFilter;
    /**
     * Filled from the last item's row number on a bottom swipe and used only for the end-of-list
     * check; the request sends currentPage under the "lastRow" key instead.
     */
    String lastRow = "1";
    /**
     * One-based page number, raised by a bottom swipe and lowered again by one when a load cannot
     * run or fails, but never below 1.
     */
    int currentPage = 1;
    LinearLayout llEmpty;

    TimerTask timerTask;
    Timer timer;
    /**
     * Static, so it is shared by every instance; each timer tick adds one and nothing here resets
     * it.
     */
    public static int counter = 0;

    Bundle bundle;
    boolean isFromPush;
    String pushType;
    String pushData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Common.log(TAG, "v3_floww 의뢰서 CREATE");
        View v = inflater.inflate(R.layout.fragment_my_feeditem_list, container, false);
        setViews(v);
        setListeners();
        setBundledData();
        setPush();
        setData();
        setTimer();
        setOnBackPressedListener();
        return v;
    }

    @Override
    public void setBundledData() {
        super.setBundledData();
        // Kept in a field so setPush can clear the push keys from this same arguments object.
        bundle = getArguments();
        if (bundle == null) {
            return;
        }

        isFromPush = bundle.getBoolean("is_from_push", false);
        pushType = bundle.getString("bundle_push_type", "");
        pushData = bundle.getString("bundle_push_data", "");
        Common.log(TAG, "PPUSH isFromPush : " + isFromPush + ", pushType : " + pushType + ", pushData : " + pushData);
    }

    private void setPush() {
        if (!isFromPush) {
            Common.log(TAG, "ISPUSH 아니라서 리턴!");
            return;
        }
        // Type "11" only clears the push state, both in the fields and in the arguments, so a
        // recreated view reading getArguments() again does not handle the same push twice; every
        // other type is parsed as JSON holding a "Links" array and then clears the push state the
        // same way.
        switch (pushType) {
            case "11":
                break;
            default:
                try {
                    JSONObject jsonObject = new JSONObject(pushData);
                    Common.log(TAG, "json Array넣어보자 : " + jsonObject.getJSONArray("Links"));
                    JSONArray jArray = jsonObject.getJSONArray("Links");
                    // Walks the links from the end, so the last link whose Area_Type is not "N" is
                    // opened; with types X, N, Y the entry at index 2 wins.
                    for (int i = jArray.length() - 1; i >= 0; i--) {
                        if (!jArray.getJSONObject(i).getString("Area_Type").equals("N")) {
                            Common.log(TAG, "push에서 왔고 이 링크 띄울거임 : " + jArray.getJSONObject(i).getString("App_Link"));
                            ((MyListFragment) getParentFragment()).showWebView(jArray.getJSONObject(i).getString("App_Link"));
                            break;
                        }
                    }
                } catch (JSONException e) {
                    Common.error(TAG, "SET PUSH에서 오류났다 : " + e.getLocalizedMessage());
                    e.printStackTrace();
                }
                break;
        }
        // Runs after either branch, so a handled or unparsable push is never acted on again.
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
        Common.log(TAG, "v3_floww 의뢰서 RESUME");
        // onCreateView also starts the timer, and setTimer cancels any running one first, so a
        // create followed by a resume leaves a single timer.
        setTimer();
    }

    @Override
    protected void setViews(View v) {
        super.setViews(v);

        srl = v.findViewById(R.id.srl);
        rv = v.findViewById(R.id.rv);
        llFilterSelect = v.findViewById(R.id.ll_filter_select);
        tvSelectedFilter = v.findViewById(R.id.tv_selected_filter);
        srl.setDirection(SwipyRefreshLayoutDirection.BOTH);
        llEmpty = v.findViewById(R.id.ll_empty);

    }

    private void setTimer() {
        // Both the task and the Timer are cancelled because a cancelled Timer cannot schedule
        // again; a new Timer is built below.
        if (timerTask != null) {
            Common.log(TAG, "setTimer에서 타이머 정지함");
            timerTask.cancel();
            timer.cancel();
            timerTask = null;
        }
        timerTask = new TimerTask() {
            boolean isRun;

            @Override
            public void run() {
                if (isRun) cancel();
                // The fragment may be detached when a tick fires; the redraw is then skipped but
                // the counter still advances.
                Activity activity = getActivity();
                if (adapter != null && activity != null) {
                    // Timer ticks run on a background thread, while adapter notifications must
                    // happen on the UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
                ++counter;
            }

            public void stopCounter() {
                this.isRun = false;
            }
        };

        timer = new Timer();
        // No initial delay and a 1000 ms period: the first redraw happens at once, then once a
        // second.
        timer.schedule(timerTask, 0, 1000);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the ticks while paused; onResume builds a fresh timer.
        if (timerTask != null) {
            Common.log(TAG, "PAUSE에서 타이머 정지함.");
            timerTask.cancel();
            timer.cancel();
            timerTask = null;
        }
    }

    @Override
    public void setListeners() {
        super.setListeners();

        srl.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                //새로고침
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    items.clear();
                    // Notifies right after clearing so the RecyclerView does not keep positions
                    // for rows that no longer exist while the reload is in flight.
                    if (adapter != null) adapter.notifyDataSetChanged();
                    currentPage = 1;
                    setData();

                    //추가 로딩
                } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    if (currentPage > 0) {
                        if (items.size() > 0) {
                            FeedListResult.FeedItem lastItem = items.get(items.size() - 1);
                            lastRow = lastItem.getRowNum();
                            String cnt = lastItem.getTotalCnt();
                            // Both values are compared as strings: last row "10" with total "23"
                            // requests the next page, while "23" with "23" ends paging.
                            if (!lastRow.equals(cnt)) {
                                currentPage++;
                                setData();
                            } else {
                                Toast.makeText(getContext(), "더이상 없습니다", Toast.LENGTH_SHORT).show();
                                // setData is not called on this path, so the spinner has to be
                                // stopped here; the empty-list branch below does the same.
                                srl.setRefreshing(false);
                            }
                        } else {
                            Toast.makeText(getContext(), "더이상 없습니다", Toast.LENGTH_SHORT).show();
                            srl.setRefreshing(false);
                        }
                    }
                }
            }
        });

        llFilterSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterDialog();
            }
        });
    }

    private void showFilterDialog() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("bundle_is_responded", false);
        // The current label is passed so the dialog can show the active filter.
        bundle.putString("bundle_content", tvSelectedFilter.getText().toString());
        FeedFilterDialog dialog = new FeedFilterDialog();
        dialog.setArguments(bundle);
        dialog.setDialogResult(new FeedFilterDialog.OnFeedFilterDialogResult() {
            @Override
            public void finish(String filter) {
                tvSelectedFilter.setText(filter);
                // Maps the returned label to a mode; any other label leaves the mode unchanged,
                // though the label text is still shown and the list still reloads from page one.
                switch (filter) {
                    case "완료":
                        mode = TypeIndexValue.PD_FILTER_2;
                        break;
                    case "진행":
                        mode = TypeIndexValue.PD_FILTER_1;
                        break;
                    case "전체":
                        mode = TypeIndexValue.PD_FILTER_ALL;
                        break;
                }
                items.clear();
                currentPage = 1;
                if (adapter != null) adapter.notifyDataSetChanged();
                setData();
            }
        });
        dialog.show(getFragmentManager(), "");
    }

    @Override
    protected void setOnBackPressedListener() {
        onBackPressedListener = new OnBackPressedListener() {
            @Override
            public boolean doBack() {
                Toast.makeText(getContext(), "FeedMyRequestedListFragment에서 뒤로가기함", Toast.LENGTH_SHORT).show();
                ((MyListFragment) getParentFragment()).onBackPressedListener.doBack();
                return false;
            }
        };
    }

    @Override
    public void setData() {
        super.setData();
        // Offline: stop the spinner and undo a bottom-swipe page increase so the next swipe asks
        // for the same page again.
        if (!Utility.getInstance().isNetworkAvailable(getContext())) {
            srl.setRefreshing(false);
            if (currentPage > 1) currentPage--;
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("session_id", LoginedUser.getInstance().sessionID);
            jsonObject.put("mode", mode);
            jsonObject.put("r_stats", state);
            // The page number goes out under "lastRow" with a page size of "10"; after two bottom
            // swipes from the first load it sends 3.
            jsonObject.put("lastRow", currentPage);
            jsonObject.put("pageSize", "10");
            Common.log(TAG, " \nrequestMyRequestedList 보내는 값 : \n" + Common.toJson(jsonObject));
            NetworkManager.getInstance()
                    .createApi()
                    .requestMyRequestedList(Utility.getInstance().convertJsonData(jsonObject))
                    .enqueue(new Callback<FeedListResult>() {
                        @Override
                        public void onResponse(Call<FeedListResult> call, Response<FeedListResult> response) {
                            if (response.isSuccessful() && response.body() != null) {
                                Common.log(TAG, " \nrequestMyRequestedList 결과 값 : \n" + Common.toJson(response.body()));
                                if (response.body().getServiceCode().equals(RespCode.RESP_SUCCESS)) {
                                    // The refresh indicator is cleared here and, for other
                                    // codes, before BaseTool.handleErrorCode.
                                    srl.setRefreshing(false);
                                    // A count of "0" appends nothing; the adapter is created
                                    // lazily on the first non-empty page, holding the shared items
                                    // list and opening an item's web page through the parent on
                                    // click.
                                    if (!response.body().getDataCnt().equals("0")) {
                                        items.addAll(response.body().getFeedItemList());
                                        if (adapter == null) {
                                            adapter = new FeedListAdapter(items, FeedMyRequestedListFragment.this, new FeedListAdapter.OnItemClickListener() {
                                                @Override
                                                public void actionPerform(String key) {
                                                    ((MyListFragment) getParentFragment()).showWebView(Data.URL_REQUESTED_ITEM(key));
                                                }
                                            });
                                            rv.setAdapter(adapter);
                                        }
                                        adapter.notifyDataSetChanged();
                                    }

                                    // Judged on all accumulated items, so an empty later page does
                                    // not show the empty view while earlier rows remain.
                                    if (items.size() == 0) llEmpty.setVisibility(View.VISIBLE);
                                    else llEmpty.setVisibility(View.GONE);


                                } else {
                                    srl.setRefreshing(false);
                                    if (BaseTool.handleErrorCode(getContext(), response.body().getServiceCode())) {
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<FeedListResult> call, Throwable t) {
                            srl.setRefreshing(false);
                            // Rolls back the page like the offline path; the toast is shown only
                            // while the fragment still has a context.
                            if (currentPage > 1) currentPage--;
                            if (getContext() != null) Toast.makeText(getContext(), "목록을 불러오지 못했습니다", Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e) {
            // Errors while building or sending the request are only printed.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
