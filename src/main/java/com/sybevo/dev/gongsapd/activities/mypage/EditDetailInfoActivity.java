/*
 * Hosts the registration detail-info form in edit mode, reusing the default-info editor's layout
 * for its fl_fragment container. A company member gets the company detail fragment and every other
 * member the engineer one, each with an isEditMode flag of true in its arguments.
 */
package com.sybevo.dev.gongsapd.activities.mypage;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.fragments.register.RegisterCompanyDetailFragment;
import com.sybevo.dev.gongsapd.fragments.register.RegisterEngineerDetailFragment;
import com.sybevo.dev.gongsapd.parents.BaseActivity;
import com.sybevo.dev.gongsapd.singleton.LoginedUser;

public class EditDetailInfoActivity extends BaseActivity {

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

        // Member type is read once at creation, so a change of type while this screen is open does
        // not swap the fragment.
        if (LoginedUser.getInstance().isCompanyMember()) {
            Fragment companyDetailFragment = new RegisterCompanyDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isEditMode", true);
            companyDetailFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment, companyDetailFragment).commit();
        } else {
            Fragment engineerDetailFragment = new RegisterEngineerDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isEditMode", true);
            engineerDetailFragment.setArguments(bundle);
            // commit is asynchronous, so the fragment is attached after onCreate returns rather
            // than at once.
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment, engineerDetailFragment).commit();
        }
    }
}
