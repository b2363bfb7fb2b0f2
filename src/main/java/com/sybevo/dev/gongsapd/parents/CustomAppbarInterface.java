/*
 * Defines how a screen configures a shared custom app bar. The bar can be shown or hidden as a
 * whole, and left, center and right controls are switched on one by one. The done, follow and like
 * controls have paired setters and getters for their state.
 */
package com.sybevo.dev.gongsapd.parents;

import android.view.View;
import android.widget.CompoundButton;

public interface CustomAppbarInterface {
    void setAppBar();

    void hideAppBar();

    void setTitle(String title);

    /**
     * In the shown implementation the int is a color resource id that gets resolved, not a raw
     * color.
     */
    void setTitleTextColor(int color);

    void setBackArrow();

    void setWhiteBackArrow();

    void setBackgroundColor(int color);

    /**
     * Use this overload when code must run on cancel before back navigation happens.
     */
    void setLeftCancel(OnLeftCancleListener onLeftCancleListener);

    void setLeftCancel();

    void setLeftLocation(View.OnClickListener listener);

    void setLeftLocationText(String text);

    void setCenterLocation(View.OnClickListener listener);

    void setCenterLocationText(String text);

    void setRightDone(View.OnClickListener listener);

    void setEnableRightDone(boolean isRightDoneEnabled);

    boolean getRightDoneEnabled();

    void setRightMainBtns(View.OnClickListener requestListener, View.OnClickListener searchListener);

    void setRightFollow(boolean isFollowing, View.OnClickListener listener);

    void setFollowing(boolean isFollowing);

    boolean getIsFollowing();

    void setRightShare(View.OnClickListener listener);

    void setRightHeart(CompoundButton.OnCheckedChangeListener listener);

    void setLike(boolean isLiked);

    void setLikeEnabled(boolean isEnable);

    void setCustomerService();

    void setRightOkay();

    void setRightOkay(String text);

    /**
     * Called when the left cancel icon is tapped, just before back handling runs.
     */
    interface OnLeftCancleListener {
        void onLeftCancel();
    }
}
