/*
 * Lists communication rooms; each row shows a profile image, a company name and a registration
 * date. Tapping a row opens the communication screen with a new Bundle. That Bundle holds the
 * productMgrIdx given to the adapter, the access type 0, and the room number when the item has
 * one.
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
import com.sybevo.dev.gongsapd.result.fd.CommunicationRoomResult;
import com.sybevo.dev.gongsapd.tools.NavigationActivities;

import java.util.List;

public class FdRoomListAdapter extends RecyclerView.Adapter<FdRoomListAdapter.ViewHolder>{
    Activity activity;
    List<CommunicationRoomResult.RoomItem> keywordList;

    /**
     * The same value is used for every row and put unchanged into each tap's Bundle.
     */
    String productMgrIdx;

    public FdRoomListAdapter(Activity activity, List<CommunicationRoomResult.RoomItem> keywordList, String productMgrIdx) {
        this.activity = activity;
        this.keywordList = keywordList;
        this.productMgrIdx = productMgrIdx;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_fd_communication_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CommunicationRoomResult.RoomItem item = keywordList.get(position);

        // A null or empty profile image falls back to the placeholder drawable, which also
        // replaces the image left in a recycled row.
        if (item.getProfileImage() != null && item.getProfileImage().length() > 0) {
            Glide.with(activity).load(item.getProfileImage()).apply(new RequestOptions().placeholder(R.drawable.bg_comment_profile).fitCenter()).into(holder.ivProfile);
        } else {
            Glide.with(activity).load(R.drawable.bg_comment_profile).into(holder.ivProfile);
        }

        holder.tvName.setText(item.getCompanyName());
        // The first ten characters with hyphens turned into dots, so yyyy-MM-dd becomes
        // yyyy.MM.dd; a string shorter than ten characters throws StringIndexOutOfBoundsException.
        holder.tvRegDate.setText(item.getRegisteredDate().substring(0, 10).replace("-", "."));
    }

    @Override
    public int getItemCount() {
        return keywordList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        LinearLayout llRoot;
        ImageView ivProfile;
        TextView tvName, tvRegDate;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            llRoot = itemView.findViewById(R.id.ll_root);
            ivProfile = itemView.findViewById(R.id.iv_profile);
            tvName = itemView.findViewById(R.id.tv_name);
            tvRegDate = itemView.findViewById(R.id.tv_reg_date);

            llRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToFdCommunicationActivity();
                }
            });
        }

        private void goToFdCommunicationActivity () {
            // Uses the layout position at tap time to find the room.
            CommunicationRoomResult.RoomItem item = keywordList.get(getLayoutPosition());

            // A new Bundle is built for each tap, so values from one tap do not carry over to the
            // next.
            Bundle bundle = new Bundle();
            bundle.putString("bundle_product_mgr_idx", productMgrIdx);
            bundle.putInt("bundle_communication_ac_type", 0);
            // When there is no room number the key is left out of the Bundle instead of being
            // stored as null.
            if (item.getRoomNum() != null) {
                bundle.putString("bundle_product_room_number", item.getRoomNum());
            }

            NavigationActivities.goToFdCommunicationActivity(activity, bundle);
        }
    }
}
