/*
 * Shows five work-year options as a bottom sheet in which one row is selected at a time, and
 * reports the chosen row's label text to a listener when the dialog is destroyed. onCreateView
 * binds the views, attaches listeners and only then applies any preselected year from the
 * arguments, because changeArea needs the view arrays filled first. A tap on a checkbox or on its
 * label goes through changeArea, which rewrites every row's checked, enabled and text-style state.
 * The isSetting flag stops the checkbox callbacks that changeArea itself triggers from starting
 * another pass.
 */
package com.sybevo.dev.gongsapd.dialogs.user_info;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.parents.BaseBottomSheetDialogFragment;
import com.sybevo.dev.gongsapd.tools.Common;

public class WorkYearDialog extends BaseBottomSheetDialogFragment {
    ImageView ivCancel;
    TextView tvOkay;

    /**
     * The row count sizes both view arrays and bounds every loop and the id arithmetic below, so
     * changing it needs matching ids in the layout.
     */
    int checkBoxCnt = 5;
    CheckBox[] cbWork = new CheckBox[checkBoxCnt];
    TextView[] tvWork = new TextView[checkBoxCnt];

    boolean isSetting;
    /**
     * Read in onDestroy to pick the label text; it starts at 0, so the first row is reported when
     * nothing is chosen or passed in.
     */
    int selectedIndex = 0;

    OnWorkDialogResult dialogResult;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_select_work_year, container, false);

        setViews(view);
        setListeners();
        getSelectedYear();
        return view;
    }

    @Override
    protected void setViews(View view) {
        super.setViews(view);

        ivCancel = (ImageView) view.findViewById(R.id.iv_cancel);
        tvOkay = (TextView) view.findViewById(R.id.tv_okay);

        for (int i = 0; i < checkBoxCnt; i++) {
            // Relies on cb_work_1..5 and tv_work_1..5 being consecutive ids in order, so that
            // adding i reaches the i-th row.
            cbWork[i] = (CheckBox) view.findViewById(R.id.cb_work_1 + i);
            tvWork[i] = (TextView) view.findViewById(R.id.tv_work_1 + i);
        }

        // Matches the default selectedIndex of 0: the selected row's checkbox is kept disabled so
        // it cannot be unchecked, as changeArea also does.
        cbWork[0].setEnabled(false);
    }

    @Override
    public void setListeners() {
        super.setListeners();

        // Cancel and okay both only dismiss, and onDestroy reports the selection either way, so
        // cancelling still reports the current row.
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        tvOkay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        // Every checkbox and every label shares one listener that recovers the row from the view
        // id.
        for (int i = 0; i < checkBoxCnt; i++) {
            cbWork[i].setOnCheckedChangeListener(onCheckedChangeListener);
            tvWork[i].setOnClickListener(onClickListener);
        }
    }

    // 전달받는 값 처리하기
    private void getSelectedYear() {

        // No arguments means no preselection, so row 0 stays the current choice.
        Bundle bundle = getArguments();
        // 값이 안들어올떄가 있고 들어올때가 있다.
        if (bundle == null) {
            Common.log("year", "번들 널임");
            return;
        }

        String selectedYear = bundle.getString("year", "");
        Common.log("year", "bundle에서 가져온 것이다 : " + bundle);
        if (selectedYear != null && selectedYear.length() > 0) {

            // A year string that matches none of the five labels leaves index at -1, which no case
            // below handles, so selectedIndex stays 0.
            int index = -1;
            switch (selectedYear) {
                case "5년미만":
                    index = 0;
                    break;

                case "5~9년":
                    index = 1;
                    break;

                case "10~14년":
                    index = 2;
                    break;

                case "15~19년":
                    index = 3;
                    break;

                case "20년 이상":
                    index = 4;
                    break;
            }

            switch (index) {
                case 0:
                    changeArea(0);
                    break;

                case 1:
                    changeArea(1);
                    break;

                case 2:
                    changeArea(2);
                    break;

                case 3:
                    changeArea(3);
                    break;

                case 4:
                    changeArea(4);
                    break;
            }
        }
    }

    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // changeArea calls setChecked, which fires this listener again for each row that
            // changes; the flag makes those nested calls return at once.
            if (isSetting) return;

            isSetting = true;
            // Turns the id into a 0-based row: cb_work_5 gives 5 - 1 = 4, and cb_work_1, four ids
            // below it, gives 5 - 5 = 0. This local shadows the field, which changeArea sets
            // instead.
            int selectedIndex = checkBoxCnt - (R.id.cb_work_5 + 1 - buttonView.getId());

            changeArea(selectedIndex);
            isSetting = false;
        }
    };

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (isSetting) return;

            isSetting = true;
            // Same mapping for the labels, so tapping a label selects its row just as its checkbox
            // does.
            int selectedIndex = checkBoxCnt - (R.id.tv_work_5 + 1 - v.getId());

            changeArea(selectedIndex);
            isSetting = false;
        }
    };

    /**
     * Sets the field, checks and disables the chosen row, and unchecks, enables and greys every
     * other row. It raises isSetting itself, so the preselection call from getSelectedYear, made
     * outside any listener, is also guarded.
     */
    private void changeArea(int index) {

        isSetting = true;
        selectedIndex = index;
        Common.log("year", index + "번째꺼 선택됨");

        for (int i = 0; i < checkBoxCnt; i++) {
            if (i == index) {
                cbWork[index].setChecked(true);
                cbWork[index].setEnabled(false);

                // Below API 23 only the setTextAppearance overload that takes a Context exists.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    tvWork[index].setTextAppearance(getActivity(), R.style.NormalBlack_Bold_15sp);
                } else {
                    tvWork[index].setTextAppearance(R.style.NormalBlack_Bold_15sp);
                }
            } else {
                cbWork[i].setChecked(false);
                cbWork[i].setEnabled(true);

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    tvWork[i].setTextAppearance(getActivity(), R.style.AgreeLightGray_Regular_15sp);
                } else {
                    tvWork[i].setTextAppearance(R.style.AgreeLightGray_Regular_15sp);
                }
            }
        }
        isSetting = false;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reports the text of the selected label, not an index, so the result is always one of the
        // five on-screen strings. The result is set through setDialogResult; a recreated dialog
        // without one reports nothing.
        if (dialogResult != null) dialogResult.finish(tvWork[selectedIndex].getText().toString());
    }

    public void setDialogResult(OnWorkDialogResult dialogResult) {
        this.dialogResult = dialogResult;
    }

    /**
     * Receives the selected row's label text once, from onDestroy.
     */
    public interface OnWorkDialogResult {
        void finish(String result);
    }
}
