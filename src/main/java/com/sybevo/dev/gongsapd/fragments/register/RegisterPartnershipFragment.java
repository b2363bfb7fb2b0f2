/*
 * Shows the partnership registration layout under a white app bar with nothing interactive.
 * setListeners is empty and the back listener always returns false, so the fragment only inflates
 * its layout and runs the shared BaseFragment setup.
 */
package com.sybevo.dev.gongsapd.fragments.register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.parents.BaseFragment;
import com.sybevo.dev.gongsapd.parents.OnBackPressedListener;

public class RegisterPartnershipFragment extends BaseFragment {

    private static final String TAG = "register_partnership_frag";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register_partnership, container, false);
        setKeyboardSetting(view);
        setViews(view);
        setListeners();
        setAppBar();
        setOnBackPressedListener();
        setIsPressAgainToClose();
        return view;
    }

    @Override
    protected void setViews(View view) {
        super.setViews(view);
    }

    @Override
    public void setAppBar() {
        super.setAppBar();
        setBackgroundColor(R.color.defaultWhite);
    }

    @Override
    protected void setOnBackPressedListener() {
        // Returns false in every case, so back handling is left outside this fragment.
        onBackPressedListener = new OnBackPressedListener() {
            @Override
            public boolean doBack() {
                return false;
            }
        };
    }

    @Override
    public void setListeners() {

    }
}
