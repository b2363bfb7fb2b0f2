/*
 * Lists the chosen items as path labels, each with a cancel icon whose tap is reported through
 * ClickInterface with the row's position; the adapter itself never edits infoItemList.
 */
package com.sybevo.dev.gongsapd.adapters.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.result.login.InfoListResult;

import java.util.List;

public class UserInfoSelectedAdapter extends RecyclerView.Adapter<UserInfoSelectedAdapter.ViewHolder> {
    private final String TAG = "user_info_selected_adap";


    public interface ClickInterface{
        /**
         * itemCount is the list size and itemIndex the tapped row's layout position.
         */
        public void checkNum(int itemCount, int itemIndex);
    }

    ClickInterface clickInterface;

    /**
     * infoItemList is held by reference, so changes the owner makes appear here once it notifies
     * this adapter.
     */
    public UserInfoSelectedAdapter(Context context, List<InfoListResult.InfoItem> infoItemList,
                                   ClickInterface clickInterface, String userInfoCategory) {
        this.context = context;
        this.infoItemList = infoItemList;
        this.clickInterface = clickInterface;
        this.userInfoCategory = userInfoCategory;
    }

    Context context;
    List<InfoListResult.InfoItem> infoItemList;
    String userInfoCategory;

    @NonNull
    @Override
    public UserInfoSelectedAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_info_area_selected, parent, false);
        return new UserInfoSelectedAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UserInfoSelectedAdapter.ViewHolder holder, int position) {
        InfoListResult.InfoItem item = infoItemList.get(position);

        String firstDepthName = item.getFirstDepthName();
        // The label is built as a path: in category "0" with a non-empty second-level name it
        // reads "A > B > C" for first A, second B and name C; otherwise the second level is
        // skipped, giving "A > C".
        String mainText = firstDepthName;
        if(userInfoCategory.equals("0") && item.getSecondDepthName() != null && item.getSecondDepthName().length() > 0)
            mainText += " > " + item.getSecondDepthName();

        mainText += " > " + item.getCategoryName();

        holder.tvMainText.setText(mainText);
    }

    @Override
    public int getItemCount() {
        return infoItemList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView tvMainText;
        ImageView ivCancel;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tvMainText = itemView.findViewById(R.id.tv_main_text);
            ivCancel = itemView.findViewById(R.id.iv_cancel);

            ivCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the position is reported; this adapter neither removes the item nor
                    // refreshes itself.
                    clickInterface.checkNum(getItemCount(), getLayoutPosition());
                }
            });
        }
    }
}
