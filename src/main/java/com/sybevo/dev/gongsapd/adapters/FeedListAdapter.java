/*
 * Binds feed items into item_feed rows of a RecyclerView shown inside a fragment. onBindViewHolder
 * picks a display mode from the item's state string. In-progress and timed-out rows show a
 * countdown, or a minus-time layout when the day count is negative. Selected, done, canceled and
 * deleted rows show a comma-grouped final amount. For every item it then fills the category,
 * location text, keyword, respondent count and image. A tap on a row reports that item's pdId
 * through OnItemClickListener. The fragment supplies the inflation context, resources and the
 * Glide request scope.
 */
package com.sybevo.dev.gongsapd.adapters;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.custom.RadiusImageView;
import com.sybevo.dev.gongsapd.network.TypeIndexValue;
import com.sybevo.dev.gongsapd.result.feed.FeedListResult;

import java.util.List;
import java.util.Map;

public class FeedListAdapter extends RecyclerView.Adapter<FeedListAdapter.ViewHolder> {
    private static final String TAG = "policy_list_adapter";
    /**
     * Held as passed in, without a copy, so any change the caller makes to this list must be
     * followed by a notify call on this adapter.
     */
    List<FeedListResult.FeedItem> items;
    Fragment fragment;
    OnItemClickListener onItemClickListener;

