/*
 * Displays a read-only list of work contents, binding each ProjectWorkItem's work body into one
 * TextView per row inflated from the given context.
 */
package com.sybevo.dev.gongsapd.adapters.fd;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.result.fd.project.WorkDetailResult;

import java.util.List;

public class FdWorkContentsListAdapter extends RecyclerView.Adapter<FdWorkContentsListAdapter.ViewHolder> {

    Context context;
    /**
     * Kept by reference. The item count and binding read it directly, so any change must be
     * followed by an adapter notification.
     */
    List<WorkDetailResult.ProjectWorkItem> list;

    public FdWorkContentsListAdapter(Context context, List<WorkDetailResult.ProjectWorkItem> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_fd_work_contents, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        WorkDetailResult.ProjectWorkItem projectWorkItem = list.get(i);
        viewHolder.tvContents.setText(projectWorkItem.getWorkBody());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * It is looked up but gets no listener, so rows in this list do not react to taps.
         */
        LinearLayout llRoot;
        TextView tvContents;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            llRoot = itemView.findViewById(R.id.ll_root);
            tvContents = itemView.findViewById(R.id.tv_contents);
        }
    }
}
