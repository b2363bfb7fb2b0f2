/*
 * Base fragment that assembles an optional app bar inside the root view the subclass supplies
 * through setViews. Each set method finds its widget by id in that root, makes it visible and
 * wires its listener. Some methods act on a widget that an earlier call stored: setEnableRightDone
 * needs setRightDone, setTitleTextColor needs setTitle, and setLike and setLikeEnabled need
 * setRightHeart. Every back-style control routes through one OnBackPressedListener, created in the
 * constructor. It either runs the press-again-to-close handler or pops the fragment back stack. In
 * non-commercial builds, setAppBar also fills a background text view with a repeated QA or DEV
 * label and the version code.
 */
package com.sybevo.dev.gongsapd.parents;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.sybevo.dev.gongsapd.App;
import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.datas.Data;
import com.sybevo.dev.gongsapd.tools.BackPressCloseHandler;
import com.sybevo.dev.gongsapd.tools.BaseTool;
import com.sybevo.dev.gongsapd.tools.Common;

public class BaseFragment extends Fragment implements CustomAppbarInterface, BaseInterface {
    RelativeLayout rlAppbarRoot;

    LinearLayout llCustomerService;

    LinearLayout llLocation;
    TextView tvLocation;

    LinearLayout llCenterLocation;
    TextView tvCenterLocation;

    LinearLayout llMainBtns;
    TextView tvRequest, tvSearch;

    TextView tvTitle;

    TextView tvRightOkay;

    TextView tvServerBg;

    ImageView ivLeftArrow, ivWhiteLeftArrow;

    ImageView ivLeftCancel;

    ImageView ivFollow, ivShare;
    CheckBox cbHeart;
    TextView tvDone;

    /**
     * Mirrors the follow icon. Only setFollowing changes it.
     */
    boolean isFollowing = false;
    /**
     * Set to false by setRightDone and to the passed value by setEnableRightDone. It drives both
     * the text style and getRightDoneEnabled.
     */
    boolean isRightDoneEnabled;
    /**
     * When true, doBack hands every back press to backPressCloseHandler instead of popping the
     * back stack.
     */
    boolean isPressAgainToClose = false;

    /**
     * Set by setViews. Every findViewById in this class reads it, so setViews must run before any
     * app-bar method.
     */
    private View rootView;

    BackPressCloseHandler backPressCloseHandler;

    /**
     * Public so the hosting code can forward system back presses to it. The arrow and cancel
     * buttons call it too.
     */
    public OnBackPressedListener onBackPressedListener;

    /**
     * Public flags that this class itself never reads.
     */
    public boolean isHideAppBar = false;
    public boolean isHideTabBar = false;

    //onBackPressed
    public BaseFragment(){
        // The listener is built at construction, so doBack exists even before any view is
        // attached.
        setOnBackPressedListener();
    }

    public void showAppbar(){
        // Requires rlAppbarRoot to have been set by setAppBar, hideAppBar or setBackgroundColor.
        // Otherwise this throws.
        rlAppbarRoot.setVisibility(View.VISIBLE);
    }

    public void hideAppbar(){
        rlAppbarRoot.setVisibility(View.GONE);
    }


