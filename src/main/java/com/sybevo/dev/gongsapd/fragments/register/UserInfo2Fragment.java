/*
 * Shows and edits the second registration step: the work fields for company members, or skills and
 * work names for engineer members, plus work areas and keywords. All values live in the UserInfo
 * singleton. onResume redraws each row from it. Row clicks open a category activity, a work-area
 * dialog or a keyword activity, and the results are written back to the singleton and the row
 * text. isAllDataExists is called from outside; it checks the rows in a fixed order, marks the
 * first empty one in red, shows its warning and scrolls to it.
 */
package com.sybevo.dev.gongsapd.fragments.register;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.custom.CustomDialog;
import com.sybevo.dev.gongsapd.dialogs.user_info.WorkAreaDialog;
import com.sybevo.dev.gongsapd.model.KeyWord;
import com.sybevo.dev.gongsapd.parents.BaseFragment;
import com.sybevo.dev.gongsapd.result.common.SubAreaResult;
import com.sybevo.dev.gongsapd.result.login.InfoListResult;
import com.sybevo.dev.gongsapd.singleton.LoginedUser;
import com.sybevo.dev.gongsapd.singleton.UserInfo;
import com.sybevo.dev.gongsapd.tools.Common;
import com.sybevo.dev.gongsapd.tools.NavigationActivities;

import java.util.ArrayList;
import java.util.List;

public class UserInfo2Fragment extends BaseFragment {
    /**
     * Log tag passed to Common.log in onActivityResult and setKeywords.
     */
    private final String TAG = "user_info2_frag";

    /**
     * Scroll container; scrollToView and isAllDataExists scroll it to bring a missing row into
     * view.
     */
    NestedScrollView nsv;
    LinearLayout llCompanyInfo;
    RelativeLayout rlCompanyWorkField;
    TextView tvCompanyWorkField;
    /**
     * Each tvWar* view is a warning line. isAllDataExists makes it visible, and the matching set*
     * method or the work-area dialog result hides it again.
     */
    TextView tvWarWorkField;
    LinearLayout llEngineerInfo;
    RelativeLayout rlWorkSkill;
    TextView tvWorkSkill;
    TextView tvWarWorkSkill;
    RelativeLayout rlEngineerWorkName;
    TextView tvEngineerWorkName;
    TextView tvWarWorkName;
    RelativeLayout rlWorkArea;
    TextView tvWorkArea;
    TextView tvWarWorkArea;
    RelativeLayout rlKeyword;
    TextView tvKeyword;
    TextView tvWarKeyword;

    /**
     * Read from the "bundle_is_edit_mode" argument in setData.
     */
    boolean isEditMode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The three setup calls must run in this order: setListeners and setData use the views
        // that setViews looks up.
        View view = inflater.inflate(R.layout.fragment_user_info_step2, container, false);

        setViews(view);
        setListeners();
        setData();

        // showAlert runs after setData, so it sees the same arguments.
        showAlert();

