/*
 * Shows the top-level work areas as rows whose background and text style reflect each item's
 * isSelected flag, and reports taps to a TouchedInterface. A tap passes only the list size and the
 * tapped position. The adapter never changes isSelected itself, so the highlight changes only when
 * the owner updates the items and they are bound again.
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
import com.sybevo.dev.gongsapd.result.common.MasterAreaResult;
import com.sybevo.dev.gongsapd.tools.Common;

import java.util.List;

public class MasterAreaAdapter extends RecyclerView.Adapter<MasterAreaAdapter.ViewHolder> {
    private final String TAG = "master_area_adap";

    // 변수
    Context context;
    List<MasterAreaResult.MasterAreaItem> areaList;
    TouchedInterface touchedInterface;

    // 인터페이스
    public interface TouchedInterface {
        /**
         * Called with the current item count and the tapped row's layout position.
         */
        void checkNum(int listSize, int touchedPosition);
    }

    // Constructor
    public MasterAreaAdapter(Context context, List<MasterAreaResult.MasterAreaItem> areaList, TouchedInterface touchedInterface) {
        Common.log(TAG,"마스터 Constructor");
        this.context = context;
        this.areaList = areaList;
        this.touchedInterface = touchedInterface;
    }

    // 메소드
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Common.log(TAG,"ViewHolder 만들었다.");
        View view = LayoutInflater.from(context).inflate(R.layout.item_select_work_area_big_area, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MasterAreaResult.MasterAreaItem masterAreaItem = areaList.get(position);
        Common.log(TAG,position+"번째꺼 masterAreaItem 만들고있다.");
        // Each branch sets both the background and the text style, so a recycled row never keeps
        // the look of the item it showed before.
        if (masterAreaItem.isSelected()){
            holder.llRoot.setBackgroundColor(context.getResources().getColor(R.color.defaultWhite));
            // setTextAppearance(int) exists only from API 23 (M), so below that the overload
            // taking a Context is used with the same style.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
                holder.tvText.setTextAppearance(context, R.style.NormalBlack_Bold_15sp);
            }else {
                holder.tvText.setTextAppearance(R.style.NormalBlack_Bold_15sp);
            }

        }else {
            holder.llRoot.setBackgroundColor(context.getResources().getColor(R.color.lightgray));
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
                holder.tvText.setTextAppearance(context, R.style.AgreeLightGray_Regular_15sp);
            }else {
                holder.tvText.setTextAppearance(R.style.AgreeLightGray_Regular_15sp);
            }
        }
        holder.tvText.setText(masterAreaItem.getMasterAreaName());
    }

    @Override
    public int getItemCount() {
        return areaList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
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
                    // getLayoutPosition gives the position as last laid out, which can differ from
                    // the adapter position while list updates are still pending.
                    touchedInterface.checkNum(getItemCount(),getLayoutPosition());
                }
            });
        }
    }
}
