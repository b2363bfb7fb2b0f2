/*
 * Binds the product keyword name of each KeywordResult.KeywordItem to the text view of one row;
 * rows have no click handling.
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
import com.sybevo.dev.gongsapd.result.fd.KeywordResult;

import java.util.List;

public class FdKeywordListAdapter extends RecyclerView.Adapter<FdKeywordListAdapter.ViewHolder> {
    Context context;
    /**
     * The list passed in is kept as the same object, so the caller must notify the adapter after
     * changing it.
     */
    List<KeywordResult.KeywordItem> keywordList;

    public FdKeywordListAdapter(Context context, List<KeywordResult.KeywordItem> keywordList) {
        this.context = context;
        this.keywordList = keywordList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_fd_keyword, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        KeywordResult.KeywordItem keywordItem = keywordList.get(position);
        // Only the keyword name is shown; no other field of the item is read.
        holder.tvKeyword.setText(keywordItem.getProductKeywordName());
    }

    @Override
    public int getItemCount() {
        // Reads the list size at call time, so an empty list shows no rows.
        return keywordList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        LinearLayout llRoot;
        TextView tvKeyword;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            llRoot = itemView.findViewById(R.id.ll_root);
            tvKeyword = itemView.findViewById(R.id.tv_keyword);
        }
    }
}
