/*
 * Binds communication messages into rows showing the sender image or a placeholder, the sender
 * company name, a formatted date and the body text. When a message has images, each image entry
 * becomes an ImgFile stored on the holder and shown through a fresh FdOneImagesAdapter in the
 * row's nested RecyclerView. A tap on one of those images opens the image slider with that row's
 * full list at the tapped index. The menu icon is set to GONE for every row, so the holder's edit
 * and delete dialog wiring is never shown.
 */
package com.sybevo.dev.gongsapd.adapters.fd;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.dialogs.EditDeleteDialog;
import com.sybevo.dev.gongsapd.model.ImgFile;
import com.sybevo.dev.gongsapd.network.TypeIndexValue;
import com.sybevo.dev.gongsapd.parents.BaseActivity;
import com.sybevo.dev.gongsapd.result.fd.CommunicationResult;
import com.sybevo.dev.gongsapd.tools.BaseTool;
import com.sybevo.dev.gongsapd.tools.Common;
import com.sybevo.dev.gongsapd.tools.NavigationActivities;

import java.util.ArrayList;
import java.util.List;

public class FdCommunicationListAdapter extends RecyclerView.Adapter<FdCommunicationListAdapter.ViewHolder> {

    private final String TAG = "fd_communication_list_adap";

    Activity activity;
    /**
     * Kept by reference and read by position on every bind.
     */
    List<CommunicationResult.CommunicationItem> commentList;

    public FdCommunicationListAdapter(Activity activity, List<CommunicationResult.CommunicationItem> commentList) {
        this.activity = activity;
        this.commentList = commentList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_fd_communication, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CommunicationResult.CommunicationItem item = commentList.get(position);

        // Null and empty image sources both fall back to the placeholder drawable so recycled rows
        // are overwritten.
        if (item.getSendUploadSrc() != null && item.getSendUploadSrc().length() > 0) {
            Glide.with(activity).load(item.getSendUploadSrc()).apply(new RequestOptions().placeholder(R.drawable.bg_comment_profile).fitCenter()).into(holder.ivProfile);
        } else {
            Glide.with(activity).load(R.drawable.bg_comment_profile).into(holder.ivProfile);
        }
        holder.tvNickName.setText(item.getsCompanyName());
        holder.tvRegDate.setText(BaseTool.timeFormatChange(item.getRegDate(), false));

        // Both branches set GONE, so the menu is hidden whatever sId holds. sId must still be
        // non-null because equals is called on it.
        if (item.getsId().equals(TypeIndexValue.FD_MY_CHANNEL_YES)) {
            holder.ivMenu.setVisibility(View.GONE);
        } else {
            holder.ivMenu.setVisibility(View.GONE);
        }

        holder.tvBody.setText(item.getBody());

        // Null and empty image lists both hide the nested list. The VISIBLE call in the else
        // branch is needed because a recycled holder may have been hidden by an earlier bind.
        if (item.getDataImages() == null || item.getDataImages().size() == 0) {
            holder.rvImages.setVisibility(View.GONE);
        } else {
            holder.rvImages.setVisibility(View.VISIBLE);

            // A new list and adapter are built on every bind and stored on the holder, so the
            // click callback reads this row's images. For example, 3 image entries give 3 ImgFile
            // objects, and tapping index 1 opens the slider at 1.
            holder.imageList = new ArrayList<>();
            List<CommunicationResult.ImageItem> list = item.getDataImages();
            for (int i = 0; i < list.size(); i++) {
                // Each ImgFile takes the entry's messageSrc, its messageImageIdx and the constant
                // string "19".
                holder.imageList.add(new ImgFile(list.get(i).getMessageSrc(), list.get(i).getMessageImageIdx(), "19"));
            }

            holder.adapter = new FdOneImagesAdapter(activity, holder.imageList, new FdOneImagesAdapter.CheckEnableInterface() {
                @Override
                public void checkNum(int num, int position) {
                    // num is ignored and only the tapped position is used. holder.imageList is
                    // read at tap time, which is the list from this holder's latest bind.
                    goToImageSliderActivity(holder.imageList, position);
                }
            }, false, true);
            holder.rvImages.setAdapter(holder.adapter);
        }
    }

    @Override
    public int getItemCount() {
        return commentList.size();
    }

    /********************************************************************
     * 클릭 후 함수
     */
    private void goToImageSliderActivity(List<ImgFile> list, int position) {
        NavigationActivities.goToImageSliderActivity(activity, list, position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llRoot;
        ImageView ivProfile;
        TextView tvNickName, tvRegDate;
        ImageView ivMenu;
        TextView tvBody;
        RecyclerView rvImages;

        /**
         * Replaced on each bind that has images; rows without images keep the old values but hide
         * the list.
         */
        List<ImgFile> imageList;
        FdOneImagesAdapter adapter;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            llRoot = itemView.findViewById(R.id.ll_root);
            ivProfile = itemView.findViewById(R.id.iv_profile);
            tvNickName = itemView.findViewById(R.id.tv_nickname);
            tvRegDate = itemView.findViewById(R.id.tv_reg_date);
            ivMenu = itemView.findViewById(R.id.iv_menu);
            tvBody = itemView.findViewById(R.id.tv_body);
            rvImages = itemView.findViewById(R.id.rv_images);

            llRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToFdShopDetailActivity();
                }
            });

            ivMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEditDeleteDialog();
                }
            });

        }

        /**
         * Unlike the comment adapter, "삭제하기" here calls deleteComment directly without a
         * confirmation dialog.
         */
        private void showEditDeleteDialog() {
            EditDeleteDialog dialog = new EditDeleteDialog();
            dialog.setDialogResult(new EditDeleteDialog.OnDialogResult() {
                @Override
                public void finish(String result) {
                    Common.log(TAG, result + " 눌림");
                    switch (result) {
                        case "수정하기":
                            goToWriteSimpleActivity();
                            break;

                        case "삭제하기":
                            deleteComment();
                            break;
                    }
                }
            });
            // Requires the adapter's activity to be a BaseActivity, or the cast throws
            // ClassCastException.
            dialog.show(((BaseActivity) activity).getSupportFragmentManager(), "");
        }

        private void goToFdShopDetailActivity() {

        }

        private void goToWriteSimpleActivity() {

        }

        private void deleteComment() {

        }
    }
}
