/*
 * Lets the user build a list of keyword chips and hands them back to the caller as one
 * comma-joined string. onCreate wires views, listeners and the app bar, then setDatas reads the
 * "max" limit and any preset "bundle_tags" array from the intent. Typed text becomes a KeyWord
 * through addHashTag, which both the keyboard action and the add button trigger, and
 * HashTagAdapter shows it in a centered ChipsLayoutManager. keyWordList is the very list the
 * adapter displays, so it is changed in place and followed by notifyDataSetChanged. The right
 * app-bar button returns the list through setResult and finishes.
 */
package com.sybevo.dev.gongsapd.activities.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.beloo.widget.chipslayoutmanager.gravity.IChildGravityResolver;
import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.adapters.HashTagAdapter;
import com.sybevo.dev.gongsapd.custom.CustomDialog;
import com.sybevo.dev.gongsapd.model.KeyWord;
import com.sybevo.dev.gongsapd.parents.BaseActivity;
import com.sybevo.dev.gongsapd.tools.BaseTool;
import com.sybevo.dev.gongsapd.tools.Common;

import java.util.ArrayList;

public class RegisterKeywordActivity extends BaseActivity {
    private final String TAG = "register_keyword_ac";
    /**
     * A max of 0 turns off the count check in addHashTag; any positive max caps the list size.
     */
    private static final int NO_LIMIT = 0;

    EditText etSearch;
    ImageView ivClear;
    RecyclerView rvHashTag;
    TextView tvAddKeyword;

    HashTagAdapter hashTagAdapter;
    ArrayList<KeyWord> keyWordList;

