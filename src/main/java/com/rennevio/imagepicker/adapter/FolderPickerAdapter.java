/*
 * Feeds a RecyclerView with one cell per folder: a cover loaded with Glide from the first image's
 * file, the folder name and the image count. setData replaces the adapter's own copy of the
 * folders and redraws every cell. A tap passes the folder at the cell's current position to the
 * listener.
 */
package com.rennevio.imagepicker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.rennevio.imagepicker.listeners.OnFolderClickListener;
import com.rennevio.imagepicker.model.Folder;
import com.rennevio.imagepicker.model.Image;
import com.sybevo.dev.gongsapd.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of folders: the first image as cover, the folder name and its number of images.
 */
public class FolderPickerAdapter extends RecyclerView.Adapter<FolderPickerAdapter.FolderViewHolder> {

    private final Context context;
    private final LayoutInflater inflater;
    /**
     * The adapter's own list, filled by copying in setData, so later changes to the caller's list
     * show only after another setData call.
     */
    private final List<Folder> folders = new ArrayList<>();
    /**
     * May be null; taps are then ignored.
     */
    private final OnFolderClickListener folderClickListener;

    public FolderPickerAdapter(Context context, OnFolderClickListener folderClickListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.folderClickListener = folderClickListener;
    }

    public void setData(List<Folder> folders) {
        this.folders.clear();
        this.folders.addAll(folders);
        // Redraws every cell, since the old and new lists are not compared.
        notifyDataSetChanged();
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FolderViewHolder(inflater.inflate(R.layout.ip_item_folder, parent, false));
    }

    @Override
    public void onBindViewHolder(final FolderViewHolder holder, int position) {
        Folder folder = folders.get(position);
        List<Image> images = folder.getImages();

        // A folder with no images, or whose first image has no path, has its cover cleared, so a
        // recycled cell does not keep another folder's picture.
        if (!images.isEmpty() && images.get(0).getPath() != null) {
            Glide.with(context).load(new File(images.get(0).getPath())).centerCrop().into(holder.cover);
        } else {
            Glide.with(context).clear(holder.cover);
        }
        holder.name.setText(folder.getFolderName());
        holder.count.setText(String.valueOf(images.size()));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than captured at bind time, because the
                // list may have changed since; NO_POSITION means the cell is no longer tied to an
                // item.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition != RecyclerView.NO_POSITION && folderClickListener != null) {
                    folderClickListener.onFolderClick(folders.get(adapterPosition));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    static class FolderViewHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name;
        final TextView count;

        FolderViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.ip_folder_cover);
            name = itemView.findViewById(R.id.ip_folder_name);
            count = itemView.findViewById(R.id.ip_folder_count);
        }
    }
}
