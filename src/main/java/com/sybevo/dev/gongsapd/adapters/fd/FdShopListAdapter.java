/*
 * Shows shop products in a RecyclerView hosted by a fragment, filling each row with an image,
 * title, type label, quantity, unit label, view count and price from a ShopItem. The distributor
 * and channel indexes given at construction are passed unchanged to the detail-screen navigation
 * when a row is tapped, together with that row's product index. The list is kept by reference, so
 * whoever changes it must notify the adapter for the rows to match.
 */
package com.sybevo.dev.gongsapd.adapters.fd;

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
import com.sybevo.dev.gongsapd.result.fd.shop.ShopResult.ShopItem;
import com.sybevo.dev.gongsapd.tools.BaseTool;
import com.sybevo.dev.gongsapd.tools.NavigationActivities;

import java.util.List;

public class FdShopListAdapter extends RecyclerView.Adapter<FdShopListAdapter.ViewHolder> {

    /**
     * Serves both as the Glide lifecycle owner and as the source of the Context used to inflate
     * rows and start navigation.
     */
    Fragment fragment;
    List<ShopItem> shopList;
    String distributorIdx;
    String channelIdx;

    public FdShopListAdapter(@NonNull Fragment fragment, List<ShopItem> shopList, String distributorIdx, String channelIdx) {
        this.fragment = fragment;
        this.shopList = shopList;
        this.distributorIdx = distributorIdx;
        this.channelIdx = channelIdx;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(fragment.getContext()).inflate(R.layout.item_fd_shop, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        ShopItem shopItem = shopList.get(i);

        // ivImg
        if(shopItem.getMainImageUrl() != null && shopItem.getMainImageUrl().length() > 0){
            Glide.with(fragment)
                    .load(shopItem.getMainImageUrl())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.bg_full_img)
                            .fitCenter()
                    )
                    .into(viewHolder.ivImg);
        }else{
            Glide.with(fragment)
                    .load(R.drawable.bg_full_img)
                    .into(viewHolder.ivImg);
        }

        // tvTitle
        viewHolder.tvTitle.setText(shopItem.getTitle());

        // tvType
        // 장비타입(1:판매, 2:임대, 3:중고)
        String type = null;
        // The type code must be non-null because equals is called on it. An unmatched code leaves
        // type null, and setText(null) shows an empty label instead of the previous row's text.
        if(shopItem.getProductTypeIdx().equals("1"))
            type = "판매";
        else if(shopItem.getProductTypeIdx().equals("2"))
            type = "임대";
        else if(shopItem.getProductTypeIdx().equals("3"))
            type = "중고";
        viewHolder.tvType.setText(type);

        // tvNum
        viewHolder.tvNum.setText(BaseTool.numberFormatChange(shopItem.getProductUnitValue()));

        // tvNumType
        // 수량 단위(1:개, 2:kg, 3:명, 4:건, 5:일, 6:주, 7:월)
        String numType = null;
        // Follows the same pattern as the type label. The unit code must be non-null, and any code
        // outside 1 to 7 blanks the unit label.
        if(shopItem.getProductUnityIdx().equals("1"))
            numType = "개";
        else if(shopItem.getProductUnityIdx().equals("2"))
            numType = "kg";
        else if(shopItem.getProductUnityIdx().equals("3"))
            numType = "명";
        else if(shopItem.getProductUnityIdx().equals("4"))
            numType = "건";
        else if(shopItem.getProductUnityIdx().equals("5"))
            numType = "일";
        else if(shopItem.getProductUnityIdx().equals("6"))
            numType = "주";
        else if(shopItem.getProductUnityIdx().equals("7"))
            numType = "월";
        viewHolder.tvNumType.setText(numType);

        // tvViewCnt
        viewHolder.tvViewCnt.setText(BaseTool.numberFormatChange(shopItem.getViewCnt()));

        // tvCost
        viewHolder.tvCost.setText(BaseTool.numberFormatChange(shopItem.getProductPrice()));
    }

    @Override
    public int getItemCount() {
        return shopList.size();
    }

    /**
     * Looks up the row views once per inflated layout so that binding only sets values. The click
     * listener is also attached here and reads the item by position only when the row is tapped.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llRoot;
        ImageView ivImg;
        TextView tvTitle;
        TextView tvType;
        TextView tvNum;
        TextView tvNumType;
        TextView tvViewCnt;
        TextView tvCost;

        public ViewHolder(View itemView) {
            super(itemView);

            llRoot = itemView.findViewById(R.id.ll_root);
            ivImg = itemView.findViewById(R.id.iv_img);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvType = itemView.findViewById(R.id.tv_type);
            tvNum = itemView.findViewById(R.id.tv_num);
            tvNumType = itemView.findViewById(R.id.tv_num_type);
            tvViewCnt = itemView.findViewById(R.id.tv_view_cnt);
            tvCost = itemView.findViewById(R.id.tv_cost);

            llRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getLayoutPosition is read at click time, so the lookup matches the item
                    // currently shown even after the holder has been rebound to another row.
                    ShopItem shopItem = shopList.get(getLayoutPosition());
                    goToFdShopDetailActivity(shopItem.getProductMgrIdx());
                }
            });
        }

        // 상품 상세 액티비티로 이동
        private void goToFdShopDetailActivity(String productMgrIdx){
            // Every row uses the adapter-wide distributor and channel indexes, so only the product
            // index differs between the detail screens opened from this list.
            NavigationActivities.goToFdShopDetailActivity(fragment.getContext(), distributorIdx, channelIdx, productMgrIdx);
        }
    }
}
