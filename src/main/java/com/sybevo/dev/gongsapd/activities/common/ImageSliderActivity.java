/*
 * Shows a pager of the images the caller puts in the static imageList before starting this
 * activity. It opens at the position given by the bundle_idx extra, and the cancel icon closes the
 * screen.
 */
package com.sybevo.dev.gongsapd.activities.common;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.adapters.common.ImageSliderAdapter;
import com.sybevo.dev.gongsapd.custom.ExtendedViewPager;
import com.sybevo.dev.gongsapd.model.ImgFile;
import com.sybevo.dev.gongsapd.parents.BaseActivity;

import java.util.List;

public class ImageSliderActivity extends BaseActivity {

    ImageView ivCancel;
    ExtendedViewPager vp;
    ImageSliderAdapter adapter;

    /**
     * Static hand-off from the caller; it must be set before launch, because setViewPager reads it
     * once during onCreate.
     */
    public static List<ImgFile> imageList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_slider);
        setViews();
        setListeners();
        setViewPager();
    }

    @Override
    protected void setViews() {
        ivCancel = findViewById(R.id.iv_slider_cancel);
        vp = findViewById(R.id.vp);
    }


    @Override
    public void setListeners() {
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void setViewPager() {
        adapter = new ImageSliderAdapter(this, imageList);
        vp.setAdapter(adapter);
        // Without the bundle_idx extra, the pager opens on the first image at index 0.
        int idx = getIntent().getIntExtra("bundle_idx", 0);
        vp.setCurrentItem(idx);
    }
}
