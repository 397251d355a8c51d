package com.zenretra.ilk6yil.view;

/**
 * Told which tab of a BaseTabFragment strip was clicked. The position is the tab's index in the
 * list given to setTabs.
 */
public interface TabClickListener {
    void onTabClick(int position);
}
