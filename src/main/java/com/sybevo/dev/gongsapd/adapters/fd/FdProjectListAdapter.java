/*
 * Lists projects inside a Fragment; each row shows the main image, the project name, a three-part
 * address and a formatted modification time. Tapping a row stores the project master idx in the
 * caller's Bundle and opens the project detail screen with that Bundle. Row inflation and
 * navigation use the fragment's context, so the fragment must be attached when rows are created or
 * tapped.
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
import com.sybevo.dev.gongsapd.result.fd.project.ProjectResult;
import com.sybevo.dev.gongsapd.tools.BaseTool;
import com.sybevo.dev.gongsapd.tools.NavigationActivities;

import java.util.List;

public class FdProjectListAdapter extends RecyclerView.Adapter<FdProjectListAdapter.ViewHolder> {

    Fragment fragment;
    List<ProjectResult.ProjectItem> projectList;
    Bundle bundle;

    String distributoroIdx, channelIdx;

    public FdProjectListAdapter(Fragment fragment, List<ProjectResult.ProjectItem> projectList, Bundle bundle) {
        this.fragment = fragment;
        this.projectList = projectList;
        this.bundle = bundle;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the fragment's context and parent for layout params, leaving attachment to
        // RecyclerView.
        View view = LayoutInflater.from(fragment.getContext()).inflate(R.layout.item_fd_work, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ProjectResult.ProjectItem item = projectList.get(position);
        if (item.getMainSrc() != null && item.getMainSrc().length() > 0) {
            // Glide.with(fragment) ties the request to the fragment's lifecycle, so loads pause
            // and are cleared along with it.
            Glide.with(fragment).load(item.getMainSrc()).apply(new RequestOptions().placeholder(R.drawable.feed_pic_bg).fitCenter()).into(holder.ivProfile);
        } else {
            // An empty or null main source shows the placeholder drawable, which also clears a
            // recycled row's old image.
            Glide.with(fragment).load(R.drawable.feed_pic_bg).into(holder.ivProfile);
        }
        holder.tvTitle.setText(item.getProjectName());
        // The three parts are joined with single spaces; a null part shows as the text "null"
        // because of string concatenation.
        holder.tvAddress.setText(item.getAddr1() + " " + item.getAddr2() + " " +item.getAddr3() );
        holder.tvModDate.setText(BaseTool.timeFormatChange(item.getModDate(), false));
    }

    @Override
    public int getItemCount() {
        return projectList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        LinearLayout llRoot;
        ImageView ivProfile;
        TextView tvTitle;
        TextView tvAddress;
        TextView tvModDate;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            llRoot = itemView.findViewById(R.id.ll_root);
            ivProfile = itemView.findViewById(R.id.iv_profile);
            tvTitle = itemView.findViewById(R.id.tv_project_title);
            tvAddress = itemView.findViewById(R.id.tv_address);
            tvModDate = itemView.findViewById(R.id.tv_mod_date);

            llRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToFdWorkListActivity();
                }
            });
        }

        private void goToFdWorkListActivity () {
            // Reads the item at the row's layout position at tap time.
            ProjectResult.ProjectItem item = projectList.get(getLayoutPosition());

            // The same bundle object is used for every tap, so this key is overwritten and the
            // last tapped project is the one sent.
            bundle.putString("bundle_project_master_idx", item.getProjectMasterIdx());

            NavigationActivities.goToFdProjectDetailActivity(fragment.getContext(), bundle);
        }
    }
}
