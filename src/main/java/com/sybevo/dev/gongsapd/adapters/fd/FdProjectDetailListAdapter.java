/*
 * Lists the detail entries of one project; each row shows a main image, a badge for extra images,
 * the work date, the view count and the body text. Tapping a row writes that entry's project
 * detail idx into the Bundle the caller supplied and opens the work detail screen with it. The
 * same Bundle is reused, so any other entries in it go along on every tap.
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
import com.sybevo.dev.gongsapd.result.fd.project.ProjectDetailResult;
import com.sybevo.dev.gongsapd.tools.BaseTool;
import com.sybevo.dev.gongsapd.tools.NavigationActivities;

import java.util.List;

public class FdProjectDetailListAdapter extends RecyclerView.Adapter<FdProjectDetailListAdapter.ViewHolder>{

    Activity activity;
    List<ProjectDetailResult.ProjectDetailItem> projectList;
    Bundle bundle;

    String distributorIdx, channelIdx, projectMasterIdx;

    public FdProjectDetailListAdapter(Activity activity, List<ProjectDetailResult.ProjectDetailItem> projectList, Bundle bundle) {
        this.activity = activity;
        this.projectList = projectList;
        this.bundle = bundle;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_fd_work_detail, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ProjectDetailResult.ProjectDetailItem item = projectList.get(position);

        // A null or empty main source loads the placeholder drawable directly, which also replaces
        // any image left in a recycled row.
        if (item.getMainSrc() != null && item.getMainSrc().length() > 0) {
            Glide.with(activity).load(item.getMainSrc()).apply(new RequestOptions().placeholder(R.drawable.feed_pic_bg).fitCenter()).into(holder.ivProfile);
        } else {
            Glide.with(activity).load(R.drawable.feed_pic_bg).into(holder.ivProfile);
        }
        // The badge shows only for counts other than "0" and "1". Both branches set the visibility
        // because a recycled holder keeps the previous row's state.
        if (item.getImageCnt().equals("0") || item.getImageCnt().equals("1")) {
            holder.llBlackSquare.setVisibility(View.GONE);
        } else {
            holder.llBlackSquare.setVisibility(View.VISIBLE);
            // Counts only the extra images: "4" shows "+3". Any other non-numeric count makes
            // parseInt throw NumberFormatException.
            holder.tvImageCnt.setText("+" + BaseTool.numberFormatChange("" + (Integer.parseInt(item.getImageCnt()) - 1)));
        }
        // Takes the first ten characters and turns hyphens into dots, so text starting yyyy-MM-dd
        // shows as yyyy.MM.dd; a value shorter than ten characters throws
        // StringIndexOutOfBoundsException.
        holder.tvWorkDate.setText(item.getWorkDate().substring(0, 10).replace("-", "."));
        holder.tvViewCnt.setText(BaseTool.numberFormatChange(item.getViewCnt()));
        holder.tvWorkBody.setText(item.getWorkBody());
    }

    @Override
    public int getItemCount() {
        return projectList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        LinearLayout llRoot;
        ImageView ivProfile;
        LinearLayout llBlackSquare;
        TextView tvImageCnt;
        TextView tvWorkDate, tvViewCnt, tvWorkBody;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            llRoot = itemView.findViewById(R.id.ll_root);
            ivProfile = itemView.findViewById(R.id.iv_profile);
            llBlackSquare = itemView.findViewById(R.id.ll_black_square);
            tvImageCnt = itemView.findViewById(R.id.tv_image_cnt);
            tvWorkDate = itemView.findViewById(R.id.tv_work_date);
            tvViewCnt = itemView.findViewById(R.id.tv_view_cnt);
            tvWorkBody = itemView.findViewById(R.id.tv_work_body);

            llRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToFdWorkListActivity();
                }
            });
        }

        private void goToFdWorkListActivity () {
            // Navigation is skipped when the list is null or empty.
            if (projectList != null && projectList.size() > 0) {
                // Uses the row's layout position at tap time to pick the entry.
                ProjectDetailResult.ProjectDetailItem item = projectList.get(getLayoutPosition());

                // The key is overwritten in the shared bundle on each tap, so the last tapped
                // entry is the one sent.
                bundle.putString("bundle_project_detail_idx", item.getProjectDetailIdx());

                NavigationActivities.goToFdWorkDetailActivity(activity, bundle);
            }
        }
    }
}
