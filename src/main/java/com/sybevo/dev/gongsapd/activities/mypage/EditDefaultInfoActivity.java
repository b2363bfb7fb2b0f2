/*
 * Hosts the registration default-info form in edit mode. The user's member type picks the company
 * fragment, or the engineer fragment for any other member. Either one receives an isEditMode flag
 * of true in its arguments before it is placed into the fl_fragment container.
 */
package com.sybevo.dev.gongsapd.activities.mypage;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.fragments.register.RegisterCompanyDefaultFragment;
import com.sybevo.dev.gongsapd.fragments.register.RegisterEngineerDefaultFragment;
import com.sybevo.dev.gongsapd.parents.BaseActivity;
import com.sybevo.dev.gongsapd.singleton.LoginedUser;

public class EditDefaultInfoActivity extends BaseActivity {
    boolean isBusiness;
    FrameLayout flFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_default_info);
        setViews();
        setFragments();
    }

    @Override
    protected void setViews() {
        super.setViews();

        flFragment = (FrameLayout) findViewById(R.id.fl_fragment);
    }

    @Override
    protected void setFragments() {
        super.setFragments();

        // The arguments bundle is set before the transaction commits, so the fragment can read the
        // flag when it is created.
        if (LoginedUser.getInstance().isCompanyMember()) {
            Fragment companyDefaultFragment = new RegisterCompanyDefaultFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isEditMode", true);
            companyDefaultFragment.setArguments(bundle);
            // replace removes whatever fragment the container held, so only one form is shown at a
            // time.
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment, companyDefaultFragment).commit();
        } else {
            Fragment engineerDefaultFragment = new RegisterEngineerDefaultFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isEditMode", true);
            engineerDefaultFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment, engineerDefaultFragment).commit();
        }
    }
}
