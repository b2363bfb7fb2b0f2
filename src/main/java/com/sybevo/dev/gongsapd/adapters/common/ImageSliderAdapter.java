/*
 * Pages through a list of images, inflating one page per position, each showing its picture and a
 * 1-based "position of total" label. A page shows the image's bitmap when one is held; otherwise
 * it passes the URL and the image view to BaseTool.getBitmapFromURL. instantiateItem returns the
 * page view itself. That is why isViewFromObject compares by identity and destroyItem removes that
 * same object from the container.
 */
package com.sybevo.dev.gongsapd.adapters.common;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.model.ImgFile;
import com.sybevo.dev.gongsapd.tools.BaseTool;
import com.sybevo.dev.gongsapd.tools.Common;
import com.ortiz.touchview.TouchImageView;

import java.util.List;

public class ImageSliderAdapter extends PagerAdapter {
    private final String TAG= "image_slider_adap";

    // 변수
    Activity activity;
    List<ImgFile> imageList;

    // Constructor
    public ImageSliderAdapter(Activity activity, List<ImgFile> imageList) {
        this.activity = activity;
        this.imageList = imageList;
    }

    // 메소드
    @Override
    public int getCount() {
        return imageList.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_image_slider, container, false);
        // bind
        TouchImageView ivImage = view.findViewById(R.id.iv_image);
        TextView tvPosition = view.findViewById(R.id.tv_position);
        TextView tvTotalCnt = view.findViewById(R.id.tv_total_cnt);

        ImgFile currentItem = imageList.get(position);
        // A held bitmap is shown directly, and only when it is null is the URL loaded into
        // ivImage.
        if (currentItem.getBitmap() == null){
            Common.log(TAG,"url to uri : " + currentItem.getImageUrl() + ", uri : " +  Uri.parse(currentItem.getImageUrl()).toString());
            BaseTool.getBitmapFromURL(currentItem.getImageUrl(),ivImage,activity);
        }else {
            Common.log(TAG,"bitmap");
            ivImage.setImageBitmap(currentItem.getBitmap());
        }

        container.addView(view);
        // Position 0 shows "1", so with three images the labels run from 1 to 3 against a total of
        // 3.
        tvPosition.setText((position+1)+"");
        tvTotalCnt.setText(this.getCount()+"");

        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
