/*
 * Shows one policy text passed in by the launching Intent: onCreate looks up the two TextViews,
 * sets the app bar, then fills them from the "title" and "info" extras.
 */
package com.sybevo.dev.gongsapd.activities.more;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.widget.TextView;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.parents.BaseActivity;
import com.sybevo.dev.gongsapd.tools.Common;

public class PolicyDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy_detail);

        setViews();
        setAppBar();
        setData();

    }

    TextView tvTitle, tvInfo;
    private String TAG = "policy_detail_ac";

    @Override
    protected void setViews() {
        super.setViews();

        tvTitle = (TextView) findViewById(R.id.tv_policy_title);
        tvInfo = (TextView) findViewById(R.id.tv_info);
    }

    @Override
    public void setAppBar() {
        super.setAppBar();
        setTitle("약관 및 정책");
        setBackArrow();
    }

    @Override
    public void setData() {
        super.setData();

        Intent i = getIntent();
        String title = i.getStringExtra("title");
        String info = i.getStringExtra("info");

        Common.log(TAG, "data title : " + title + ", info : " + info);

        tvInfo.setText(info);
        tvTitle.setText(title);
        // OR-ing UNDERLINE_TEXT_FLAG into the current flags adds an underline while keeping any
        // flags the TextView already had.
        tvTitle.setPaintFlags( tvTitle.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG );
    }

}
