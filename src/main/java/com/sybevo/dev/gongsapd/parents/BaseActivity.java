/*
 * Base activity that screens extend. It gives empty defaults for the setup hooks of BaseInterface
 * and implements CustomAppbarInterface by finding app bar views in the current layout, showing
 * them and attaching click handlers. Every app bar setter looks views up by ID, so it must run
 * after the content layout holding those IDs is set. Several methods use a field that only an
 * earlier setter assigns, so they must follow it: setTitleTextColor after setTitle, setLike after
 * setRightHeart, setEnableRightDone after setRightDone. Back presses go through onBackPressed,
 * which setIsPressAgainToClose can redirect to a BackPressCloseHandler.
 */
package com.sybevo.dev.gongsapd.parents;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.sybevo.dev.gongsapd.App;
import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.datas.Data;
import com.sybevo.dev.gongsapd.tools.BackPressCloseHandler;
import com.sybevo.dev.gongsapd.tools.BaseTool;

public class BaseActivity extends AppCompatActivity implements CustomAppbarInterface, BaseInterface {

    RelativeLayout rlAppbarRoot;
    ImageView ivLeftArrow;
    ImageView ivWhiteLeftArrow;
    ImageView ivFollow, ivLeftCancel, ivShare;
    CheckBox cbHeart;
    TextView tvTitle, tvLocation, tvDone, tvRequest, tvSearch, tvRightOkay, tvServerBg;
    LinearLayout llMainBtns, llLeft, llRight, llCenter, llCenterLocation;
    LinearLayout llCustomerService;
    LinearLayout llLocation;
    TextView tvCenterLocation;
    /**
     * These hold the state last applied by setFollowing and setEnableRightDone, which
     * getIsFollowing and getRightDoneEnabled return.
     */
    boolean isFollowing, isRightDoneEnabled;

    /**
     * Created only in setIsPressAgainToClose, together with setting isPressAgainToClose to true.
     * onBackPressed relies on the two being set together.
     */
    BackPressCloseHandler backPressCloseHandler;
    boolean isPressAgainToClose = false;



    @Override
    protected void onResume() {
        super.onResume();
    }

    public BaseActivity getContext() {
        return this;
    }



    public void setBundleData() {}

    @Override
    public void setData() {

    }

    @Override
    public void setDebugData() {

    }

    /**
     * Defaults to false. Subclasses that validate input override this.
     */
    @Override
    public boolean isAllDataExists() {
        return false;
    }

    protected void setViews() {}

