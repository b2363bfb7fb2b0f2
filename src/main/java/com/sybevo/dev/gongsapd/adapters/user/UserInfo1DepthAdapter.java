/*
 * Lists first-level user info categories and, for each row, fetches that category's second-level
 * items over the network and shows their names joined by " / " as a sub-line. Each ViewHolder owns
 * its fetched sub-list and sub-text, so fetches run per holder when it is bound and are reused
 * while the holder stays on the same item. A row tap hands the adapter size, the row position and
 * that holder's sub-list to the ClickInterface.
 */
package com.sybevo.dev.gongsapd.adapters.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.contract.NetworkRetryInterface;
import com.sybevo.dev.gongsapd.network.NetworkManager;
import com.sybevo.dev.gongsapd.network.RespCode;
import com.sybevo.dev.gongsapd.result.login.InfoListResult;
import com.sybevo.dev.gongsapd.result.login.InfoListResult.InfoItem;
import com.sybevo.dev.gongsapd.tools.BaseTool;
import com.sybevo.dev.gongsapd.tools.Common;
import com.sybevo.dev.gongsapd.tools.Utility;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// 사용자 정보 1depth 리스트 어댑터
public class UserInfo1DepthAdapter extends RecyclerView.Adapter<UserInfo1DepthAdapter.ViewHolder>{
    private final String TAG = "user_info1_depth_adap";
    Context context;
    List<InfoItem> infoItemList;
    ClickInterface clickInterface;
    /**
     * Sent as the first request parameter for every second-level lookup, alongside each row's own
     * category code.
     */
    String userInfoCategory;

    public UserInfo1DepthAdapter(Context context, List<InfoItem> infoItemList, ClickInterface clickInterface, String userInfoCategory) {
        this.context = context;
        this.infoItemList = infoItemList;
        this.clickInterface = clickInterface;
        this.userInfoCategory = userInfoCategory;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_info_area_1depth, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        InfoItem infoItem = infoItemList.get(i);
        viewHolder.tvMainText.setText(infoItem.getCategoryName());
        // Only the title is set synchronously here; the sub-text may arrive later from the network
        // callback.
        viewHolder.setSubText();
    }

    @Override
    public int getItemCount() {
        return infoItemList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        LinearLayout llDepth;
        TextView tvMainText;
        TextView tvSubText;
        /**
         * Replaced, not cleared, before each fetch. The identity of this list is what lets a late
         * response tell whether it is still wanted.
         */
        List<InfoItem> infoItemList2 = new ArrayList<>();
        String subText = "";
        /**
         * Remembers which item this holder last showed, so rebinding to the same item reuses
         * subText without sending another request.
         */
        InfoItem boundItem;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            llDepth = itemView.findViewById(R.id.ll_depth);
            tvMainText = itemView.findViewById(R.id.tv_main_text);
            tvSubText = itemView.findViewById(R.id.tv_sub_text);

            llDepth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The sub-list may still be empty if the fetch has not finished or has failed,
                    // so the receiver gets whatever has loaded so far.
                    clickInterface.checkNum(getItemCount(), getLayoutPosition(), infoItemList2);
                }
            });
        }

        public void setSubText(){
            InfoItem infoItem = infoItemList.get(getLayoutPosition());
            // Compares by reference. A recycled holder now bound to a different item clears its
            // old sub-text at once, so stale names are not shown while the new ones load.
            if(infoItem != boundItem){
                boundItem = infoItem;
                subText = "";
                tvSubText.setText(subText);
            }
            // An empty subText means there has been no successful load yet, including after a
            // failure, so each bind requests again until a response fills it.
            if(subText == null
                    || subText.length() == 0){
                // 서브 텍스트 set
                infoItemList2 = new ArrayList<>();
                requestInfoList1Depth(getLayoutPosition(), infoItem.getCategoryCode());
            }else{
                tvSubText.setText(subText);
            }
        }

        private void requestInfoList1Depth(int position, String categoryKey){

            // 인터넷 체크 및 다시시도
            if(!Utility.getInstance().isNetworkAvailable(context, new NetworkRetryInterface() {
                @Override
                public void retry() {
                    requestInfoList1Depth(position, categoryKey);
                }
            })) return;

            // Captured before enqueueing, so the callback can detect that a later setSubText has
            // replaced infoItemList2 and drop this response.
            final List<InfoItem> targetList = infoItemList2;
            // Read now because by the time the response arrives the position may point to another
            // item.
            final String firstDepthName = infoItemList.get(position).getCategoryName();
            Common.log(TAG, " \nrequestInfoList2Depth 보내는 값 : \n1depth : " + userInfoCategory + ", 2depth : " + categoryKey);

            NetworkManager.getInstance().createApi()
                    .requestInfoList2Depth(userInfoCategory, categoryKey)
                    .enqueue(new Callback<InfoListResult>() {
                        @Override
                        public void onResponse(Call<InfoListResult> call, Response<InfoListResult> response) {
                            if(targetList != infoItemList2) return;
                            if(response.isSuccessful() && response.body() != null){
                                InfoListResult infoListResult = response.body();
                                Common.log(TAG, " \nrequestInfoList2Depth 결과 값 : \n" + Common.toJson(infoListResult));

                                String serviceCode = infoListResult.getServiceCode();
                                if(serviceCode.equals(RespCode.RESP_SUCCESS)){
                                    // 성공
                                    // 불러온 값이 마지막 값이면 맨 앞에 추가 아이템 삽입
                                    List<InfoItem> itemList = infoListResult.getInfoItemList();
                                    // isLastItem is a string compared with "true", and only the
                                    // first returned item is checked. When it matches, an extra
                                    // InfoItem(true) goes first, so it also leads the sub-text and
                                    // receives the first-depth name.
                                    if(!itemList.isEmpty() && itemList.get(0).getIsLastItem().equals("true")){
                                        infoItemList2.add(new InfoItem(true));
                                    }

                                    infoItemList2.addAll(infoListResult.getInfoItemList());

                                    // Rebuilt from scratch each time. For names A and B with no
                                    // extra item the loop gives "A / B", because the separator is
                                    // added only before items after the first.
                                    subText = "";
                                    // 1depth 이름 값을 각각의 infoItem에 설정해준다.
                                    for(int i=0; i < infoItemList2.size(); i++){
                                        infoItemList2.get(i).setFirstDepthName(
                                                firstDepthName
                                        );

                                        if(i != 0){
                                            subText += " / ";
                                        }

                                        subText += infoItemList2.get(i).getCategoryName();
                                    }
                                    tvSubText.setText(subText);

                                }else if(BaseTool.handleErrorCode(context, serviceCode)){
                                    // 에러 코드 처리는 BaseTool에서 수행
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<InfoListResult> call, Throwable t) {
                            // Failures are only logged, and the row keeps an empty sub-text until
                            // a later bind retries.
                            Common.error(TAG, " \nrequestInfoList2Depth 에러 값 : \n" + t.getMessage());
                        }
                    });
        }
    }

    public interface ClickInterface{
        /**
         * dataSize is the first-level list size, position is the tapped row's layout position, and
         * infoList holds that row's loaded second-level items.
         */
        public void checkNum(int dataSize, int position, List<InfoItem> infoList);
    }
}
