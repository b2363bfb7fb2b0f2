/*
 * Shows the second level of a hierarchical pick list, where each row is either a checkable leaf or
 * an expandable row that loads a nested UserInfo3DepthAdapter into its own RecyclerView. Checkbox
 * toggles, including a select-all row labelled "전체" that must sit at index 0, are reported through
 * ClickInterface.checkNum together with the holder's third-level list and adapter; this adapter
 * only reads selectedItemList. Only one row is open at a time: prev3DepthIndex remembers the open
 * row, and binding an open row starts a network fetch whose stale replies are dropped by a
 * per-holder sequence number. The isSetting flag keeps listeners from acting during programmatic
 * check changes and while a fetch is running.
 */
package com.sybevo.dev.gongsapd.adapters.user;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.contract.NetworkRetryInterface;
import com.sybevo.dev.gongsapd.network.NetworkManager;
import com.sybevo.dev.gongsapd.network.RespCode;
import com.sybevo.dev.gongsapd.result.login.InfoListResult;
import com.sybevo.dev.gongsapd.tools.BaseTool;
import com.sybevo.dev.gongsapd.tools.Common;
import com.sybevo.dev.gongsapd.tools.Utility;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserInfo2DepthAdapter extends RecyclerView.Adapter<UserInfo2DepthAdapter.ViewHolder> {
    private final String TAG = "user_info2_depth_adap";

    /**
     * Callback for every check change: itemIndex is the position in the list the change came from,
     * itemCount is that adapter's getItemCount, and the last two arguments are the involved
     * holder's third-level list and adapter, which stay empty and null for rows whose nested list
     * never loaded.
     */
    public interface ClickInterface{
        public void checkNum(int itemCount, int itemIndex, boolean isAdd, InfoListResult.InfoItem item,
                             List<InfoListResult.InfoItem> infoItemList3, UserInfo3DepthAdapter adapterInstance);
    }

    ClickInterface clickInterface;

    public UserInfo2DepthAdapter(Context context, List<InfoListResult.InfoItem> infoItem2List,
                                 ClickInterface clickInterface, String userInfoCategory, String userInfoDepth2,
                                 List<InfoListResult.InfoItem> selectedItemList) {
        this.context = context;
        this.infoItem2List = infoItem2List;
        this.clickInterface = clickInterface;
        this.userInfoCategory = userInfoCategory;
        this.userInfoDepth2 = userInfoDepth2;
        this.selectedItemList = selectedItemList;
    }

    Context context;
    /**
     * infoItem2List is the bound row data and is also changed through setShowRv; selectedItemList
     * is matched with contains, so whether a row shows as selected depends on InfoItem equality.
     */
    List<InfoListResult.InfoItem> infoItem2List, selectedItemList;
    String userInfoCategory, userInfoDepth2;

    @NonNull
    @Override
    public UserInfo2DepthAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_info_area_2depth, parent, false);
        return new UserInfo2DepthAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UserInfo2DepthAdapter.ViewHolder holder, int position) {
        InfoListResult.InfoItem item = infoItem2List.get(position);
        // Bumping requestSeq on every bind makes any third-level reply still in flight for this
        // recycled holder fail its seq check and be dropped.
        holder.requestSeq++;
        holder.isSetting = false;
        holder.tvMainText.setText(item.getCategoryName());

        // Only the "0" category tells expandable rows apart from leaves; every other category
        // renders all rows as checkable leaves.
        if(userInfoCategory.equals("0")) {
            if (Build.VERSION.SDK_INT < 23) {
                holder.tvMainText.setTextAppearance(context, R.style.NormalBlack_Regular_17_5sp);
            } else {
                holder.tvMainText.setTextAppearance(R.style.NormalBlack_Regular_17_5sp);
            }

            String isLastItem = item.getIsLastItem();
            // A null or "false" isLastItem means the row has a third level, so it gets the expand
            // arrow instead of a checkbox.
            if(isLastItem != null && !isLastItem.equals("false")){//2depth까지만 있음
                if (Build.VERSION.SDK_INT < 23) {
                    holder.tvMainText.setTextAppearance(context, R.style.NormalBlack_Regular_15sp);
                } else {
                    holder.tvMainText.setTextAppearance(R.style.NormalBlack_Regular_15sp);
                }

                holder.cb.setVisibility(View.VISIBLE);
                // isSetting stays true while setChecked runs so the checkbox listener ignores this
                // programmatic change instead of reporting it as a user toggle.
                holder.isSetting = true;
                if(item.getCategoryName().equals("전체")){
                    boolean checked = true;
                    // The select-all row is checked only when every other row, from index 1 on, is
                    // in selectedItemList; with [전체, A, B] and only A selected it shows unchecked,
                    // and with no other rows it shows checked.
                    for(int index = 1; index < infoItem2List.size(); index++){
                        if(!selectedItemList.contains(infoItem2List.get(index))){
                            checked = false;
                            break;
                        }
                    }
                    holder.cb.setChecked(checked);
                }
                else{
                    holder.cb.setChecked(selectedItemList.contains(item));
                }
                holder.isSetting = false;

                holder.ivDown.setVisibility(View.GONE);
            }
            else{//3depth 있음, 2depth는 클릭하면 3depth 설정창 나와야함
                holder.cb.setVisibility(View.GONE);

                holder.ivDown.setVisibility(View.VISIBLE);

                // showRv is set by the arrow click handler; a nonzero value keeps the nested list
                // open across rebinds and refetches its data on each bind.
                if (item.getShowRv() == 0) {//안보여줌
                    holder.rvUserInfo3.setVisibility(View.GONE);
                } else {//보여줌
                    holder.rvUserInfo3.setVisibility(View.VISIBLE);

                    //데이터 세팅
                    holder.requestInfoList3Depth();
                }
            }
        }else {
            if (Build.VERSION.SDK_INT < 23) {
                holder.tvMainText.setTextAppearance(context, R.style.NormalBlack_Regular_15sp);
            } else {
                holder.tvMainText.setTextAppearance(R.style.NormalBlack_Regular_15sp);
            }

            holder.cb.setVisibility(View.VISIBLE);
            holder.isSetting = true;
            // Same select-all rule as above: checked only if every row after index 0 is selected.
            if(item.getCategoryName().equals("전체")){
                boolean checked = true;
                for(int index = 1; index < infoItem2List.size(); index++){
                    if(!selectedItemList.contains(infoItem2List.get(index))){
                        checked = false;
                        break;
                    }
                }
                holder.cb.setChecked(checked);
            }
            else{
                holder.cb.setChecked(selectedItemList.contains(item));
            }
            holder.isSetting = false;

            holder.ivDown.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return infoItem2List.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        LinearLayout llDepth;
        TextView tvMainText;
        CheckBox cb;
        ImageView ivDown;
        RecyclerView rvUserInfo3;
        
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            
            llDepth = itemView.findViewById(R.id.ll_depth);
            tvMainText = itemView.findViewById(R.id.tv_main_text);
            cb = itemView.findViewById(R.id.cb);
            ivDown = itemView.findViewById(R.id.iv_down);
            rvUserInfo3 = itemView.findViewById(R.id.rv_user_info3);

            // Tapping the label acts as a tap on whichever control the row currently shows.
            tvMainText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(cb.getVisibility() == View.VISIBLE)//체크박스 보이는 상태인 것은 무조건 클릭해야함
                        cb.performClick();
                    else
                        ivDown.performClick();
                }
            });
            
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Skips changes made by binding or by this listener's own loop, and all
                    // toggles while a third-level fetch is running.
                    if(isSetting)
                        return;

                    isSetting = true;
                    // The select-all row is recognised by its label, and the loop assumes it sits
                    // at index 0. Only rows whose selection differs from the target state are
                    // reported, so checking all with A already selected reports just B.
                    if(tvMainText.getText().toString().equals("전체")){//전체 체크하면 하나씩 눌러줌
                        for(int index = 1; index < infoItem2List.size(); index++){
                            if(isChecked){//check
                                if(!selectedItemList.contains(infoItem2List.get(index)))
                                    clickInterface.checkNum(getItemCount(), index, isChecked, infoItem2List.get(index), infoItemList3,
                                            userInfo3DepthAdapter);
                            }
                            if(!isChecked){//uncheck
                                if(selectedItemList.contains(infoItem2List.get(index)))
                                    clickInterface.checkNum(getItemCount(), index, isChecked, infoItem2List.get(index), infoItemList3,
                                            userInfo3DepthAdapter);
                            }
                        }
                        // Rebinding every row recomputes each checkbox from selectedItemList after
                        // the callbacks have run.
                        notifyDataSetChanged();
                        isSetting = false;
                        return;
                    }

                    // For a single row the holder's layout position is the index into
                    // infoItem2List.
                    clickInterface.checkNum(getItemCount(), getLayoutPosition(), isChecked, infoItem2List.get(getLayoutPosition()), infoItemList3,
                            userInfo3DepthAdapter);
                    // Row 0 is rebound so the select-all checkbox re-derives its state from the
                    // new selection.
                    notifyItemChanged(0);
                    isSetting = false;
                }
            });

            ivDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores arrow taps while this holder is loading its third level.
                    if(isSetting)
                        return;

                    InfoListResult.InfoItem item = infoItem2List.get(getLayoutPosition());

                    // Opening closes the previously open row first; with row 2 open, tapping row 4
                    // sets row 2's showRv to 0, records 4 and rebinds both, and the rebind of row
                    // 4 starts its fetch.
                    if(rvUserInfo3.getVisibility() == View.GONE){//on
                        if(prev3DepthIndex != -1){//이전 아이템 닫아줌
                            infoItem2List.get(prev3DepthIndex).setShowRv(0);
                            notifyItemChanged(prev3DepthIndex);
                        }

                        prev3DepthIndex = getLayoutPosition();

                        item.setShowRv(1);
                        notifyItemChanged(getLayoutPosition());
                    }
                    else{//off
                        // Closing clears prev3DepthIndex so the next open has nothing to close.
                        item.setShowRv(0);
                        notifyItemChanged(getLayoutPosition());
                        prev3DepthIndex = -1;
                    }
                }
            });
        }

        /**
         * Created on the first successful fetch for this holder and reused afterwards, with new
         * contents placed in infoItemList3.
         */
        UserInfo3DepthAdapter userInfo3DepthAdapter;
        /**
         * Backing list shared by reference with userInfo3DepthAdapter, so refilling it and
         * notifying that adapter updates the nested view.
         */
        List<InfoListResult.InfoItem> infoItemList3 = new ArrayList<>();
        /**
         * True while checkboxes are set programmatically or a third-level request is pending; the
         * listeners return early while it is set.
         */
        boolean isSetting;
        /**
         * Incremented by each bind and each request; a response applies only if it still matches
         * the value captured when its request started.
         */
        int requestSeq;
        String subText = "";

        /**
         * Loads the third level for the row at the current layout position and fills the nested
         * RecyclerView, setting isSetting first so arrow and checkbox taps are ignored while the
         * request runs.
         */
        private void requestInfoList3Depth(){
            isSetting = true;
            final int seq = ++requestSeq;
            InfoListResult.InfoItem item = infoItem2List.get(getLayoutPosition());
            String firstDepthName = item.getFirstDepthName();
            String categoryName = item.getCategoryName();
            String categoryCode = item.getCategoryCode();
            // Cleared before the network check so a new fetch never appends to an earlier fetch's
            // entries.
            infoItemList3.clear();
            // When the network is unavailable nothing is sent; the retry callback re-enters this
            // method, which takes a fresh sequence number.
            if(!(Utility.getInstance()
                    .isNetworkAvailable(context, new NetworkRetryInterface() {
                        @Override
                        public void retry() {
                            requestInfoList3Depth();
                        }
                    })))
                return;

            Common.log(TAG, "3Depth받아오는데 firstDepthName : " + firstDepthName + ", categoryName : " + categoryName + ", categoryCode : " + categoryCode);

            Common.log(TAG, " \nrequestInfoList3Depth 보내는 값 : \n" +
                    "1depth : " + userInfoCategory + ", 2depth : " + userInfoDepth2 + ", 3depth : " + infoItem2List.get(getLayoutPosition()).getCategoryCode());
            // The captured categoryCode is sent as the third level and also handed to the nested
            // adapter, so a later rebind of this holder cannot change what this request asks for.
            NetworkManager.getInstance().createApi().requestInfoList3Depth(userInfoCategory, userInfoDepth2,
                    categoryCode).enqueue(new Callback<InfoListResult>() {
                @Override
                public void onResponse(Call<InfoListResult> call, Response<InfoListResult> response) {
                    // A newer bind or request on this holder has superseded this reply.
                    if(seq != requestSeq)
                        return;
                    if(response.isSuccessful() && response.body() != null){
                        InfoListResult result = response.body();

                        Common.log(TAG, " \nrequestInfoList3Depth 결과 값 : \n" + Common.toJson(result));

                        if (result.getServiceCode().equals(RespCode.RESP_SUCCESS)) {
                            // When the first returned item is a last-level item, an InfoItem(true)
                            // is put at index 0 to serve as the nested select-all entry; an empty
                            // result adds nothing.
                            if (!result.getInfoItemList().isEmpty() && result.getInfoItemList().get(0).getIsLastItem().equals("true"))//마지막 enum일때만 넣어줌, 전체 추가
                                infoItemList3.add(new InfoListResult.InfoItem(true));

                            infoItemList3.addAll(result.getInfoItemList());
                            // Every item, the prepended one included, gets this row's parent
                            // names, which UserInfoSelectedAdapter later reads to build its path
                            // label.
                            for (int i = 0; i < infoItemList3.size(); i++) {
                                infoItemList3.get(i).setFirstDepthName(firstDepthName);
                                infoItemList3.get(i).setSecondDepthName(categoryName);
                            }

                            // The adapter is built only once per holder; later fetches reuse it
                            // and only notify it.
                            if(userInfo3DepthAdapter == null){
                                // The nested callback is wrapped so the outer ClickInterface also
                                // receives this holder's list and adapter.
                                userInfo3DepthAdapter = new UserInfo3DepthAdapter(getOuter().context, infoItemList3, new UserInfo3DepthAdapter.ClickInterface() {
                                    @Override
                                    public void checkNum(int itemCount, int itemIndex, boolean isAdd, InfoListResult.InfoItem item) {
                                        clickInterface.checkNum(itemCount, itemIndex, isAdd, item, infoItemList3,
                                                userInfo3DepthAdapter);
                                    }
                                }, userInfoCategory, userInfoDepth2, categoryCode, selectedItemList);
                                rvUserInfo3.setAdapter(userInfo3DepthAdapter);
                            }
                            userInfo3DepthAdapter.notifyDataSetChanged();
                        } else {
                            // On a non-success service code the flag is cleared before
                            // BaseTool.handleErrorCode, whose true result ends handling early.
                            isSetting = false;
                            if(BaseTool.handleErrorCode(context, result.getServiceCode()))
                                return;
                        }
                    }
                    // Clears the loading flag after a success or an unsuccessful HTTP response.
                    isSetting = false;
                }

                @Override
                public void onFailure(Call<InfoListResult> call, Throwable t) {
                    Common.error(TAG, " \nrequestInfoList3Depth 에러 값 : \n" + t.getMessage());
                    
                    // The failure is logged even when stale, but only a current request clears the
                    // flag.
                    if(seq != requestSeq)
                        return;
                    isSetting = false;
                }
            });
        }

        /**
         * Gives the anonymous callback access to the enclosing adapter's context.
         */
        final UserInfo2DepthAdapter getOuter(){
            return UserInfo2DepthAdapter.this;
        }
    }

    /**
     * Index of the single row whose third level is open, or -1 when none is; shared by all holders
     * of this adapter.
     */
    int prev3DepthIndex = -1;
}
