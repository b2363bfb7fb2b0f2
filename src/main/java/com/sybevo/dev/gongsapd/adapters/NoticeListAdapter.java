/*
 * Lists notice items as rows with a title and a formatted registration date, and opens the notice
 * detail screen when a row is tapped. onBindViewHolder fills the title from the subject and the
 * date from BaseTool.timeFormatChange with false. On a tap, the handler reads the shown title and
 * date back from the row's views and pairs them with the item's open key. That item is taken from
 * the list at the row's current position.
 */
package com.sybevo.dev.gongsapd.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.result.mypage.NoticeListResult;
import com.sybevo.dev.gongsapd.tools.BaseTool;
import com.sybevo.dev.gongsapd.tools.Common;
import com.sybevo.dev.gongsapd.tools.NavigationActivities;

import java.util.List;

public class NoticeListAdapter extends RecyclerView.Adapter<NoticeListAdapter.ViewHolder>{
    private static final String TAG = "policy_list_adapter";
    /**
     * Held as passed in, so the caller must notify this adapter after changing the list.
     */
    List<NoticeListResult.NoticeItem> items;
    Context context;

    public NoticeListAdapter(List<NoticeListResult.NoticeItem> items, Context context){
        this.items = items;
        this.context = context;
    }
    @Override
    public NoticeListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_more_notice, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NoticeListAdapter.ViewHolder holder, int position) {
        NoticeListResult.NoticeItem noticeItem = items.get(position);
        String titleStr = noticeItem.getSubject();
        holder.tvTitle.setText(titleStr);
        String timeStr = noticeItem.getRegisteredDate();
        // The raw registered date is shown only after conversion; the detail screen later receives
        // this converted text, not the raw value.
        holder.tvDate.setText(BaseTool.timeFormatChange(timeStr,false));

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        LinearLayout llRoot;
        TextView tvTitle;
        TextView tvDate;

        public ViewHolder(View itemView) {
            super(itemView);
            llRoot = itemView.findViewById(R.id.ll_root);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvDate = itemView.findViewById(R.id.tv_date);
            llRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Common.log(TAG,getLayoutPosition()+"눌렸다.");
                    goToNoticeDetailActivity();
                }
            });

        }
        /**
         * The title and date are taken from the TextViews, so the detail screen gets exactly what
         * the row displays. Only the open key comes from the item, looked up by getLayoutPosition
         * at tap time.
         */
        private void goToNoticeDetailActivity(){
            NoticeListResult.NoticeItem noticeItem = items.get(getLayoutPosition());
            NavigationActivities.goToNoticeDetailActivity(context,tvTitle.getText().toString(),tvDate.getText().toString(),noticeItem.getOpenKey());
        }
    }

}
