/*
 * Shows ImgFile thumbnails, each with an optional delete button. The constructor chosen sets the
 * behaviour: a custom row layout, whether the delete button shows, whether a tap on the root
 * reports a selection, and whether company pictures are kept on delete. Both kinds of tap report
 * the item count and position through CheckEnableInterface. A delete then removes the entry from
 * the caller's list object and animates the row out, except in company-picture mode for approved
 * company members.
 */
package com.sybevo.dev.gongsapd.adapters.fd;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.model.ImgFile;
import com.sybevo.dev.gongsapd.singleton.LoginedUser;
import com.sybevo.dev.gongsapd.tools.Common;

import java.util.List;

public class FdOneImagesAdapter extends RecyclerView.Adapter<FdOneImagesAdapter.ViewHolder> {

    private final String TAG = "fd_one_images_adap";

    Context context;
    List<ImgFile> imageList;
    FdOneImagesAdapter.CheckEnableInterface checkEnableInterface;
    /**
     * Row layout resource; 0, left when a constructor doesn't set it, selects
     * item_fd_shop_image_square.
     */
    int rId;
    /**
     * Stays true unless a constructor passes false; it is applied on each bind.
     */
    boolean showRemoveBtn = true;
    /**
     * Read in the ViewHolder constructor, so it only affects holders created after it is set. Only
     * the constructor taking showRemoveBtn and isRootClickable sets it; otherwise it stays false.
     */
    boolean isRootClickable;
    boolean isCompanyPictureAdapter = false;

    /**
     * Gets the item count and the tapped position. For a delete the count is taken before removal:
     * four items and a tap on the first give (4, 0) and leave three.
     */
    public interface CheckEnableInterface{
        void checkNum(int imageSize, int getLayoutPosition);
    }

    public FdOneImagesAdapter(Context context, List<ImgFile> imageList, CheckEnableInterface checkEnableInterface) {
        this.context = context;
        this.imageList = imageList;
        this.checkEnableInterface = checkEnableInterface;
    }

    public FdOneImagesAdapter(Context context, List<ImgFile> imageList, CheckEnableInterface checkEnableInterface, int rId) {
        this.context = context;
        this.imageList = imageList;
        this.checkEnableInterface = checkEnableInterface;
        this.rId = rId;
    }

    public FdOneImagesAdapter(Context context, List<ImgFile> imageList, CheckEnableInterface checkEnableInterface, int rId, boolean isCompanyPictureAdapter) {
        this.context = context;
        this.imageList = imageList;
        this.checkEnableInterface = checkEnableInterface;
        this.rId = rId;
        this.isCompanyPictureAdapter = isCompanyPictureAdapter;
    }

    public FdOneImagesAdapter(Context context, List<ImgFile> imageList, CheckEnableInterface checkEnableInterface, boolean showRemoveBtn, boolean isRootClickable) {
        this.context = context;
        this.imageList = imageList;
        this.checkEnableInterface = checkEnableInterface;
        this.showRemoveBtn = showRemoveBtn;
        this.isRootClickable = isRootClickable;
    }

    public FdOneImagesAdapter(Context context, List<ImgFile> imageList, boolean showRemoveBtn) {
        this.context = context;
        this.imageList = imageList;
        this.checkEnableInterface = checkEnableInterface;
        this.showRemoveBtn = showRemoveBtn;
    }

    @NonNull
    @Override
    public FdOneImagesAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // A non-zero rId lets the caller choose the row layout; that layout must still contain
        // rl_root, iv_image and iv_delete, which the ViewHolder looks up.
        if (rId != 0) {
            view = LayoutInflater.from(context).inflate(rId, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_fd_shop_image_square, parent, false);
        }
        FdOneImagesAdapter.ViewHolder viewHolder = new FdOneImagesAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull FdOneImagesAdapter.ViewHolder holder, int position) {
        ImgFile imgItem = imageList.get(position);
        Common.log(TAG,  position + "번째애애애애애애애애애애애애애애 사진!! url" + imgItem.getImageUrl() );
        // A non-null bitmap is loaded instead of the image URL.
        Glide.with(context).load(imgItem.getBitmap() == null ? imgItem.getImageUrl() : imgItem.getBitmap()).into(holder.ivImage);

        // Set explicitly on every bind, so the button follows showRemoveBtn whatever visibility
        // the layout sets by default.
        if (showRemoveBtn) {
            holder.ivDelete.setVisibility(View.VISIBLE);
        } else {
            holder.ivDelete.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return imageList.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlRoot;
        ImageView ivImage;
        ImageView ivDelete;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            rlRoot = itemView.findViewById(R.id.rl_root);

            ivImage = itemView.findViewById(R.id.iv_image);
            ivDelete = itemView.findViewById(R.id.iv_delete);

            if (isRootClickable) {
                rlRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports a selection only and leaves the list unchanged; the position is
                        // the row's layout position at tap time.
                        checkEnableInterface.checkNum(getItemCount(), getLayoutPosition());
                    }
                });
            }

            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter position is read once. A holder already removed (a second tap
                    // before the removal is laid out) reports NO_POSITION, and that tap is ignored.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;

                    // A null callback is skipped, and the delete still goes ahead.
                    if (checkEnableInterface != null) {
                        checkEnableInterface.checkNum(getItemCount(), position);
                    }

                    // approved company members keep company pictures in the list
                    if (isCompanyPictureAdapter && LoginedUser.getInstance().isApproved() && LoginedUser.getInstance().isCompanyMember()) {

                    } else {
                        // The list and the view are changed together, at the position read above.
                        imageList.remove(position);
                        notifyItemRemoved(position);
                    }
                }
            });
        }
    }

}
