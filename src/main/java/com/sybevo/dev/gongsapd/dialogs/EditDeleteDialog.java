/*
 * Shows a bottom sheet with two text options and passes the tapped option's label to a callback
 * set by the caller, then closes. onCreateView inflates the layout, setViews collects the option
 * views, and setListeners attaches one shared click handler to each of them, so setViews must run
 * first. The callback is kept in a field and can be set at any time before a tap.
 */
package com.sybevo.dev.gongsapd.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.parents.BaseBottomSheetDialogFragment;

public class EditDeleteDialog extends BaseBottomSheetDialogFragment {

    /**
     * Filled by setViews; if the layout lacks one of the ids, its slot stays null and setListeners
     * throws when it attaches the handler.
     */
    TextView[] tvFilters = new TextView[2];

    public interface OnDialogResult {
        void finish(String result);
    }

    OnDialogResult dialogResult;

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The cast holds because this listener is attached only to the TextViews in tvFilters.
            TextView tv = (TextView) v;

            // Without a result set through setDialogResult, the tap only closes the dialog.
            if (dialogResult != null) {
                dialogResult.finish(tv.getText().toString());
            }
            getDialog().dismiss();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_edit_delete, container, false);

        setViews(view);
        setListeners();

        return view;
    }
    
    @Override
    protected void setViews(View view) {
        super.setViews(view);

        // option views use consecutive ids
        for (int i = 0; i < tvFilters.length; i++) {
            tvFilters[i] = view.findViewById(R.id.tv_dialog_edit + i);
        }

    }

    @Override
    public void setListeners() {
        super.setListeners();

        for (int i = 0; i < tvFilters.length; i++) {
            tvFilters[i].setOnClickListener(onClickListener);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void setDialogResult(OnDialogResult listener) {
        this.dialogResult = listener;
    }

}
