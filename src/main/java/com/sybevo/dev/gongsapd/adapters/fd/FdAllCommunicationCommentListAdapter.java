/*
 * Shows the comments on one communication article in a RecyclerView and lets the writer of a
 * comment edit or delete it. Each row is bound from the caller's commentList, and the menu icon
 * appears only when the item's comment-user flag equals FD_MY_CHANNEL_YES. The menu opens an
 * EditDeleteDialog. Choosing edit starts the write screen with the comment's identifiers. Choosing
 * delete asks for confirmation, then sends a registerCommunicationComment request. On a success
 * code the item is removed from the shared list, the caller's count TextView is decremented, and
 * DeletedInterface receives the remaining size. The activity must be a BaseActivity, because the
 * dialog is shown through its support fragment manager.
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
import com.sybevo.dev.gongsapd.result.fd.AllCommunicationCommentListResult;
import com.sybevo.dev.gongsapd.result.fd.AllCommunicationCommentWriteResult;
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

public class FdAllCommunicationCommentListAdapter extends RecyclerView.Adapter<FdAllCommunicationCommentListAdapter.ViewHolder> {
    private final String TAG = "fd_communication_comment_list_adap";
    Activity activity;
    /**
     * Channel id that is copied into both the edit bundle and the delete request as the channel
     * index.
     */
    String channelIdx;

    /**
     * Called only after a successful delete, with getItemCount() taken after the removal.
     */
    public interface DeletedInterface{
        void onDeleted(int size);
    }
    /**
     * Owned by the caller. Its text must parse as an integer, because every successful delete
     * reads it and writes it back one lower.
     */
    TextView tvCommentCnt;
    DeletedInterface deletedInterface;
    /**
     * The same list instance the caller passed in. Removals happen directly on it, so the caller
     * sees them without a refresh.
     */
    List<AllCommunicationCommentListResult.CommunicationItem> commentList;
    public FdAllCommunicationCommentListAdapter(Activity activity,String channelIdx, List<AllCommunicationCommentListResult.CommunicationItem> commentList,TextView tvCommentCnt,DeletedInterface deletedInterface) {
        this.activity = activity;
        this.channelIdx = channelIdx;
        this.commentList = commentList;
        this.tvCommentCnt = tvCommentCnt;
        this.deletedInterface = deletedInterface;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_fd_communication,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AllCommunicationCommentListResult.CommunicationItem item = commentList.get(position);
        // A null or empty URL falls back to the bundled profile drawable. For a real URL the same
        // drawable is shown as a placeholder while loading.
        if(item.getProfileImage() != null && item.getProfileImage().length() > 0){
            Glide.with(activity).load(item.getProfileImage()).apply(new RequestOptions().placeholder(R.drawable.bg_comment_profile).fitCenter()).into(holder.ivProfile);
        }else {
            Glide.with(activity).load(R.drawable.bg_comment_profile).into(holder.ivProfile);
        }
        holder.tvNickName.setText(item.getCompanyName());
        holder.tvRegDate.setText(BaseTool.timeFormatChange(item.getRegDate(),false));
        // Visibility is set in both branches because holders are recycled. A holder that last
        // showed the user's own comment would otherwise keep its menu on another user's row.
        if(item.getIsCommentUser().equals(TypeIndexValue.FD_MY_CHANNEL_YES)) {
            holder.ivMenu.setVisibility(View.VISIBLE);
        }
        else {
            holder.ivMenu.setVisibility(View.GONE);
        }
        holder.tvBody.setText(item.getCommentContent());

    }

    @Override
    public int getItemCount() {
        return commentList.size();
    }

    /**
     * An inner (non-static) class, so its handlers can reach commentList, channelIdx, activity and
     * the adapter's notify methods.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        LinearLayout llRoot;
        ImageView ivProfile;
        TextView tvNickName;
        TextView tvRegDate;
        ImageView ivMenu;
        TextView tvBody;
        RecyclerView rvImages;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            llRoot = itemView.findViewById(R.id.ll_root);
            ivProfile = itemView.findViewById(R.id.iv_profile);
            tvNickName = itemView.findViewById(R.id.tv_nickname);
            tvRegDate = itemView.findViewById(R.id.tv_reg_date);
            ivMenu = itemView.findViewById(R.id.iv_menu);
            tvBody = itemView.findViewById(R.id.tv_body);
            rvImages = itemView.findViewById(R.id.rv_images);

            // Attached once per holder. The handler acts on whatever item the holder shows at
            // click time, which later steps resolve through getLayoutPosition().
            ivMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEditDeleteDialog();
                }
            });

            // Rows in this adapter never fill the image strip, so it is hidden once at creation
            // and never shown again.
            rvImages.setVisibility(View.GONE);
        }

        private void showEditDeleteDialog(){
            EditDeleteDialog dialog = new EditDeleteDialog();
            dialog.setDialogResult(new EditDeleteDialog.OnDialogResult() {
                @Override
                public void finish(String result) {
                    Common.log(TAG,result + " 눌림");
                    // The first label routes to editing and the second to a delete confirmation.
                    // Any other result string does nothing.
                    switch (result){
                        case "수정하기":
                            goToWriteSimpleActivity();
                            break;
                        case "삭제하기":
                            final CustomDialog customDialog = new CustomDialog(activity);
                            // Only the positive button triggers deletion. The dialog is dismissed
                            // after the request has been queued, not after it completes.
                            customDialog.setMessage("삭제하시겠습니까?").setPositiveButton("확인",new View.OnClickListener(){
                                @Override
                                public void onClick(View v) {
                                    deleteComment();
                                    customDialog.dialog.dismiss();
                                }
                            }).setNegativeButton("취소",null).create().show();


                            break;
                    }
                }
            });
            // The cast throws ClassCastException if the activity passed to the constructor is not
            // a BaseActivity.
            dialog.show(((BaseActivity)activity).getSupportFragmentManager(),"");

        }

        private void goToWriteSimpleActivity(){
            // The item is read at the current layout position, so the bundle matches the row as
            // shown now.
            AllCommunicationCommentListResult.CommunicationItem item = commentList.get(getLayoutPosition());
            Bundle bundle = new Bundle();
            bundle.putString("bundle_channel_idx",channelIdx);
            bundle.putString("bundle_article_idx", item.getArticleIdx());
            bundle.putString("bundle_mode","1");
            bundle.putString("bundle_comment_idx",item.getCommentIdx());
            // The existing comment text is included so the write screen gets the current content
            // along with the comment's identifiers.
            bundle.putString("bundle_comment_content",item.getCommentContent());
            NavigationActivities.goToFdWriteSimpleActivity(activity,3,bundle);
        }
        private void deleteComment(){
            // The item is captured before the async call. The response then finds it by identity
            // rather than by a position that may have shifted.
            AllCommunicationCommentListResult.CommunicationItem item = commentList.get(getLayoutPosition());
            // When offline, no request is sent and nothing is reported from here.
            if(!Utility.getInstance().isNetworkAvailable(activity)) {
                return;
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("session_id", LoginedUser.getInstance().sessionID);
                jsonObject.put("channel_idx", channelIdx);
                // Mode "2" with an empty comment_content is the request this method sends to
                // delete the comment, using the same endpoint as writing.
                jsonObject.put("mode","2");
                jsonObject.put("article_idx", item.getArticleIdx());
                jsonObject.put("comment_idx", item.getCommentIdx());
                jsonObject.put("comment_content","");

                Common.log(TAG," \nregisterCommunicationComment 보내는 값 : \n" + Common.toJson(jsonObject));
                NetworkManager.getInstance().createApi().registerCommunicationComment(Utility.getInstance().convertJsonData(jsonObject)).enqueue(new Callback<AllCommunicationCommentWriteResult>() {
                    @Override
                    public void onResponse(Call<AllCommunicationCommentWriteResult> call, Response<AllCommunicationCommentWriteResult> response) {
                        // A non-2xx response or a null body falls through silently.
                        if(response.isSuccessful() && response.body() != null) {
                        if(response.body().getServiceCode().equals(RespCode.RESP_SUCCESS)) {
                            Common.log(TAG," \nregisterCommunicationComment 결과 값: \n" + Common.toJson(response.body()));
                            // The position of the deleted item is looked up when the response
                            // arrives. The list entry is removed before notifyItemRemoved so the
                            // adapter's count already matches.
                            int removedIndex = commentList.indexOf(item);
                            // A negative index means the item is no longer in the list. Removal is
                            // skipped, but the count below is still decremented and the callback
                            // still fires. For example, a counter showing "5" becomes "4".
                            if(removedIndex >= 0) {
                                commentList.remove(removedIndex);
                                notifyItemRemoved(removedIndex);
                            }
                            int cnt = Integer.parseInt(tvCommentCnt.getText().toString()) - 1;
                            tvCommentCnt.setText("" + cnt);
                            deletedInterface.onDeleted(getItemCount());
                            CustomDialog customDialog = new CustomDialog(activity);
                        } else {
                            // A non-success service code is passed to BaseTool.handleErrorCode.
                            // Both outcomes are then left without further handling.
                            if(BaseTool.handleErrorCode(activity, response.body().getServiceCode())) {
                            } else {
                            }
                        }
                        }
                    }

                    @Override
                    public void onFailure(Call<AllCommunicationCommentWriteResult> call, Throwable t) {
                        // A transport failure is only logged. The list and the counter stay
                        // unchanged.
                        Common.error(TAG," \nregisterCommunicationComment 오류 값: \n" + t.getMessage());
                    }
                });
            } catch (Exception e) {
                // A failure while building the JSON body skips the request, and only the stack
                // trace is printed.
                e.printStackTrace();
            }
        }


    }

}
