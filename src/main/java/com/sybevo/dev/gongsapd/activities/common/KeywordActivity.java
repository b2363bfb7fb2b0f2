/*
 * Collects keywords typed by the user, shows them as centred chips, and returns them comma-joined
 * under "bundle_tags". setDatas reads an optional item limit ("max", 0 meaning unlimited) and any
 * starting tags. The adapter is created lazily, by setDatas when tags arrive or by the first
 * addHashTag, because onCreate never calls setAdapters itself.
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
import android.widget.Toast;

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

public class KeywordActivity extends BaseActivity {

    EditText etSearch;
    ImageView ivClear;
    RecyclerView rvHashTag;
    TextView tvAddKeyword;
    HashTagAdapter hashTagAdapter;
    /**
     * keyWords stays null until setDatas receives tags or the first add triggers setAdapters.
     */
    ArrayList<KeyWord> keyWords;
    /** 키워드 최대입력수, 제한 없을경우 0*/
    int max;

    private static final int NO_LIMIT = 0; // 무제한 일때

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_keyword);
        setViews();
        setListeners();
        setAppBar();

        // Runs after setViews because it may build the adapter on rvHashTag.
        setDatas();
    }

    @Override
    protected void setViews() {
        etSearch = findViewById(R.id.et_search);
        ivClear = findViewById(R.id.iv_clear);
        rvHashTag = findViewById(R.id.rv_hashtag);
        tvAddKeyword = findViewById(R.id.tv_add_keyword);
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
                // Input is checked against a 50-character limit after every edit.
                BaseTool.checkLength(50, etSearch, s.toString(), KeywordActivity.this);
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // When checkSpace returns true nothing is added. The editor action is consumed
                // either way.
                if (BaseTool.checkSpace(etSearch, KeywordActivity.this)) {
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
                if (BaseTool.checkSpace(etSearch, KeywordActivity.this)) return;
                addHashTag();
            }
        });
    }

    @Override
    public void setAppBar() {
        super.setAppBar();
        setBackArrow();
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            setTitle(title);
        }
        // The right button is shown as an okay button only when "right_okay" is true. The click
        // listener is attached regardless.
        if (getIntent().getBooleanExtra("right_okay", false)) {
            setRightOkay();
        }
        setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returning an empty result is refused with a dialog.
                if (keyWords == null || keyWords.size() <= 0) {
                    new CustomDialog(KeywordActivity.this)
                            .setMessage("키워드 입력이 필요합니다\n(입력창 옆 추가 버튼을 클릭해주세요)")
                            .setOneButton("확인", null).create().show();
                    return;
                }
                BaseTool.keyboardHide(KeywordActivity.this);
                Intent intent = new Intent();
                String result = "";
                // Joins the keywords with commas, so "a" and "b" give "a,b". Typed keywords have
                // commas stripped, so a caller splitting on commas gets them back intact.
                for (int i = 0; i < keyWords.size(); i++) {
                    if (i != 0) { result += ","; }
                    result += keyWords.get(i).getText();
                }
                intent.putExtra("bundle_tags", result);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void setAdapters() {
        // Each call builds a new adapter and layout manager over the current keyWords list.
        Common.log("hashtag", "hashtag비어있음");
        if (keyWords == null) {
            keyWords = new ArrayList<>();
        }
        hashTagAdapter = new HashTagAdapter(this, keyWords);
        rvHashTag.setAdapter(hashTagAdapter);
        Common.log("hashtag", hashTagAdapter.getItemCount() + "");

        // Chips flow horizontally and are centred, and the RecyclerView itself does not scroll.
        ChipsLayoutManager lm = ChipsLayoutManager.newBuilder(KeywordActivity.this)
                .setChildGravity(Gravity.CENTER)
                .setScrollingEnabled(false)
                .setGravityResolver(new IChildGravityResolver() {
                    @Override
                    public int getItemGravity(int position) {
                        return Gravity.CENTER;
                    }
                })
                .setOrientation(ChipsLayoutManager.HORIZONTAL)
                .setRowStrategy(ChipsLayoutManager.STRATEGY_DEFAULT)
                .withLastRow(false)
                .build();
        rvHashTag.setLayoutManager(lm);
    }

    private void addHashTag() {
        Common.log("hashtag", "addHashTag수행");
        // Creates the list and adapter on the first add when no starting tags were given.
        if (keyWords == null || hashTagAdapter == null) {
            setAdapters();
        }
        // Input made only of '#', ',' and whitespace is ignored, so "#, " adds nothing.
        if (etSearch.getText() == null || etSearch.getText().toString().replace("#", "").replace(",","").trim().length() == 0) { // 공백일때 등록막기
            return;
        }
        // With max 3 and three keywords, the toast shows and nothing is added. A max of 0 skips
        // this check.
        if (max > NO_LIMIT && keyWords.size() >= max) {// 무제한 아닐때 최대개수보다 크면
            Toast.makeText(KeywordActivity.this, max+"개 까지만 입력이 가능합니다.", Toast.LENGTH_SHORT).show();
            return;
        }
        String str;

        // Duplicates are compared against the input after '#' and ',' are removed, so "#tag"
        // matches an existing "tag".
        for (int i = 0; i < keyWords.size(); i++) {
            if (keyWords.get(i).getText().equals(etSearch.getText().toString().replace("#", "").replace(",",""))) {
                new CustomDialog(this)
                        .setMessage("이미 추가된 키워드입니다")
                        .setOneButton("확인", null).create().show();
                return;
            }
        }
        // The stored text is not trimmed, so " tag" and "tag" count as different keywords in the
        // duplicate check above.
        str = etSearch.getText().toString().replace("#", "").replace(",","");
        KeyWord key = new KeyWord(str);
        keyWords.add(key);
        etSearch.setText(null);
        // Redraws the whole chip list rather than only the new item.
        hashTagAdapter.notifyDataSetChanged();
    }

    public void setDatas() {
        max = getIntent().getIntExtra("max", NO_LIMIT); // 기본값 무제한일때 0
        // Starting tags arrive as a string array, while the result goes back as one comma-joined
        // string under the same key.
        final String[] tags = getIntent().getStringArrayExtra("bundle_tags");
        if (tags != null && tags.length != 0) {
            // The list is built before setAdapters, so an adapter created here is bound to this
            // new list.
            keyWords = new ArrayList<>();
            for (String tag : tags) {
                keyWords.add(new KeyWord(tag));
            }
            if (hashTagAdapter == null) {
                setAdapters();
            }
            hashTagAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        // Hides the soft keyboard before the activity is torn down.
        BaseTool.keyboardHide(this);
        super.onDestroy();
    }
}
