/*
 * Lets the user pick one of four preset reason boxes or type their own reason, and hands the
 * choice back through OnResult as a box index plus the reason text. Two fields carry the state
 * that every handler reads and changes: selectedIndex, where 4 means no box is chosen, and reason,
 * the text that will be returned. A caller sets the starting values with setReasonData and the
 * listener with setResultListener before the view is built, because onCreateView ends by calling
 * setData, which draws those values. Picking a box and typing text cancel each other out, with a
 * confirm dialog before either one wipes the other. The submit button checks that reason is not
 * empty or blank before it reports the result and closes.
 */
package com.sybevo.dev.gongsapd.dialogs.user_info;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.custom.CustomDialog;
import com.sybevo.dev.gongsapd.parents.BaseDialogFragment;
import com.sybevo.dev.gongsapd.tools.BaseTool;
import com.sybevo.dev.gongsapd.tools.Common;

public class PartnershipReasonDialog extends BaseDialogFragment {
    private final String TAG = "partnership_reason_dial";

    //가입신청 버튼
    TextView tvBtn;

    /**
     * 4 is one past the last box index (0 to 3), so it marks "no box chosen"; every check below
     * compares against 4.
     */
    int selectedIndex;//선택된 포지션
    /**
     * Holds either the label of the chosen box or the typed text, and null or empty when nothing
     * is chosen; this is the only value returnResult checks.
     */
    String reason;//버튼 누를 때 동시에 저장이 되는 reason

    //가입이유 박스
    TextView[] tvReason = new TextView[4];

    //직접입력 란
    EditText etReason;
    /**
     * Covers the typed-reason area while a box is selected; it is shown on select and hidden when
     * a box is unselected or the user switches to typing.
     */
    View vReason;

    /**
     * Starts with no box chosen so that setData draws nothing unless setReasonData supplies an
     * index.
     */
    public PartnershipReasonDialog() {
        selectedIndex = 4;
    }

    OnResult onResult;
    public interface OnResult {
        void finish(int selectIndex, String reason);
    }
    public void setResultListener(OnResult onResult) {
        this.onResult = onResult;
    }


    /**
     * Only has an effect if called before the view is created, because setData reads these fields
     * once from onCreateView.
     */
    public void setReasonData (int selectIndex, String reason) {
        this.selectedIndex = selectIndex;
        this.reason = reason;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The order matters: setViews fills the view fields that setListeners and setData use, and
        // setData runs last so it can style the boxes that now exist.
        View v = inflater.inflate(R.layout.dialog_register_partnership_reason, container, false);
        setViews(v);
        setListeners();
        setAppBar();
        setData();

        return v;
    }

    @Override
    protected void setViews(View v) {
        super.setViews(v);
        tvBtn = v.findViewById(R.id.tv_btn);
        for (int i = 0; i < tvReason.length; i++) {
            // Each box is found by adding i to the tv_reason id, so the four boxes are found only
            // when their ids follow one another.
            tvReason[i] = v.findViewById(R.id.tv_reason+i);
        }
        etReason = v.findViewById(R.id.et_reason);
        vReason = v.findViewById(R.id.v_reason);
    }

