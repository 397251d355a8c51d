package com.zenretra.ilk6yil.view;

import com.zenretra.ilk6yil.BaseFragment;

/**
 * One tab of a BaseTabFragment strip: its title, its icon when passive and when active, and the
 * fragment it shows (may be null). Tabs are addressed by list index, so itemId is not kept.
 */
public class TabView {

    private final String title;
    private final int passiveResId, activeResId;
    private final BaseFragment fragment;

    public TabView(int itemId, String title, int passiveResId, int activeResId, BaseFragment fragment) {
        this.title = title;
        this.passiveResId = passiveResId;
        this.activeResId = activeResId;
        this.fragment = fragment;
    }

    public String getTitle() {
        return title;
    }

    public int getPassiveResId() {
        return passiveResId;
    }

    public int getActiveResId() {
        return activeResId;
    }

    public BaseFragment getFragment() {
        return fragment;
    }
}
