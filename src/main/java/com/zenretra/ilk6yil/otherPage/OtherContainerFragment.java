/*
 * Builds a tab bar with one tab per OtherTabConstant value, each carrying its own child fragment,
 * and keeps track of which tab is selected. The view is inflated once; later onCreateView calls
 * detach it from its old parent and return it. initUI turns each constant into a TabView and
 * passes the list to setTabs. onTabClick stores the new position and redraws the menu, and
 * onResume redraws it again from that stored position, so the choice holds when the screen comes
 * back.
 */
package com.zenretra.ilk6yil.otherPage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenretra.ilk6yil.BaseFragment;
import com.zenretra.ilk6yil.BaseTabFragment;
import com.zenretra.ilk6yil.R;
import com.zenretra.ilk6yil.core.constant.OtherTabConstant;
import com.zenretra.ilk6yil.view.TabClickListener;
import com.zenretra.ilk6yil.view.TabView;

import java.util.ArrayList;
import java.util.List;

public class OtherContainerFragment extends BaseTabFragment implements TabClickListener {

    View view;
    LinearLayout layout_tabs;
    List<TabView> tabList;
    /**
     * The same value goes to setTabs on first build and to clearAndSetTabMenu on each resume;
     * onTabClick overwrites it.
     */
    int selectedPosition=1;//default tab position


    @Override
    public void onResume() {
        super.onResume();
        clearAndSetTabMenu(tabList, layout_tabs, selectedPosition);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A view can have only one parent, so the cached view has to leave its old container
        // before it is returned for a new one; otherwise Android throws when it is added again.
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
        for (OtherTabConstant tabConstant : OtherTabConstant.values()) {

            // Item ids 0, 1 and 2 get profile, settings and information fragments; any other id
            // leaves the fragment null, and the TabView is still built with it.
            BaseFragment fragment = null;
            if (tabConstant.getItemId() == 0) {
                fragment = new ProfileFragment();

            } else if (tabConstant.getItemId() == 1) {
                fragment = new SettingsFragment();
            } else if (tabConstant.getItemId() == 2) {
                fragment = new InformationFragment();
            }

            TabView tabView = new TabView(tabConstant.getItemId(), tabConstant.getTitle(), tabConstant.getPasssiveResId(), tabConstant.getActiveResId(), fragment);
            tabList.add(tabView);
        }

        setTabs(tabList, layout_tabs, this, selectedPosition);
    }

    @Override
    public void onTabClick(int position) {
        this.selectedPosition = position;
        clearAndSetTabMenu(tabList, layout_tabs, position);
    }
}
