/*
 * Shows comments in a RecyclerView and lets the author of a comment edit or delete it. Each row
 * gets a profile image from Glide, the company name, a reformatted date and the body. The menu
 * icon appears only when isMine equals FD_MY_CHANNEL_YES. That menu opens EditDeleteDialog, which
 * either starts the simple write screen with the comment's indexes or, after a confirmation, posts
 * mode "2" to registerFdComment. On a success code the item is removed from the list the caller
 * passed in, since the adapter keeps that reference. DeletedInterface then reports how many items
 * remain.
 */
package com.sybevo.dev.gongsapd.adapters.fd;

import android.app.Activity;
import android.os.Bundle;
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
import com.sybevo.dev.gongsapd.custom.CustomDialog;
import com.sybevo.dev.gongsapd.dialogs.EditDeleteDialog;
import com.sybevo.dev.gongsapd.network.NetworkManager;
import com.sybevo.dev.gongsapd.network.RespCode;
import com.sybevo.dev.gongsapd.network.TypeIndexValue;
import com.sybevo.dev.gongsapd.parents.BaseActivity;
import com.sybevo.dev.gongsapd.result.fd.CommentResult;
import com.sybevo.dev.gongsapd.result.fd.CommentWriteResult;
import com.sybevo.dev.gongsapd.singleton.LoginedUser;
import com.sybevo.dev.gongsapd.tools.BaseTool;
import com.sybevo.dev.gongsapd.tools.Common;
import com.sybevo.dev.gongsapd.tools.NavigationActivities;
import com.sybevo.dev.gongsapd.tools.Utility;

