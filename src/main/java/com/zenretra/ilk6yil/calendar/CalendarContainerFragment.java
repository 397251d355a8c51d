/*
 * Hosts the tab bar of the calendar section. When the view is first inflated, it builds one
 * TabView per CalendarTabConstant entry: item id 0 gets a CalendarFragment and item id 1 gets an
 * EventFragment. The list goes to the base class's setTabs. A tab click stores the chosen position
 * and rebuilds the tab menu through clearAndSetTabMenu. onResume rebuilds it with the same stored
 * position, so coming back to the screen restores the last chosen tab.
 */
package com.zenretra.ilk6yil.calendar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenretra.ilk6yil.BaseFragment;
import com.zenretra.ilk6yil.BaseTabFragment;
import com.zenretra.ilk6yil.R;
import com.zenretra.ilk6yil.core.constant.CalendarTabConstant;
import com.zenretra.ilk6yil.view.TabClickListener;
import com.zenretra.ilk6yil.view.TabView;

import java.util.ArrayList;
import java.util.List;

public class CalendarContainerFragment extends BaseTabFragment implements TabClickListener {

    /**
     * Kept across onCreateView calls, so the tab list and its fragments are built only once per
     * fragment instance.
     */
    View view;
    LinearLayout layout_tabs;
    List<TabView> tabList;
    /**
     * Index of the tab to show. It starts at the first tab and is changed only by onTabClick.
     */
    int selectedPosition=0;
    public static final String REFRESHBROADCAST ="refreshBroadcast";


    @Override
    public void onResume() {
        super.onResume();

            // Uses tabList and layout_tabs, which initUI set during onCreateView before the
            // fragment first resumes.
            clearAndSetTabMenu(tabList,layout_tabs,selectedPosition);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuse the already inflated view, detaching it from its previous parent
        if (view != null) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return view;
        }

        view = inflater.inflate(R.layout.tab_container_fragment,container,false);

        initUI();

        return view;
    }

    private void initUI() {
        layout_tabs = (LinearLayout) view.findViewById(R.id.layout_tabs);

        tabList = new ArrayList<>();
        for (CalendarTabConstant tab: CalendarTabConstant.values()){
            // A constant whose item id is neither 0 nor 1 still gets a TabView, but with a null
            // fragment.
            BaseFragment fragment = null;
            if(tab.getItemId() == 0){
                fragment = new CalendarFragment();
            }else if(tab.getItemId() == 1){
                fragment =new EventFragment();
            }

            tabList.add(new TabView(tab.getItemId(),tab.getTitle(),tab.getPasssiveResId(),
                    tab.getActiveResId(), fragment));

        }
        setTabs(tabList,layout_tabs,this,selectedPosition);
    }

    @Override
    public void onTabClick(int position) {
        selectedPosition = position;
        clearAndSetTabMenu(tabList,layout_tabs,position);
    }

}
