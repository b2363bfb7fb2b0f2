/*
 * Lists the sub-areas already chosen, each row showing its full address, with a cancel icon that
 * reports the tapped row to a TouchedInterface. The adapter removes nothing itself; the receiver
 * decides what to do with the list size and position it gets.
 */
package com.sybevo.dev.gongsapd.adapters.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.result.common.SubAreaResult;

import java.util.List;

public class SelectedAreaAdapter extends RecyclerView.Adapter<SelectedAreaAdapter.ViewHolder> {
    // 변수
    Context context;
    List<SubAreaResult.SubAreaItem> areaList;
    TouchedInterface touchedInterface;

    // 인터페이스
    public interface TouchedInterface {
        void checkNum(int listSize, int touchedPosition);
    }

    // Constructor
    public SelectedAreaAdapter(Context context, List<SubAreaResult.SubAreaItem> areaList, TouchedInterface touchedInterface) {
        this.context = context;
        this.areaList = areaList;
        this.touchedInterface = touchedInterface;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_active_area_result_selected, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SubAreaResult.SubAreaItem subAreaItem = areaList.get(position);
        holder.tvText.setText(subAreaItem.getFullAddr());
    }

    @Override
    public int getItemCount() {
        return areaList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        // 변수
        RelativeLayout rlRoot;
        TextView tvText;
        ImageView ivCancel;

        // Constructor
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // 초기화
            rlRoot = itemView.findViewById(R.id.ll_root);
            tvText = itemView.findViewById(R.id.tv_text);
            ivCancel = itemView.findViewById(R.id.iv_cancel);

            // Only the cancel icon reacts to taps; tapping the text or the rest of the row does
            // nothing here.
            ivCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the current item count and the row's position as last laid out.
                    touchedInterface.checkNum(getItemCount(),getLayoutPosition());
                }
            });
        }
    }
}
