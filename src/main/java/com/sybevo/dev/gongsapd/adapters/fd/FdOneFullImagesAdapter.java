/*
 * Shows each ImgFile as one row with a fit-center image loaded by Glide into the
 * item_fd_shop_image layout. Rows only display images and set no click listeners. Each bind logs
 * the position and starts a load whose source depends on whether the item holds a bitmap.
 */
package com.sybevo.dev.gongsapd.adapters.fd;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.model.ImgFile;
import com.sybevo.dev.gongsapd.tools.Common;

import java.util.List;

public class FdOneFullImagesAdapter extends RecyclerView.Adapter<FdOneFullImagesAdapter.ViewHolder> {

    /**
     * Tag passed to Common.log for this adapter's messages.
     */
    private final String TAG = "fd_one_full_images_adap";

    Activity activity;
    List<ImgFile> imageList;
    FdOneFullImagesAdapter.CheckEnableInterface checkEnableInterface;

    public interface CheckEnableInterface{
        void checkNum(int imageSize);
    }

    public FdOneFullImagesAdapter(Activity activity, List<ImgFile> imageList) {
        this.activity = activity;
        this.imageList = imageList;
        this.checkEnableInterface = checkEnableInterface;
    }

    @NonNull
    @Override
    public FdOneFullImagesAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated from the Activity, with parent supplied for layout params and attachToRoot
        // false.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_fd_shop_image, parent, false);
        FdOneFullImagesAdapter.ViewHolder viewHolder = new FdOneFullImagesAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull FdOneFullImagesAdapter.ViewHolder holder, int position) {
        ImgFile imgItem = imageList.get(position);
        Common.log(TAG,  position + "번째 사진 뽑았다 : ");
        // A bitmap held in memory is loaded first; the image URL is used only when the bitmap is
        // null. The placeholder shows until the load finishes, so a recycled row does not keep
        // showing its previous image.
        Glide.with(activity).load(imgItem.getBitmap() == null ? imgItem.getImageUrl() : imgItem.getBitmap())
                .apply(new RequestOptions().placeholder(R.drawable.bg_full_img).fitCenter())
                .into(holder.ivImage);
    }

    @Override
    public int getItemCount() {
        // The row count follows the list size, so an empty list shows nothing.
        return imageList.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llRoot;
        ImageView ivImage;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            llRoot = itemView.findViewById(R.id.ll_root);
            ivImage = itemView.findViewById(R.id.iv_image);
        }
    }

}
