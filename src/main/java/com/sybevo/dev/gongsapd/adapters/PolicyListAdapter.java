/*
 * Lists policy terms in one of two row layouts chosen by type. Type 0 rows open the policy detail
 * screen on a tap; other types use the alternate layout with conditionally underlined titles, and
 * type 1 adds a required/optional label and a toggle whose state is stored in the item and
 * reported through OnTgPolicyChangedInterface. The shared isSetting flag separates toggle updates
 * made during binding from user changes, so only user changes reach the callback.
 */
package com.sybevo.dev.gongsapd.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.network.TypeIndexValue;
import com.sybevo.dev.gongsapd.result.more.PolicyListResult;
import com.sybevo.dev.gongsapd.tools.Common;
import com.sybevo.dev.gongsapd.tools.NavigationActivities;

import java.util.List;

public class PolicyListAdapter extends RecyclerView.Adapter<PolicyListAdapter.ViewHolder>{
    private final static String TAG = "policy_list_adapter";

    List<PolicyListResult.PolicyItem> items;
    Context context;
    /**
     * Fixed at construction; besides the layout, it decides which listeners each new holder
     * attaches.
     */
    int type = 0;
    boolean isSetting;
    OnTgPolicyChangedInterface onTgPolicyChangedInterface;

    /**
     * Leaves type at 0 and the callback null, so this form suits only plain type-0 lists.
     */
    public PolicyListAdapter(List<PolicyListResult.PolicyItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public PolicyListAdapter(List<PolicyListResult.PolicyItem> items, Context context, int type, OnTgPolicyChangedInterface onTgPolicyChangedInterface) {
        this.items = items;
        this.context = context;
        this.type = type;
        this.onTgPolicyChangedInterface = onTgPolicyChangedInterface;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType){
        View v = null;
        if(type == 0) {
            v = LayoutInflater.from(context).inflate(R.layout.item_more_policy, viewGroup, false);
        }
        else {
            v = LayoutInflater.from(context).inflate(R.layout.item_fd_policy, viewGroup, false);
        }
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position){
        // Raised so that setChecked below can fire the toggle listener without it writing back to
        // the model or calling the callback.
        isSetting = true;
        PolicyListResult.PolicyItem item = items.get(position);
        holder.tvText.setText(item.getPolicyTitle());

        //밑줄 설정
        if(type != 0) {
            // Underline marks titles that open a detail page: only when the title lacks "14세" and
            // the policy text is non-empty; otherwise the flag is cleared, since a recycled view
            // may still carry it.
            if(!items.get(position).getPolicyTitle().contains("14세") && (items.get(position).getPolicyText() != null && items.get(position).getPolicyText().length() > 0)) {
                holder.tvText.setPaintFlags(holder.tvText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            } else {
                holder.tvText.setPaintFlags(holder.tvText.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
            }
        }
        if(type == 1) {
            // Only TERMS_REQUIRED_TRUE gives "(필수)"; any other value shows "(선택)".
            String str_required = item.getPolicyRequired().equals(TypeIndexValue.TERMS_REQUIRED_TRUE) ? "(필수)" : "(선택)";
            holder.tvSub.setText(str_required);
            holder.tgPolicy.setChecked(item.isChecked());
        }

        isSetting = false;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llRoot;
        TextView tvText, tvSub;
        ToggleButton tgPolicy;

        public ViewHolder(View itemView) {
            super(itemView);
            llRoot = itemView.findViewById(R.id.ll_root);
            tvText = itemView.findViewById(R.id.tv_text);
            tvSub = itemView.findViewById(R.id.tv_sub);

            if(type == 0) {
                llRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Common.log(TAG, getLayoutPosition() + "눌렸다.");
                        goToPolicyDetailActivity();
                    }
                });
            } else if(type == 1) {
                tvText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToPolicyDetailActivity();
                    }
                });

                // Looked up only for type 1; for other types it stays null, which binding
                // tolerates because it touches the toggle only when type is 1.
                tgPolicy = itemView.findViewById(R.id.tg_policy);
                tgPolicy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        // Ignores changes made by onBindViewHolder or by this handler's own
                        // update.
                        if(isSetting) return;

                        isSetting = true;
                        Common.log(TAG, "adapter에서 "+getLayoutPosition() + "번째 값 변경 확인 : " + b);
                        // The model is updated before the row is rebound, so the rebind's
                        // setChecked matches the user's choice; the callback then gets the same
                        // position and value and must be non-null.
                        items.get(getLayoutPosition()).setChecked(b);
                        notifyItemChanged(getLayoutPosition());
                        onTgPolicyChangedInterface.onChanged(getLayoutPosition(), b);
                        isSetting = false;
                    }
                });
            }
        }

        private void goToPolicyDetailActivity() {
            PolicyListResult.PolicyItem item = items.get(getLayoutPosition());
            // Titles containing either phrase have no detail page, so taps on them do nothing;
            // every other title opens the detail screen with its title and text.
            if(!(item.getPolicyTitle().contains("만 14세 이상입니다.") || item.getPolicyTitle().contains("광고성 수신동의"))) {
                NavigationActivities.goToPolicyDetailActivity(
                        context,
                        items.get(getLayoutPosition()).getPolicyTitle(),
                        items.get(getLayoutPosition()).getPolicyText());
            }
        }
    }

    public interface OnTgPolicyChangedInterface {
        public void onChanged(int position, boolean isChecked);
    }
}