    int max; // 최대 키워드 갯수

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_keyword);

        setViews();
        setListeners();
        setAppBar();
        setDatas();
    }

    @Override
    protected void setViews() {
        etSearch = (EditText) findViewById(R.id.et_search);
        ivClear = (ImageView) findViewById(R.id.iv_clear);
        rvHashTag = (RecyclerView)findViewById(R.id.rv_hashtag);
        tvAddKeyword = (TextView)findViewById(R.id.tv_add_keyword);
    }

    @Override
    public void setListeners() {
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit with 50 and the current text; the clear icon is then shown
                // only while the field holds at least one character.
                BaseTool.checkLength(50, etSearch, s.toString(), RegisterKeywordActivity.this);

                if(s.length() > 0) {
                    ivClear.setVisibility(View.VISIBLE);
                } else {
                    ivClear.setVisibility(View.GONE);
                }
            }
        });

        etSearch.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The keyboard action and the add button go through the same BaseTool.checkSpace
                // gate before addHashTag; returning true on both paths marks the editor action as
                // handled.
                if( BaseTool.checkSpace(etSearch, RegisterKeywordActivity.this)) {
                    // 스페이스가 체크된 경우 그냥 리턴
                    return true;
                }

                addHashTag();
                return true;
            }
        });

        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etSearch.setText(null);
                ivClear.setVisibility(View.GONE);
            }
        });

        tvAddKeyword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(BaseTool.checkSpace(etSearch, RegisterKeywordActivity.this))
                    return;

                addHashTag();
            }
        });
    }

    @Override
    public void setAppBar() {
        super.setAppBar();
        setBackArrow();
        String title = getIntent().getStringExtra("title");
        if(title != null) {
            setTitle(title);
        }
        boolean visible = getIntent().getBooleanExtra("right_okay", false);
        if(visible) {
            setRightOkay("완료");
        }

        setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing needs at least one keyword; with none, a dialog asks the user to add
                // one and the screen stays open.
                boolean isEnableFinish = (keyWordList != null && keyWordList.size() > 0);

                if(isEnableFinish) {
                    BaseTool.keyboardHide(RegisterKeywordActivity.this);

                    Intent intent = new Intent();
                    String tags = "";

                    // Joins the texts with commas, so keywords a and b give "a,b"; addHashTag
                    // strips commas from typed keywords, so for those the comma only ever
                    // separates entries.
                    for(int i = 0; i < keyWordList.size(); ++i) {
                        if(i != 0) {
                            tags += ",";
                        }
                        tags += keyWordList.get(i).getText();
                    }

                    intent.putExtra("bundle_tags", tags);
                    setResult(RESULT_OK, intent);
                    finish();

                } else {
                    new CustomDialog(RegisterKeywordActivity.this).setMessage("키워드 입력이 필요합니다\n(추가 버튼을 클릭해주세요)").setOneButton("확인", null).create().show();
                }
            }
        });
    }


    @Override
    public void setAdapters() {
        Common.log("hashtag", "hashtag비어있음");
        if(keyWordList == null) {
            keyWordList = new ArrayList<>();
        }
        // Binds the adapter to keyWordList itself, so later additions to that list appear after
        // notifyDataSetChanged without rebinding; the list is created here when setDatas found no
        // preset tags.
        hashTagAdapter = new HashTagAdapter(this, keyWordList, R.layout.item_keyword_selected);
        rvHashTag.setAdapter(hashTagAdapter);
        Common.log("hashtag", "" + hashTagAdapter.getItemCount());

        // Lays the chips out centered, with scrolling turned off in this layout manager.
        ChipsLayoutManager layoutManager = ChipsLayoutManager.newBuilder(this)
                .setChildGravity(Gravity.CENTER)
                .setScrollingEnabled(false)
                .setGravityResolver(new IChildGravityResolver() {
                    @Override
                    public int getItemGravity(int position) {
                        return Gravity.CENTER;
                    }
                })
                .setOrientation(1)
                .setRowStrategy(1)
                .withLastRow(false)
                .build();

        rvHashTag.setLayoutManager(layoutManager);
    }


    private void addHashTag() {
        Common.log(TAG, "addHashTag수행");

        // Builds the list and adapter on first use, since setDatas creates neither when no preset
        // tags were passed.
        if(keyWordList == null || hashTagAdapter == null)
            setAdapters();

        if(etSearch.getText() == null || etSearch.getText().toString().trim().length() == 0) {
            return;
        }

        // 키워드 제한 갯수가 있고 현재 입력한 키워드 개수가 제한 갯수를 초과한다면 초과 다이얼로그 허요
        if(max > NO_LIMIT && keyWordList.size() >= max) {
            new CustomDialog(this).setMessage("키워드는 30개까지 가능합니다").setOneButton("확인", null).create().show();
            return;
        }

        // 중복된 키워드는 허용안함
        for(int i = 0; i < keyWordList.size(); ++i) {
            // Comparison is exact and case-sensitive on the field text, taken after "#" and
            // "," are removed.
            if(keyWordList.get(i).getText().equals(etSearch.getText().toString().replace("#", "").replace(",", ""))) {
                new CustomDialog(this).setMessage("이미 추가된 키워드입니다").setOneButton("확인", null).create().show();
                return;
            }
        }

        // Catches input made only of "#", "," and spaces, such as "#, #", which passed the earlier
        // trim check but is empty once those characters are removed.
        if(etSearch.getText().toString().replace("#", "").replace(",", "").trim().length() == 0) {
            return;
        }

        // The stored text keeps its spaces and loses only "#" and ",", so " #a " is stored as " a
        // ".
        String text = etSearch.getText().toString();
        text = text.replace("#", "");
        text = text.replace(",", "");

        KeyWord keyWord = new KeyWord(text);

        keyWordList.add(keyWord);
        // Clearing the field fires afterTextChanged, which hides the clear icon.
        etSearch.setText(null);
        hashTagAdapter.notifyDataSetChanged();
    }

    public void setDatas() {
        Intent intent = getIntent();

        // Stays NO_LIMIT when the caller passes no "max" extra.
        max = intent.getIntExtra("max", NO_LIMIT);

        String[] tags = getIntent().getStringArrayExtra("bundle_tags");

        // Preset tags replace the list only when the array is non-empty; otherwise the list stays
        // null until setAdapters or addHashTag creates it.
        if(tags != null && tags.length != 0) {
            keyWordList = new ArrayList<>();

            for(String str : tags) {
                keyWordList.add(new KeyWord(str));
            }

            if(hashTagAdapter == null) {
                setAdapters();
            }

            hashTagAdapter.notifyDataSetChanged();
        }
    }


    @Override
    protected void onDestroy() {
        // Hides the keyboard before the base class tears the activity down.
        BaseTool.keyboardHide(this);
        super.onDestroy();
    }
}
