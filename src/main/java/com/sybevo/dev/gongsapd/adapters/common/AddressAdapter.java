/*
 * Lists address search results and, when a row is tapped, flattens the chosen result into its own
 * top-level fields, then hands it to AddressActivity.showLocationDialog. onBindViewHolder only
 * reads each item and prefers the road address name. The click listener in ViewHolder changes the
 * shared list element in place: it copies region names and coordinates from either the road
 * address or the plain address, then clears both nested objects. The context must be the
 * AddressActivity, because the click handler casts it to that type.
 */
package com.sybevo.dev.gongsapd.adapters.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.activities.common.AddressActivity;
import com.sybevo.dev.gongsapd.model.KakaoData;

import java.util.List;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.ViewHolder> {
    // 변수
    List<KakaoData.Item> items;
    Context context;
    // Constructor
    public AddressAdapter(List<KakaoData.Item> items, Context context) {
        this.items = items;
        this.context = context;
    }

    // 메소드
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_address_result,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        KakaoData.Item currentItem = items.get(position);

        // Falls back to the item's own addressName when there is no road address or it has no
        // name. After a tap has set roadAddress to null, binding the same item again therefore
        // shows addressName.
        if (currentItem.roadAddress != null && currentItem.roadAddress.addressName != null){
            holder.tvAddress.setText(currentItem.roadAddress.addressName);
        }else {
            holder.tvAddress.setText(currentItem.addressName);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        // 변수

        LinearLayout llRoot;
        TextView tvAddress;

        // Constructor
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // 초기화
            llRoot = itemView.findViewById(R.id.ll_root);
            tvAddress = itemView.findViewById(R.id.tv_address);

            llRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KakaoData.Item currentItem = items.get(getLayoutPosition());

                    // placeName is reset on each tap, to the building name when that is non-empty
                    // and to null otherwise, so a name left from an earlier tap is not reused.
                    if (currentItem.roadAddress != null
                            && currentItem.roadAddress.buildingName != null
                            && currentItem.roadAddress.buildingName.length()>0){
                        currentItem.placeName = currentItem.roadAddress.buildingName;
                    }else{
                        currentItem.placeName = null;
                    }

                    // The road address wins when its name is non-empty, and the plain address is
                    // used only otherwise. If neither exists, the top-level fields keep whatever
                    // they already held.
                    if (currentItem.roadAddress != null && currentItem.roadAddress.addressName != null
                            && currentItem.roadAddress.addressName.length()>0){
                        currentItem.roadAddressName = currentItem.roadAddress.addressName;
                        currentItem.region3DepthName = currentItem.roadAddress.region3DepthName;
                        currentItem.region2DepthName = currentItem.roadAddress.region2DepthName;
                        currentItem.region1DepthName = currentItem.roadAddress.region1DepthName;
                        currentItem.lon = currentItem.roadAddress.lon;
                        currentItem.lat = currentItem.roadAddress.lat;

                        // With road name "A" and building "B", detailAddress becomes "A, B".
                        // Without a building name, detailAddress is left as it was.
                        if (currentItem.placeName != null && currentItem.placeName.length()>0){
                            currentItem.detailAddress = currentItem.roadAddressName+", "+currentItem.placeName;
                        }
                    }else if (currentItem.address != null) {
                        currentItem.addressName = currentItem.address.addressName;
                        currentItem.region3DepthName = currentItem.address.region3DepthName;
                        currentItem.region2DepthName = currentItem.address.region2DepthName;
                        currentItem.region1DepthName = currentItem.address.region1DepthName;
                        currentItem.lon = currentItem.address.lon;
                        currentItem.lat = currentItem.address.lat;

                        if (currentItem.placeName != null && currentItem.placeName.length()>0){
                            currentItem.detailAddress = currentItem.addressName+", "+currentItem.placeName;
                        }
                    }
                    // Both nested objects are cleared after copying. A second tap on the same item
                    // finds neither, sets placeName to null and skips both copy branches, so the
                    // fields from the first tap remain.
                    currentItem.address = null;
                    currentItem.roadAddress = null;

                    ((AddressActivity)context).showLocationDialog(currentItem);
                }
            });
        }
    }
}
