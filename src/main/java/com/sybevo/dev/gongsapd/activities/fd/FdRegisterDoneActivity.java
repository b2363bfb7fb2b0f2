/*
 * Confirmation screen that can be left only through its button, which calls finish().
 * onBackPressed is overridden as empty, so the back key does nothing.
 */
package com.sybevo.dev.gongsapd.activities.fd;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.parents.BaseActivity;

public class FdRegisterDoneActivity extends BaseActivity {
    TextView tvBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fd_register_done);

        setViews();
        setListeners();
    }

    @Override
    protected void setViews() {
        super.setViews();

        tvBtn = findViewById(R.id.tv_btn);
    }

    @Override
    public void setListeners() {
        super.setListeners();

        // finish() is the only exit because back presses are swallowed below; without this
        // listener the screen could not be closed.
        tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // back navigation is disabled; the screen closes only via the button
    }
}
