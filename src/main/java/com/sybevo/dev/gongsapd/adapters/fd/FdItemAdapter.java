/*
 * Shows a list of KeyWord texts in RecyclerView rows, each with its own delete view. The adapter
 * keeps the list object the caller passed in, so a delete tap removes the entry from that same
 * list and then animates the row out. The OnResult callback runs first, so its count and position
 * still describe the list before the removal.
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
import com.sybevo.dev.gongsapd.model.KeyWord;

import java.util.List;

public class FdItemAdapter extends RecyclerView.Adapter<FdItemAdapter.ViewHolder> {

    Context context;
    List<KeyWord> items;
    OnResult onResult;

    /**
     * Called once for each accepted delete tap, before the item is removed. With three items and a
     * tap on the second row it gets itemCount 3 and position 1, and the list holds two items
     * afterwards.
     */
    public interface OnResult{
        void finish(int itemCount, int getLayoutPosition);
    }

    public FdItemAdapter(Context context, List<KeyWord> items, OnResult onResult) {
        this.context = context;
        this.items = items;
        this.onResult = onResult;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row layout params from the RecyclerView
        // and leaves attaching the view to RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_fd_write_work, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        KeyWord keyWord = items.get(position);
        holder.tvText.setText(keyWord.getText());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        LinearLayout llRoot;
        TextView tvText;
        TextView tvDelete;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            llRoot = itemView.findViewById(R.id.ll_root);
            tvText = itemView.findViewById(R.id.tv_text);
            tvDelete = itemView.findViewById(R.id.tv_delete);
            tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A holder already removed (a second tap before the removal is laid out) has
                    // the adapter position RecyclerView.NO_POSITION, and that tap is ignored.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        onResult.finish(getItemCount(), position);
                        // The item is removed before notifyItemRemoved is called, so the size
                        // reported by getItemCount already matches the removal being announced.
                        items.remove(position);
                        notifyItemRemoved(position);
                    }
                }
            });
        }
    }

}
