/*
 * Shows the screen for a phone number that already has an account and offers three ways out:
 * customer service, the password-reset screen, or the sign-in screen. onCreateView hides the
 * keyboard, binds the three views and attaches one click listener to each. Both screen changes
 * replace the content of fl_fragment without adding the change to the back stack, so back cannot
 * return here.
 */
package com.sybevo.dev.gongsapd.fragments.register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.fragments.login.LoginSetFindPswFragment;
import com.sybevo.dev.gongsapd.fragments.login.LoginSigninFragment;
import com.sybevo.dev.gongsapd.parents.BaseFragment;
import com.sybevo.dev.gongsapd.parents.OnBackPressedListener;
import com.sybevo.dev.gongsapd.tools.BaseTool;
import com.sybevo.dev.gongsapd.tools.Utility;

import de.hdodenhof.circleimageview.CircleImageView;

public class RegisterAlreadyExistsUserFragment extends BaseFragment {

    LinearLayout llYellow;
    LinearLayout llGray;

    CircleImageView imgGoMain;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view                = inflater.inflate(R.layout.fragment_login_alreadyexists,container,false);
        BaseTool.keyboardHide(getActivity());

        setViews(view);
        setListeners();
        setProfileImage();
        return view;
    }

    @Override
    protected void setViews(final View view) {
        super.setViews(view);

        llYellow    = view.findViewById(R.id.ll_yellow);
        llGray      = view.findViewById(R.id.ll_gray);

        imgGoMain   = view.findViewById(R.id.imgGoMain);
    }

    @Override
    public void setListeners() {
        super.setListeners();

        llYellow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseTool.beginCustomerService(getContext());
            }
        });
        llGray.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToLoginSetFindPswFragment();
            }
        });
        imgGoMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToLoginFragment();
            }
        });
    }

    @Override
    public void setAppBar() {
        super.setAppBar();
        setBackArrow();
    }

    @Override
    protected void setOnBackPressedListener() {
        onBackPressedListener = new OnBackPressedListener() {
            @Override
            public boolean doBack() {
                // Always returns true and pops nothing, so this listener never navigates away from
                // the screen on back.
                return true;
            }
        };
    }


    // 네트워크 연결 여부만 확인한다.
    private void setProfileImage() {
        if (Utility.getInstance().isNetworkAvailable(getContext()) == false) {
            return;
        }
    }

    //비밀번호 설정 창
    private void moveToLoginSetFindPswFragment() {
        LoginSetFindPswFragment fragment = new LoginSetFindPswFragment();
        // getFragmentManager is not null-checked here, so this assumes the fragment is still
        // attached when the click arrives.
        getFragmentManager().beginTransaction().replace(R.id.fl_fragment, fragment).disallowAddToBackStack().commit();
    }

    //로그인창
    private void moveToLoginFragment() {
        LoginSigninFragment fragment = new LoginSigninFragment();
        getFragmentManager().beginTransaction().replace(R.id.fl_fragment, fragment).disallowAddToBackStack().commit();
    }
}
