/*
 * Login landing screen: it inflates its layout, binds three text links and two images, and wires
 * their clicks. Sign-in and sign-up swap this fragment out of the fl_fragment container for the
 * matching screen. Partnership opens a separate activity. Each time the screen resumes, the soft
 * keyboard is hidden.
 */
package com.sybevo.dev.gongsapd.fragments.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.fragments.register.RegisterUserSmsAuthFragment;
import com.sybevo.dev.gongsapd.parents.BaseFragment;
import com.sybevo.dev.gongsapd.tools.BaseTool;
import com.sybevo.dev.gongsapd.tools.NavigationActivities;

public class LoginMainFragment extends BaseFragment {
    View view;
    TextView tvSignIn;
    TextView tvSignUp;
    TextView tvPartnership;
    ImageView ivTmp;
    ImageView ivTmp2;
    /**
     * 태그를 설정해 줍니다.
     */
    private final String TAG = "login_main_frag";

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // 레이아웃을 inflate 합니다.
        view = layoutInflater.inflate(R.layout.fragment_login_main, viewGroup, false);

        // Must run before setListeners, because the listeners dereference the view fields assigned
        // here and would throw on null.
        setViews(view);

        setListeners();

        setOnBackPressedListener();

        return view;
    }

    @Override
    protected void setViews(View view) {
           // The base class sets up its own views first, and then this fragment looks up its own
           // widgets.
           super.setViews(view);

           tvSignIn = (TextView) view.findViewById(R.id.tv_signin);
           tvSignUp = (TextView) view.findViewById(R.id.tv_signup);
           tvPartnership = (TextView) view.findViewById(R.id.tv_partnership);
           ivTmp = (ImageView) view.findViewById(R.id.tmp);
           ivTmp2 = (ImageView) view.findViewById(R.id.tmp2);
    }

    @Override
    public void onResume() {
        super.onResume();
        try{
            // A NullPointerException from hiding the keyboard is caught and printed, so onResume
            // still completes instead of crashing the screen.
            BaseTool.keyboardHide(getActivity());
        }catch(NullPointerException e){
            e.printStackTrace();
        }
    }

    /**
     * 리스너를 설정해 줍니다.
     */
    @Override
    public void setListeners() {
        tvSignIn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                moveToLoginSignInFragment();
            }
        });


        tvSignUp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                moveToRegisterUserSmsAuthFragment();
            }
        });

        tvPartnership.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToRegisterPartnershipActivity();
            }
        });

        ivTmp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        ivTmp2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    private void moveToLoginSignInFragment(){
        LoginSigninFragment fragment = new LoginSigninFragment();
        // The replace is added to the back stack, so pressing back pops LoginSigninFragment and
        // restores this screen in fl_fragment.
        getFragmentManager().beginTransaction().replace(R.id.fl_fragment, fragment).addToBackStack("type").commit();
    }

    private void moveToRegisterUserSmsAuthFragment(){
        RegisterUserSmsAuthFragment fragment = new RegisterUserSmsAuthFragment();
        // Uses the same container and back-stack name as the sign-in transaction, so back from the
        // SMS auth screen also returns here.
        getFragmentManager().beginTransaction().replace(R.id.fl_fragment, fragment).addToBackStack("type").commit();
    }

    private void goToRegisterPartnershipActivity(){
        // Opens a new activity with this fragment's context, not a fragment swap, so the fragment
        // back stack is not involved.
        NavigationActivities.goToRegisterPartnershipActivity(getContext());
    }
}
