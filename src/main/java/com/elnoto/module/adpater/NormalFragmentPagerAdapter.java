package com.elnoto.module.adpater;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager over a replaceable fragment list. With no list set it reports zero pages.
 */
public class NormalFragmentPagerAdapter extends FragmentPagerAdapter {
    List<Fragment> fragments;

    /**
     * Only stores the list; no change notification is sent from here.
     */
    public final void setFragments(List<Fragment> fragments){
        this.fragments = fragments;
    }

    public NormalFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if(fragments == null){
            return null;
        }
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        if(fragments == null){
            return 0;
        }
        return fragments.size();
    }
}
