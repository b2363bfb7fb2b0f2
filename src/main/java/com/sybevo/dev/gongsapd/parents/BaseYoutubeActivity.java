/*
 * Base for YouTube-player screens that share one custom app bar. Most of its setters look up an
 * app-bar view by id, make it visible, attach a click handler and keep the view in a field.
 * Follow-up setters for text, done state, follow icon and like state then update that cached view,
 * so they depend on their matching setup call having run first. Back-arrow and cancel clicks go
 * through onBackPressed, which hands off to a BackPressCloseHandler once setIsPressAgainToClose
 * has been called. The BaseInterface hooks are empty defaults for subclasses to fill in.
 */
package com.sybevo.dev.gongsapd.parents;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.tools.BackPressCloseHandler;
import com.sybevo.dev.gongsapd.tools.BaseTool;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubePlayer;

/**
 * The class is abstract and leaves YouTubePlayer.OnInitializedListener unimplemented, so each
 * concrete subclass must supply onInitializationSuccess and onInitializationFailure.
 */
public abstract class BaseYoutubeActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener, CustomAppbarInterface, BaseInterface {

    /**
     * Last state passed to setEnableRightDone. setRightDone resets it to false, and
     * getRightDoneEnabled reports it.
     */
    boolean isRightDoneEnabled;
    /**
     * When true, onBackPressed hands back presses to backPressCloseHandler instead of the default
     * activity behaviour.
     */
    boolean isPressAgainToClose = false;
    TextView tvRightDone;
    TextView tvRequest;
    TextView tvSearch;
    TextView tvTitle;
    LinearLayout llLocation;
    LinearLayout llRight;
    LinearLayout llCenter;
    LinearLayout llLeft;
    BackPressCloseHandler backPressCloseHandler;
    RelativeLayout rlAppbarRoot;
    TextView tvRightOkay;
    LinearLayout llCenterLocation;
    LinearLayout llMainBtns;
    ImageView ivFollow;
    ImageView ivShare;
    ImageView ivLeftArrow;
    ImageView ivWhiteLeftArrow;
    ImageView ivLeftCancel;
    TextView tvLocation;
    TextView tvCenterLocation;
    boolean isFollowing;
    CheckBox cbHeart;
    LinearLayout llCustomerService;

    @Override
    public void setAppBar() {
        // This only caches the root. setBackgroundColor needs it, so it must run before that
        // setter.
        rlAppbarRoot = (RelativeLayout) findViewById(R.id.rl_appbar_root);
    }

    @Override
    public void hideAppBar() {
        // The root is looked up lazily, so hideAppBar also works when setAppBar was never called.
        if (rlAppbarRoot == null) {
            rlAppbarRoot = (RelativeLayout) findViewById(R.id.rl_appbar_root);
            // A layout without rl_appbar_root makes this a no-op instead of failing.
            if (rlAppbarRoot == null) return;
        }
        rlAppbarRoot.setVisibility(View.GONE);
    }

