/*
 * Community list fragment that reports list type 2 to its base list.
 */
package com.melvivan.module.community;

public class RecentFragment extends BaseListCommunityFragment {
    public static RecentFragment newInstance() {
        return new RecentFragment();
    }

    @Override
    protected int getListType() {
        return 2;
    }
}