    /**
     * Hides the soft keyboard whenever the given view is tapped. It is typically used on a
     * background view.
     */
    protected void setKeyboardSetting(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseTool.keyboardHide(getActivity());
            }
        });
    }

    //view 가 붙고 난후
    @Override
    public void setAppBar() {
        // Logs whether setViews has already supplied the root view, because the lookups below fail
        // without it.
        Common.log(Log.DEBUG, "login", "view존재여부 : " + (rootView == null ? false : true));
        rlAppbarRoot = (RelativeLayout) rootView.findViewById(R.id.rl_appbar_root);
        tvServerBg = (TextView) rootView.findViewById(R.id.tv_server_bg);

        // Commercial builds stop here, so the server background text keeps its layout state.
        if (Data.IS_COMMERCIAL) {
            return;
        }

        // Stays 0 if the package lookup fails, so the label then repeats 0.
        int versionCode = 0;
        try {
            PackageInfo pInfo = App.getContext().getPackageManager().getPackageInfo(App.getContext().getPackageName(), PackageManager.GET_META_DATA);
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String temp = "";
        // Repeats the label 30 times so that it fills the background. For example, in a QA build
        // with version code 12, each pass appends the QA label and then "12 ". If neither QA nor
        // DEV is set, only the version numbers repeat.
        for (int i = 0; i < 30; i++) {
            if (Data.IS_QA)
                temp += "QA임 ";
            else if (Data.IS_DEV)
                temp += "DEV임 ";

            temp += versionCode + " ";
        }
        tvServerBg.setText(temp);
        tvServerBg.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideAppBar() {
        // Looks the app bar up on demand, so this works even if setAppBar was never called. It
        // returns quietly when the layout has no app bar.
        if (rlAppbarRoot == null) {
            rlAppbarRoot = (RelativeLayout) rootView.findViewById(R.id.rl_appbar_root);
            if (rlAppbarRoot == null) return;
        }
        rlAppbarRoot.setVisibility(View.GONE);
    }


    @Override
    public void setRightDone(View.OnClickListener rightListener) {
        // Shows the done button and resets the flag to false, but the text style changes only on a
        // later setEnableRightDone call.
        tvDone = (TextView) rootView.findViewById(R.id.tv_appbar_done);
        tvDone.setVisibility(View.VISIBLE);
        isRightDoneEnabled = false;

        tvDone.setOnClickListener(rightListener);
    }

    @Override
    public void setEnableRightDone(boolean is) {
        // Needs setRightDone first, because tvDone is otherwise null.
        isRightDoneEnabled = is;

        if(isRightDoneEnabled){
            // TextView.setTextAppearance(int) exists only from API 23, so older devices use the
            // overload that also takes a Context.
            if(Build.VERSION.SDK_INT<23)
                tvDone.setTextAppearance(getContext(), R.style.NormalBlack_Bold_15sp);
            else
                tvDone.setTextAppearance(R.style.NormalBlack_Bold_15sp);

        }else{
            if(Build.VERSION.SDK_INT<23)
                tvDone.setTextAppearance(getContext(), R.style.AgreeLightGray_Bold_15sp);
            else
                tvDone.setTextAppearance(R.style.AgreeLightGray_Bold_15sp);
        }
    }

    @Override
    public boolean getRightDoneEnabled() {
        return isRightDoneEnabled;
    }

    @Override
    public void setData() {

    }

    @Override
    public void setDebugData() {

    }

    protected void setViews(View rootView) {
        this.rootView = rootView;
    }

    /**
     * Lets subclasses reach the same root that the app-bar lookups use.
     */
    protected View getRootView(){
        return this.rootView;
    }

    protected void setIsPressAgainToClose(){
        // Uses getActivity, so call this only while the fragment is attached. After this call,
        // back presses no longer pop the back stack.
        backPressCloseHandler = new BackPressCloseHandler(getActivity());
        isPressAgainToClose = true;
    }

    /**
     * doBack returns true when it handled the press and false when the caller should fall back to
     * its default behaviour. For example, with two back-stack entries it pops one and returns
     * true. With zero entries, or with no fragment manager, it returns false.
     */
    protected void setOnBackPressedListener(){
         onBackPressedListener =new OnBackPressedListener() {
            @Override
            public boolean doBack() {
                if(isPressAgainToClose){
                    backPressCloseHandler.onBackPressed();
                    return true;
                }else{
                    if(getFragmentManager()!=null) {
                        Log.d("v3", "Listener getBackStackEntryCount = " + getFragmentManager().getBackStackEntryCount());

                        if (getFragmentManager().getBackStackEntryCount() != 0) {
                            getFragmentManager().popBackStack();
                            return true;
                        }
                    }
                }

                return false;
            }
        };
    }

    @Override
    public void setTitle(String title) {
        tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(title);
    }

    @Override
    public void setTitleTextColor(int color) {
        // The argument is a color resource id, not a color value, and tvTitle must already have
        // been set by setTitle.
        tvTitle.setTextColor(getResources().getColor(color));
    }

    @Override
    public void setBackArrow() {
        ivLeftArrow = (ImageView) rootView.findViewById(R.id.iv_left_arrow);
        ivLeftArrow.setVisibility(View.VISIBLE);
        ivLeftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every back-style button goes through this listener, and each of them ignores its
                // true or false result.
                if(onBackPressedListener!=null) onBackPressedListener.doBack();
            }
        });
    }

    @Override
    public void setWhiteBackArrow() {
        ivWhiteLeftArrow = (ImageView) rootView.findViewById(R.id.iv_white_left_arrow);
        ivWhiteLeftArrow.setVisibility(View.VISIBLE);

        ivWhiteLeftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onBackPressedListener!=null) onBackPressedListener.doBack();
            }
        });
    }

    @Override
    public void setBackgroundColor(int colorId){
        // Looks the app bar up again, so this can run before setAppBar.
        rlAppbarRoot = (RelativeLayout) rootView.findViewById(R.id.rl_appbar_root);
        rlAppbarRoot.setBackgroundColor(getContext().getResources().getColor(colorId));
    }

    @Override
    public void setCustomerService() {
        llCustomerService = (LinearLayout) rootView.findViewById(R.id.ll_customer_service);
        llCustomerService.setVisibility(View.VISIBLE);
        llCustomerService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseTool.beginCustomerService(getContext());
            }
        });
    }

    @Override
    public void setRightOkay() {
        tvRightOkay = (TextView) rootView.findViewById(R.id.right_okay);
        tvRightOkay.setVisibility(View.VISIBLE);
    }

    @Override
    public void setRightOkay(String text) {
        tvRightOkay = (TextView) rootView.findViewById(R.id.right_okay);
        tvRightOkay.setText(text);
        tvRightOkay.setVisibility(View.VISIBLE);
    }

    @Override
    public void setLeftLocation(View.OnClickListener locationListener) {
        llLocation = (LinearLayout) rootView.findViewById(R.id.ll_appbar_location);
        llLocation.setVisibility(View.VISIBLE);
        // A null listener keeps whatever click listener the view already had.
        if (locationListener != null) {
            llLocation.setOnClickListener(locationListener);
        }
    }

    @Override
    public void setLeftLocationText(String text) {
        tvLocation = (TextView) rootView.findViewById(R.id.tv_appbar_location);
        tvLocation.setText(text);
    }


    @Override
    public void setCenterLocation(View.OnClickListener locationListener) {
        llCenterLocation = (LinearLayout) rootView.findViewById(R.id.ll_appbar_center_location);
        llCenterLocation.setVisibility(View.VISIBLE);
        if (locationListener != null) {
            llCenterLocation.setOnClickListener(locationListener);
        }
    }

    @Override
    public void setCenterLocationText(String text) {
        tvCenterLocation = (TextView) rootView.findViewById(R.id.tv_appbar_center_location);
        tvCenterLocation.setText(text);
    }

    @Override
    public void setRightMainBtns(View.OnClickListener leftOnClickListener, View.OnClickListener rightOnClickListener) {
        llMainBtns = (LinearLayout) rootView.findViewById(R.id.ll_appbar_main_btns);
        tvRequest = (TextView) rootView.findViewById(R.id.tv_appbar_request);
        tvSearch = (TextView) rootView.findViewById(R.id.tv_appbar_search);

        llMainBtns.setVisibility(View.VISIBLE);
        tvRequest.setOnClickListener(leftOnClickListener);
        tvSearch.setOnClickListener(rightOnClickListener);
    }

    @Override
    public void setRightFollow(boolean is, View.OnClickListener followListener) {
        ivFollow = (ImageView) rootView.findViewById(R.id.iv_appbar_follow);
        ivFollow.setVisibility(View.VISIBLE);
        ivFollow.setOnClickListener(followListener);

        // Draws the initial icon state right away, since ivFollow has only just been found.
        setFollowing(is);
    }

    @Override
    public void setFollowing(boolean is) {
        isFollowing = is;
        if (isFollowing) {
            // Glide loads the drawable into the view, tied to this fragment's lifecycle.
            Glide.with(this).load(R.drawable.ic_follow_following).into(ivFollow);
        } else {
            Glide.with(this).load(R.drawable.ic_follow_add).into(ivFollow);
        }
    }

    @Override
    public boolean getIsFollowing() {
        // Returns the last value passed to setFollowing. It is not read back from the icon.
        return isFollowing;
    }

    @Override
    public void setRightShare(View.OnClickListener shareListener) {
        ivShare = (ImageView) rootView.findViewById(R.id.iv_appbar_share);
        ivShare.setVisibility(View.VISIBLE);
        ivShare.setOnClickListener(shareListener);
    }

    @Override
    public void setRightHeart(CompoundButton.OnCheckedChangeListener like) {
        cbHeart = (CheckBox) rootView.findViewById(R.id.cb_appbar_heart);
        cbHeart.setVisibility(View.VISIBLE);
        // The listener receives every later checked change, including ones caused by setLike.
        cbHeart.setOnCheckedChangeListener(like);
    }

    @Override
    public void setLike(boolean is) {
        // Needs setRightHeart first. CheckBox.setChecked fires the change listener whenever the
        // state actually changes.
        cbHeart.setChecked(is);
    }

    @Override
    public void setLikeEnabled(boolean enabled) {
        // Also needs setRightHeart first, because cbHeart is otherwise null.
        cbHeart.setEnabled(enabled);
    }

    @Override
    public void setLeftCancel() {
        ivLeftCancel = (ImageView) rootView.findViewById(R.id.iv_left_cencel);
        ivLeftCancel.setVisibility(View.VISIBLE);
        ivLeftCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onBackPressedListener!=null) onBackPressedListener.doBack();
            }
        });
    }

    @Override
    public void setLeftCancel(OnLeftCancleListener onLeftCancleListener) {
        ivLeftCancel = (ImageView) rootView.findViewById(R.id.iv_left_cencel);
        ivLeftCancel.setVisibility(View.VISIBLE);
        ivLeftCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs the caller's cancel callback first and then the normal back handling. Both
                // must be non-null, or the tap throws.
                onLeftCancleListener.onLeftCancel();
                onBackPressedListener.doBack();
            }
        });
    }

    /**
     * Has an empty body. Subclasses override it to read their arguments.
     */
    public void setBundledData() {

    }


    @Override
    public void onResume() {
        super.onResume();
        if(rootView!=null){

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(rootView!=null){

        }
    }


    @Override
    public void setAdapters() {

    }

    @Override
    public boolean isAllDataExists() {
        // Defaults to false, so subclasses that check completeness override it.
        return false;
    }

    @Override
    public void setListeners() {

    }
}
