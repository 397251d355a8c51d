/*
 * Shows the stored children in a two-column grid and offers two ways to add one: the child-add
 * screen, or joining a family by share code with a chosen relation. rightHandler is handed to the
 * toolbar along with the plus icon, and any message it gets opens the two-choice dialog. In the
 * share-code dialog, the show listener fills relatives and relHmap, and the OK click reads them to
 * turn the picked name into a relative id. A successful add calls updateAll, which stores the new
 * server snapshot and refills the grid. A local broadcast named "refreshListBroadcast" is
 * registered in onResume and unregistered in onStop, and it rebuilds the adapter from the stored
 * children.
 */
package com.zenretra.ilk6yil.family;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zenretra.ilk6yil.BaseFragment;
import com.zenretra.ilk6yil.R;
import com.zenretra.ilk6yil.adapter.FamilyChildsRowAdapter;
import com.zenretra.ilk6yil.child.ChildAddFragment;
import com.zenretra.ilk6yil.core.GenericWrapper;
import com.zenretra.ilk6yil.core.api.ApiClient;
import com.zenretra.ilk6yil.core.api.ApiInterface;
import com.zenretra.ilk6yil.core.api.RequestCallback;
import com.zenretra.ilk6yil.core.api.RequestListener;
import com.zenretra.ilk6yil.core.constant.ApiConstant;
import com.zenretra.ilk6yil.core.models.ChildModel;
import com.zenretra.ilk6yil.core.models.RelativeModel;
import com.zenretra.ilk6yil.core.models.UpdateAllWrapper;
import com.zenretra.ilk6yil.utilities.MyNumberPicker;
import com.zenretra.ilk6yil.utilities.Utils;
import com.zenretra.ilk6yil.view.AppAlertDialog;

import java.util.HashMap;
import java.util.List;

