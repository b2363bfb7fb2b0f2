/*
 * Hosts the login and sign-up screens in one container and picks the first fragment from the
 * "bundle_fragment" intent extra. Every start clears the UserInfo singleton before any fragment
 * uses it. Fragments are swapped through replaceFragment. The back key goes first to the topmost
 * fragment's onBackPressedListener and only then to default handling.
 */
package com.sybevo.dev.gongsapd.activities;

import android.os.Bundle;
import android.util.Log;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.fragments.login.LoginMainFragment;
import com.sybevo.dev.gongsapd.fragments.register.RegisterCompanyDefaultFragment;
import com.sybevo.dev.gongsapd.fragments.register.RegisterEngineerDefaultFragment;
import com.sybevo.dev.gongsapd.fragments.register.RegisterMemberTypeFragment;
import com.sybevo.dev.gongsapd.parents.BaseActivity;
import com.sybevo.dev.gongsapd.parents.BaseFragment;
import com.sybevo.dev.gongsapd.singleton.LoginedUser;
import com.sybevo.dev.gongsapd.singleton.UserInfo;
import com.sybevo.dev.gongsapd.tools.Common;
import com.sybevo.dev.gongsapd.tools.Utility;

public class LoginActivity extends BaseActivity {
    private final String TAG = "login_ac";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);
        setFragments();
        setIsPressAgainToClose();

        // 키해시 얻기
        Utility.getKeyHash();
        Common.log(TAG, "clearUserInfo 호출");
        UserInfo.getInstance().clearUserInfo();

    }

    @Override
    protected void setFragments() {

        // 로그인, 회원가입, 회원정보 세팅으로 보낸다.
        int fragmentPosition = getIntent().getIntExtra("bundle_fragment", 0);
        switch (fragmentPosition) {

            // 로그인 프래그먼트로
            case 0:
                Common.log(TAG, "이동 : 로그인 메인");
                replaceFragment(new LoginMainFragment());
                break;

            // 회원가입's 종류 설정 프래그먼트로
            case 1:
                Common.log(TAG, "이동 : 로그인 멤버 셋팅");
                replaceFragment(new RegisterMemberTypeFragment());
                break;

            // 유저의 종류에 따른 프래그먼트로
            case 2:
                Common.log(TAG, "이동 : 로그인 멤버 정보 셋팅");
                // 회원 종류에 따라 설정하는 프래그먼트를 다르게 연결해줍니다.
                if (LoginedUser.getInstance().isCompanyMember()) {
                    replaceFragment(new RegisterCompanyDefaultFragment());
                } else {
                    replaceFragment(new RegisterEngineerDefaultFragment());
                }

                break;
        }

    }

    @Override
    public void onBackPressed() {
        try {
            // 현재 프래그먼트를 가져온다.
            BaseFragment baseFragment = (BaseFragment) getSupportFragmentManager().getFragments().get(getSupportFragmentManager().getFragments().size() - 1);

            // 현재 프래그먼트에서 백버튼 누를때 특정 작업을 처리하는 프래그먼트라면 해당 작업을 처리하고, 아니면 정상적으로 백버튼을 처리한다.
            if (baseFragment.onBackPressedListener != null) {
                // doBack returning true means the fragment consumed the key, so the activity does
                // nothing more; false falls back to default handling.
                if (baseFragment.onBackPressedListener.doBack())
                    return;
                else
                    super.onBackPressed();
            } else {
                super.onBackPressed();
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
            // On a cast failure the back stack is popped instead of the activity handling the key
            // normally.
            getSupportFragmentManager().popBackStack();
            Common.log(Log.ERROR, TAG, "cast exception : " + e.getMessage());
        }
    }

    @Override
    public void replaceFragment(BaseFragment baseFragment) {

        Bundle bundle = new Bundle();

        // 번들을 전달한 새로운 이전 프래그먼트를 생성한다.
        BaseFragment prevBaseFragment = new LoginMainFragment();
        prevBaseFragment.setArguments(bundle);

        // replace를 통해 프래그먼트를 교체한다.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment, baseFragment).commit();

    }

}
