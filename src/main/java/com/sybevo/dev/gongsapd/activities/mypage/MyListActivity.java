/*
 * Hosts a single MyListFragment in fl_fragment and passes the intent's nested "bundle" extra to it
 * as its arguments. Back presses go to the fragment first and reach the activity only when the
 * fragment's listener does not consume them.
 */
package com.sybevo.dev.gongsapd.activities.mypage;

import android.os.Bundle;
import android.util.Log;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.fragments.mypage.MyListFragment;
import com.sybevo.dev.gongsapd.parents.BaseActivity;
import com.sybevo.dev.gongsapd.tools.Common;

public class MyListActivity extends BaseActivity {

    private final String TAG = "mylist_ac";

    MyListFragment feedFragment;
    Bundle bundle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_list);


        setViews();
        setBundleData();
        setFragments();
        setListeners();
    }

    @Override
    protected void setViews() {
        super.setViews();
    }

    @Override
    public void setBundleData() {
        super.setBundleData();
        // The nested bundle is optional; without it the fragment is created with no arguments.
        if(getIntent().hasExtra("bundle"))
            bundle = getIntent().getBundleExtra("bundle");
    }

    @Override
    protected void setFragments() {
        // The fragment is created once and then reused, and replace swaps out whatever fl_fragment
        // already holds.
        if(feedFragment == null)
            feedFragment = new MyListFragment();

        if(bundle != null)
            feedFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment, feedFragment).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void setListeners() {
        super.setListeners();
    }

    @Override
    public void onBackPressed() {
        try {
            Common.log(TAG, "메인 액티비티 뒤로가기 눌림222");
            // A true result from the fragment's listener means the press was consumed. A
            // ClassCastException raised here pops the fragment back stack instead of finishing the
            // activity.
            if (feedFragment.onBackPressedListener.doBack())
                return;


            super.onBackPressed();
        }
        catch (ClassCastException e) {
            e.printStackTrace();
            getSupportFragmentManager().popBackStack();
            Common.log(Log.ERROR,TAG, e.getMessage());
        }

    }
}
