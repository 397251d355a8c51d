/*
 * Hosts the health section's tabs, one per HealthTabConstant value, with item ids 0, 1 and 2
 * mapped to the height and weight, feeding and health card fragments, and shows the tab at
 * selectedPosition. Leaving the feeding tab while its timer runs is held back. onTabClick stores
 * the target and broadcasts TIMERBROADCAST, and the switch happens when the feeding fragment
 * answers with SETTABBROADCAST.
 */
package com.zenretra.ilk6yil.records;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenretra.ilk6yil.BaseFragment;
import com.zenretra.ilk6yil.BaseTabFragment;
import com.zenretra.ilk6yil.R;
import com.zenretra.ilk6yil.core.constant.HealthTabConstant;
import com.zenretra.ilk6yil.view.TabClickListener;
import com.zenretra.ilk6yil.view.TabView;

import java.util.ArrayList;
import java.util.List;

public class HealthContainerFragment extends BaseTabFragment implements TabClickListener {

    View view;
    List<TabView> tabList;
    LinearLayout layout_tabs;
    public static final String TIMERBROADCAST = "timerBroadcast";
    public static final String SETTABBROADCAST = "tabBroadcast";

    int selectedPosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The starting tab comes from the "position" argument, so the fragment must be created
        // with arguments.
        selectedPosition = getArguments().getInt("position");
    }

    @Override
    public void onResume() {
        super.onResume();
        clearAndSetTabMenu(tabList,layout_tabs,selectedPosition);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mTabClickReceiver,
                new IntentFilter(SETTABBROADCAST));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The cached view is detached from its previous parent before reuse, since a view can have
        // only one parent.
        if (view != null) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return view;
        }
        view = inflater.inflate(R.layout.tab_container_fragment, container, false);

        initUI();
        return view;
    }

    private void initUI() {
        layout_tabs = (LinearLayout) view.findViewById(R.id.layout_tabs);
        tabList = new ArrayList<>();
        for (HealthTabConstant healthTab : HealthTabConstant.values()
                ) {
            BaseFragment tabFragment = null;
            // An item id other than 0, 1 or 2 gets a tab with a null fragment.
            if (healthTab.getItemId() == 0) {
                tabFragment = new HeightAndWeightFragment();
            } else if (healthTab.getItemId() == 1) {
                tabFragment = new AlimentationFragment();

            } else if (healthTab.getItemId() == 2) {
                tabFragment = new HealtCardFragment();

            }
            tabList.add(new TabView(healthTab.getItemId(), healthTab.getTitle(),
                    healthTab.getPasssiveResId(), healthTab.getActiveResId(), tabFragment));
        }
        setTabs(tabList, layout_tabs, this, selectedPosition);
    }

    @Override
    public void onTabClick(int position) {
        selectedPosition = position;
        // The cast requires the tab at list index 1 to hold the AlimentationFragment, which is so
        // when the second enum value has item id 1. Moving to another tab with that timer running
        // only broadcasts; the switch waits for the prompt's answer.
        if (!(tabList.get(selectedPosition).getFragment() instanceof AlimentationFragment) && ((AlimentationFragment) tabList.get(1).getFragment()).isTimerStarted()) {
            Intent intent = new Intent(TIMERBROADCAST);
            LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
        } else {
            clearAndSetTabMenu(tabList, layout_tabs, position);
        }
    }


    private BroadcastReceiver mTabClickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Shows the tab stored by onTabClick, completing a switch that was held back for the
            // timer prompt.
            clearAndSetTabMenu(tabList,layout_tabs,selectedPosition);
        }
    };

    // Unregistered on pause, as onResume registers it again.
    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mTabClickReceiver);
    }
}
