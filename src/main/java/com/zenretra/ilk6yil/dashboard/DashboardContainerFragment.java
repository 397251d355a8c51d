/*
 * Builds the dashboard's tab bar and, when the app was opened from a push, opens the pushed
 * caption straight away. initUI turns every visible DashboardTabConstant entry into a TabView
 * holding the fragment for its item id, and hands the list to setTabs with this fragment as click
 * listener. A tab click stores its position in selectedPosition, and onResume redraws the bar with
 * that same position. On the first onCreateView only, a stored push caption id is reported to the
 * server, the caption's date is moved to today, the stored ids are cleared and ContentFragment is
 * opened.
 */
package com.zenretra.ilk6yil.dashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenretra.ilk6yil.BaseFragment;
import com.zenretra.ilk6yil.BaseTabFragment;
import com.zenretra.ilk6yil.Dao.CaptionDao;
import com.zenretra.ilk6yil.R;
import com.zenretra.ilk6yil.core.GenericWrapper;
import com.zenretra.ilk6yil.core.api.ApiClient;
import com.zenretra.ilk6yil.core.api.ApiInterface;
import com.zenretra.ilk6yil.core.api.RequestCallback;
import com.zenretra.ilk6yil.core.api.RequestListener;
import com.zenretra.ilk6yil.core.constant.ApiConstant;
import com.zenretra.ilk6yil.core.constant.DashboardTabConstant;
import com.zenretra.ilk6yil.core.models.CaptionModel;
import com.zenretra.ilk6yil.view.TabClickListener;
import com.zenretra.ilk6yil.view.TabView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class DashboardContainerFragment extends BaseTabFragment implements TabClickListener {

    /**
     * Inflated once and kept, so a later onCreateView hands back the same tree and skips initUI
     * and the push handling.
     */
    View view;
    LinearLayout layout_tabs;

    List<TabView> tabList;
    Bundle bundle = new Bundle();
    /**
     * Starts on tab 1. It is sent as "selectedBottomBar" with a pushed caption and is updated by
     * every tab click.
     */
    int selectedPosition = 1;
    ApiInterface apiInterface;


    @Override
    public void onResume() {
        super.onResume();
        // Redraws the bar with the last chosen tab, so the highlight survives a return from a
        // pushed fragment.
        clearAndSetTabMenu(tabList, layout_tabs, selectedPosition);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view != null) {
            // A View may have only one parent, and adding one that still has a parent throws
            // IllegalStateException, so the kept view is detached from its old container first.
            if (view.getParent() != null)
                ((ViewGroup) view.getParent()).removeView(view);

            return view;
        }
        view = inflater.inflate(R.layout.tab_container_fragment, container, false);

        // Must be built before readPush below, which calls it.
        apiInterface = ApiClient.getApiClient().create(ApiInterface.class);


        initUI();


        // A non-empty stored caption id means a push is waiting to be handled.
        if (!mSharedPreference.getLastPushCoptionId().equalsIgnoreCase("")) {
            readPush(mSharedPreference.getLastPushId());
            CaptionDao db = new CaptionDao(getContext());
            CaptionModel captionModel = db.getCaptionById(mSharedPreference.getLastPushCoptionId());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

            // A null ID means no matching caption. Nothing is updated or opened then, but the
            // stored ids are still cleared.
            if (captionModel.getID() != null) {
                captionModel.setCREATEDATE(sdf.format(new Date()));
                db.updateCaption(captionModel);
            }
            // Cleared here so that a new instance of this fragment does not handle the same push
            // twice.
            mSharedPreference.setLastPushId("");
            mSharedPreference.setLastPushCoptionId("");
            if (captionModel.getID() != null) {
                bundle.putSerializable("caption", captionModel);
                bundle.putInt("selectedBottomBar", selectedPosition);
                replaceFragment(new ContentFragment(), R.id.content_main, true, bundle);
            }
        }

        return view;

    }

    /**
     * Sends the readPush command for the given id as a key-value map, with the app token, the
     * version and the signed-in user's token.
     */
    private void readPush(String pushId) {
        HashMap<Object, Object> params = new HashMap<Object, Object>();

        params.put("command", "rest.app.user.readPush");
        params.put("appToken", ApiConstant.APPTOKEN);
        params.put("version", ApiConstant.VERSION);
        params.put("token", mActivity.sharedPreference.getUserInfo().getUser().getTOKEN());
        params.put("pushId", pushId);

        apiInterface.getGenericWrapper(params).enqueue(new RequestCallback<>(mActivity, new RequestListener<GenericWrapper>() {
            @Override
            public void onSuccess(GenericWrapper response) {
                if (response.getStatus().equalsIgnoreCase(ApiConstant.STATUS)) {

                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        }, false));
    }

    private void initUI() {
        layout_tabs = view.findViewById(R.id.layout_tabs);
        tabList = new ArrayList<>();

        // Tabs follow enum order, and entries whose visibility is false are left out. Item ids 0
        // to 3 each pick a fragment, and any other id gives a tab with a null fragment.
        for (DashboardTabConstant tab : DashboardTabConstant.values())
            if (tab.isVisibility()) {

                BaseFragment fragment = null;
                if (tab.getItemId() == 0) {
                    fragment = new LastAddedContent();
                } else if (tab.getItemId() == 1) {
                    fragment = new AllInfoFragment();
                } else if (tab.getItemId() == 2) {
                    fragment = new MyFavoriteFragment();
                } else if (tab.getItemId() == 3) {
                    fragment = new FathersFragment();
                }
                tabList.add(new TabView(tab.getItemId()
                        , tab.getTitle()
                        , tab.getPasssiveResId()
                        , tab.getActiveResId()
                        , fragment));
            }

        setTabs(tabList, layout_tabs, this, selectedPosition);

    }

    @Override
    public void onTabClick(int position) {
        // Stored so that onResume can redraw with the tab the user chose.
        selectedPosition = position;
        clearAndSetTabMenu(tabList, layout_tabs, position);
    }

}