        return view;
    }

    @Override
    protected void setViews(View view) {
        super.setViews(view);

        // Called before the lookups, so it receives the view only, not the fields.
        setKeyboardSetting(view);

        nsv                         = view.findViewById(R.id.nsv);
        llCompanyInfo               = view.findViewById(R.id.ll_company_info);
        rlCompanyWorkField          = view.findViewById(R.id.rl_company_work_field);
        tvCompanyWorkField          = view.findViewById(R.id.tv_company_work_field);
        tvWarWorkField              = view.findViewById(R.id.tv_war_work_field);
        llEngineerInfo              = view.findViewById(R.id.ll_engineer_info);
        rlWorkSkill                 = view.findViewById(R.id.rl_work_skill);
        tvWorkSkill                 = view.findViewById(R.id.tv_work_skill);
        tvWarWorkSkill              = view.findViewById(R.id.tv_war_work_skill);
        rlEngineerWorkName          = view.findViewById(R.id.rl_engineer_work_name);
        tvEngineerWorkName          = view.findViewById(R.id.tv_engineer_work_name);
        tvWarWorkName               = view.findViewById(R.id.tv_war_work_name);
        rlWorkArea                  = view.findViewById(R.id.rl_work_area);
        tvWorkArea                  = view.findViewById(R.id.tv_work_area);
        tvWarWorkArea               = view.findViewById(R.id.tv_war_work_area);
        rlKeyword                   = view.findViewById(R.id.rl_keyword);
        tvKeyword                   = view.findViewById(R.id.tv_keyword);
        tvWarKeyword                = view.findViewById(R.id.tv_war_keyword);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Redraws the rows from the singleton each time the fragment resumes. Values chosen on
        // other screens therefore appear even if no onActivityResult callback updated the text.
        // Company members get the work-field row; everyone else gets the skill and work-name rows.
        if (LoginedUser.getInstance().isCompanyMember()) {
            // Only the first item is spelled out. For example, first depth A, second depth B,
            // category C with three items in total gives "A > B > C 외 2건".
            if (UserInfo.getInstance().getCompanyAreaList() != null && UserInfo.getInstance().getCompanyAreaList().size() > 0) {
                InfoListResult.InfoItem firstItem = UserInfo.getInstance().getCompanyAreaList().get(0);
                String categoryString = firstItem.getFirstDepthName() + " > ";

                // The second depth is optional and is skipped when null or empty. The result is
                // then "A > C".
                if (firstItem.getSecondDepthName() != null && firstItem.getSecondDepthName().length() > 0) {
                    categoryString += firstItem.getSecondDepthName() + " > ";
                }

                categoryString += firstItem.getCategoryName();

                tvCompanyWorkField.setText(categoryString);

                if (UserInfo.getInstance().getCompanyAreaList().size() > 1) {
                    tvCompanyWorkField.append(" 외 " + (UserInfo.getInstance().getCompanyAreaList().size() - 1) + "건");
                }

                // The Context-taking setTextAppearance overload is used below API 23, where the
                // single-argument form does not exist. The same split recurs throughout the file.
                if (Build.VERSION.SDK_INT < 23) {
                    // A black style marks a filled-in value, as opposed to the gray placeholder
                    // style.
                    tvCompanyWorkField.setTextAppearance(getActivity(), R.style.NormalBlack_Regular_15sp);
                } else {
                    tvCompanyWorkField.setTextAppearance(R.style.NormalBlack_Regular_15sp);
                }
            }
        } else {
            // Skill and work-name rows always use only the first depth and the category, with no
            // second depth.
            if (UserInfo.getInstance().getEngineerSkillList() != null && UserInfo.getInstance().getEngineerSkillList().size() > 0) {
                String workSkillText = UserInfo.getInstance().getEngineerSkillList().get(0).getFirstDepthName() + " > " +
                        UserInfo.getInstance().getEngineerSkillList().get(0).getCategoryName();
                tvWorkSkill.setText(workSkillText);

                if (UserInfo.getInstance().getEngineerSkillList().size() > 1) {
                    tvWorkSkill.append(" 외 " + (UserInfo.getInstance().getEngineerSkillList().size() - 1) + "건");
                }

                if (Build.VERSION.SDK_INT < 23) {
                    tvWorkSkill.setTextAppearance(getActivity(), R.style.NormalBlack_Regular_15sp);
                } else {
                    tvWorkSkill.setTextAppearance(R.style.NormalBlack_Regular_15sp);
                }
            }

            if (UserInfo.getInstance().getEngineerWorkAreaList() != null && UserInfo.getInstance().getEngineerWorkAreaList().size() > 0) {
                String workSkillText = UserInfo.getInstance().getEngineerWorkAreaList().get(0).getFirstDepthName() + " > " +
                        UserInfo.getInstance().getEngineerWorkAreaList().get(0).getCategoryName();
                tvEngineerWorkName.setText(workSkillText);

                if (UserInfo.getInstance().getEngineerWorkAreaList().size() > 1) {
                    tvEngineerWorkName.append(" 외 " + (UserInfo.getInstance().getEngineerWorkAreaList().size() - 1) + "건");
                }

                if (Build.VERSION.SDK_INT < 23) {
                    tvEngineerWorkName.setTextAppearance(getActivity(), R.style.NormalBlack_Regular_15sp);
                } else {
                    tvEngineerWorkName.setTextAppearance(R.style.NormalBlack_Regular_15sp);
                }
            }
        }

        String areaText = "", keywordText = "";
        // Joins every work area's full address with ", ". There is no count suffix, unlike the
        // other rows.
        for (int i=0; i<UserInfo.getInstance().getWorkAreaList().size(); i++) {
            SubAreaResult.SubAreaItem item = UserInfo.getInstance().getWorkAreaList().get(i);
            if (i > 0) {
                areaText += ", ";
            }

            areaText += item.getFullAddr();
        }

        tvWorkArea.setText(areaText);
        if (UserInfo.getInstance().getWorkAreaList().size() > 0) {
            if (Build.VERSION.SDK_INT < 23) {
                tvWorkArea.setTextAppearance(getActivity(), R.style.NormalBlack_Regular_15sp);
            } else {
                tvWorkArea.setTextAppearance(R.style.NormalBlack_Regular_15sp);
            }
        } else {
            if (Build.VERSION.SDK_INT < 23) {
                tvWorkArea.setTextAppearance(getActivity(), R.style.AgreeLightGray_Regular_15sp);
            } else {
                tvWorkArea.setTextAppearance(R.style.AgreeLightGray_Regular_15sp);
            }
            tvWorkArea.setText("활동지역을 설정해주세요 (최대 3개)");
        }

        // Shows at most the first three keywords, then counts the rest. For example, five keywords
        // a to e give "a, b, c 외 2건". With no keywords the row text is left as it is.
        if (UserInfo.getInstance().getKeyWords().size() > 0) {
            for (int i=0; i<UserInfo.getInstance().getKeyWords().size(); i++) {
                if (i == 3) {
                    break;
                }

                if (i != 0) {
                    keywordText += ", ";
                }

                keywordText += UserInfo.getInstance().getKeyWords().get(i).getText();
            }

            if (UserInfo.getInstance().getKeyWords().size() > 3) {
                keywordText += " 외 " + (UserInfo.getInstance().getKeyWords().size() - 3) + "건";
            }

            tvKeyword.setText(keywordText);
            if (Build.VERSION.SDK_INT < 23) {
                tvKeyword.setTextAppearance(getActivity(), R.style.NormalBlack_Regular_15sp);
            } else {
                tvKeyword.setTextAppearance(R.style.NormalBlack_Regular_15sp);
            }
        }
    }

    @Override
    public void setListeners() {
        super.setListeners();

        // The category strings "0", "1" and "2" map to request codes 12, 13 and 14 in
        // goToInfoCategoryActivity. onActivityResult dispatches on those codes.
        rlCompanyWorkField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToInfoCategoryActivity("0");
            }
        });

        rlWorkSkill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToInfoCategoryActivity("1");
            }
        });

        rlEngineerWorkName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToInfoCategoryActivity("2");
            }
        });

        rlWorkArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setWorkArea();
            }
        });

        rlKeyword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToRegisterKeyWordActivity();
            }
        });
    }

    /**
     * Opens the work-area dialog seeded with the current list. On finish, the singleton list is
     * replaced by the dialog's list and the row text is rebuilt.
     */
    private void setWorkArea() {
        WorkAreaDialog dialog = new WorkAreaDialog();
        dialog.setResultListener(new WorkAreaDialog.OnResult() {
            @Override
            public void finish(List<SubAreaResult.SubAreaItem> list) {
                // Clears the list and then refills it in place, so the same list object stays in
                // the singleton for other readers.
                UserInfo.getInstance().getWorkAreaList().clear();
                UserInfo.getInstance().getWorkAreaList().addAll(list);

                String areaText = "";
                for (int i=0; i<UserInfo.getInstance().getWorkAreaList().size(); i++) {
                    SubAreaResult.SubAreaItem item = UserInfo.getInstance().getWorkAreaList().get(i);

                    if (i > 0) {
                        areaText += ", ";
                    }

                    areaText += item.getFullAddr();
                }

                tvWorkArea.setText(areaText);

                // A non-empty result also hides the warning and restores the normal border. An
                // empty result only switches back to the gray placeholder style, which
                // isAllDataExists will reject.
                if (UserInfo.getInstance().getWorkAreaList().size() > 0) {
                    if (Build.VERSION.SDK_INT < 23) {
                        tvWorkArea.setTextAppearance(getActivity(), R.style.NormalBlack_Regular_15sp);
                    } else {
                        tvWorkArea.setTextAppearance(R.style.NormalBlack_Regular_15sp);
                    }
                    tvWarWorkArea.setVisibility(View.GONE);
                    rlWorkArea.setBackgroundResource(R.drawable.semi_round_border_agreelightgray_7_5);
                } else {
                    if (Build.VERSION.SDK_INT < 23) {
                        tvWorkArea.setTextAppearance(getActivity(), R.style.AgreeLightGray_Regular_15sp);
                    } else {
                        tvWorkArea.setTextAppearance(R.style.AgreeLightGray_Regular_15sp);
                    }
                    tvWorkArea.setText("주소입력");
                }
            }
        });
        dialog.setListData(UserInfo.getInstance().getWorkAreaList());
        // A translucent theme without a title bar.
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.show(getFragmentManager(), "tag");
    }

    @Override
    public void setData() {
        super.setData();

        // Only engineer members get the company block hidden and the engineer block shown. Other
        // members keep whatever visibility the layout declares.
        if (LoginedUser.getInstance().isEngineerMember()) {
            llCompanyInfo.setVisibility(View.GONE);
            llEngineerInfo.setVisibility(View.VISIBLE);
        }

        // getArguments() is dereferenced here without a null check, so this fragment expects to be
        // created with an arguments Bundle.
        isEditMode = getArguments().getBoolean("bundle_is_edit_mode", false);
    }

    private void showAlert() {
        Bundle bundle = getArguments();
        // The notice is shown only while the singleton flag is still set and the arguments exist
        // and are not in edit mode. Clearing the flag right after makes it a one-time message for
        // the singleton's lifetime.
        if (UserInfo.getInstance().isNeverSawPushDialog() && bundle != null && !bundle.getBoolean("bundle_is_edit_mode", false)) {
            CustomDialog dialog = new CustomDialog(getContext());
            dialog.setMessage("입력하시는 내용을 바탕으로\n일감, 추천 콘텐츠 등이\n제공됩니다")
                    .setOneButton("확인", null)
                    .setCanceledOnTouchOutside(false)
                    .create().show();

            UserInfo.getInstance().setNeverSawPushDialog(false);
        }
    }

    private void moveToRegisterKeyWordActivity() {
        String[] tmp = null;
        // Existing keywords are passed on only when the keyword row is in the normalblack text
        // color, meaning it shows real keywords rather than placeholder text. Otherwise null is
        // passed.
        if (tvKeyword.getText() != null && tvKeyword.getText().length() > 0 && tvKeyword.getCurrentTextColor() == getResources().getColor(R.color.normalblack)) {
            // Copies every keyword, not just the three shown in the row.
            tmp = new String[UserInfo.getInstance().getKeyWords().size()];
            for (int i=0; i<tmp.length; i++) {
                tmp[i] = UserInfo.getInstance().getKeyWords().get(i).getText();
            }
        }

        NavigationActivities.goToRegisterKeyWordActivity(UserInfo2Fragment.this, "키워드 입력", true, 30, tmp);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Common.log(TAG, "onActivityResult requestCode : " + requestCode + ", resultCode : " + resultCode + ", data널임 : " + (data == null));

        // Any result that is not RESULT_OK, or that has no Intent, is ignored here but still
        // forwarded to super below.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                // Codes 12 to 14 are those set in goToInfoCategoryActivity. Code 3 carries the
                // keyword result.
                case 12:
                    setCompanyArea(data);
                    break;
                case 13:
                    setEngineerSkill(data);
                    break;
                case 14:
                    setEngineerField(data);
                    break;
                case 3:
                    Common.log(TAG, "data 있고 RESULT_OK다.");
                    setKeywords(data);
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the request for the category picker. The category string selects both the request
     * code and which singleton list is sent as the preselected items. An unrecognised category
     * leaves the request code at 0 and sends no list.
     */
    private void goToInfoCategoryActivity(String category) {
        Bundle bundle = new Bundle();
        bundle.putString("bundle_user_info_category", category);

        int requestCode = 0;

        switch (category) {
            case "0":
                requestCode = 12;
                // The cast requires the singleton list to be an ArrayList at runtime; any other
                // List type throws ClassCastException here.
                bundle.putParcelableArrayList("bundle_selected_list", (ArrayList<? extends Parcelable>) UserInfo.getInstance().getCompanyAreaList());
                break;
            case "1":
                requestCode = 13;
                bundle.putParcelableArrayList("bundle_selected_list", (ArrayList<? extends Parcelable>) UserInfo.getInstance().getEngineerSkillList());
                break;
            case "2":
                requestCode = 14;
                bundle.putParcelableArrayList("bundle_selected_list", (ArrayList<? extends Parcelable>) UserInfo.getInstance().getEngineerWorkAreaList());
                break;
        }

        NavigationActivities.goToInfoCategoryActivity(this, requestCode, bundle);
    }

    /**
     * Replaces the company list only when the returned list is non-empty. The text here omits the
     * second depth that onResume shows, but onResume redraws the row on the next resume.
     */
    private void setCompanyArea(Intent data) {
        List<InfoListResult.InfoItem> tmpList = data.getParcelableArrayListExtra("bundle_selected_list");

        if (tmpList != null && tmpList.size() > 0) {
            UserInfo.getInstance().getCompanyAreaList().clear();
            UserInfo.getInstance().getCompanyAreaList().addAll(tmpList);

            tvCompanyWorkField.setText(tmpList.get(0).getFirstDepthName() + " > " + tmpList.get(0).getCategoryName());
            if (UserInfo.getInstance().getCompanyAreaList().size() > 1) {
                // The extra count is taken from tmpList, which matches the singleton list after
                // addAll. For example, four items give " 외 3건".
                tvCompanyWorkField.append(" 외 " + (tmpList.size() - 1) + "건");
            }

            if (Build.VERSION.SDK_INT < 23) {
                tvCompanyWorkField.setTextAppearance(getActivity(), R.style.NormalBlack_Regular_15sp);
            } else {
                tvCompanyWorkField.setTextAppearance(R.style.NormalBlack_Regular_15sp);
            }
        }
        // These two lines run even when the returned list is null or empty, so the warning is
        // cleared regardless of the result.
        tvWarWorkField.setVisibility(View.GONE);
        rlCompanyWorkField.setBackgroundResource(R.drawable.semi_round_border_agreelightgray_7_5);
    }

    /**
     * Same flow as setCompanyArea, but the warning and border are reset only when a non-empty list
     * came back.
     */
    private void setEngineerSkill(Intent data) {
        List<InfoListResult.InfoItem> tmpList = data.getParcelableArrayListExtra("bundle_selected_list");

        if (tmpList != null && tmpList.size() > 0) {
            UserInfo.getInstance().getEngineerSkillList().clear();
            UserInfo.getInstance().getEngineerSkillList().addAll(tmpList);

            tvWorkSkill.setText(tmpList.get(0).getFirstDepthName() + " > " + tmpList.get(0).getCategoryName());
            if (UserInfo.getInstance().getEngineerSkillList().size() > 1) {
                tvWorkSkill.append(" 외 " + (tmpList.size() - 1) + "건");
            }

            if (Build.VERSION.SDK_INT < 23) {
                tvWorkSkill.setTextAppearance(getActivity(), R.style.NormalBlack_Regular_15sp);
            } else {
                tvWorkSkill.setTextAppearance(R.style.NormalBlack_Regular_15sp);
            }
            tvWarWorkSkill.setVisibility(View.GONE);
            rlWorkSkill.setBackgroundResource(R.drawable.semi_round_border_agreelightgray_7_5);
        }
    }

    /**
     * Same flow as setCompanyArea. The warning is hidden and the border reset whether or not the
     * list was replaced.
     */
    private void setEngineerField(Intent data) {
        List<InfoListResult.InfoItem> tmpList = data.getParcelableArrayListExtra("bundle_selected_list");

        if (tmpList != null && tmpList.size() > 0) {
            UserInfo.getInstance().getEngineerWorkAreaList().clear();
            UserInfo.getInstance().getEngineerWorkAreaList().addAll(tmpList);

            tvEngineerWorkName.setText(tmpList.get(0).getFirstDepthName() + " > " + tmpList.get(0).getCategoryName());
            if (UserInfo.getInstance().getEngineerWorkAreaList().size() > 1) {
                tvEngineerWorkName.append(" 외 " + (tmpList.size() - 1) + "건");
            }

            if (Build.VERSION.SDK_INT < 23) {
                tvEngineerWorkName.setTextAppearance(getActivity(), R.style.NormalBlack_Regular_15sp);
            } else {
                tvEngineerWorkName.setTextAppearance(R.style.NormalBlack_Regular_15sp);
            }
            
        }
        tvWarWorkName.setVisibility(View.GONE);
        rlEngineerWorkName.setBackgroundResource(R.drawable.semi_round_border_agreelightgray_7_5);
    }

    /**
     * Reads the comma-separated "bundle_tags" extra. A missing extra makes tagsText null, and
     * split then throws.
     */
    public void setKeywords(Intent data) {
        String tagsText = data.getStringExtra("bundle_tags");
        Common.log(TAG, "받은 것 : " + tagsText);

        // Splits on plain commas with no trimming, so any spaces after a comma stay in the keyword
        // text.
        String[] tags = tagsText.split(",");

        UserInfo.getInstance().getKeyWords().clear();
        for (String tmp : tags) {
            UserInfo.getInstance().getKeyWords().add(new KeyWord(tmp));
        }

        String keywordText = "";
        // Loops over the tags array, which has the same length as the freshly rebuilt keyword
        // list, and stops after three entries. For example, "x,y" gives "x, y" with no suffix.
        for (int i=0; i<tags.length; i++) {
            if (i == 3) {
                break;
            }

            if (i != 0) {
                keywordText += ", ";
            }

            keywordText += UserInfo.getInstance().getKeyWords().get(i).getText();
        }

        if (UserInfo.getInstance().getKeyWords().size() > 3) {
            keywordText += " 외 " + (UserInfo.getInstance().getKeyWords().size() - 3) + "건";
        }

        tvKeyword.setText(keywordText);
        tvWarKeyword.setVisibility(View.GONE);
        rlKeyword.setBackgroundResource(R.drawable.semi_round_border_agreelightgray_7_5);
        if (Build.VERSION.SDK_INT < 23) {
            tvKeyword.setTextAppearance(getActivity(), R.style.NormalBlack_Regular_15sp);
        } else {
            tvKeyword.setTextAppearance(R.style.NormalBlack_Regular_15sp);
        }
    }

    /**
     * Checks in order: company field, engineer skill, engineer work name, work area, then
     * keywords. It returns false at the first gap after showing its warning, red border and
     * scroll, so only one warning appears per call.
     */
    @Override
    public boolean isAllDataExists() {
        if (LoginedUser.getInstance().isCompanyMember()) {
            if (UserInfo.getInstance().getCompanyAreaList().size() == 0) {
                rlCompanyWorkField.setBackgroundResource(R.drawable.semi_round_border_unregisteredred_7_5);
                tvWarWorkField.setVisibility(View.VISIBLE);

                scrollToView(rlCompanyWorkField);

                return false;
            }
        }

        if (LoginedUser.getInstance().isEngineerMember()) {
            if (UserInfo.getInstance().getEngineerSkillList().size() == 0) {
                rlWorkSkill.setBackgroundResource(R.drawable.semi_round_border_unregisteredred_7_5);
                tvWarWorkSkill.setVisibility(View.VISIBLE);
                scrollToView(rlWorkSkill);
                return false;
            }

            if (UserInfo.getInstance().getEngineerWorkAreaList().size() == 0) {
                rlEngineerWorkName.setBackgroundResource(R.drawable.semi_round_border_unregisteredred_7_5);
                tvWarWorkName.setVisibility(View.VISIBLE);
                scrollToView(rlEngineerWorkName);
                return false;
            }
        }

        // The work area counts as empty if the row text is empty or still in the gray placeholder
        // color set by onResume or the dialog result.
        if (tvWorkArea.getCurrentTextColor() == getResources().getColor(R.color.agreelightgray) || tvWorkArea.getText().toString().length() == 0) {
            rlWorkArea.setBackgroundResource(R.drawable.semi_round_border_unregisteredred_7_5);
            tvWarWorkArea.setVisibility(View.VISIBLE);
            scrollToView(rlWorkArea);
            return false;
        } else if (UserInfo.getInstance().getKeyWords().size() == 0) {
            rlKeyword.setBackgroundResource(R.drawable.semi_round_border_unregisteredred_7_5);
            tvWarKeyword.setVisibility(View.VISIBLE);
            // Scrolls to the warning line's bottom edge in its parent's coordinates, without the
            // conversion scrollToView does.
            nsv.scrollTo(0, tvWarKeyword.getBottom());
            return false;
        }

        return true;
    }

    /**
     * getDrawingRect gives the target's bounds in its own coordinates.
     * offsetDescendantRectToMyCoords shifts them into the scroll view's coordinates, so rect.top
     * becomes the scroll offset that puts the row at the top. The target must be a descendant of
     * nsv, or the offset call throws IllegalArgumentException.
     */
    private void scrollToView(View target) {
        Rect rect = new Rect();
        target.getDrawingRect(rect);
        nsv.offsetDescendantRectToMyCoords(target, rect);
        nsv.scrollTo(0, rect.top);
    }
}
