/*
 * Shows KeyWord tags as removable rows in a RecyclerView, working directly on the ArrayList given
 * to the constructor. Each bound row shows the tag text and keeps a reference to its KeyWord.
 * Tapping the row's clear image removes that exact object from the shared list and notifies the
 * removal, so the caller's list changes too. The row layout is the rId passed to the
 * three-argument constructor, or item_hashtag_selected when rId is 0, which is also the case with
 * the two-argument constructor.
 */
package com.sybevo.dev.gongsapd.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.model.KeyWord;
import com.sybevo.dev.gongsapd.tools.Common;

import java.util.ArrayList;

public class HashTagAdapter extends RecyclerView.Adapter<HashTagAdapter.ViewHolder> {

    ArrayList<KeyWord> keyWords;
    Context context;
    /**
     * Zero, the int default left by the two-argument constructor, selects the default layout in
     * onCreateViewHolder.
     */
    int rId;

    public HashTagAdapter(Context context, ArrayList<KeyWord> keyWords){
        Common.log("hashtag", "adapter생성됨.");
        this.context = context;
        this.keyWords = keyWords;
    }

    public HashTagAdapter(Context context, ArrayList<KeyWord> keyWords, int rId){
        Common.log("hashtag", "adapter생성됨.");
        this.context = context;
        this.keyWords = keyWords;
        this.rId = rId;
    }

    @NonNull
    @Override
    public HashTagAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        Common.log("hashtag", "우하하 onCreateViewHolde : "+viewType);
        View view;
        if(rId!=0) {
            // A layout given through rId must contain views with the ids txtAreaResult and
            // imgClear, because the ViewHolder uses both without a null check.
            view = LayoutInflater.from(context).inflate(rId,parent,false);
        }else {
            view = LayoutInflater.from(context).inflate(R.layout.item_hashtag_selected, parent, false);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HashTagAdapter.ViewHolder holder, int position) {

        Common.log("hashtag", "바인드 : "+position);
        holder.txtAreaResult.setText(keyWords.get(position).getText());
        // Stored so the clear handler can find the tag by object identity rather than by a
        // position that may have shifted since binding.
        holder.keyWord = keyWords.get(position);
    }

    @Override
    public int getItemCount() {
        Common.log("hashtag", "사이즈 : "+keyWords.size());
        return keyWords.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        TextView txtAreaResult;
        ImageView imgClear;
        /** The tag this row was last bound to. */
        KeyWord keyWord;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            Common.log("hashtag", "올린다.");
            txtAreaResult = itemView.findViewById(R.id.txtAreaResult);
            imgClear = itemView.findViewById(R.id.imgClear);
            imgClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's own tag is looked up in the list. A row already removed (a second
                    // tap while it fades out) finds nothing, and that tap is ignored.
                    int position = -1;
                    for (int i = 0; i < keyWords.size(); i++) {
                        // Uses == rather than equals, so two distinct tags with the same text are
                        // not mixed up. With no break, the last matching index is kept if the same
                        // object appears twice.
                        if (keyWords.get(i) == keyWord) position = i;
                    }
                    if(position != -1){
                        // Removes from the caller's own list, and notifyItemRemoved lets
                        // RecyclerView animate only that row instead of rebinding all of them.
                        keyWords.remove(position);
                        notifyItemRemoved(position);
                    }
                }
            });
        }
    }
}
