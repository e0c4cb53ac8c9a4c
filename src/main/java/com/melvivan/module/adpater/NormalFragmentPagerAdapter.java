/*
 * Serves pages from a list of Fragments held in the adapter. setFragments replaces the list, and
 * with no list set the count is 0.
 */
package com.melvivan.module.adpater;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class NormalFragmentPagerAdapter extends FragmentPagerAdapter {
    /**
     * The pages in order. It may be null until setFragments is called.
     */
    List<Fragment> fragments;

    public final void setFragments(List<Fragment> fragments){
        this.fragments = fragments;
    }

    public NormalFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * behavior is FragmentPagerAdapter's: 1 (BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) resumes only
     * the page shown.
     */
    public NormalFragmentPagerAdapter(FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    @Override
    public Fragment getItem(int position) {
        // With no list, null is returned. getCount is 0 in that case, so the pager does not ask
        // for an item.
        if(fragments == null){
            return null;
        }
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        if(fragments == null){
            return 0;
        }
        return fragments.size();
    }
}
