/*
 * Hosts the family section as a tab strip. Each FamilyTabConstant value becomes a TabView whose
 * content fragment is chosen by item id: 0 is children, 1 is family members and 2 is the shared
 * list. selectedPosition is updated by onTabClick and reused by onResume, so the chosen tab is
 * redrawn when the screen returns.
 */
package com.zenretra.ilk6yil.family;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenretra.ilk6yil.BaseFragment;
import com.zenretra.ilk6yil.BaseTabFragment;
import com.zenretra.ilk6yil.R;
import com.zenretra.ilk6yil.core.constant.FamilyTabConstant;
import com.zenretra.ilk6yil.core.constant.ScreenConstant;
import com.zenretra.ilk6yil.view.TabClickListener;
import com.zenretra.ilk6yil.view.TabView;

import java.util.ArrayList;
import java.util.List;

public class FamilyContainerFragment extends BaseTabFragment implements TabClickListener {

    /**
     * Local broadcast action that ChildsFragment registers for, so sending it makes the children
     * grid reload from stored data.
     */
    public static final String REFRESHLISTBROADCAST="refreshListBroadcast";

    View view;

    LinearLayout layout_tabs;

    /**
     * Initial selection passed to setTabs. It is overwritten by each tab click and reused in
     * onResume.
     */
    int selectedPosition = 1;

    List<TabView> tabList;

    @Override
    public void onResume() {
        super.onResume();
        firebaseTrackScreen(ScreenConstant.FamilyScreen);
        clearAndSetTabMenu(tabList, layout_tabs, selectedPosition);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The cached view is detached from its old parent before being returned, because a view
        // can have only one parent and adding it to the new container would otherwise fail.
        if (view != null) {
            if (view.getParent() != null)
                ((ViewGroup) view.getParent()).removeView(view);
            return view;
        }
        view = inflater.inflate(R.layout.tab_container_fragment, container, false);

        initUI();

        return view;
    }

    private void initUI() {
        layout_tabs = (LinearLayout) view.findViewById(R.id.layout_tabs);
        tabList = new ArrayList<>();
        for (FamilyTabConstant constant : FamilyTabConstant.values()) {
            BaseFragment fragment = null;
            // A constant whose item id matches none of these branches gets a TabView with a null
            // fragment.
            if (constant.getItemId() == 0) {
                fragment = new ChildsFragment();
            } else if (constant.getItemId() == 1) {
                fragment = new FamilyMemberFragment();
            } else if (constant.getItemId() == 2) {
                fragment = new FamilySharedFragment();
            }
            TabView tabView = new TabView(
                    constant.getItemId()
                    , constant.getTitle()
                    , constant.getPasssiveResId()
                    , constant.getActiveResId()
                    , fragment);
            tabList.add(tabView);
        }
        setTabs(tabList, layout_tabs, this, selectedPosition);
    }

    @Override
    public void onTabClick(int selectedPosition) {
        // Stored first so that a later onResume redraws the same tab.
        this.selectedPosition = selectedPosition;
        clearAndSetTabMenu(tabList, layout_tabs, selectedPosition);
    }

}