    public FeedListAdapter(List<FeedListResult.FeedItem> items, Fragment fragment, OnItemClickListener onItemClickListener) {
        this.items = items;
        this.fragment = fragment;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public FeedListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent for its layout params but not attached, because
        // RecyclerView attaches rows itself.
        View view = LayoutInflater.from(fragment.getContext()).inflate(R.layout.item_feed, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FeedListAdapter.ViewHolder holder, int position) {
        // Because holders are reused, each state branch below sets every state-dependent view
        // (colors, icons, visible layouts) itself. A state that matches no branch only gets an
        // empty state label from the shared code after the branches.
        FeedListResult.FeedItem feedItem = items.get(position);
        String stateText = "";
        // getStates() must not be null, since equals is called on it directly. A timed-out item is
        // drawn exactly like an in-progress one.
        if (feedItem.getStates().equals(TypeIndexValue.FILTER_TYPE_ING) || feedItem.getStates().equals(TypeIndexValue.FILTER_TYPE_TIMEOUT)) {
            // 진행 중인 것 표시 부분
            stateText = "진행";
            holder.tvState.setBackgroundResource(R.drawable.semi_round_button_purple_5);
            // setTextAppearance(Context, int) is the only form below API 23; the single-argument
            // form exists from API 23 on.
            if (Build.VERSION.SDK_INT < 23) {
                holder.tvState.setTextAppearance(fragment.getContext(), R.style.DefaultWhite_Bold_10sp);
                holder.tvMsg.setTextAppearance(fragment.getContext(), R.style.AgreeLightGray_Regular_12_5sp);
            } else {
                holder.tvState.setTextAppearance(R.style.DefaultWhite_Bold_10sp);
                holder.tvMsg.setTextAppearance(R.style.AgreeLightGray_Regular_12_5sp);

            }
            holder.llBg.setBackgroundResource(R.drawable.semi_round_button_lightgray_5);
            holder.ivClock.setVisibility(View.VISIBLE);
            holder.ivWon.setVisibility(View.GONE);
            holder.tvMsg.setText("남은 시간");
            holder.vLine.setBackgroundColor(fragment.getResources().getColor(R.color.agreelightgray));
            holder.llDone.setVisibility(View.GONE);
            // The map must contain "day", because its Integer is unboxed for the comparison.
            // "hour", "min" and "sec" are read only when the day count is zero or more.
            Map<String, Integer> leftTimeMap = feedItem.getLeftTime();
            // A negative day count means the deadline has passed, so the countdown fields are
            // hidden rather than showing negative numbers.
            if (leftTimeMap.get("day") < 0) { // minus time 레이아웃 표시
                holder.llMinusTime.setVisibility(View.VISIBLE);
                holder.llProcess.setVisibility(View.GONE);
            } else {
                holder.llProcess.setVisibility(View.VISIBLE);
                holder.llMinusTime.setVisibility(View.GONE);
                // Concatenating with "" turns the Integer into text without padding, so 5 minutes
                // shows as "5". It also avoids setText(int), which would treat the number as a
                // resource id.
                holder.tvTimeDay.setText("" + leftTimeMap.get("day"));
                holder.tvTimeHour.setText("" + leftTimeMap.get("hour"));
                holder.tvTimeMin.setText("" + leftTimeMap.get("min"));
                holder.tvTimeSec.setText("" + leftTimeMap.get("sec"));
            }
        } else if (feedItem.getStates().equals(TypeIndexValue.FILTER_TYPE_SELECTED)) {
            // 선정 완료 된 부분 표시
            stateText = "완료";
            holder.tvState.setBackgroundResource(R.drawable.semi_round_button_lightgray_5);
            if (Build.VERSION.SDK_INT < 23) {
                holder.tvState.setTextAppearance(fragment.getContext(), R.style.AgreeLightGray_Bold_10sp);
                holder.tvMsg.setTextAppearance(fragment.getContext(), R.style.DefaultWhite_Regular_12_5sp);
            } else {
                holder.tvState.setTextAppearance(R.style.AgreeLightGray_Bold_10sp);
                holder.tvMsg.setTextAppearance(R.style.DefaultWhite_Regular_12_5sp);
            }
            holder.llBg.setBackgroundResource(R.drawable.semi_round_button_purple_5);
            holder.ivClock.setVisibility(View.GONE);
            holder.ivWon.setVisibility(View.VISIBLE);
            holder.tvMsg.setText("최종 낙찰가");
            holder.vLine.setBackgroundColor(fragment.getResources().getColor(R.color.defaultWhite));
            holder.llDone.setVisibility(View.VISIBLE);
            holder.llProcess.setVisibility(View.GONE);
            holder.llMinusTime.setVisibility(View.GONE);
            // Digit grouping walks the amount string from right to left and adds a comma after
            // every third character unless that character is the first. "1234567" becomes
            // "1,234,567", and "123456" becomes "123,456": the i != 0 check stops a leading comma.
            // An empty amount stays empty.
            String amount = "";
            int loopTime = 0;
            for (int i = feedItem.getTotalAmount().length() - 1; i >= 0; i--) {
                loopTime++;
                amount = feedItem.getTotalAmount().charAt(i) + amount;
                if (loopTime % 3 == 0 && i != 0) {
                    amount = "," + amount;
                }
            }
            holder.tvAmount.setText(amount);
        } else if (feedItem.getStates().equals(TypeIndexValue.FILTER_TYPE_DONE)) {
            // 거래 완료 된 부분 표시
            stateText = "완료";
            holder.tvState.setBackgroundResource(R.drawable.semi_round_button_lightgray_5);
            if (Build.VERSION.SDK_INT < 23) {
                holder.tvState.setTextAppearance(fragment.getContext(), R.style.AgreeLightGray_Bold_10sp);
                holder.tvMsg.setTextAppearance(fragment.getContext(), R.style.DefaultWhite_Regular_12_5sp);
            } else {
                holder.tvState.setTextAppearance(R.style.AgreeLightGray_Bold_10sp);
                holder.tvMsg.setTextAppearance(R.style.DefaultWhite_Regular_12_5sp);

            }
            holder.llBg.setBackgroundResource(R.drawable.semi_round_button_purple_5);
            holder.ivClock.setVisibility(View.GONE);
            holder.ivWon.setVisibility(View.VISIBLE);
            holder.tvMsg.setText("최종 낙찰가");
            holder.vLine.setBackgroundColor(fragment.getResources().getColor(R.color.defaultWhite));
            holder.llDone.setVisibility(View.VISIBLE);
            holder.llProcess.setVisibility(View.GONE);
            holder.llMinusTime.setVisibility(View.GONE);
            // Like the selected, canceled and deleted branches, this one shows the amount
            // with digit grouping.
            String amount = "";
            int loopTime = 0;
            for (int i = feedItem.getTotalAmount().length() - 1; i >= 0; i--) {
                loopTime++;
                amount = feedItem.getTotalAmount().charAt(i) + amount;
                if (loopTime % 3 == 0 && i != 0) {
                    amount = "," + amount;
                }
            }
            holder.tvAmount.setText(amount);
        } else if (feedItem.getStates().equals(TypeIndexValue.FILTER_TYPE_CANCELED)) {
            // 취소 된 부분 표시
            stateText = "취소";
            // Canceled rows use the same colors, icon and amount layout as selected and done rows;
            // only the state label differs.
            holder.tvState.setBackgroundResource(R.drawable.semi_round_button_lightgray_5);
            if (Build.VERSION.SDK_INT < 23) {
                holder.tvState.setTextAppearance(fragment.getContext(), R.style.AgreeLightGray_Bold_10sp);
                holder.tvMsg.setTextAppearance(fragment.getContext(), R.style.DefaultWhite_Regular_12_5sp);
            } else {
                holder.tvState.setTextAppearance(R.style.AgreeLightGray_Bold_10sp);
                holder.tvMsg.setTextAppearance(R.style.DefaultWhite_Regular_12_5sp);

            }
            holder.llBg.setBackgroundResource(R.drawable.semi_round_button_purple_5);
            holder.ivClock.setVisibility(View.GONE);
            holder.ivWon.setVisibility(View.VISIBLE);
            holder.tvMsg.setText("최종 낙찰가");
            holder.vLine.setBackgroundColor(fragment.getResources().getColor(R.color.defaultWhite));
            holder.llDone.setVisibility(View.VISIBLE);
            holder.llProcess.setVisibility(View.GONE);
            holder.llMinusTime.setVisibility(View.GONE);
            String amount = "";
            int loopTime = 0;
            for (int i = feedItem.getTotalAmount().length() - 1; i >= 0; i--) {
                loopTime++;
                amount = feedItem.getTotalAmount().charAt(i) + amount;
                if (loopTime % 3 == 0 && i != 0) {
                    amount = "," + amount;
                }
            }
            holder.tvAmount.setText(amount);
        } else if (feedItem.getStates().equals(TypeIndexValue.FILTER_TYPE_DELETED)) {
            // 삭제 된 거 표시 부분
            stateText = "삭제";
            // Deleted rows also keep the completed look and the grouped final amount, with their
            // own state label.
            holder.tvState.setBackgroundResource(R.drawable.semi_round_button_lightgray_5);
            if (Build.VERSION.SDK_INT < 23) {
                holder.tvState.setTextAppearance(fragment.getContext(), R.style.AgreeLightGray_Bold_10sp);
                holder.tvMsg.setTextAppearance(fragment.getContext(), R.style.DefaultWhite_Regular_12_5sp);
            } else {
                holder.tvState.setTextAppearance(R.style.AgreeLightGray_Bold_10sp);
                holder.tvMsg.setTextAppearance(R.style.DefaultWhite_Regular_12_5sp);

            }
            holder.llBg.setBackgroundResource(R.drawable.semi_round_button_purple_5);
            holder.ivClock.setVisibility(View.GONE);
            holder.ivWon.setVisibility(View.VISIBLE);
            holder.tvMsg.setText("최종 낙찰가");
            holder.vLine.setBackgroundColor(fragment.getResources().getColor(R.color.defaultWhite));
            holder.llDone.setVisibility(View.VISIBLE);
            holder.llProcess.setVisibility(View.GONE);
            holder.llMinusTime.setVisibility(View.GONE);
            String amount = "";
            int loopTime = 0;
            for (int i = feedItem.getTotalAmount().length() - 1; i >= 0; i--) {
                loopTime++;
                amount = feedItem.getTotalAmount().charAt(i) + amount;
                if (loopTime % 3 == 0 && i != 0) {
                    amount = "," + amount;
                }
            }
            holder.tvAmount.setText(amount);
        }
        // Runs for every item, whatever its state, so the text and image below never depend on
        // which branch ran.
        holder.tvState.setText(stateText);
        // The prefix is always shown, so a missing or empty category name leaves just the prefix.
        String categoryString = "분야 > ";
        if (feedItem.getClassCategoryName() != null && feedItem.getClassCategoryName().length() > 0) {
            categoryString += feedItem.getClassCategoryName();
        }

        // The count is turned into text first, because setText(int) would look it up as a string
        // resource.
        holder.tvRespondedCnt.setText("" + feedItem.getEstimateCnt());
        holder.tvCategory.setText(categoryString);
        // Builds the location text as "addr1 addr2/space/section", skipping empty parts. For
        // example, addr1 "A" with no addr2 and no space name but section "C" gives "A//C", and
        // only a section "C" gives "/C".
        String mainText = "";
        if (feedItem.getAddr1() != null && feedItem.getAddr1().length() > 0) {
            mainText += feedItem.getAddr1();
            if (feedItem.getAddr2() != null && feedItem.getAddr2().length() > 0) {
                mainText += " " + feedItem.getAddr2();
            }
            mainText += "/";
        }

        if (feedItem.getSpaceDivisionName() != null && feedItem.getSpaceDivisionName().length() > 0) {
            mainText += feedItem.getSpaceDivisionName();
        }
        if (feedItem.getClassSectionName() != null && feedItem.getClassSectionName().length() > 0) {
            mainText += "/" + feedItem.getClassSectionName();
        }

        holder.tvMainText.setText(mainText);
        String strKeyword = "";
        if (feedItem.getKeywordsName() != null && feedItem.getKeywordsName().length() > 0) {
            strKeyword = feedItem.getKeywordsName();
        }
        holder.tvKeyword.setText(strKeyword);
        // Glide.with(fragment) ties the request to the fragment's lifecycle. thumbnail(0.8f) first
        // shows a version at 0.8 of full size, and the placeholder covers the view until then.
        if (feedItem.getImageUrl() != null && feedItem.getImageUrl().length() > 0) {
            // 이미지 표시
            Glide.with(fragment).load(feedItem.getImageUrl()).
                    thumbnail(0.8f)
                    .apply(new RequestOptions().placeholder(R.drawable.feed_pic_bg).fitCenter())
                    .into(holder.rivMainImg);
        } else {
            // Loading the placeholder explicitly replaces the previous request on a recycled row,
            // so an item without a URL does not show the last item's image.
            Glide.with(fragment).load(R.drawable.feed_pic_bg).into(holder.rivMainImg);
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * An inner (non-static) class, so its click handler can reach the adapter's items and
     * onItemClickListener.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llRoot;
        TextView tvState;
        TextView tvRespondedCnt;
        TextView tvCategory;
        LinearLayout llBg;
        ImageView ivWon;
        ImageView ivClock;
        TextView tvMsg;
        View vLine;
        LinearLayout llDone;
        LinearLayout llProcess;
        TextView tvMainText;
        TextView tvKeyword;
        TextView tvTimeDay;
        TextView tvTimeHour;
        TextView tvTimeMin;
        TextView tvTimeSec;
        TextView tvAmount;
        RadiusImageView rivMainImg;
        LinearLayout llMinusTime;

        public ViewHolder(View itemView) {
            super(itemView);
            llRoot = itemView.findViewById(R.id.ll_root);
            tvState = itemView.findViewById(R.id.tv_state);
            tvRespondedCnt = itemView.findViewById(R.id.tv_responded_cnt);
            tvCategory = itemView.findViewById(R.id.tv_category);
            llBg = itemView.findViewById(R.id.ll_bg);
            ivWon = itemView.findViewById(R.id.iv_won);
            ivClock = itemView.findViewById(R.id.iv_clock);
            tvMsg = itemView.findViewById(R.id.tv_msg);
            vLine = itemView.findViewById(R.id.v_line);
            llDone = itemView.findViewById(R.id.ll_done);
            llProcess = itemView.findViewById(R.id.ll_process);
            tvMainText = itemView.findViewById(R.id.tv_main_text);
            tvKeyword = itemView.findViewById(R.id.tv_keyword);
            tvTimeDay = itemView.findViewById(R.id.tv_time_day);
            tvTimeHour = itemView.findViewById(R.id.tv_time_hour);
            tvTimeMin = itemView.findViewById(R.id.tv_time_min);
            tvTimeSec = itemView.findViewById(R.id.tv_time_sec);
            tvAmount = itemView.findViewById(R.id.tv_amount);
            rivMainImg = itemView.findViewById(R.id.riv_main_img);
            llMinusTime = itemView.findViewById(R.id.ll_minus_time);
            // The item is looked up at tap time by getLayoutPosition, so the reported pdId follows
            // the row's current position, not the position it had when bound.
            llRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.actionPerform(items.get(getLayoutPosition()).getPdId());
                }
            });
        }
    }

    /**
     * Receives only the pdId of the tapped item; the listener decides what to open.
     */
    public interface OnItemClickListener {
        void actionPerform(String pdId);
    }
}
