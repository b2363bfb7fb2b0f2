/*
 * Lists a channel's communication articles, each with an optional strip of images, and lets the
 * article's writer edit or delete it. Binding fills each row from communicationList. When an
 * article has images, a nested FdOneImagesAdapter is built over a per-holder ImgFile list, and
 * tapping an image opens the image slider with that list. Tapping a row stores the item in the
 * SelectedChannel singleton and opens the detail screen using the shared bundle. The menu works
 * like the comment list: edit opens the write screen, while delete sends a
 * registerFdAllCommunication request and, on success, removes the item, decrements the count view
 * and reports the new size.
 */
package com.sybevo.dev.gongsapd.adapters.fd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.custom.CustomDialog;
import com.sybevo.dev.gongsapd.dialogs.EditDeleteDialog;
import com.sybevo.dev.gongsapd.model.ImgFile;
import com.sybevo.dev.gongsapd.network.NetworkManager;
import com.sybevo.dev.gongsapd.network.RespCode;
import com.sybevo.dev.gongsapd.network.TypeIndexValue;
import com.sybevo.dev.gongsapd.parents.BaseActivity;
import com.sybevo.dev.gongsapd.result.fd.AllCommunicationResult;
import com.sybevo.dev.gongsapd.result.fd.AllCommunicationWriteResult;
import com.sybevo.dev.gongsapd.singleton.LoginedUser;
import com.sybevo.dev.gongsapd.singleton.SelectedChannel;
import com.sybevo.dev.gongsapd.tools.BaseTool;
import com.sybevo.dev.gongsapd.tools.Common;
import com.sybevo.dev.gongsapd.tools.NavigationActivities;
import com.sybevo.dev.gongsapd.tools.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FdAllCommunicationListAdapter extends RecyclerView.Adapter<FdAllCommunicationListAdapter.ViewHolder> {
    private final String TAG = "fd_all_communication_list_adap";
    /**
     * Supplies the context, the Glide lifecycle and the host activity, so it must be attached
     * while rows are bound or clicked.
     */
    Fragment fragment;
    List<AllCommunicationResult.CommunicationItem> communicationList;
    String channelIdx;
    TextView tvCommunicationCnt;
    /**
     * The caller's bundle, reused for every detail navigation. It is created lazily if null, and
     * its article key is overwritten on each row tap.
     */
    Bundle bundle;
    DeletedInterface deletedInterface;

    /**
     * Invoked only after a successful delete that actually removed the item, with the list size
     * after removal.
     */
    public interface DeletedInterface{
        void onDeleted(int size);
    }

    public FdAllCommunicationListAdapter(Fragment fragment, List<AllCommunicationResult.CommunicationItem> communicationList,String channelIdx,TextView tvCommunicationCnt,Bundle bundle,DeletedInterface deletedInterface) {
        this.fragment = fragment;
        this.communicationList = communicationList;
        this.channelIdx = channelIdx;
        this.tvCommunicationCnt = tvCommunicationCnt;
        this.bundle = bundle;
        this.deletedInterface = deletedInterface;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(fragment.getContext()).inflate(R.layout.item_fd_communication,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        AllCommunicationResult.CommunicationItem item = communicationList.get(position);
        if(item.getProfileImage() != null && item.getProfileImage().length() > 0){
            // Glide.with(fragment) ties image loads to the fragment's lifecycle. A null or empty
            // URL loads the bundled drawable instead.
            Glide.with(fragment).load(item.getProfileImage()).apply(new RequestOptions().placeholder(R.drawable.bg_comment_profile).fitCenter()).into(viewHolder.ivProfile);
        }else {
            Glide.with(fragment).load(R.drawable.bg_comment_profile).into(viewHolder.ivProfile);
        }
        viewHolder.tvNickName.setText(item.getCompanyName());
        // Set in both branches because a recycled holder keeps the visibility from its previous
        // row.
        if(item.getIsArticleUser().equals(TypeIndexValue.FD_MY_CHANNEL_YES)) viewHolder.ivMenu.setVisibility(View.VISIBLE);
        else viewHolder.ivMenu.setVisibility(View.GONE);
        // Keeps the first 10 characters of the date and swaps hyphens for dots, so "YYYY-MM-DD
        // hh:mm" becomes "YYYY.MM.DD". The string must be at least 10 characters long, or
        // substring throws.
        viewHolder.tvRegDate.setText(item.getRegDate().substring(0,10).replace("-","."));
        viewHolder.tvBody.setText(item.getArticleContent());
        // The holder's image list is cleared first because a recycled holder may still hold
        // another article's images.
        viewHolder.imageList.clear();

        // getImageList() must be non-null. An empty list hides the strip and leaves any earlier
        // nested adapter in place.
        if(item.getImageList().size() == 0){
            Common.log(TAG,position + "번째꺼 size 0개라 gone처리함");
            viewHolder.rvImages.setVisibility(View.GONE);
        }else {
            Common.log(TAG,position + "번째꺼 사이즈는 " + item.getImageList().size());
            viewHolder.rvImages.setVisibility(View.VISIBLE);
            // A new nested adapter is created on each bind, over the holder's list. Its callback
            // passes that list and the activated index to the slider.
            viewHolder.adapter = new FdOneImagesAdapter(fragment.getContext(), viewHolder.imageList, new FdOneImagesAdapter.CheckEnableInterface() {
                @Override
                public void checkNum(int start, int activated) {
                    goToImageSliderActivity(viewHolder.imageList,activated);
                }
            },false,true);
            viewHolder.rvImages.setAdapter(viewHolder.adapter);

            // Each image is appended and then announced with notifyItemInserted at the new last
            // index, so the nested adapter's count always matches. For 3 images that means inserts
            // at 0, 1 and 2.
            for(int i=0; i<item.getImageList().size(); i++) {
                viewHolder.imageList.add(new ImgFile(item.getImageList().get(i).getImageUrl(), item.getImageList().get(i).getFileIdx(),  "19"));
                viewHolder.adapter.notifyItemInserted(viewHolder.imageList.size() - 1);
            }
        }

    }

    /**
     * Opens the slider from the fragment's context, with the full image list and the tapped index.
     */
    private void goToImageSliderActivity(List<ImgFile> imgList,int activated){
        NavigationActivities.goToImageSliderActivity(fragment.getContext(),imgList,activated);
    }

    @Override
    public int getItemCount() {
        return communicationList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        LinearLayout llRoot;
        ImageView ivProfile;
        TextView tvNickName;
        ImageView ivMenu;
        TextView tvRegDate;
        TextView tvBody;
        RecyclerView rvImages;
        FdOneImagesAdapter adapter;
        /**
         * Belongs to the holder and is reused across binds. The nested adapter reads the same
         * instance.
         */
        List<ImgFile> imageList = new ArrayList<>();
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            llRoot = itemView.findViewById(R.id.ll_root);
            ivProfile = itemView.findViewById(R.id.iv_profile);
            tvNickName = itemView.findViewById(R.id.tv_nickname);
            ivMenu = itemView.findViewById(R.id.iv_menu);
            tvRegDate = itemView.findViewById(R.id.tv_reg_date);
            tvBody = itemView.findViewById(R.id.tv_body);
            rvImages = itemView.findViewById(R.id.rv_images);


            // Tapping anywhere on the row root opens the detail screen for the row's current
            // position.
            llRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToFdCommunicationDetailActivity();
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
         * Works like the comment list's menu: the first label edits, and the second deletes after
         * a confirm dialog.
         */
        private void showEditDeleteDialog(){
            EditDeleteDialog dialog = new EditDeleteDialog();
            dialog.setDialogResult(new EditDeleteDialog.OnDialogResult() {
                @Override
                public void finish(String result) {
                    Common.log(TAG,result + " 눌림");
                    switch (result){
                        case "수정하기":
                            goToWriteSimpleActivity();
                            break;
                        case "삭제하기":
                            // Only the positive button runs the delete. The confirm dialog closes
                            // as soon as the request has been queued.
                            final CustomDialog customDialog = new CustomDialog(fragment.getContext());
                            customDialog.setMessage("삭제하시겠습니까?").setPositiveButton("확인",new View.OnClickListener(){
                                @Override
                                public void onClick(View v) {
                                    deleteAllCommunication();
                                    customDialog.dialog.dismiss();
                                }
                            }).setNegativeButton("취소",null).create().show();


                            break;
                    }
                }
            });
            // Requires the fragment's host to be a BaseActivity. A detached fragment yields a null
            // activity here.
            dialog.show(((BaseActivity)fragment.getActivity()).getSupportFragmentManager(),"");

        }

        private void goToWriteSimpleActivity(){
            AllCommunicationResult.CommunicationItem item = communicationList.get(getLayoutPosition());
            // A new local Bundle shadows the bundle field, so the edit extras never leak into the
            // shared detail bundle.
            Bundle bundle = new Bundle();
            bundle.putString("bundle_channel_idx",channelIdx);
            bundle.putString("bundle_mode","1");
            bundle.putString("bundle_article_idx", item.getArticleIdx());
            bundle.putString("bundle_article_content",item.getArticleContent());
            NavigationActivities.goToFdWriteSimpleActivity(fragment.getContext(),2,bundle);
        }
        private void deleteAllCommunication(){
            // Captured before the async call, so the response can find the same object by
            // identity.
            AllCommunicationResult.CommunicationItem item = communicationList.get(getLayoutPosition());
                // When offline, the method returns without sending anything.
                if(!Utility.getInstance().isNetworkAvailable(fragment.getContext())) {
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("session_id", LoginedUser.getInstance().sessionID);
                    jsonObject.put("channel_idx", channelIdx);
                    // Mode "2" with an empty title and content is the request this method sends to
                    // delete the article.
                    jsonObject.put("mode","2");
                    jsonObject.put("article_idx", item.getArticleIdx());
                    jsonObject.put("article_title", "");
                    jsonObject.put("article_content","");

                    Common.log(TAG," \nregisterFdAllCommunication 보내는 값 : \n" + Common.toJson(jsonObject));
                    NetworkManager.getInstance().createApi().registerFdAllCommunication(Utility.getInstance().convertJsonData(jsonObject)).enqueue(new Callback<AllCommunicationWriteResult>() {
                        @Override
                        public void onResponse(Call<AllCommunicationWriteResult> call, Response<AllCommunicationWriteResult> response) {
                            // An HTTP error or a null body is ignored.
                            if(response.isSuccessful() && response.body() != null) {
                            if(response.body().getServiceCode().equals(RespCode.RESP_SUCCESS)) {
                                Common.log(TAG," \nregisterFdAllCommunication 결과 값: \n" + Common.toJson(response.body()));
                                // The item's position is looked up again when the response arrives.
                                // The list entry is removed before notifyItemRemoved so the adapter's
                                // count already matches.
                                int pos = communicationList.indexOf(item);
                                // Returns early when the item is already gone, so the count view
                                // and the callback are left untouched in that case.
                                if(pos < 0) return;
                                communicationList.remove(pos);
                                notifyItemRemoved(pos);
                                // The counter text must parse as an integer. A value of "3"
                                // becomes "2".
                                int cnt = Integer.parseInt(tvCommunicationCnt.getText().toString()) - 1;
                                tvCommunicationCnt.setText("" + cnt);
                                deletedInterface.onDeleted(getItemCount());
                            } else {
                                // A non-success service code is handed to BaseTool.handleErrorCode
                                // with no further action on either result.
                                if(BaseTool.handleErrorCode(fragment.getContext(), response.body().getServiceCode())) {
                                } else {
                                }
                            }
                            }
                        }

                        @Override
                        public void onFailure(Call<AllCommunicationWriteResult> call, Throwable t) {
                        }
                    });
                } catch (Exception e) {
                    // A failure while building the request body means no call is made, and only
                    // the stack trace is printed.
                    e.printStackTrace();
                }

        }

        private void goToFdCommunicationDetailActivity(){
            // Skips a tap whose position is missing or at or past the end of the list, which can
            // happen after rows have been removed.
            if(getLayoutPosition() < 0 || getLayoutPosition() >= communicationList.size()) return;
            AllCommunicationResult.CommunicationItem item = communicationList.get(getLayoutPosition());
            // The tapped item is stored in the SelectedChannel singleton before navigation, so it
            // persists until the next row tap replaces it.
            SelectedChannel.getInstance().setAllCommunicationItem(item);
            // This mutates the caller's bundle, so bundle_article_idx stays set between taps and
            // is overwritten with each new article.
            if(bundle == null) bundle = new Bundle();
            bundle.putString("bundle_article_idx",item.getArticleIdx());
            NavigationActivities.goToFdCommunicationDetailActivity(fragment.getContext(),bundle);
        }


    }

}