    @Override
    public void setListeners() {
        super.setListeners();

        //가입신청 버튼
        tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnResult();
            }
        });

        //가입 이유 선택
        for (int i = 0; i < tvReason.length; i++) {
            int finalI = i;
            tvReason[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the keyboard opened for the text box before the selection changes,
                    // since choosing a box may clear the typed text.
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etReason.getWindowToken(), 0);
                    selectReason(finalI);
                }
            });
        }

        //'직접 입력'
        vReason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CustomDialog dialog = new CustomDialog(getContext());
                dialog.setMessage("신청 이유를 직접 작성하면,\n선택한 내용이 사라집니다.\n직접 입력하시겠습니까?").setPositiveButton("확인", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Choosing to type drops the box selection (selectedIndex back to 4,
                        // reason null) and hides this cover, so the text box can take focus and
                        // the keyboard.
                        unselectSelected();//선택했던 가입이유 박스 해제
                        vReason.setVisibility(View.GONE);
                        etReason.requestFocus();
                        BaseTool.keyboardShow(etReason);
                        dialog.dialog.dismiss();
                    }
                }).setNegativeButton("취소", null).create().show();
        }});

        //가입이유 직접입력
        etReason.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the box does not call setReason; it clears reason so that no stale
                // value is left behind.
                if (s.toString().length() > 0)
                    setReason(s.toString());
                else
                    reason = null;
            }
        });


    }

    @Override
    public void setAppBar() {
        super.setAppBar();
        setBackArrow();
        setTitle("가입 이유 선택");
    }

    /**
     * Either moves the selection to reasonIndex or toggles it off when the same box is tapped
     * again; typed text is only discarded after the user confirms.
     */
    private void selectReason(final int reasonIndex) {
        //미선택 경고 표시 해제
        if (reason == null || reason.length() == 0) {
            for (int i = 0; i < tvReason.length; i++) {
                tvReason[i].setBackgroundResource(R.drawable.semi_round_border_agreelightgray_7_5);
            }
            etReason.setBackgroundResource(R.drawable.semi_round_border_agreelightgray_7_5);
        }

        if (etReason.getText().toString().length() > 0) {//직접입력 값이 있는 경우
            final CustomDialog dialog = new CustomDialog(getContext());
            dialog.setMessage("신청 이유를 선택하면,\n직접 작성한 내용이 사라집니다.\n선택하시겠습니까?")
                    .setPositiveButton("확인", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // setText(null) reaches the TextWatcher with empty text, which clears
                            // reason; reason is reset here as well and then taken from the box
                            // label.
                            etReason.setText(null);
                            dialog.dialog.dismiss();
                            reason = null;

                            //새로운 선택은 이전에 선택된 가입 이유 선택 박스가 있을 경우
                            if (selectedIndex != 4) {
                                tvReason[selectedIndex].setBackgroundResource(R.drawable.semi_round_border_agreelightgray_7_5);
                                // The setTextAppearance(int) overload exists only from API 23, so
                                // older devices use the overload that takes a Context.
                                if (Build.VERSION.SDK_INT < 23)
                                    tvReason[selectedIndex].setTextAppearance(getActivity(), R.style.AgreeLightGray_Regular_15sp);
                                else
                                    tvReason[selectedIndex].setTextAppearance(R.style.AgreeLightGray_Regular_15sp);
                            }

                            // The new box is purple with bold white text, the cover is shown
                            // again, and reason becomes the box's own label.
                            selectedIndex = reasonIndex;
                            tvReason[selectedIndex].setBackgroundResource(R.drawable.semi_round_button_purple_7_5);
                            if (Build.VERSION.SDK_INT < 23)
                                tvReason[selectedIndex].setTextAppearance(getActivity(), R.style.DefaultWhite_Bold_15sp);
                            else
                                tvReason[selectedIndex].setTextAppearance(R.style.DefaultWhite_Bold_15sp);

                            vReason.setVisibility(View.VISIBLE);

                            reason = tvReason[selectedIndex].getText().toString();
                        }
                    }).setNegativeButton("취소", null).create().show();

        } else { //직접입력 값이 없는 경우

            // With no typed text the switch happens at once, with no dialog; the old box is
            // restyled first in every case.
            if (selectedIndex != 4) {
                tvReason[selectedIndex].setBackgroundResource(R.drawable.semi_round_border_agreelightgray_7_5);
                if (Build.VERSION.SDK_INT < 23)
                    tvReason[selectedIndex].setTextAppearance(getActivity(), R.style.AgreeLightGray_Regular_15sp);
                else
                    tvReason[selectedIndex].setTextAppearance(R.style.AgreeLightGray_Regular_15sp);
            }

            // Tapping the selected box again deselects it. For example, with box 1 selected,
            // tapping box 1 sets selectedIndex to 4, reason to null and hides the cover, while
            // tapping box 2 instead would leave box 1 gray, box 2 purple, and reason equal to box
            // 2's label.
            if (selectedIndex == reasonIndex) {
                tvReason[selectedIndex].setBackgroundResource(R.drawable.semi_round_border_agreelightgray_7_5);
                if (Build.VERSION.SDK_INT < 23)
                    tvReason[selectedIndex].setTextAppearance(getActivity(), R.style.AgreeLightGray_Regular_15sp);
                else
                    tvReason[selectedIndex].setTextAppearance(R.style.AgreeLightGray_Regular_15sp);

                selectedIndex = 4;
                reason = null;

                vReason.setVisibility(View.GONE);
                return;
            }

            selectedIndex = reasonIndex;
            tvReason[selectedIndex].setBackgroundResource(R.drawable.semi_round_button_purple_7_5);
            if (Build.VERSION.SDK_INT < 23)
                tvReason[selectedIndex].setTextAppearance(getActivity(),  R.style.DefaultWhite_Bold_15sp);
            else
                tvReason[selectedIndex].setTextAppearance(R.style.DefaultWhite_Bold_15sp);

            reason = tvReason[selectedIndex].getText().toString();

            vReason.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the current box to gray and clears both selectedIndex and reason; it indexes
     * tvReason with selectedIndex, so it expects a box to be selected.
     */
    private void unselectSelected() {
        tvReason[selectedIndex].setBackgroundResource(R.drawable.semi_round_border_agreelightgray_7_5);
        if (Build.VERSION.SDK_INT < 23)
            tvReason[selectedIndex].setTextAppearance(getActivity(), R.style.AgreeLightGray_Regular_15sp);
        else
            tvReason[selectedIndex].setTextAppearance(R.style.AgreeLightGray_Regular_15sp);

        selectedIndex = 4;
        reason = null;
    }

    @Override
    public void setData() {
        super.setData();

        // setReasonData로 지정된 가입신청 이유 띄우기
        if (selectedIndex != 4) {
            //기본제공 선택
            tvReason[selectedIndex].setBackgroundResource(R.drawable.semi_round_button_purple_7_5);
            if (Build.VERSION.SDK_INT < 23)
                tvReason[selectedIndex].setTextAppearance(getActivity(), R.style.DefaultWhite_Bold_15sp);
            else
                tvReason[selectedIndex].setTextAppearance(R.style.DefaultWhite_Bold_15sp);

            vReason.setVisibility(View.VISIBLE);
        } else {
            //직접입력 지정
            if (reason != null && reason.length() > 0) {
                // With no box chosen, a non-empty reason is treated as typed text; setText fires
                // the TextWatcher, which stores it again through setReason, and the cursor is
                // placed at the end.
                etReason.setText(reason);
                etReason.setSelection(reason.length());
            }
        }
    }

    //입력된 가입신청이유 리턴
    private void returnResult() {
        //이유를 선택하지 않았을 경우
        if (reason == null || reason.length() == 0) {

            final CustomDialog dialog = new CustomDialog(getContext());
            dialog
                    .setMessage("신청 이유를 선택하거나,\n직접 작성해주세요.")
                    .setOneButton("확인", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            for (int i = 0; i < tvReason.length; i++) {
                                tvReason[i].setBackgroundResource(R.drawable.semi_round_border_unregisteredred_7_5);
                            }
                            etReason.setBackgroundResource(R.drawable.semi_round_border_unregisteredred_7_5);
                            dialog.dialog.dismiss();
                        }
                    })
                    .setOneButtonColor(R.color.purple, R.color.defaultWhite)
                    .setCanceledOnTouchOutside(false)
                    .setCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            for (int i = 0; i < tvReason.length; i++) {
                                tvReason[i].setBackgroundResource(R.drawable.semi_round_border_unregisteredred_7_5);
                            }
                            etReason.setBackgroundResource(R.drawable.semi_round_border_unregisteredred_7_5);
                        }
                    }).create().show();

        } else {//이유를 입력하거나, 선택했다면

            //공백을 제거한 reason이 길이가 1보다 작다면
            if (reason.replace(" ","").replace("\n","").length() == 0) {
                // Clearing the box also sets reason to null through the TextWatcher, so the next
                // submit falls into the empty case above.
                etReason.setText(null);
                final CustomDialog dialog = new CustomDialog(getContext());
                dialog
                        .setMessage("신청 이유를 선택하거나,\n직접 작성해주세요.")
                        .setOneButton("확인", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                for (int i = 0; i < tvReason.length; i++) {
                                    tvReason[i].setBackgroundResource(R.drawable.semi_round_border_unregisteredred_7_5);
                                }
                                etReason.setBackgroundResource(R.drawable.semi_round_border_unregisteredred_7_5);
                                dialog.dialog.dismiss();
                            }
                        })
                        .setOneButtonColor(R.color.purple, R.color.defaultWhite)
                        .setCanceledOnTouchOutside(false)
                        .setCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                for (int i = 0; i < tvReason.length; i++) {
                                    tvReason[i].setBackgroundResource(R.drawable.semi_round_border_unregisteredred_7_5);
                                }
                                etReason.setBackgroundResource(R.drawable.semi_round_border_unregisteredred_7_5);
                            }
                        }).create().show();
                return;
            }

            Common.log(TAG, "가입이유 값 넘김 selectedIndex : "+selectedIndex + ", reason : "+reason);
            // onResult must have been set with setResultListener before the user submits; the
            // dialog closes only after the listener has been called.
            onResult.finish(selectedIndex, reason);
            getDialog().dismiss();
        }
    }

    //직접입력한 가입이유 저장
    public void setReason(String reason) {
        if (this.reason == null || this.reason.length() == 0) {
            for (int i = 0; i < tvReason.length; i++) {
                tvReason[i].setBackgroundResource(R.drawable.semi_round_border_agreelightgray_7_5);
            }
            etReason.setBackgroundResource(R.drawable.semi_round_border_agreelightgray_7_5);
        }
        this.reason = reason;

        //가입 이유 선택 박스 모두 해제
        for (int i = 0; i < tvReason.length; i++) {
            tvReason[i].setBackgroundResource(R.drawable.semi_round_border_agreelightgray_7_5);
            if (Build.VERSION.SDK_INT < 23)
                tvReason[i].setTextAppearance(getActivity(), R.style.AgreeLightGray_Regular_15sp);
            else
                tvReason[i].setTextAppearance(R.style.AgreeLightGray_Regular_15sp);
        }

        // The text box border is set to gray here even when reason was already non-empty, so it
        // never keeps the red warning once there is text.
        etReason.setBackgroundResource(R.drawable.semi_round_border_agreelightgray_7_5);
    }
}
