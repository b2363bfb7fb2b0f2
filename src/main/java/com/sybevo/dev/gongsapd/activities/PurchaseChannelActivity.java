/*
 * Shows the channel application and payment screen, whose one button leads on to
 * ChannelInfoSetActivity. onCreate sets the layout, finds the button and then wires it, so
 * setListeners relies on setViews having run first. The app bar gets a back arrow, a title and a
 * customer-service entry.
 */
package com.sybevo.dev.gongsapd.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.parents.BaseActivity;
import com.sybevo.dev.gongsapd.tools.NavigationActivities;

public class PurchaseChannelActivity extends BaseActivity {

    TextView tvBtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_channel);
        setViews();
        setListeners();
        setAppBar();
    }

    @Override
    protected void setViews() {
        super.setViews();
        tvBtn = (TextView) findViewById(R.id.tv_btn);
    }

    @Override
    public void setListeners() {
        super.setListeners();

        tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click only navigates; nothing is saved on this screen.
                moveToChannelInfoSetActivity();
            }
        });

    }

    @Override
    public void setAppBar() {
        super.setAppBar();
        setBackArrow();
        setTitle("채널 신청 및 결재");
        setCustomerService();
    }

    private void moveToChannelInfoSetActivity() {
        /**
         * 1. 채널 정보 입력 액티비티 페이지로 이동한다.
         */
        NavigationActivities.goToChannelInfoSetActivity(this);

    }
}
