package com.zenretra.ilk6yil;

import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenretra.ilk6yil.view.TabClickListener;
import com.zenretra.ilk6yil.view.TabView;

import java.util.List;

/**
 * A container with a strip of tabs (R.id.layout_tabs) below a frame (R.id.tab_content) of its
 * tab_container_fragment layout. The chosen tab's fragment is shown in that frame through the
 * child fragment manager; tabs are addressed by their index in the list.
 */
public class BaseTabFragment extends BaseFragment {

    /**
     * Fills the strip with one item per tab, each reporting its list index to the listener, and
     * shows the selected one.
     */
    public void setTabs(List<TabView> tabs, LinearLayout layoutTabs, final TabClickListener listener, int selected) {
        layoutTabs.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(layoutTabs.getContext());
        for (int i = 0; i < tabs.size(); i++) {
            View item = inflater.inflate(R.layout.tab_item, layoutTabs, false);
            ((TextView) item.findViewById(R.id.tab_title)).setText(tabs.get(i).getTitle());
            final int position = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onTabClick(position);
                }
            });
            layoutTabs.addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }
        clearAndSetTabMenu(tabs, layoutTabs, selected);
    }

    /**
     * Marks tab `selected` active and the others passive, and shows its fragment unless it is
     * already shown. Called again on every resume, so it must stay repeatable.
     */
    public void clearAndSetTabMenu(List<TabView> tabs, LinearLayout layoutTabs, int selected) {
        for (int i = 0; i < tabs.size() && i < layoutTabs.getChildCount(); i++) {
            View item = layoutTabs.getChildAt(i);
            TabView tab = tabs.get(i);
            ((ImageView) item.findViewById(R.id.tab_icon)).setImageResource(i == selected ? tab.getActiveResId() : tab.getPassiveResId());
            ((TextView) item.findViewById(R.id.tab_title)).setTextColor(ContextCompat.getColor(layoutTabs.getContext(),
                    i == selected ? R.color.colorPrimary : R.color.black));
        }
        Fragment fragment = tabs.get(selected).getFragment();
        if (fragment != null && getChildFragmentManager().findFragmentById(R.id.tab_content) != fragment) {
            getChildFragmentManager().beginTransaction().replace(R.id.tab_content, fragment).commitAllowingStateLoss();
        }
    }
}
