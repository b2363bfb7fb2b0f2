/*
 * Shows Kakao place search results as rows of place name and address, and passes a tapped row's
 * coordinates and name to the hosting AddressActivity's location dialog. The list is read at both
 * bind time and click time, so whoever owns it must notify the adapter after changing it.
 */
package com.sybevo.dev.gongsapd.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.activities.common.AddressActivity;
import com.sybevo.dev.gongsapd.model.KakaoData;
import com.sybevo.dev.gongsapd.tools.Common;

import java.util.List;

public class PlaceAdapter extends RecyclerView.Adapter<PlaceAdapter.ViewHolder> {
    List<KakaoData.Item> items;
    Context context;

    /**
     * The context inflates rows and also receives clicks, so it must be an AddressActivity or a
     * row tap throws ClassCastException.
     */
    public PlaceAdapter(List<KakaoData.Item> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_address_place_result, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Common.log("kakao_place", "그린다 "+ position);
        KakaoData.Item item = items.get(position);
        holder.tvPlace.setText(item.placeName);
        // The road address is preferred; a null or empty one falls back to addressName, e.g.
        // roadAddressName "" shows addressName instead.
        if(item.roadAddressName != null && item.roadAddressName.length() > 0) holder.tvAddress.setText(item.roadAddressName);
        else holder.tvAddress.setText(item.addressName);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llRoot;
        TextView tvAddress, tvPlace;

        public ViewHolder(View itemView) {
            super(itemView);
            Common.log("kakao_place", "뷰홀더 그린다 ");
            llRoot = itemView.findViewById(R.id.ll_root_place);
            tvAddress = itemView.findViewById(R.id.tv_address_place);
            tvPlace = itemView.findViewById(R.id.tv_place);
            llRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // lat and lon are strings parsed at tap time, so a non-numeric value throws
                    // NumberFormatException only when the row is tapped.
                    KakaoData.Item item = items.get(getLayoutPosition());
                    ((AddressActivity)context).showLocationDialog(Double.parseDouble(item.lat), Double.parseDouble(item.lon), item.placeName);
                }
            });
        }
    }
}
