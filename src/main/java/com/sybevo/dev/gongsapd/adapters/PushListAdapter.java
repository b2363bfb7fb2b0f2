package com.sybevo.dev.gongsapd.adapters;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.network.NetworkManager;
import com.sybevo.dev.gongsapd.network.RespCode;
import com.sybevo.dev.gongsapd.result.CommonResult;
import com.sybevo.dev.gongsapd.result.mypage.FcmListResult;
import com.sybevo.dev.gongsapd.singleton.LoginedUser;
import com.sybevo.dev.gongsapd.tools.BaseTool;
import com.sybevo.dev.gongsapd.tools.Common;
import com.sybevo.dev.gongsapd.tools.Utility;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists push notifications. A row whose isRead is exactly "False" is bold black, and any other
 * value shows as read in light gray. Tapping an unread row asks the server to mark it read.
 */
public class PushListAdapter extends RecyclerView.Adapter<PushListAdapter.ViewHolder> {
    private final static String TAG = "push_list_adapter";

    List<FcmListResult.FcmListItem> items;
    Context context;

    public PushListAdapter(List<FcmListResult.FcmListItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public PushListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType){
        View v = LayoutInflater.from(context).inflate(R.layout.item_mypage_push, viewGroup, false);
        return new PushListAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PushListAdapter.ViewHolder holder, int position){
        FcmListResult.FcmListItem item = items.get(position);
        holder.tvText.setText(item.getBody());
        holder.tvTime.setText(BaseTool.timeFormatChange(item.getRegisteredDate(), false));

        //글자색
        if(item.getIsRead().equals("False")) {
            // setTextAppearance(int) exists only from API 23. Older devices need the overload that
            // takes a Context.
            if (Build.VERSION.SDK_INT < 23) {
                holder.tvText.setTextAppearance(context, R.style.NormalBlack_Bold_15sp);
            } else {
                holder.tvText.setTextAppearance(R.style.NormalBlack_Bold_15sp);
            }
        } else {
            if (Build.VERSION.SDK_INT < 23) {
                holder.tvText.setTextAppearance(context, R.style.AgreeLightGray_Regular_15sp);
            } else {
                holder.tvText.setTextAppearance(R.style.AgreeLightGray_Regular_15sp);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llRoot;
        TextView tvText, tvTime;

        public ViewHolder(View itemView) {
            super(itemView);
            llRoot = itemView.findViewById(R.id.ll_root);
            tvText = itemView.findViewById(R.id.tv_text);
            tvTime = itemView.findViewById(R.id.tv_time);

            llRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rows already read ignore taps, so no request is sent twice for them. A null
                    // isRead would throw here.
                    if(!items.get(getLayoutPosition()).getIsRead().equals("False")) return;
                    Common.log(TAG, "눌렸다.");
                    requestPushSetting(items.get(getLayoutPosition()).getFcmLogIdx());
                }
            });
        }


        /**
         * Does nothing when no network is available. It sends the session id and FCM_log_idx. The
         * row becomes read locally only after the server answers "00000".
         */
        public void requestPushSetting(String fcmLogIdx) {
            if(!Utility.getInstance().isNetworkAvailable(context)) {
                return;
            }

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("session_id", LoginedUser.getInstance().sessionID);
                jsonObject.put("FCM_log_idx", fcmLogIdx);
                Common.log(TAG, " \n 보내는 값 : \n" + Common.toJson(jsonObject));

                // The request runs asynchronously, and the adapter is updated only in the
                // callback.
                Call<CommonResult> call = NetworkManager.getInstance().createApi().updateReadState(Utility.getInstance().convertJsonData(jsonObject));
                call.enqueue(new Callback<CommonResult>() {
                    @Override
                    public void onResponse(Call<CommonResult> call, Response<CommonResult> response) {
                        if(response.isSuccessful()){
                            if(response.body() != null) {
                                Common.log(TAG, " \n 결과 값 : \n" + Common.toJson(response.body()));

                                if(response.body().getServiceCode().equals(RespCode.RESP_SUCCESS)) {
                                    // Marking the item "True" and rebinding switches the row to
                                    // the read style and makes later taps on it no-ops.
                                    items.get(getLayoutPosition()).setIsRead("True");
                                    notifyItemChanged(getLayoutPosition());
                                } else {
                                    // Other service codes go to handleErrorCode, and the row stays
                                    // unread so it can be tapped again.
                                    if(BaseTool.handleErrorCode(context, response.body().getServiceCode())) return;
                                }
                            } else {
                                Common.log(TAG, "결과 값 널");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<CommonResult> call, Throwable t) {
                        // Network failures are only logged, and the row stays unread.
                        Common.error(TAG, t.getMessage());
                        t.printStackTrace();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
