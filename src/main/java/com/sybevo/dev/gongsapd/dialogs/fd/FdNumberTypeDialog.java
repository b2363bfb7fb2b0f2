/*
 * Presents a bottom sheet with seven tappable text options and returns the tapped option's text to
 * a callback set with setDialogResult. onCreateView inflates the layout, setViews stores the
 * cancel icon and option views, and setListeners then attaches click handlers to them, an order
 * needed because the handlers go onto the stored views. An option tap reports and dismisses.
 */
package com.sybevo.dev.gongsapd.dialogs.fd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.parents.BaseBottomSheetDialogFragment;
import com.sybevo.dev.gongsapd.tools.Common;

public class FdNumberTypeDialog extends BaseBottomSheetDialogFragment {

    public interface OnFeedFilterDialogResult {
        void finish(String filter);
    }

    OnFeedFilterDialogResult dialogResult;

    private final String TAG = "fd_number_type_dial";

    ImageView ivCancel;
    TextView tvFilters[];

    /**
     * Seven slots, so the lookup in setViews covers tv_filter1 and the six ids that follow; a slot
     * left null would make setListeners throw.
     */
    public FdNumberTypeDialog() {
        tvFilters = new TextView[7];
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_fd_number_type, container, false);
        setViews(v);
        setListeners();

        getBundle();

        return v;
    }

    @Override
    protected void setViews(View v) {
        super.setViews(v);
        ivCancel = v.findViewById(R.id.iv_cancel);

        // filter views use consecutive ids starting at tv_filter1
        for (int i = 0; i < tvFilters.length; i++) {
            tvFilters[i] = v.findViewById(R.id.tv_filter1 + i);
        }

    }

    /**
     * The arguments are checked only for presence and a log line is written when absent; no value
     * is taken from them.
     */
    private void getBundle() {
        if (getArguments() == null) {
            Common.log(TAG, "Bundle 널널널");
            return;
        }
    }

    @Override
    public void setListeners() {
        super.setListeners();
        // Dismisses without invoking dialogResult, so cancelling produces no callback.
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

    /**
     * A single instance handles every option tap; casting to TextView is valid since it is set
     * only on tvFilters views.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // This passes the tapped option's displayed label, not an index, before the dialog
            // closes. Without a result set through setDialogResult, the tap only closes the dialog.
            if (dialogResult != null) {
                dialogResult.finish(((TextView)v).getText().toString());
            }

            getDialog().dismiss();
        }
    };

    /**
     * Stores the callback read on each option tap; setting null means taps just close the sheet.
     */
    public void setDialogResult(OnFeedFilterDialogResult dialogResult){
        this.dialogResult = dialogResult;
    }
}
