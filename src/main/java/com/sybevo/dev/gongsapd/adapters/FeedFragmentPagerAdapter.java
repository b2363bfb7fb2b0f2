/*
 * Supplies the feed's view pager with one or two list fragments, chosen by whether the logged-in
 * user is a general member. getCount returns 1 for general members and 2 for others. For general
 * members, position 0 is the requested list. For others, position 0 is the responded list and
 * position 1 the requested list. Each fragment is built lazily on first request, given the
 * constructor's Bundle as its arguments, and kept in a field so later calls return the same
 * instance.
 */
package com.sybevo.dev.gongsapd.adapters;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.sybevo.dev.gongsapd.fragments.feed.FeedMyRequestedListFragment;
import com.sybevo.dev.gongsapd.fragments.feed.FeedMyRespondedListFragment;
import com.sybevo.dev.gongsapd.singleton.LoginedUser;
import com.sybevo.dev.gongsapd.tools.Common;

public class FeedFragmentPagerAdapter extends FragmentPagerAdapter {

    private final String TAG = "feed_frag_pager_adap";
    private final FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction = null;
    /**
     * Shared unchanged by both fragments as their arguments; it is not copied per fragment.
     */
    Bundle bundle;
    private FeedMyRespondedListFragment respondedListFragment;
    private FeedMyRequestedListFragment requestedListFragment;

    public FeedFragmentPagerAdapter(FragmentManager fragmentManager, Bundle bundle) {
        super(fragmentManager);
        Common.log(TAG, "floww 생성자");
        this.fragmentManager = fragmentManager;
        this.bundle = bundle;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                if (LoginedUser.getInstance().isGeneralMember()) {
                    // Built only once per adapter, so setArguments runs once, before the fragment
                    // is handed to the pager.
                    if (requestedListFragment == null) {
                        requestedListFragment = new FeedMyRequestedListFragment();
                        requestedListFragment.setArguments(bundle);
                    }
                    return requestedListFragment;
                } else {
                    Common.log(TAG, "floww 견적서로 변겅");
                    if (respondedListFragment == null) {
                        respondedListFragment = new FeedMyRespondedListFragment();
                        respondedListFragment.setArguments(bundle);
                    }
                    return respondedListFragment;
                }
            // Reached only when getCount returns 2, that is, for members who are not general
            // members. It returns the same cached requested-list instance that position 0 would
            // use for a general member.
            case 1:
                //의뢰서
                Common.log(TAG, "floww 의뢰서로 변겅");
                if (requestedListFragment == null) {
                    requestedListFragment = new FeedMyRequestedListFragment();
                    requestedListFragment.setArguments(bundle);
                }
                return requestedListFragment;

            // The pager asks only for positions below getCount, so this branch is not reached in
            // normal paging.
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        if(LoginedUser.getInstance() == null){
            Common.log(TAG, "널 loginedUser가 널이다");
        }
        // Must agree with getItem: a count of 1 exposes only position 0; a count of 2 exposes
        // positions 0 and 1.
        if (LoginedUser.getInstance().isGeneralMember()) {
            return 1;
        } else {
            return 2;
        }
    }

}
