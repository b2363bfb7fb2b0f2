/*
 * Shows a third-level pick list two entries per row, mapping row r to list indices 2r and 2r+1,
 * each half with its own checkbox. Checks are derived on bind from the shared selectedItemList and
 * reported through ClickInterface.checkNum, which the second-level adapter wraps. A select-all
 * entry labelled "전체" is handled only in the left slot, so it must be at index 0. isSetting keeps
 * programmatic setChecked calls from reaching the listeners.
 */
package com.sybevo.dev.gongsapd.adapters.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.result.login.InfoListResult;
import com.sybevo.dev.gongsapd.tools.Common;

import java.util.List;

public class UserInfo3DepthAdapter extends RecyclerView.Adapter<UserInfo3DepthAdapter.ViewHolder> {
    private final String TAG = "user_info3_depth_adap";

    /**
     * itemIndex is the index in infoItem3List, while itemCount is the row count from getItemCount,
     * not the list size.
     */
    public interface ClickInterface{
        public void checkNum(int itemCount, int itemIndex, boolean isAdd, InfoListResult.InfoItem item);
    }

    ClickInterface clickInterface;

    public UserInfo3DepthAdapter(Context context, List<InfoListResult.InfoItem> infoItem3List,
                                 ClickInterface clickInterface, String userInfoCategory, String userInfoDepth2,
                                 String userInfoDepth3, List<InfoListResult.InfoItem> selectedItemList) {
        this.context = context;
        this.infoItem3List = infoItem3List;
        this.clickInterface = clickInterface;
        this.userInfoCategory = userInfoCategory;
        this.userInfoDepth2 = userInfoDepth2;
        this.userInfoDepth3 = userInfoDepth3;
        this.selectedItemList = selectedItemList;
    }

    Context context;
    List<InfoListResult.InfoItem> infoItem3List, selectedItemList;
    String userInfoCategory, userInfoDepth2, userInfoDepth3;

    @NonNull
    @Override
    public UserInfo3DepthAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_info_area_3depth, parent, false);
        return new UserInfo3DepthAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UserInfo3DepthAdapter.ViewHolder holder, int position) {
        Common.log(TAG, "현재 i는 : " + position);
        // Row r starts at list index 2r; row 1 shows indices 2 and 3.
        int changedPosition = position * 2;
        Common.log(TAG, "변경된 i는 : " + changedPosition);

        InfoListResult.InfoItem item = infoItem3List.get(changedPosition);
        InfoListResult.InfoItem item2;
        // An odd-length list leaves the last row without a right entry.
        if(changedPosition + 1 < infoItem3List.size())
            item2 = infoItem3List.get(changedPosition + 1);
        else
            item2 = null;

        holder.tvMainText1.setText(item.getCategoryName());

        // Guard set so the setChecked calls below are not reported as user toggles.
        holder.isSetting = true;
        if(item.getCategoryName().equals("전체")){
            // Select-all is checked only when every entry from index 1 on is selected; with no
            // other entries it stays checked.
            boolean checked = true;
            for(int index = 1; index < infoItem3List.size(); index++){
                if(!selectedItemList.contains(infoItem3List.get(index))){
                    checked = false;
                    break;
                }
            }
            holder.cb1.setChecked(checked);
        }
        else{
            holder.cb1.setChecked(selectedItemList.contains(item));
        }
        holder.isSetting = false;

        if(item2 != null){
            holder.llItem2.setVisibility(View.VISIBLE);

            holder.tvMainText2.setText(item2.getCategoryName());
            holder.isSetting = true;
            holder.cb2.setChecked(selectedItemList.contains(item2));
            holder.isSetting = false;
        }
        else{
            // INVISIBLE rather than GONE keeps the empty right half occupying its space, so the
            // left column stays aligned.
            holder.llItem2.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // Rounds up: 5 entries give 2 + 1 = 3 rows, 4 entries give 2 + 0 = 2 rows.
        int itemCount = (infoItem3List.size() / 2) + (infoItem3List.size() % 2);
        Common.log(TAG, "itemCount : " + itemCount);

        return itemCount;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        LinearLayout llItem2;
        TextView tvMainText1, tvMainText2;
        CheckBox cb1, cb2;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tvMainText1 = itemView.findViewById(R.id.tv_main_text1);
            tvMainText2 = itemView.findViewById(R.id.tv_main_text2);
            llItem2 = itemView.findViewById(R.id.ll_item2);
            cb1 = itemView.findViewById(R.id.cb1);
            cb2 = itemView.findViewById(R.id.cb2);

            cb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isSetting)
                        return;

                    isSetting = true;
                    // Select-all reports only the entries whose selection differs from the target
                    // state, then rebinds every row so all checkboxes re-derive from
                    // selectedItemList.
                    if(tvMainText1.getText().toString().equals("전체")){//전체 체크하면 하나씩 눌러줌
                        for(int index = 1; index < infoItem3List.size(); index++){
                            if(isChecked){//check
                                if(!selectedItemList.contains(infoItem3List.get(index)))
                                    clickInterface.checkNum(getItemCount(), index, isChecked, infoItem3List.get(index));
                            }
                            if(!isChecked){//uncheck
                                if(selectedItemList.contains(infoItem3List.get(index)))
                                    clickInterface.checkNum(getItemCount(), index, isChecked, infoItem3List.get(index));
                            }
                        }

                        notifyDataSetChanged();
                        isSetting = false;
                        return;
                    }

                    // The left checkbox of row r stands for entry 2r.
                    InfoListResult.InfoItem item = infoItem3List.get(getLayoutPosition() * 2);
                    Common.log(TAG, "어쩌구 저쩌구 first : " + item.getFirstDepthName() + ", second : " + item.getSecondDepthName() + ", name : " + item.getCategoryName());

                    clickInterface.checkNum(getItemCount(), getLayoutPosition() * 2, isChecked, infoItem3List.get(getLayoutPosition() * 2));
                    // Row 0 holds the select-all entry, so it is rebound to recompute its state.
                    notifyItemChanged(0);
                    isSetting = false;
                }
            });

            cb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isSetting)
                        return;

                    isSetting = true;
                    // The right checkbox of row r stands for entry 2r + 1 and never acts as
                    // select-all.
                    getOuter().clickInterface.checkNum(getItemCount(), getLayoutPosition() * 2 + 1, isChecked, infoItem3List.get(getLayoutPosition() * 2 + 1));
                    notifyItemChanged(0);
                    isSetting = false;
                }
            });
        }

        /**
         * True while bind or a listener is setting checkboxes, so the change events this causes
         * are ignored.
         */
        boolean isSetting;

        /**
         * Returns the enclosing adapter; the right checkbox reaches clickInterface through it.
         */
        final UserInfo3DepthAdapter getOuter(){
            return UserInfo3DepthAdapter.this;
        }
    }
}