    /**
     * A tap on the ac_root view outside other clickable views hides the soft keyboard via
     * BaseTool. The layout must contain ac_root.
     */
    protected void setKeyboardSetting(final Activity activity) {
        findViewById(R.id.ac_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseTool.keyboardHide(activity);
            }
        });
    }

    @Override
    public void setTitle(String title) {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(title);
    }

    @Override
    public void setTitleTextColor(int color) {
        // The argument is a color resource id that is resolved here, not a packed ARGB value.
        // tvTitle is only assigned in setTitle, so setTitle must run first.
        tvTitle.setTextColor(getResources().getColor(color));
    }

    @Override
    public void setBackArrow() {
        ivLeftArrow = (ImageView) findViewById(R.id.iv_left_arrow);
        ivLeftArrow.setVisibility(View.VISIBLE);
        ivLeftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click goes through the overridable onBackPressed, so the press-again
                // handling also applies to the arrow.
                onBackPressed();
            }
        });
    }

    @Override
    public void setWhiteBackArrow() {
        ivWhiteLeftArrow = (ImageView) findViewById(R.id.iv_white_left_arrow);
        ivWhiteLeftArrow.setVisibility(View.VISIBLE);
        ivWhiteLeftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void setBackgroundColor(int color) {
        // The argument is a color resource id. rlAppbarRoot must already be cached by setAppBar or
        // hideAppBar.
        rlAppbarRoot.setBackgroundColor(getResources().getColor(color));
    }

    @Override
    public void setLeftCancel(final OnLeftCancleListener onLeftCancleListener) {
        ivLeftCancel = (ImageView) findViewById(R.id.iv_left_cencel);
        ivLeftCancel.setVisibility(View.VISIBLE);
        ivLeftCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The caller's callback runs before back navigation, so it can still act while the
                // activity is current.
                onLeftCancleListener.onLeftCancel();
                onBackPressed();
            }
        });
    }

    @Override
    public void setLeftCancel() {
        ivLeftCancel = (ImageView) findViewById(R.id.iv_left_cencel);
        ivLeftCancel.setVisibility(View.VISIBLE);
        ivLeftCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void setLeftLocation(View.OnClickListener listener) {
        llLocation = (LinearLayout) findViewById(R.id.ll_appbar_location);
        tvLocation = (TextView) findViewById(R.id.tv_appbar_location);
        llLocation.setVisibility(View.VISIBLE);
        // A null listener leaves any click listener the location row already has.
        if (listener != null) {
            llLocation.setOnClickListener(listener);
        }
    }

    @Override
    public void setLeftLocationText(String text) {
        // tvLocation is only found in setLeftLocation, which must be called first.
        tvLocation.setText(text);
    }

    @Override
    public void setCenterLocation(View.OnClickListener listener) {
        llCenterLocation = (LinearLayout) findViewById(R.id.ll_appbar_center_location);
        tvCenterLocation = (TextView) findViewById(R.id.tv_appbar_center_location);
        llCenterLocation.setVisibility(View.VISIBLE);
        if (listener != null) {
            llCenterLocation.setOnClickListener(listener);
        }
    }

    @Override
    public void setCenterLocationText(String text) {
        // tvCenterLocation is only found in setCenterLocation, which must be called first.
        tvCenterLocation.setText(text);
    }

    @Override
    public void setRightDone(View.OnClickListener listener) {
        tvRightDone = (TextView) findViewById(R.id.tv_appbar_done);
        tvRightDone.setVisibility(View.VISIBLE);
        // Only the flag is reset here, not the view's enabled state or style. getRightDoneEnabled
        // returns false until setEnableRightDone is called.
        isRightDoneEnabled = false;
        tvRightDone.setOnClickListener(listener);
    }

    @Override
    public void setEnableRightDone(boolean isRightDoneEnabled) {
        this.isRightDoneEnabled = isRightDoneEnabled;
        // The text view is assumed to come from setRightDone.
        tvRightDone.setEnabled(this.isRightDoneEnabled);
        if (this.isRightDoneEnabled) {
            // The single-argument setTextAppearance overload exists only from API 23. Older
            // devices need the Context overload with the same style.
            if (Build.VERSION.SDK_INT < 23) {
                tvRightDone.setTextAppearance(this, R.style.NormalBlack_Bold_15sp);
            } else {
                tvRightDone.setTextAppearance(R.style.NormalBlack_Bold_15sp);
            }
        } else {
            if (Build.VERSION.SDK_INT < 23) {
                tvRightDone.setTextAppearance(this, R.style.AgreeLightGray_Bold_15sp);
            } else {
                tvRightDone.setTextAppearance(R.style.AgreeLightGray_Bold_15sp);
            }
        }
    }

    @Override
    public boolean getRightDoneEnabled() {
        return isRightDoneEnabled;
    }

    @Override
    public void setRightMainBtns(View.OnClickListener requestListener, View.OnClickListener searchListener) {
        llMainBtns = (LinearLayout) findViewById(R.id.ll_appbar_main_btns);
        tvRequest = (TextView) findViewById(R.id.tv_appbar_request);
        tvSearch = (TextView) findViewById(R.id.tv_appbar_search);
        llMainBtns.setVisibility(View.VISIBLE);

        tvRequest.setOnClickListener(requestListener);
        tvSearch.setOnClickListener(searchListener);
    }

    @Override
    public void setRightFollow(boolean isFollowing, View.OnClickListener listener) {
        ivFollow = (ImageView) findViewById(R.id.iv_appbar_follow);
        ivFollow.setVisibility(View.VISIBLE);
        ivFollow.setOnClickListener(listener);
        // The icon is drawn right after the view is found, so the initial follow state shows at
        // once.
        setFollowing(isFollowing);
    }

    @Override
    public void setFollowing(boolean isFollowing) {
        this.isFollowing = isFollowing;
        // ivFollow must already be found by setRightFollow. Otherwise Glide has no target view.
        if (this.isFollowing) {
            Glide.with(this).load(R.drawable.ic_follow_following).into(ivFollow);
        } else {
            Glide.with(this).load(R.drawable.ic_follow_add).into(ivFollow);
        }
    }

    @Override
    public boolean getIsFollowing() {
        return isFollowing;
    }

    @Override
    public void setRightShare(View.OnClickListener listener) {
        ivShare = (ImageView) findViewById(R.id.iv_appbar_share);
        ivShare.setVisibility(View.VISIBLE);
        ivShare.setOnClickListener(listener);
    }

    @Override
    public void setRightHeart(final CompoundButton.OnCheckedChangeListener listener) {
        cbHeart = (CheckBox) findViewById(R.id.cb_appbar_heart);
        cbHeart.setVisibility(View.VISIBLE);
        cbHeart.setOnCheckedChangeListener(listener);
    }

    @Override
    public void setLike(boolean isLiked) {
        // setChecked fires the listener from setRightHeart whenever the checked state actually
        // changes. Setting the same value triggers nothing.
        cbHeart.setChecked(isLiked);
    }

    @Override
    public void setLikeEnabled(boolean isEnable) {
        cbHeart.setEnabled(isEnable);
    }

    @Override
    public void setCustomerService() {
        llCustomerService = (LinearLayout) findViewById(R.id.ll_customer_service);
        llCustomerService.setVisibility(View.VISIBLE);
        llCustomerService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseTool.beginCustomerService(getApplicationContext());
            }
        });
    }

    @Override
    public void setRightOkay() {
        // Without a text argument the view keeps the text defined in the layout.
        tvRightOkay = (TextView) findViewById(R.id.right_okay);
        tvRightOkay.setVisibility(View.VISIBLE);
    }

    @Override
    public void setRightOkay(String text) {
        tvRightOkay = (TextView) findViewById(R.id.right_okay);
        tvRightOkay.setText(text);
        tvRightOkay.setVisibility(View.VISIBLE);
    }

    protected void setIsPressAgainToClose() {
        // A new handler is created on each call. Once set, the flag stays true for the life of the
        // activity.
        backPressCloseHandler = new BackPressCloseHandler(this);
        isPressAgainToClose = true;
    }

    /**
     * The row, left and center click setters are outside CustomAppbarInterface, so they are only
     * available on this class.
     */
    public void setOnRightClickListener(View.OnClickListener listener) {
        llRight = (LinearLayout) findViewById(R.id.ll_right);
        llRight.setOnClickListener(listener);
    }

    public void setOnLeftClickListener(View.OnClickListener listener) {
        llLeft = (LinearLayout) findViewById(R.id.ll_left);
        llLeft.setOnClickListener(listener);
    }

    public void setOnCenterClickListener(View.OnClickListener listener) {
        llCenter = (LinearLayout) findViewById(R.id.ll_center);
        llCenter.setOnClickListener(listener);
    }

    @Override
    public void onBackPressed() {
        // Requires setIsPressAgainToClose to have run, since that is where both the flag and the
        // handler are set.
        if (isPressAgainToClose) {
            backPressCloseHandler.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void replaceFragment(BaseFragment fragment) {
    }

    protected void setViews() {
    }

    protected void setFragments() {
    }

    public void setBundleData() {
    }

    @Override
    public void setDebugData() {
    }

    @Override
    public void setAdapters() {
    }

    /**
     * The default reports that no data is present. Subclasses that load data override this.
     */
    @Override
    public boolean isAllDataExists() {
        return false;
    }

    @Override
    public void setData() {
    }

    @Override
    public void setListeners() {
    }

}
