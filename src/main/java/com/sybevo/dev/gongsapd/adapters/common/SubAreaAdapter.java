/*
 * Lists the sub-areas under one area and shows each item's addr2. The text is bold black when the
 * item is selected and light gray regular otherwise, and taps on a row go to a TouchedInterface as
 * list size plus position. Unlike the top-level area rows, only the text style changes with
 * selection, and the background stays as the layout sets it. The adapter never flips isSelected
 * itself, so the style follows the items only after they are bound again.
 */
package com.sybevo.dev.gongsapd.adapters.common;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.result.common.SubAreaResult;

import java.util.List;

public class SubAreaAdapter extends RecyclerView.Adapter<SubAreaAdapter.ViewHolder> {
    // 변수
    Context context;
    List<SubAreaResult.SubAreaItem> areaList;
    TouchedInterface touchedInterface;
    // 인터페이스
    public interface TouchedInterface {
        void checkNum(int listSize, int touchedPosition);
    }

    // Constructor
    public SubAreaAdapter(Context context, List<SubAreaResult.SubAreaItem> areaList,TouchedInterface touchedInterface) {
        this.context = context;
        this.areaList = areaList;
        this.touchedInterface = touchedInterface;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_select_work_area_small_area, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SubAreaResult.SubAreaItem SubAreaItem = areaList.get(position);
        // Both branches set a style, so a recycled row never keeps the previous item's look.
        if (SubAreaItem.isSelected()){
            // Below API 23 (M) only the setTextAppearance overload taking a Context exists; from
            // 23 on, the overload without it is used.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
                holder.tvText.setTextAppearance(context, R.style.NormalBlack_Bold_15sp);
            }else {
                holder.tvText.setTextAppearance(R.style.NormalBlack_Bold_15sp);
            }

        }else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
                holder.tvText.setTextAppearance(context, R.style.AgreeLightGray_Regular_15sp);
            }else {
                holder.tvText.setTextAppearance(R.style.AgreeLightGray_Regular_15sp);
            }
        }
        holder.tvText.setText(SubAreaItem.getAddr2());
    }

    @Override
    public int getItemCount() {
        return areaList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        //변수
        LinearLayout llRoot;
        TextView tvText;


        // Constructor
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // 초기화
            llRoot = itemView.findViewById(R.id.ll_root);
            tvText = itemView.findViewById(R.id.tv_text);

            llRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the current item count and the position as last laid out, leaving
                    // the receiver to decide how the selection changes.
                    touchedInterface.checkNum(getItemCount(),getLayoutPosition());
                }
            });
        }
    }
}
