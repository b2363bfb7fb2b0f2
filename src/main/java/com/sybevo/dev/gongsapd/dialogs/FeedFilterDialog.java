/*
 * Shows a bottom sheet of four text filter options plus a cancel icon, passes the tapped filter's
 * label to a callback set by the caller, and then closes. onCreateView inflates the layout, fills
 * the views, attaches the listeners and finally reads the fragment arguments. getBundle must come
 * after setViews because it changes the filter views. The arguments can reveal the second option
 * and bold the option whose label matches the current filter. The cancel icon closes the sheet
 * without calling the callback.
 */
package com.sybevo.dev.gongsapd.dialogs;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.parents.BaseBottomSheetDialogFragment;
import com.sybevo.dev.gongsapd.tools.Common;

public class FeedFilterDialog extends BaseBottomSheetDialogFragment {
    private final String TAG = "feed_filter_dial";

    ImageView ivCancel;

    TextView[] tvFilters = new TextView[4];

    public interface OnFeedFilterDialogResult {
        void finish(String result);
    }

    OnFeedFilterDialogResult dialogResult;

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TextView tv = (TextView) v;

            // Without a result set through setDialogResult, the tap only closes the dialog.
            if (dialogResult != null) {
                dialogResult.finish(tv.getText().toString());
            }
            getDialog().dismiss();
        }
    };

    boolean isResponded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_feed_filter, container, false);

        setViews(view);
        setListeners();
        getBundle();

        return view;
    }


    @Override
    protected void setViews(View view) {
        super.setViews(view);

        ivCancel = view.findViewById(R.id.iv_cancel);
        // filter views use consecutive ids
        for (int i = 0; i < tvFilters.length; i++) {
            tvFilters[i] = view.findViewById(R.id.tv_dialog_edit + i);
        }

    }

    private void getBundle() {
        Bundle bundle = getArguments();

        // With no arguments, isResponded stays false and no option is revealed or highlighted.
        if (bundle == null) {
            Common.log(TAG, "Bundle 널널널");
            return;
        }

        isResponded = bundle.getBoolean("bundle_is_responded", false);

        Common.log(TAG, "isResponded 값 : " + isResponded);

        // Only a true flag changes the second option, making it visible; with false (also the
        // value when the key is missing) its visibility stays as the layout sets it.
        if (isResponded) {
            tvFilters[1].setVisibility(View.VISIBLE);
        }

        // A missing key yields the empty string, which skips the highlight below.
        String content = bundle.getString("bundle_content", "");

        // highlight the currently selected filter
        if (content.length() > 0) {
            for (int i = 0; i < tvFilters.length; i++) {
                // Labels must match exactly; if several options share the label, each of them is
                // bolded.
                if (content.equals(tvFilters[i].getText().toString())) {

                    // The setTextAppearance overload that takes only a style id exists from API
                    // 23, so older versions need the overload that also takes a Context.
                    if (Build.VERSION.SDK_INT < 23)
                        tvFilters[i].setTextAppearance(getContext(), R.style.NormalBlack_Bold_15sp);
                    else
                        tvFilters[i].setTextAppearance(R.style.NormalBlack_Bold_15sp);
                }
            }
        }
    }

    @Override
    public void setListeners() {
        super.setListeners();

        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        for (int i = 0; i < tvFilters.length; i++) {
            tvFilters[i].setOnClickListener(onClickListener);
        }

    }

    public void setDialogResult(OnFeedFilterDialogResult listener) {
        this.dialogResult = listener;
    }

}
