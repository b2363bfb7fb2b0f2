/*
 * Shows a paged, filterable list of shop items for one channel, loaded from the server ten at a
 * time. onCreateView finds the views, wires the pull-to-refresh and filter listeners, then reads
 * the distributor and channel ids from the arguments. onResume, a top pull and each filter choice
 * all clear shopList, reset currentPage to 1 and call setData. A bottom pull advances currentPage
 * and calls setData again, which appends the response to the same shopList the adapter was built
 * on. lastCall lets only the newest request's callbacks touch the list, and onLoadFailed undoes a
 * page advance when a load fails.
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
import com.sybevo.dev.gongsapd.adapters.fd.FdShopListAdapter;
import com.sybevo.dev.gongsapd.dialogs.fd.FdFilterOrderDialog;
import com.sybevo.dev.gongsapd.dialogs.fd.FdFilterTypeDialog;
import com.sybevo.dev.gongsapd.network.NetworkManager;
import com.sybevo.dev.gongsapd.network.RespCode;
import com.sybevo.dev.gongsapd.network.TypeIndexValue;
import com.sybevo.dev.gongsapd.parents.BaseFragment;
import com.sybevo.dev.gongsapd.result.fd.shop.ShopResult;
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

public class FdShopFragment extends BaseFragment {

    private final String TAG = "v3_fd_shop_frag";

    RecyclerView rvShop;
    SwipyRefreshLayout srl;
    FdShopListAdapter adapter;

    LinearLayout llFilterOrder, llFilterType, llEmpty;
    TextView tvFilterOrder, tvFilterType, tvTotalCnt;

    /**
     * The adapter is constructed with this list instance, and every reset and load changes it in
     * place with clear and addAll.
     */
    List<ShopResult.ShopItem> shopList = new ArrayList<>();

    /**
     * Sort mode sent as "mode". It starts at time-descending and is changed only by the order
     * dialog.
     */
    String filterOrder = TypeIndexValue.FD_ORDER_BY_TIME_DESC;
    /**
     * Product type sent as "Product_type". Empty means no type filter, the value chosen by the
     * first label handled in setLlFilterType.
     */
    String filterType = "";

    /**
     * Page number, starting at 1, that setData sends under the "lastRow" key. A bottom pull
     * increments it before loading, and onLoadFailed steps it back.
     */
    int currentPage = 1;

    /**
     * Holds the row number of the last loaded item, read on each bottom pull to detect the end of
     * the list; the request does not send this value.
     */
    String lastRow = "1";

    String distributorIdx, channelIdx;

    /**
     * The most recently enqueued request. Callbacks for any other call return at once, so a slow
     * response from before a reset or filter change cannot append stale items to the cleared list.
     */
    Call<ShopResult> lastCall;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fd_shop, container, false);

        // setViews must run before setListeners, which attaches listeners to the views it finds.
        // setBundleData needs getArguments to return a Bundle.
        setViews(view);
        setListeners();
        setBundleData();

        return view;
    }

    @Override
    protected void setViews(View view) {
        super.setViews(view);

        srl = (SwipyRefreshLayout) view.findViewById(R.id.srl);
        // BOTH lets a top pull reload from page 1 and a bottom pull load the next page.
        srl.setDirection(SwipyRefreshLayoutDirection.BOTH);

        llFilterOrder = (LinearLayout) view.findViewById(R.id.ll_filter_order);
        llFilterType = (LinearLayout)view.findViewById(R.id.ll_filter_type);

        tvFilterOrder = (TextView) view.findViewById(R.id.tv_filter_order);
        tvFilterType = (TextView) view.findViewById(R.id.tv_filter_type);
        tvTotalCnt = (TextView) view.findViewById(R.id.tv_total_cnt);

        llEmpty = (LinearLayout) view.findViewById(R.id.ll_empty);
        rvShop = (RecyclerView) view.findViewById(R.id.rv_shop);

    }

    private void setBundleData() {
        Bundle bundle = getArguments();
        // Missing keys fall back to empty strings. channelIdx goes into every request, and both
        // ids are handed to the adapter.
        distributorIdx = bundle.getString("bundle_distributor_idx", "");
        channelIdx = bundle.getString("bundle_channel_idx", "");
    }

    @Override
    public void setListeners() {
        super.setListeners();

        srl.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A top pull discards all loaded items and the shown total, then reloads page 1.
                if(direction == SwipyRefreshLayoutDirection.TOP){
                    shopList.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    currentPage = 1;
                    tvTotalCnt.setText("0");
                    setData();
                }else if(direction == SwipyRefreshLayoutDirection.BOTTOM){
                    if (currentPage > 0) {
                        // With nothing loaded there is no last item to compare against, so the
                        // spinner is just stopped.
                        if (shopList.size() > 0) {

                            ShopResult.ShopItem lastItem = shopList.get(shopList.size() - 1);
                            lastRow = lastItem.getRowNum();

                            String totalCnt = lastItem.getTotalCnt();

                            // The end is reached when the last item's row number equals its total
                            // count. For example, row "20" of total "20" shows a toast and stops,
                            // while row "10" of total "35" moves currentPage from 1 to 2 and loads
                            // again. The comparison is on strings, so both values must be
                            // formatted alike.
                            if (lastRow.equals(totalCnt)) {
                                Toast.makeText(getContext(), "더이상 없습니다", Toast.LENGTH_SHORT).show();
                                srl.setRefreshing(false);
                                return;
                            }

                            currentPage++;
                            setData();

                        } else {
                            srl.setRefreshing(false);
                        }
                    }

                }
            }
        });

        llFilterOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFilterOrder();
            }
        });

        llFilterType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLlFilterType();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume reloads from page 1, discarding what was loaded and the previous total.
        shopList.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        currentPage = 1;
        tvTotalCnt.setText("0");
        setData();
    }

    @Override
    public void setData() {
        super.setData();

        if(!Utility.getInstance().isNetworkAvailable(getContext())) {
            // Going through onLoadFailed rather than just returning rolls back a page advance made
            // by the bottom pull, so the next pull asks for the same page.
            onLoadFailed();
            return;
        }

        JSONObject json = new JSONObject();

        try {
            json.put("session_id", LoginedUser.getInstance().sessionID);
            json.put("channel_idx", channelIdx);
            json.put("mode", filterOrder + "");
            json.put("Product_type", filterType + "");
            // The page number, not the lastRow field, is sent under this key, with ten items per
            // page.
            json.put("lastRow", currentPage + "");
            json.put("pageSize", "10");

            Common.log(TAG, " \nrequestFdShopList 보내는 값 : \n" + Common.toJson(json));

            Call<ShopResult> call = NetworkManager.getInstance().createApi().requestFdShopList(Utility.getInstance().convertJsonData(json));
            lastCall = call;
            call.enqueue(new Callback<ShopResult>() {
                @Override
                public void onResponse(Call<ShopResult> call, Response<ShopResult> response) {
                    // A stale response is dropped without stopping the spinner; that is left to
                    // the newer call's callback.
                    if (call != lastCall) return;
                    if (response.isSuccessful()) {
                        if (response.body() != null) {

                            Common.log(TAG, " \nrequestFdShopList 결과 값 : \n" + Common.toJson(response.body()));

                            if (response.body().getServiceCode().equals(RespCode.RESP_SUCCESS)) {

                                srl.setRefreshing(false);
                                // A missing count ends here, after the spinner has stopped,
                                // leaving the list, adapter and empty view as they were.
                                if(response.body().getDataCnt() == null) return;

                                if (!response.body().getDataCnt().equals("0")) {
                                    if (response.body().getShopList().size() > 0) {
                                        shopList.addAll(response.body().getShopList());

                                        // The adapter is created lazily on the first non-empty
                                        // page. After that, only the notify below is needed
                                        // because the adapter shares shopList.
                                        if (adapter == null) {
                                            adapter = new FdShopListAdapter(FdShopFragment.this, shopList, distributorIdx, channelIdx);
                                            rvShop.setAdapter(adapter);
                                        }

                                        // Shows the total taken from the last item, formatted by
                                        // BaseTool.numberFormatChange.
                                        tvTotalCnt.setText(BaseTool.numberFormatChange(shopList.get(shopList.size() - 1).getTotalCnt()));
                                    }
                                }

                                if(adapter != null)
                                    adapter.notifyDataSetChanged();

                                // When nothing is loaded, the empty view shows and the refresh
                                // layout is disabled. Neither pull then works until onResume or a
                                // filter choice calls setData again.
                                if(shopList.size() > 0){
                                    llEmpty.setVisibility(View.GONE);
                                    srl.setNestedScrollingEnabled(true);
                                    srl.setEnabled(true);
                                }else{
                                    llEmpty.setVisibility(View.VISIBLE);
                                    srl.setNestedScrollingEnabled(false);
                                    srl.setEnabled(false);
                                }
                            } else {
                                // Server error codes get the same page rollback as network
                                // failures, and then the code is passed to
                                // BaseTool.handleErrorCode.
                                onLoadFailed();
                                if (BaseTool.handleErrorCode(getContext(), response.body().getServiceCode())) {
                                }
                            }
                        }
                    } else {
                        onLoadFailed();
                    }
                }

                @Override
                public void onFailure(Call<ShopResult> call, Throwable t) {
                    if (call != lastCall) return;
                    onLoadFailed();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void onLoadFailed() {
        srl.setRefreshing(false);
        // Only undoes the increment made by a bottom pull; this method never takes the page below
        // 1.
        if (currentPage > 1) currentPage--;
    }

    private void setFilterOrder() {

        FdFilterOrderDialog dialog = new FdFilterOrderDialog();
        dialog.setDialogResult(new FdFilterOrderDialog.OnFeedFilterDialogResult() {
            @Override
            public void finish(String filter) {

                tvFilterOrder.setText(filter);

                // Each of the three labels maps to a sort constant. Any other label still changes
                // the text but keeps the previous filterOrder.
                switch (filter) {
                    case "최신순":
                        filterOrder = TypeIndexValue.FD_ORDER_BY_TIME_DESC;
                        break;
                    case "조회수순":
                        filterOrder = TypeIndexValue.FD_ORDER_BY_VIEWED_DESC;
                        break;
                    case "좋아요순":
                        filterOrder = TypeIndexValue.FD_ORDER_BY_LIKED_DESC;
                        break;
                }

                // Changing the order restarts paging from page 1 with an emptied list.
                shopList.clear();
                currentPage = 1;

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                setData();
            }
        });

        dialog.show(getChildFragmentManager(), "");
    }

    private void setLlFilterType(){
        FdFilterTypeDialog dialog = new FdFilterTypeDialog();
        dialog.setDialogResult(new FdFilterTypeDialog.OnFeedFilterDialogResult() {
            @Override
            public void finish(String filter) {
                tvFilterType.setText(filter);

                // Each label maps to a product type code sent as Product_type, and the first label
                // means no filter. An unmatched label leaves filterType unchanged.
                switch (filter){
                    case "전체":
                        filterType = "";
                        break;
                    case "판매":
                        filterType = "1";
                        break;
                    case "임대":
                        filterType = "2";
                        break;
                    case "중고":
                        filterType = "3";
                        break;
                }

                shopList.clear();
                currentPage = 1;

                if(adapter != null){
                    adapter.notifyDataSetChanged();
                }

                setData();
            }
        });
        dialog.show(getChildFragmentManager(), "");
    }
}
