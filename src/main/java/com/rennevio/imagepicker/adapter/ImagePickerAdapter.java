/*
 * Feeds a RecyclerView with image thumbnails and edits, in place, a selection list that the caller
 * owns. A cell's pick number is its image's index in that list, so the list's order is the pick
 * order. A tap checks the limit and asks the click listener, then adds or removes the image. It
 * then redraws the affected cells and reports the whole list to the selected listener.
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
import com.rennevio.imagepicker.listeners.OnImageClickListener;
import com.rennevio.imagepicker.listeners.OnImageSelectedListener;
import com.rennevio.imagepicker.model.Image;
import com.sybevo.dev.gongsapd.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of images. A tap toggles the image in the shared selection list; a selected cell is
 * dimmed and shows its pick order (1, 2, ...).
 */
public class ImagePickerAdapter extends RecyclerView.Adapter<ImagePickerAdapter.ImageViewHolder> {

    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Images shown, replaced by setData; the selection is separate and may hold images that are
     * not in this list.
     */
    private final List<Image> images = new ArrayList<>();
    private final List<Image> selectedImages;
    private final int limit;
    private final OnImageClickListener clickListener;
    private final OnImageSelectedListener selectedListener;

    /**
     * @param selectedImages   Selection shared with the caller; this adapter adds and removes
     * @param limit            Most images that can be selected; 0 or less means no limit
     * @param clickListener    Asked on every tap with abort = true when the limit is reached;
     *                         returning false skips the toggle
     * @param selectedListener Told the whole selection after every change
     */
    public ImagePickerAdapter(Context context, List<Image> selectedImages, int limit,
                              OnImageClickListener clickListener, OnImageSelectedListener selectedListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.selectedImages = selectedImages;
        this.limit = limit;
        this.clickListener = clickListener;
        this.selectedListener = selectedListener;
    }

    public void setData(List<Image> images) {
        this.images.clear();
        this.images.addAll(images);
        notifyDataSetChanged();
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(inflater.inflate(R.layout.ip_item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, int position) {
        Image image = images.get(position);

        if (image.getPath() != null) {
            Glide.with(context).load(new File(image.getPath())).centerCrop().into(holder.thumbnail);
        } else {
            Glide.with(context).clear(holder.thumbnail);
        }

        // The pick number is found by indexOf, so it relies on Image equality; with a selection of
        // [a, b, c], binding b gives order 1 and shows label 2.
        int order = selectedImages.indexOf(image);
        holder.selectedOverlay.setVisibility(order >= 0 ? View.VISIBLE : View.GONE);
        holder.selectedOrder.setVisibility(order >= 0 ? View.VISIBLE : View.GONE);
        holder.selectedOrder.setText(order >= 0 ? String.valueOf(order + 1) : "");

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time, since the cell may now sit at a different position than when
                // it was bound.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    onImageTap(images.get(adapterPosition), adapterPosition);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    private void onImageTap(Image image, int position) {
        int order = selectedImages.indexOf(image);
        // Only adding can hit the limit: with limit 3 and three images picked, tapping a fourth
        // gives abort = true, while tapping a picked one still removes it.
        boolean abort = order < 0 && limit > 0 && selectedImages.size() >= limit;
        // The listener is asked even on abort so it can react to the limit, but its answer cannot
        // override an abort; with no listener the tap goes ahead unless aborted.
        boolean proceed = clickListener == null || clickListener.onImageClick(abort);
        if (abort || !proceed) {
            return;
        }

        if (order >= 0) {
            selectedImages.remove(order);
            notifyItemChanged(position);
            // Images picked after the removed one move up one place in the order.
            for (int i = order; i < selectedImages.size(); i++) {
                // Each later pick is redrawn where it sits in the shown list, so its label drops
                // by one: removing a from [a, b, c] relabels b as 1 and c as 2. A pick that is not
                // shown gives -1 and is not redrawn.
                int shifted = images.indexOf(selectedImages.get(i));
                if (shifted >= 0) {
                    notifyItemChanged(shifted);
                }
            }
        } else {
            // Appended, so a new pick takes the number after the current count.
            selectedImages.add(image);
            notifyItemChanged(position);
        }

        if (selectedListener != null) {
            // Passes the shared list itself after every change.
            selectedListener.onSelectionUpdate(selectedImages);
        }
    }

    static class ImageViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final View selectedOverlay;
        final TextView selectedOrder;

        ImageViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.ip_image_thumbnail);
            selectedOverlay = itemView.findViewById(R.id.ip_image_selected_overlay);
            selectedOrder = itemView.findViewById(R.id.ip_image_selected_order);
        }
    }
}
