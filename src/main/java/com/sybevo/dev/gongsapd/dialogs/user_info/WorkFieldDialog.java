/*
 * Bottom sheet with six work-field checkboxes, each paired with a label. It pre-checks the fields
 * named in the comma-separated "area" argument and reports the checked set when destroyed. Taps on
 * a checkbox or its label go through the two constructor-built listeners, which share the
 * isSetting flag so each tap restyles the label once via changeArea. onDestroy joins the checked
 * labels, and their TypeIndexValue job-type codes, into two comma-separated strings for the
 * setDialogResult listener. Cancel and Okay both only dismiss, so either path reports the current
 * checks.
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
import com.sybevo.dev.gongsapd.network.TypeIndexValue;
import com.sybevo.dev.gongsapd.parents.BaseBottomSheetDialogFragment;
import com.sybevo.dev.gongsapd.tools.Common;

public class WorkFieldDialog extends BaseBottomSheetDialogFragment {

    ImageView ivCancel;
    TextView tvOkay;

    int checkBoxCnt = 6;

    /**
     * Both arrays are sized from checkBoxCnt, and slot i holds the views with ids cb_design + i
     * and tv_design + i.
     */
    CheckBox[] cbWork = new CheckBox[checkBoxCnt];
    TextView[] tvWork = new TextView[checkBoxCnt];

    OnWorkFieldDialogResult dialogResult;
    /**
     * Re-entry guard that is true while a listener applies a change. A label tap calls setChecked,
     * and this flag keeps that call from running the checkbox handler a second time.
     */
    boolean isSetting;
    int selectedIndex = 0;

    /**
     * The listeners are built here so setListeners can attach the same two instances to every row.
     */
    public WorkFieldDialog() {
        onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (isSetting)
                    return;

                isSetting = true;
                // Derives the row position from the view id, counted back from cb_etc: cb_etc
                // gives 5 and cb_etc - 5 gives 0. This needs the six ids to be consecutive, with
                // cb_design first and cb_etc last.
                changeArea(checkBoxCnt - 1 - (R.id.cb_etc - compoundButton.getId()), b);
                isSetting = false;
            }
        };

        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isSetting)
                    return;

                isSetting = true;

                // Same id arithmetic, from tv_etc. The label toggles its checkbox, whose listener
                // returns early because isSetting is already true, and the label is then styled
                // here.
                int checkedIndex = checkBoxCnt - 1 - (R.id.tv_etc - view.getId());
                cbWork[checkedIndex].setChecked(!cbWork[checkedIndex].isChecked());

                changeArea(checkedIndex, cbWork[checkedIndex].isChecked());

                isSetting = false;
            }
        };
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_select_work_field, container, false);

        setViews(rootView);
        setListeners();
        getSelectedArea();

        return rootView;
    }

    @Override
    protected void setViews(View rootView) {
        super.setViews(rootView);

        ivCancel = (ImageView) rootView.findViewById(R.id.iv_cancel);

        tvOkay = (TextView) rootView.findViewById(R.id.tv_okay);

        for (int i = 0; i < checkBoxCnt; i++) {
            // Relies on the same consecutive ids as the listeners' index arithmetic.
            cbWork[i] = (CheckBox) rootView.findViewById(R.id.cb_design + i);
            tvWork[i] = (TextView) rootView.findViewById(R.id.tv_design + i);
        }
    }

    @Override
    public void setListeners() {
        super.setListeners();

        // Neither button sends anything itself, because the result is built in onDestroy. Closing
        // with Cancel therefore does not discard the checks.
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
            }
        });

        tvOkay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        for (int i = 0; i < checkBoxCnt; i++) {
            cbWork[i].setOnCheckedChangeListener(onCheckedChangeListener);
            tvWork[i].setOnClickListener(onClickListener);
        }

    }

    //번들로 전달된 활동분야 가져오기
    private void getSelectedArea() {
        Bundle bundle = getArguments();

        if (bundle == null) {
            Common.log("field", "번들 널임");
            return;
        }

        // Labels must match exactly and no spaces are trimmed, so in "a, b" only "a" can match. A
        // missing or empty argument gives one empty token that matches no label.
        String areaStr = bundle.getString("area", "");

        Common.log("field", "bundle에서 가져온 것이다 : " + bundle);

        //스트링을 ,기준으로 파싱 돌리고, 해당 문구 있으면 check하기
        String[] fieldList = areaStr.split(",");
        for (int i = 0; i < fieldList.length; i++) {
            for (int j = 0; j < checkBoxCnt; j++) {
                if (tvWork[j].getText().toString().equals(fieldList[i])) {
                    // Runs after setListeners with isSetting false, so this fires the checkbox
                    // listener and bolds the label as well.
                    cbWork[j].setChecked(true);
                    break;
                }
            }
        }
    }

    //textView에 checked표시 적용하기
    private void changeArea(int areaIndex, boolean isCheck) {
        // Unchecked rows get the light gray regular style and checked rows the bold black one.
        // Below API 23 the Context overload is used, because the single-argument setTextAppearance
        // exists only from API 23.
        if (!isCheck) {
            if (Build.VERSION.SDK_INT < 23) {
                tvWork[areaIndex].setTextAppearance(getActivity(), R.style.AgreeLightGray_Regular_15sp);
            } else {
                tvWork[areaIndex].setTextAppearance(R.style.AgreeLightGray_Regular_15sp);
            }
        } else {
            if (Build.VERSION.SDK_INT < 23) {
                tvWork[areaIndex].setTextAppearance(getActivity(), R.style.NormalBlack_Bold_15sp);
            } else {
                tvWork[areaIndex].setTextAppearance(R.style.NormalBlack_Bold_15sp);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        String name = "", type_place = "";

        // Checked rows are joined in checkbox order, with a comma before every item after the
        // first. Example: rows 0 and 4 checked give name "label0,label4", and type_place gets the
        // design and equipment codes joined the same way.
        for (int i = 0; i < checkBoxCnt; i++) {
            // 작업분야 체크 되어있다면
            if (cbWork[i].isChecked()) {
                // 첫번째 요소가 아닌데 name의 길이가 0보다 크다면 이름에 콤마를 삽입
                if (name.length() > 0 && i != 0) {
                    name += ",";
                    type_place += ",";
                }

                // 이름 나열하기
                String text = tvWork[i].getText().toString();
                name += text;

                // The label text chooses the job-type code. A label matching none of the six cases
                // leaves typeIndex at -1, so its name is added but no code is.
                int typeIndex = -1;
                switch (text) {
                    case "설계":
                        typeIndex = 0;
                        break;

                    case "화물":
                        typeIndex = 1;
                        break;

                    case "자재":
                        typeIndex = 2;
                        break;

                    case "시공":
                        typeIndex = 3;
                        break;

                    case "장비":
                        typeIndex = 4;
                        break;

                    case "그외":
                        typeIndex = 5;
                        break;
                }

                switch (typeIndex) {
                    case 0:
                        type_place += TypeIndexValue.JOB_TYPE_DESIGN;
                        break;

                    case 1:
                        type_place += TypeIndexValue.JOB_TYPE_FREIGHT;
                        break;

                    case 2:
                        type_place += TypeIndexValue.JOB_TYPE_MATERIAL;
                        break;

                    case 3:
                        type_place += TypeIndexValue.JOB_TYPE_CONSTRUCTION;
                        break;

                    case 4:
                        type_place += TypeIndexValue.JOB_TYPE_EQUIPMENT;
                        break;

                    case 5:
                        type_place += TypeIndexValue.JOB_TYPE_ETC;
                        break;
                }
            }
        }

        // When nothing is checked, null is sent for both values. The result is set through
        // setDialogResult; a recreated dialog without one reports nothing.
        if (dialogResult == null) {
            return;
        }
        if (name.length() > 0) {
            dialogResult.finish(name, type_place);
        } else {
            dialogResult.finish(null, null);
        }
    }

    /**
     * Assigned once in the constructor and shared by all six rows.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener;
    View.OnClickListener onClickListener;

    public void setDialogResult(OnWorkFieldDialogResult dialogResult) {
        this.dialogResult = dialogResult;
    }

    /**
     * area carries the comma-joined labels, and type_place the matching job-type codes in the same
     * order.
     */
    public interface OnWorkFieldDialogResult {
        void finish(String area, String type_place);
    }

}