public class ChildsFragment extends BaseFragment implements View.OnClickListener
        , FamilyChildsRowAdapter.OnClickListener {

    View view;
    RecyclerView child_list;
    /**
     * Reacts to any message the same way, by opening the add-child choice dialog, so the message
     * content is ignored.
     */
    Handler rightHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            openSpinner();

        }
    };
    /**
     * This is the same list instance given to the adapter, so updateAll can refill it in place and
     * notify the adapter. It stays null when no children are stored.
     */
    List<ChildModel> childModels;
    ApiInterface apiInterface;
    FamilyChildsRowAdapter familyChildsRowAdapter;
    /**
     * Filled only in the share-code dialog's show listener, in picker index order. The OK click
     * reads it by picker value, so it must run after that listener.
     */
    String[] relatives;
    /**
     * Maps each relative name to its id. If two relatives share a name, the later id wins.
     */
    HashMap<String, String> relHmap;

    /**
     * Builds a new adapter over a freshly read list instead of notifying the old one, so the click
     * callback has to be set again. It never reads the intent, which lets updateAll call it
     * directly with null.
     */
    private BroadcastReceiver mRefreshBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            childModels = mActivity.sharedPreference.getChildList();
            familyChildsRowAdapter = new FamilyChildsRowAdapter(mActivity, childModels);
            child_list.setAdapter(familyChildsRowAdapter);
            familyChildsRowAdapter.setOnClickCallback(ChildsFragment.this);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The action string equals FamilyContainerFragment.REFRESHLISTBROADCAST. The matching
        // unregister is in onStop.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mRefreshBroadcast,
                new IntentFilter("refreshListBroadcast"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field and returned on later calls, so the toolbar, grid,
        // adapter and apiInterface are set up only once per fragment instance.
        if (view != null) {
            return view;
        }
        view = inflater.inflate(R.layout.family_childs_fragment, container, false);
        mActivity.setToolbar(view, true, true, false, null, null, R.drawable.plus, rightHandler);
        child_list = (RecyclerView) view.findViewById(R.id.child_list);
        childModels = mActivity.sharedPreference.getChildList();
        apiInterface = ApiClient.getApiClient().create(ApiInterface.class);
        child_list.setLayoutManager(new GridLayoutManager(mActivity, 2));
        child_list.setHasFixedSize(true);
        // With no stored children no adapter is attached, and familyChildsRowAdapter stays null
        // until a refresh broadcast or updateAll builds one.
        if (childModels != null) {
            familyChildsRowAdapter = new FamilyChildsRowAdapter(mActivity, childModels);
            child_list.setAdapter(familyChildsRowAdapter);
            familyChildsRowAdapter.setOnClickCallback(this);
        }
        return view;
    }

    /**
     * Index 0 of the two-item list opens ChildAddFragment, and every other index opens the
     * share-code dialog.
     */
    public void openSpinner() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(getString(R.string.add_child));
        String[] choices = new String[2];
        choices[0] = getStringResourceByName("cms.add.child");
        choices[1] = getStringResourceByName("cms.add.child.sharecode");
        builder.setItems(choices, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    // Passing a null bundle means no "childId" is sent, unlike onClick(int), which
                    // sends one for an existing child.
                    replaceFragment(new ChildAddFragment(), R.id.content_main, true
                            , null);
                } else {
                    initDialog();
                }
            }
        });
        builder.show();
    }

    /**
     * Builds the share-code dialog. The relation picker is filled only when the dialog is shown,
     * and the positive button either warns or sends ADD_FAMILY_MEMBER with the token, the code and
     * the picked relative id.
     */
    public void initDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final View dialogView = mActivity.getLayoutInflater().inflate(R.layout.add_family_member_popup, null);
        builder.setView(dialogView)

                // Add action buttons
                .setPositiveButton(getStringResourceByName("application.button.ok.caption"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        EditText familyCode = (EditText) dialogView.findViewById(R.id.familyCode);
                        MyNumberPicker picker = (MyNumberPicker) dialogView.findViewById(R.id.relationPicker);
                        // When Utils.editTextIsNotEmpty returns true, only the share-code warning
                        // toast is shown and no request is sent. Otherwise the request goes out.
                        if (Utils.editTextIsNotEmpty(familyCode)) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(mActivity, getStringResourceByName("cms.sharecode.warning"), Toast.LENGTH_LONG).show();
                                }
                            });
                        } else {
                            // The progress dialog shown here is dismissed in both onSuccess and
                            // onFailure, so it is hidden whatever the outcome.
                            showDialog();
                            HashMap<Object, Object> map = new HashMap<>();
                            map.put("command", ApiConstant.ADD_FAMILY_MEMBER);
                            map.put("appToken", ApiConstant.APPTOKEN);
                            map.put("version", ApiConstant.VERSION);
                            map.put("token", mActivity.sharedPreference.getUserInfo().getUser().getTOKEN());
                            map.put("familyCode", familyCode.getText().toString());
                            // The picker value is an index into relatives, bounded 0 to length-1
                            // in onShow. For example, value 2 over names A, B and C sends
                            // relHmap.get("C").
                            map.put("relativeId", relHmap.get(relatives[picker.getValue()]));
                            apiInterface.getGenericWrapper(map).enqueue(new RequestCallback<>(mActivity, new RequestListener<GenericWrapper>() {
                                @Override
                                public void onSuccess(GenericWrapper genericWrapper) {
                                    dismissDialog();
                                    // Status is compared case-insensitively with
                                    // ApiConstant.STATUS, and only a match triggers updateAll. The
                                    // server's detail text is shown in either case, looked up as a
                                    // string resource name.
                                    if (genericWrapper.getStatus().equalsIgnoreCase(ApiConstant.STATUS)) {
                                        updateAll();
                                    }
                                    AppAlertDialog.showMessage(mActivity,
                                            mActivity.getStringResourceByName(genericWrapper.getStatusDetailMessage()));
                                }

                                @Override
                                public void onFailure(Throwable throwable) {
                                    dismissDialog();
                                }
                            }, true));
                        }

                    }
                });
        // The dialog is created before the show listener is attached because the listener needs
        // the alert reference to reach its positive button.
        final AlertDialog alert = builder.create();
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                MyNumberPicker picker = (MyNumberPicker) dialogView.findViewById(R.id.relationPicker);
                // Rebuilt from the stored relatives each time the dialog is shown, so both arrays
                // match the picker's current displayed values.
                List<RelativeModel> relativeModelList = mActivity.sharedPreference.getRelativesWrapper().getRelatives();
                relatives = new String[relativeModelList.size()];
                relHmap = new HashMap<>();
                for (int i = 0; i < relativeModelList.size(); i++) {
                    relatives[i] = relativeModelList.get(i).getNAME();
                    relHmap.put(relativeModelList.get(i).getNAME(), relativeModelList.get(i).getID());
                }
                picker.setMaxValue(relatives.length - 1);
                picker.setMinValue(0);
                picker.setDisplayedValues(relatives);
                // The positive button can only be fetched and styled once the dialog is showing,
                // which is why this happens in onShow.
                Button b = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                b.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                b.setBackgroundColor(mActivity.getResources().getColor(R.color.colorPrimary));
                b.setTextColor(mActivity.getResources().getColor(R.color.white));
            }
        });
        alert.show();
    }

    /**
     * Adapter row callback. It opens the same ChildAddFragment as the add path, but passes the
     * tapped child's id under "childId".
     */
    @Override
    public void onClick(int position) {
        Bundle bundle = new Bundle();
        bundle.putString("childId", childModels.get(position).getID());
        replaceFragment(new ChildAddFragment(), R.id.content_main, true, bundle);

    }

    /**
     * Re-downloads the whole account snapshot with UPDATEALLCOMMAND, stores it under the
     * "UpdateAllWrapper" key and refreshes the grid from the stored child list. A local
     * ApiInterface is created here instead of using the field.
     */
    public void updateAll() {
        showDialog();
        HashMap<Object, Object> map = new HashMap<>();
        map.put("command", ApiConstant.UPDATEALLCOMMAND);
        map.put("appToken", ApiConstant.APPTOKEN);
        map.put("version", ApiConstant.VERSION);
        map.put("token", mActivity.sharedPreference.getUserInfo().getUser().getTOKEN());
        ApiInterface apiInterface = ApiClient.getApiClient().create(ApiInterface.class);
        apiInterface.UpdateAll(map).enqueue(new RequestCallback<>(mActivity, new RequestListener<UpdateAllWrapper>() {
            @Override
            public void onSuccess(UpdateAllWrapper updateAllWrapper) {
                if (updateAllWrapper.getStatus().equalsIgnoreCase(ApiConstant.STATUS)) {
                    mActivity.sharedPreference.setGenericWrapper(updateAllWrapper, "UpdateAllWrapper");
                    // childModels is the list handed to the adapter's constructor, so it is
                    // refilled in place rather than replaced. Without a list stored when the
                    // grid was built there is no adapter yet, and the refresh builds both.
                    if (familyChildsRowAdapter == null) {
                        mRefreshBroadcast.onReceive(mActivity, null);
                    } else {
                        childModels.clear();
                        childModels.addAll(mActivity.sharedPreference.getChildList());
                        familyChildsRowAdapter.notifyDataSetChanged();
                    }
                }
                // Runs whether or not the status matched, closing the dialog opened at the top of
                // this method.
                dismissDialog();

            }

            @Override
            public void onFailure(Throwable throwable) {
                dismissDialog();

            }
        }, false));
    }

    @Override
    public void onStop() {
        super.onStop();
        // After this call, broadcasts sent while the fragment is stopped do not reach it until
        // onResume registers the receiver again.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mRefreshBroadcast);
    }
}