import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FdCommentListAdapter extends RecyclerView.Adapter<FdCommentListAdapter.ViewHolder> {

    /**
     * Log tag for every Common.log call made from the holder's dialog and network callbacks.
     */
    private final String TAG = "fd_comment_list_adap";

    Activity activity;
    /**
     * The caller's own list, not a copy, so a removal in deleteComment is also visible to whoever
     * built the adapter.
     */
    List<CommentResult.CommentItem> commentList;
    /**
     * Receives the remaining item count after each successful server-side delete.
     */
    DeletedInterface deletedInterface;

    public FdCommentListAdapter(Activity activity, List<CommentResult.CommentItem> commentList, DeletedInterface deletedInterface) {
        this.activity = activity;
        this.commentList = commentList;
        this.deletedInterface = deletedInterface;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_fd_comment, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CommentResult.CommentItem item = commentList.get(position);

        // A null URL and an empty URL both load the placeholder drawable directly, so a recycled
        // row never keeps the previous row's picture.
        if (item.getWriteUrl() != null && item.getWriteUrl().length() > 0) {
            Glide.with(activity).load(item.getWriteUrl()).apply(new RequestOptions().placeholder(R.drawable.bg_comment_profile).fitCenter()).into(holder.ivProfile);
        } else {
            Glide.with(activity).load(R.drawable.bg_comment_profile).into(holder.ivProfile);
        }

        holder.tvNickName.setText(item.getCompanyName());
        holder.tvRegDate.setText(BaseTool.timeFormatChange(item.getRegDate(),false));

        // getIsMine is dereferenced with equals, so every item needs a non-null isMine value.
        if (item.getIsMine().equals(TypeIndexValue.FD_MY_CHANNEL_YES)) {
            holder.ivMenu.setVisibility(View.VISIBLE);
        } else {
            // The GONE branch is needed because holders are recycled; without it a row bound
            // earlier to the user's own comment would keep the menu on someone else's comment.
            holder.ivMenu.setVisibility(View.GONE);
        }

        holder.tvBody.setText(item.getCommentBody());

    }

    @Override
    public int getItemCount() {
        return commentList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llRoot;
        ImageView ivProfile;
        TextView tvNickName, tvRegDate;
        ImageView ivMenu;
        TextView tvBody;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            llRoot = itemView.findViewById(R.id.ll_root);
            ivProfile = itemView.findViewById(R.id.iv_profile);
            tvNickName = itemView.findViewById(R.id.tv_nickname);
            tvRegDate = itemView.findViewById(R.id.tv_reg_date);
            ivMenu = itemView.findViewById(R.id.iv_menu);
            tvBody = itemView.findViewById(R.id.tv_body);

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
         * The switch matches the exact label string EditDeleteDialog passes to finish; any other
         * string falls through and nothing happens.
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
                            // Deletion runs only from the positive button. The dialog is dismissed
                            // right after the request is queued, not when the server answers.
                            CustomDialog customDialog =  new CustomDialog(activity);
                            customDialog.setMessage("삭제하시겠습니까?")
                                    .setPositiveButton("확인", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            deleteComment();
                                            customDialog.dialog.dismiss();
                                        }
                                    })
                                    .setNegativeButton("취소", null)
                                    .create()
                                    .show();
                            break;
                    }
                }
            });
            // The cast requires the adapter to be constructed with a BaseActivity; any other
            // Activity throws ClassCastException here.
            dialog.show(((BaseActivity) activity).getSupportFragmentManager(), "");
        }

        private void goToFdShopDetailActivity() {

        }

        private void goToWriteSimpleActivity() {
            // getLayoutPosition picks the row as laid out at the moment of the tap.
            CommentResult.CommentItem item = commentList.get(getLayoutPosition());

            Bundle bundle = new Bundle();
            bundle.putString("bundle_product_mgr_idx", item.getProductMgrIdx());
            // The edit screen gets bundle_mode "1", whereas deleteComment sends mode "2" in its
            // request body.
            bundle.putString("bundle_mode", "1");
            bundle.putString("bundle_product_comment_idx", item.getProductCommentIdx());
            bundle.putString("bundle_product_comment_body", item.getCommentBody());

            // Request code 0 is passed along with the bundle.
            NavigationActivities.goToFdWriteSimpleActivity(activity, 0, bundle);
        }

        private void deleteComment() {
            // The item object is captured before the asynchronous call so the success handler can
            // find it again by identity rather than by a position that may have shifted.
            CommentResult.CommentItem item = commentList.get(getLayoutPosition());

            // Without a network connection the method returns silently: nothing is sent and the
            // list is untouched.
            if (!Utility.getInstance().isNetworkAvailable(activity)) {
                return;
            }
            JSONObject jsonObject = new JSONObject();

            try {
                // Session id comes from the LoginedUser singleton. The body and both indexes of
                // the comment are sent alongside mode "2".
                jsonObject.put("session_id", LoginedUser.getInstance().sessionID);
                jsonObject.put("product_mgr_idx", item.getProductMgrIdx());
                jsonObject.put("mode", "2");
                jsonObject.put("comment_body", item.getCommentBody());
                jsonObject.put("product_comment_idx", item.getProductCommentIdx());

                Common.log(TAG, " \nregisterFdComment 보내는 값 : \n" + Common.toJson(jsonObject));
                // enqueue is asynchronous; the list is only changed inside onResponse.
                NetworkManager.getInstance().createApi().registerFdComment(Utility.getInstance().convertJsonData(jsonObject)).enqueue(new Callback<CommentWriteResult>() {
                    @Override
                    public void onResponse(Call<CommentWriteResult> call, Response<CommentWriteResult> response) {
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                if (response.body().getServiceCode().equals(RespCode.RESP_SUCCESS)) {
                                    Common.log(TAG, " \nregisterFdComment 결과 값: \n" + Common.toJson(response.body()));
                                    // indexOf is used instead of the saved position because
                                    // earlier deletes may have moved the row. For example, an item
                                    // at 3 is at 2 after row 1 is removed. With -1 nothing is
                                    // removed, but onDeleted is still called.
                                    int index = commentList.indexOf(item);
                                    if (index >= 0) {
                                        commentList.remove(index);
                                        notifyItemRemoved(index);
                                    }
                                    // The count is read after the removal, so a list of 5 reports
                                    // 4.
                                    deletedInterface.onDeleted(getItemCount());
                                    Common.log(TAG, "몇개가 남았느냐 : " + getItemCount());

                                } else {
                                    // Non-success service codes are passed to
                                    // BaseTool.handleErrorCode together with the activity.
                                    if (BaseTool.handleErrorCode(activity, response.body().getServiceCode())) ;
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<CommentWriteResult> call, Throwable t) {

                    }
                });

            } catch (Exception e) {
                // JSONObject.put can throw JSONException; it is caught here and only printed, so
                // no request is sent.
                e.printStackTrace();
            }

        }
    }

    /**
     * Implemented by the screen that owns the list; num is the item count left after a delete.
     */
    public interface DeletedInterface {
        void onDeleted(int num);
    }
}
