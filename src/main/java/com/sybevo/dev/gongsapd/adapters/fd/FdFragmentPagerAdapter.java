/*
 * Supplies four tab fragments to a pager through FragmentStatePagerAdapter, in the order
 * information, shop, work and communication. Each new fragment gets the same Bundle object from
 * the constructor as its arguments. getCount returns the tab count given by the caller.
 * getItemPosition returns POSITION_NONE, so every notifyDataSetChanged makes the pager recreate
 * its pages through getItem.
 */
package com.sybevo.dev.gongsapd.adapters.fd;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.sybevo.dev.gongsapd.fragments.fd.FdCommunicationFragment;
import com.sybevo.dev.gongsapd.fragments.fd.FdInformationFragment;
import com.sybevo.dev.gongsapd.fragments.fd.FdShopFragment;
import com.sybevo.dev.gongsapd.fragments.fd.FdWorkFragment;
import com.sybevo.dev.gongsapd.tools.Common;

public class FdFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private final String TAG = "fd_frag_pager_adap";
    private final FragmentManager fragmentManager;
    private int tabCnt;
    Bundle bundle;
    private FragmentTransaction fragmentTransaction = null;

    private FdInformationFragment informationFragment;
    private FdShopFragment shopFragment;
    private FdWorkFragment workFragment;
    private FdCommunicationFragment communicationFragment;

    String channelIdx, distributorIdx;

    public FdFragmentPagerAdapter(FragmentManager fm, int Count, Bundle bundle) {

        super(fm);
        // Logs whether the FragmentManager passed in was null before it is stored.
        Common.log(TAG, "fragmentManager null이다 " + (fm == null));
        this.fragmentManager = fm;
        // The caller decides the page count; only positions 0 to 3 produce a fragment.
        this.tabCnt = Count;

        this.bundle = bundle;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public Fragment getItem(int i) {
        Common.log(TAG, "pager 선택 i : " + i);

        // A missing bundle is replaced once with an empty one. That one object is then passed to
        // every fragment created afterwards.
        if (bundle == null) {
            bundle = new Bundle();
        }

        // A new fragment is created on each call, and the matching field is overwritten, so it
        // holds the latest instance for that position.
        switch (i) {
            case 0:
                informationFragment = new FdInformationFragment();
                informationFragment.setArguments(bundle);
                return informationFragment;

            case 1:
                shopFragment = new FdShopFragment();
                shopFragment.setArguments(bundle);
                return shopFragment;

            case 2:
                workFragment = new FdWorkFragment();
                workFragment.setArguments(bundle);
                return workFragment;

            case 3:
                communicationFragment = new FdCommunicationFragment();
                communicationFragment.setArguments(bundle);
                return communicationFragment;
        }
        // Any position other than 0 to 3 returns null, so a count above 4 asks for pages this
        // method cannot build.
        return null;
    }

    @Override
    public int getCount() {
        return tabCnt;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE marks every existing page as removed, which forces fresh fragments from
        // getItem whenever the data set changes.
        return POSITION_NONE;
    }
}
