/*
 * Lets the user choose search keywords for a channel and then go on to the main screen. onCreate
 * sets the layout, finds views, wires clicks and sets the app bar in that order, since
 * setListeners uses the views found in setViews. Tapping the keyword row opens KeywordActivity for
 * a result under request code KEYWORD. The comma-separated text that comes back is shown in
 * tvKeyWord and parsed into the keywords list. The bottom button goes to the main activity and
 * passes no keywords along.
 */
package com.sybevo.dev.gongsapd.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.activities.common.KeywordActivity;
import com.sybevo.dev.gongsapd.model.KeyWord;
import com.sybevo.dev.gongsapd.parents.BaseActivity;
import com.sybevo.dev.gongsapd.tools.NavigationActivities;

import java.util.ArrayList;

public class ChannelInfoSetActivity extends BaseActivity {

    /**
     * Request code that onActivityResult matches to recognise the keyword screen's reply.
     */
    private static final int KEYWORD = 10;

    TextView tvBtn;

    TextView tvKeyWord;

    /**
     * Filled only by setKeyWords, so it stays null until a keyword result arrives.
     */
    ArrayList<KeyWord> keywords;
    LinearLayout llKeyWord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channelnfo_set);
        setViews();
        setListeners();
        setAppBar();
    }

    @Override
    protected void setViews() {
        super.setViews();
        tvBtn = (TextView) findViewById(R.id.tv_btn);
        llKeyWord = (LinearLayout) findViewById(R.id.ll_keyword);
        tvKeyWord = (TextView) findViewById(R.id.tv_keyword);
    }

    @Override
    public void setListeners() {
        tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToMainActivity();
            }
        });

        llKeyWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToHashTagActivity();
            }
        });

    }

    @Override
    public void setAppBar() {
        super.setAppBar();
        setTitle("채널 정보 입력");
        setBackArrow();
        setCustomerService();
    }


    // 액티비티에서 돌아온 결과 처리한다.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 해시태그 결과 처리한다.
        if (requestCode == KEYWORD) {
            // Only a RESULT_OK reply with non-null data updates the keywords; a cancelled keyword
            // screen leaves the previous label and list as they were.
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    setKeyWords(data);
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    // 인텐트로부터 키워드 데이터들을 초기화한다.
    public void setKeyWords(Intent data) {
        String tagsText = data.getStringExtra("bundle_tags");
        tvKeyWord.setText(tagsText);
        // Each comma-separated piece becomes one KeyWord, e.g. "tile,paint" gives two entries;
        // pieces are not trimmed, so "tile, paint" keeps the leading space on the second.
        String[] keywordArray = tagsText.split(",");

        // A new list replaces the old one, so repeated results never accumulate keywords.
        keywords = new ArrayList<>();
        for (int i = 0; i < keywordArray.length; i++) {
            keywords.add(new KeyWord(keywordArray[i]));
        }
    }

    // 키워드 액티비티로 이동한다.
    private void moveToHashTagActivity() {
        Intent intent = new Intent(ChannelInfoSetActivity.this, KeywordActivity.class);
        intent.putExtra("title", "검색 키워드");
        intent.putExtra("right_okay", true);
        // Current tags go back to the keyword screen as a String array split on commas, but only
        // when the label has text and its colour equals the normalblack resource; otherwise the
        // screen opens with no preset tags.
        if (tvKeyWord.getText() != null &&
                tvKeyWord.getText().length() > 0 &&
                tvKeyWord.getCurrentTextColor() == getResources().getColor(R.color.normalblack)) {
            intent.putExtra("bundle_tags", tvKeyWord.getText().toString().split(","));
        }
        startActivityForResult(intent, KEYWORD);
    }

    private void moveToMainActivity() {
        /**
         * 1. 메인 페이지로 이동한다.
         */
        NavigationActivities.goToMainActivity(this);

    }
}
