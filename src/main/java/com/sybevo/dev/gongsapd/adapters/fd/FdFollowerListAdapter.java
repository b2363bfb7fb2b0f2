/*
 * Lists followers with a profile image or placeholder, the sender name and a member type label
 * built from the step name and type name. A channel button appears only for users who are not of
 * the general type and are verified. Tapping it opens the distributor's main screen when isFdUser
 * is "1"; otherwise it opens a web view of the partner channel URL built from the user channel
 * index.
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
import com.sybevo.dev.gongsapd.datas.Data;
import com.sybevo.dev.gongsapd.network.TypeIndexValue;
import com.sybevo.dev.gongsapd.result.fd.FollowerResult;
import com.sybevo.dev.gongsapd.tools.NavigationActivities;

import java.util.List;

public class FdFollowerListAdapter extends RecyclerView.Adapter<FdFollowerListAdapter.ViewHolder> {

    Activity activity;
    List<FollowerResult.FollowerItem> followerList;

    public FdFollowerListAdapter(Activity activity, List<FollowerResult.FollowerItem> followerList) {
        this.activity = activity;
        this.followerList = followerList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_fd_follower, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        FollowerResult.FollowerItem item = followerList.get(position);

        // Null and empty URLs both load the placeholder so recycled rows do not keep an old image.
        if (item.getSendUrl() != null && item.getSendUrl().length() > 0) {
            Glide.with(activity).load(item.getSendUrl()).apply(new RequestOptions().placeholder(R.drawable.bg_comment_profile).fitCenter()).into(holder.ivProfile);
        } else {
            Glide.with(activity).load(R.drawable.bg_comment_profile).into(holder.ivProfile);
        }

        holder.tvName.setText(item.getSendNm());

        // Both conditions must hold: typeIdx differs from USER_TYPE_GENERAL and the user is
        // verified. typeIdx must be non-null for equals.
        if (!(item.getTypeIdx().equals(TypeIndexValue.USER_TYPE_GENERAL)) && item.getIsVerified()) {
            holder.llChannel.setVisibility(View.VISIBLE);
        } else {
            holder.llChannel.setVisibility(View.GONE);
        }
        // Plain concatenation, so a null part appears as the text "null"; for example a null step
        // name and type "X" give "nullX".
        String addedStepName = item.getBzStepName() + item.getTypeName();

        // Only the exact pair "일반" plus "일반" is rewritten to "일반회원"; every other combination is
        // shown as concatenated.
        if (addedStepName.equals("일반일반")) {
            addedStepName = "일반회원";
        }

        holder.tvMemType.setText(addedStepName);

    }

    @Override
    public int getItemCount() {
        return followerList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llRoot;
        ImageView ivProfile;
        TextView tvName, tvMemType;
        LinearLayout llChannel;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            llRoot = itemView.findViewById(R.id.ll_root);
            ivProfile = itemView.findViewById(R.id.iv_profile);
            tvName = itemView.findViewById(R.id.tv_name);
            tvMemType = itemView.findViewById(R.id.tv_mem_type);
            llChannel = itemView.findViewById(R.id.ll_channel);

            // Only the channel button is clickable; llRoot gets no listener. The item is looked up
            // by layout position at tap time, and isFdUser must be non-null.
            llChannel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FollowerResult.FollowerItem item = followerList.get(getLayoutPosition());
                    if (item.getIsFdUser().equals("1")) {
                        goToFdMainActivity(item);
                    } else {
                        goToWebViewActivity(item);
                    }
                }
            });
        }

        private void goToWebViewActivity(FollowerResult.FollowerItem item) {

            FollowerResult.FollowerItem item1 = followerList.get(getLayoutPosition());

            // The URL is built from the item passed in, using its user channel index; the final
            // argument passed is true.
            NavigationActivities.goToWebViewActivity(activity, Data.URL_PARTNER_CHANNEL(item.getUserChannelIdx()), true);
        }

        private void goToFdMainActivity(FollowerResult.FollowerItem item) {

            Bundle bundle = new Bundle();
            // Only the distributor index is handed to the main screen.
            bundle.putString("bundle_distributor_idx", item.getDistributorIdx());

            NavigationActivities.goToFdMainActivity(activity, bundle);
        }
    }
}
