/*
 * Supplies dialog fragments with a shared app-bar setup built on a root view that the subclass
 * passes in through setViews. setAppBar, setTitle and setBackArrow each find their widget by id
 * inside that stored root, so setViews must be called before any of them. A title or back arrow is
 * shown only once it has been set, and tapping the arrow dismisses the dialog. The remaining
 * interface methods have empty bodies or return false here, so a subclass that needs them
 * overrides them.
 */
package com.sybevo.dev.gongsapd.parents;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.sybevo.dev.gongsapd.R;

public class BaseDialogFragment extends DialogFragment implements BaseInterface, CustomAppbarInterface {
    RelativeLayout rlAppbarRoot;

    LinearLayout llLeft;
    LinearLayout llCenter;
    LinearLayout llRight;

    TextView tvRightOkay;
    TextView tvTitle;

    LinearLayout llCustomerService;
    ImageView ivLeftArrow;
    ImageView ivWhiteLeftArrow;
    ImageView ivLeftCancel;

    /**
     * Root of the dialog's inflated layout. Every lookup below searches it, so it stays null until
     * setViews runs, and any lookup before then throws a NullPointerException.
     */
    private View rootView;

    protected void setViews(View rootView) {
        this.rootView = rootView;
    }

    //view 가 붙고 난후
    @Override
    public void setAppBar() {
        // Only stores the app-bar root. Nothing in this class reads it afterwards.
        rlAppbarRoot = (RelativeLayout) rootView.findViewById(R.id.rl_appbar_root);
    }

    @Override
    public void hideAppBar() {

    }

    @Override
    public void setRightDone(View.OnClickListener rightListener) {

    }

    @Override
    public void setEnableRightDone(boolean is) {

    }

    @Override
    public boolean getRightDoneEnabled() {
        // Fixed at false because this class keeps no done-button state.
        return false;
    }



    @Override
    public void setData() {

    }

    @Override
    public void setDebugData() {

    }

    @Override
    public void setTitle(String title) {
        // Looks the title view up again on each call, so calling it repeatedly only updates the
        // text.
        tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(title);
    }

    @Override
    public void setTitleTextColor(int color) {

    }

    @Override
    public void setBackArrow() {
        ivLeftArrow = (ImageView) rootView.findViewById(R.id.iv_left_arrow);
        ivLeftArrow.setVisibility(View.VISIBLE);
        ivLeftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes through the Dialog itself rather than routing through a back-press
                // listener as BaseFragment does.
                getDialog().dismiss();
            }
        });
    }

    @Override
    public void setWhiteBackArrow() {

    }

    @Override
    public void setBackgroundColor(int id) {

    }

    @Override
    public void setCustomerService() {

    }

    @Override
    public void setRightOkay() {

    }

    @Override
    public void setRightOkay(String text) {

    }

    @Override
    public void setLeftLocation(View.OnClickListener locationListener) {

    }

    @Override
    public void setLeftLocationText(String text) {

    }

    @Override
    public void setCenterLocationText(String text) {

    }

    @Override
    public void setCenterLocation(View.OnClickListener locationListener) {

    }

    @Override
    public void setRightMainBtns(View.OnClickListener leftOnClickListener, View.OnClickListener rightOnClickListener) {

    }

    @Override
    public void setRightFollow(boolean is, View.OnClickListener followListener) {

    }

    @Override
    public void setFollowing(boolean is) {

    }

    @Override
    public boolean getIsFollowing() {
        return false;
    }

    @Override
    public void setRightShare(View.OnClickListener shareListener) {

    }

    @Override
    public void setRightHeart(CompoundButton.OnCheckedChangeListener like) {

    }

    @Override
    public void setLike(boolean is) {

    }

    @Override
    public void setLikeEnabled(boolean enabled) {

    }

    @Override
    public void setLeftCancel() {

    }

    @Override
    public void setLeftCancel(OnLeftCancleListener onLeftCancleListener) {

    }

    @Override
    public void setAdapters() {

    }

    @Override
    public boolean isAllDataExists() {
        return false;
    }

    @Override
    public void setListeners() {

    }
}