    /**
     * Tapping the root view hides the soft keyboard. The layout must contain the ac_root ID, or
     * findViewById returns null and setting the listener throws.
     */
    protected void setKeyboardSetting(Activity activity) {
        findViewById(R.id.ac_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseTool.keyboardHide(activity);
            }
        });
    }

    protected void setFragments() {

    }

    public void replaceFragment(BaseFragment baseFragment) {
    }

    @Override
    public void setListeners() {

    }

    @Override
    public void setAdapters() {
    }





    /**
     * Caches the app bar root and the server banner view. setBackgroundColor and hideAppBar reuse
     * that cached root.
     */
    @Override
    public void setAppBar() {
        rlAppbarRoot = findViewById(R.id.rl_appbar_root);
        tvServerBg = findViewById(R.id.tv_server_bg);

        // In commercial builds the method returns here, so the banner keeps whatever the layout
        // gives it.
        if(Data.IS_COMMERCIAL) {
            return;
        }

        // Stays 0 if the package lookup fails, so the banner then shows 0 as the version.
        int verCode = 0;
        // 버전 코드 가져오기
        try {
            verCode = App.getContext().getPackageManager()
                    .getPackageInfo(App.getContext().getPackageName(), PackageManager.GET_META_DATA).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        StringBuilder builder = new StringBuilder();

        // Repeats the label 30 times. For example, with IS_QA true and version code 12, each pass
        // appends the QA label and then "12 ", giving 30 copies. If neither IS_QA nor IS_DEV is
        // set, only the version numbers are appended.
        for(int i = 0; i < 30; i++) {
            if(Data.IS_QA) {
                builder.append("QA임 ");
            } else if(Data.IS_DEV) {
                builder.append("DEV임 ");
            }

            builder.append(verCode + " ");
        }

        tvServerBg.setText(builder.toString());
        tvServerBg.setVisibility(View.VISIBLE);

    }

    /**
     * Unlike the other setters, this tolerates a layout without an app bar. It looks the root up
     * only if it is not cached, and returns silently when it is absent.
     */
    @Override
    public void hideAppBar() {
        if (rlAppbarRoot == null) {
            rlAppbarRoot = findViewById(R.id.rl_appbar_root);
            if (rlAppbarRoot == null) {
                return;
            }
        }
        rlAppbarRoot.setVisibility(View.GONE);
    }

    @Override
    public void setTitle(String title) {
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(title);
    }

    /**
     * The color argument is a color resource ID, not an ARGB value.
     */
    @Override
    public void setTitleTextColor(int color) {
        tvTitle.setTextColor(getResources().getColor(color));
    }

    @Override
    public void setBackArrow() {
        ivLeftArrow = findViewById(R.id.iv_left_arrow);
        ivLeftArrow.setVisibility(View.VISIBLE);
        ivLeftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void setWhiteBackArrow(){
        ivWhiteLeftArrow = findViewById(R.id.iv_white_left_arrow);
        ivWhiteLeftArrow.setVisibility(View.VISIBLE);
        ivWhiteLeftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void setBackgroundColor(int color) {
        rlAppbarRoot.setBackgroundColor(getResources().getColor(color));
    }

    /**
     * The listener runs before the back handling, so the caller's work happens before the screen
     * may close. The back handling can be the press-again handler if it is enabled.
     */
    @Override
    public void setLeftCancel(final OnLeftCancleListener onLeftCancleListener) {
        ivLeftCancel = findViewById(R.id.iv_left_cencel);
        ivLeftCancel.setVisibility(View.VISIBLE);
        ivLeftCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftCancleListener.onLeftCancel();
                onBackPressed();
            }
        });
    }

    @Override
    public void setLeftCancel() {
        ivLeftCancel = findViewById(R.id.iv_left_cencel);
        ivLeftCancel.setVisibility(View.VISIBLE);
        ivLeftCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * The listener is optional. With null, the location block is shown but not clickable.
     * tvLocation is cached here for setLeftLocationText.
     */
    @Override
    public void setLeftLocation(View.OnClickListener onLocationClickListener) {
        llLocation = findViewById(R.id.ll_appbar_location);
        tvLocation = findViewById(R.id.tv_appbar_location);
        llLocation.setVisibility(View.VISIBLE);
        if (onLocationClickListener != null) {
            llLocation.setOnClickListener(onLocationClickListener);
        }

    }

    @Override
    public void setLeftLocationText(String text) {
        tvLocation.setText(text);
    }

    /**
     * Same as setLeftLocation, but for the centered location block. setCenterLocationText uses the
     * tvCenterLocation cached here.
     */
    @Override
    public void setCenterLocation(View.OnClickListener onLocationClickListener) {
        llCenterLocation = findViewById(R.id.ll_appbar_center_location);
        tvCenterLocation = findViewById(R.id.tv_appbar_center_location);
        llCenterLocation.setVisibility(View.VISIBLE);
        if (onLocationClickListener != null) {
            llCenterLocation.setOnClickListener(onLocationClickListener);
        }
    }

    @Override
    public void setCenterLocationText(String text) {
        tvCenterLocation.setText(text);
    }

    /**
     * Resets only the stored flag to false. The view's enabled state and text style stay unchanged
     * until setEnableRightDone applies both.
     */
    @Override
    public void setRightDone(View.OnClickListener onDoneClickListener) {
        tvDone = findViewById(R.id.tv_appbar_done);
        tvDone.setVisibility(View.VISIBLE);
        isRightDoneEnabled = false;
        tvDone.setOnClickListener(onDoneClickListener);

    }

    @Override
    public void setEnableRightDone(boolean isDoneEnabled) {
        isRightDoneEnabled = isDoneEnabled;
        tvDone.setEnabled(isRightDoneEnabled);
        if (isRightDoneEnabled) {
            // The single-argument setTextAppearance exists only from API 23, so older versions use
            // the Context overload with the same style.
            if (Build.VERSION.SDK_INT < 23) {
                tvDone.setTextAppearance(this, R.style.NormalBlack_Bold_15sp);
            } else {
                tvDone.setTextAppearance(R.style.NormalBlack_Bold_15sp);
            }
        } else {
            if (Build.VERSION.SDK_INT < 23) {
                tvDone.setTextAppearance(this, R.style.AgreeLightGray_Bold_15sp);
            } else {
                tvDone.setTextAppearance(R.style.AgreeLightGray_Bold_15sp);
            }
        }
    }

    @Override
    public boolean getRightDoneEnabled(){
        return isRightDoneEnabled;
    }

    @Override
    public void setRightMainBtns(View.OnClickListener onRequestListener, View.OnClickListener onSearchListener) {
        llMainBtns = findViewById(R.id.ll_appbar_main_btns);
        tvRequest = findViewById(R.id.tv_appbar_request);
        tvSearch = findViewById(R.id.tv_appbar_search);
        llMainBtns.setVisibility(View.VISIBLE);

        tvRequest.setOnClickListener(onRequestListener);
        tvSearch.setOnClickListener(onSearchListener);
    }

    /**
     * Applies the initial state right away so the icon matches it from the start.
     */
    @Override
    public void setRightFollow(boolean isFollowing, View.OnClickListener onFollowClickListener) {
        ivFollow = findViewById(R.id.iv_appbar_follow);
        ivFollow.setVisibility(View.VISIBLE);
        ivFollow.setOnClickListener(onFollowClickListener);

        setFollowing(isFollowing);
    }

    /**
     * Stores the state and loads the matching drawable with Glide. ivFollow must already have been
     * found by setRightFollow.
     */
    @Override
    public void setFollowing(boolean isFollowing) {
        this.isFollowing = isFollowing;
        if (this.isFollowing) {

            Glide.with(this).load(R.drawable.ic_follow_following).into(ivFollow);
        } else {
            Glide.with(this).load(R.drawable.ic_follow_add).into(ivFollow);
        }
    }

    @Override
    public boolean getIsFollowing(){
        return isFollowing;
    }

    @Override
    public void setRightShare(View.OnClickListener onShareClickListener) {
        ivShare = findViewById(R.id.iv_appbar_share);
        ivShare.setVisibility(View.VISIBLE);
        ivShare.setOnClickListener(onShareClickListener);
    }

    @Override
    public void setRightHeart(CompoundButton.OnCheckedChangeListener onHeartCheckedListener) {
        cbHeart = findViewById(R.id.cb_appbar_heart);
        cbHeart.setVisibility(View.VISIBLE);
        cbHeart.setOnCheckedChangeListener(onHeartCheckedListener);
    }

    /**
     * CompoundButton notifies its listener when setChecked changes the state, so this also fires
     * the listener registered in setRightHeart.
     */
    @Override
    public void setLike(boolean isChecked) {
        cbHeart.setChecked(isChecked);
    }

    @Override
    public void setLikeEnabled(boolean isEnabled) {
        cbHeart.setEnabled(isEnabled);
    }


    @Override
    public void setCustomerService() {
        llCustomerService = findViewById(R.id.ll_customer_service);
        llCustomerService.setVisibility(View.VISIBLE);
        llCustomerService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseTool.beginCustomerService(getContext());
            }
        });
    }

    /**
     * Shows the right okay text with the layout's own text and attaches no click handler. The
     * overload below also sets the text first.
     */
    @Override
    public void setRightOkay() {
        tvRightOkay = findViewById(R.id.right_okay);
        tvRightOkay.setVisibility(View.VISIBLE);
    }

    @Override
    public void setRightOkay(String str) {
        tvRightOkay = findViewById(R.id.right_okay);
        tvRightOkay.setText(str);
        tvRightOkay.setVisibility(View.VISIBLE);
    }

    /**
     * From now on back presses go to BackPressCloseHandler instead of the default. Nothing in this
     * class turns it off again.
     */
    protected void setIsPressAgainToClose() {
        backPressCloseHandler = new BackPressCloseHandler(this);
        isPressAgainToClose = true;

    }

    /**
     * These three look up their container on each call and only attach a listener. They leave
     * visibility unchanged.
     */
    public void setOnRightClickListener(View.OnClickListener listener) {
        llRight = findViewById(R.id.ll_right);
        llRight.setOnClickListener(listener);
    }

    public void setOnLeftClickListener(View.OnClickListener listener) {
        llLeft = findViewById(R.id.ll_left);
        llLeft.setOnClickListener(listener);
    }

    public void setOnCenterClickListener(View.OnClickListener listener) {
        llCenter = findViewById(R.id.ll_center);
        llCenter.setOnClickListener(listener);
    }

    /**
     * Routes to the press-again handler once enabled, otherwise to the default behavior, which
     * finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (isPressAgainToClose) {
            backPressCloseHandler.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

}
