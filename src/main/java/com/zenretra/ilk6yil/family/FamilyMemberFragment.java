/*
 * Lists family members from the stored update-all snapshot, resolving relation names through a map
 * from relative id to name. Tapping a row opens a popup menu anchored on that row's switch. Its
 * delete item asks for confirmation, and confirming sends a delete request that, on success,
 * removes the row locally and refreshes the stored snapshot. Toggling a row's switch sends a role
 * update that flips both the edit and admin flags, but only once OnTouch has set istouch. Here
 * updateAll only stores the snapshot and does not touch the displayed list.
 */
package com.zenretra.ilk6yil.family;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.zenretra.ilk6yil.BaseFragment;
import com.zenretra.ilk6yil.R;
import com.zenretra.ilk6yil.adapter.FamilyMemberRowAdapter;
import com.zenretra.ilk6yil.core.GenericWrapper;
import com.zenretra.ilk6yil.core.api.ApiClient;
import com.zenretra.ilk6yil.core.api.ApiInterface;
import com.zenretra.ilk6yil.core.api.RequestCallback;
import com.zenretra.ilk6yil.core.api.RequestListener;
import com.zenretra.ilk6yil.core.constant.ApiConstant;
import com.zenretra.ilk6yil.core.loginmodel.UserModel;
import com.zenretra.ilk6yil.core.models.FamilyMemberModel;
import com.zenretra.ilk6yil.core.models.RelativeModel;
import com.zenretra.ilk6yil.core.models.RoleModel;
import com.zenretra.ilk6yil.core.models.UpdateAllWrapper;
import com.zenretra.ilk6yil.view.AppAlertDialog;

import java.util.HashMap;
import java.util.List;

public class FamilyMemberFragment extends BaseFragment implements View.OnClickListener
        , FamilyMemberRowAdapter.OnClickListener, CompoundButton.OnCheckedChangeListener,
        FamilyMemberRowAdapter.OnCheckedChangeListener, FamilyMemberRowAdapter.OnTouchListener {
    View view;
    RecyclerView memberList;
    List<FamilyMemberModel> familyMemberModelList;
    List<RelativeModel> relativeModelList;
    FamilyMemberRowAdapter familyMemberRowAdapter;
    ApiInterface apiInterface;
    /**
     * Relative id to name, handed to the adapter. If ids repeat, the later name wins.
     */
    HashMap<String, String> relative = new HashMap<>();
    /**
     * Both handlers are recreated on every row tap so they capture that row's position.
     */
    Handler positiveHandler;
    Handler negativeHandler;
    /**
     * Set by the adapter's OnTouch callback and cleared only in the role request's failure path,
     * so after a success it stays true.
     */
    boolean istouch = false;
    String edit;
    String admin;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the cached view so the adapter and list are set up only once per fragment
        // instance.
        if (view != null) {
            return view;
        }
        view = inflater.inflate(R.layout.family_member_fragment, container, false);
        mActivity.setToolbar(view, true, true);
        apiInterface = ApiClient.getApiClient().create(ApiInterface.class);
        memberList = (RecyclerView) view.findViewById(R.id.memberList);
        // The adapter is built over this same list, which is why removing from it and calling
        // notifyDataSetChanged updates the rows.
        familyMemberModelList = mActivity.sharedPreference.getUpdateAll().getFamilyMember();
        relativeModelList = mActivity.sharedPreference.getRelativesWrapper().getRelatives();
        for (RelativeModel relativeModel : relativeModelList
                ) {
            relative.put(relativeModel.getID(), relativeModel.getNAME());
        }
        UserModel model = mActivity.sharedPreference.getUserInfo().getUser();
        familyMemberRowAdapter = new FamilyMemberRowAdapter(mActivity, familyMemberModelList, relative, model, apiInterface);
        familyMemberRowAdapter.setOnClickCallback(FamilyMemberFragment.this);
        memberList.setAdapter(familyMemberRowAdapter);
        memberList.setLayoutManager(new LinearLayoutManager(mActivity));
        familyMemberRowAdapter.setOnCheckedChangeListener(FamilyMemberFragment.this);
        familyMemberRowAdapter.setOnTouchListenerCallBack(this);
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    public void onClick(View view) {
    }

    @Override
    public void onClick(final int pos) {
        // Runs when the delete confirmation is accepted. It sends DELETE_FAMILY_MEMBER with the
        // family id and user id of the row at the captured pos.
        positiveHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                HashMap<Object, Object> map = new HashMap<>();
                map.put("command", ApiConstant.DELETE_FAMILY_MEMBER);
                map.put("appToken", ApiConstant.APPTOKEN);
                map.put("version", ApiConstant.VERSION);
                map.put("token", mActivity.sharedPreference.getUserInfo().getUser().getTOKEN());
                map.put("familyId", familyMemberModelList.get(pos).getFamily().getID());
                map.put("deletedUserId", familyMemberModelList.get(pos).getUser().getID());
                apiInterface.getGenericWrapper(map).enqueue(new RequestCallback<>(mActivity, new RequestListener<GenericWrapper>() {
                    @Override
                    public void onSuccess(final GenericWrapper genericWrapper) {
                        if (genericWrapper.getStatus().equalsIgnoreCase(ApiConstant.STATUS)) {
                            updateAll();
                            // The row is removed locally only after a matching status. updateAll
                            // runs asynchronously and only rewrites stored data, so it does not
                            // affect this removal.
                            familyMemberModelList.remove(pos);
                            familyMemberRowAdapter.notifyDataSetChanged();
                        }
                        // Shown for both matching and non-matching statuses. This fragment reads
                        // getStatusDetail, not getStatusDetailMessage.
                        AppAlertDialog.showMessage(mActivity,
                                mActivity.getStringResourceByName(genericWrapper.getStatusDetail()));
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                    }
                }, false));
            }
        };
        // Does nothing, so cancelling only closes the confirmation.
        negativeHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
            }
        };
        // Initializing the popup menu and giving the reference as current context
        View popupView = memberList.findViewHolderForLayoutPosition(pos).itemView.findViewById(R.id.onOffSwicth);
        // The menu is anchored to the tapped row's switch, found through the view holder at that
        // layout position.
        PopupMenu popupMenu = new PopupMenu(mActivity, popupView);
        popupMenu.inflate(R.menu.member_option_menu);

        // Registering popup with OnMenuItemClickListener
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.deleteFamilyMembers) {
                    AppAlertDialog.showMessage(mActivity, mActivity.getStringResourceByName("cms.confirmation"), mActivity.getStringResourceByName("cms.user.delete.warning"),
                            true, mActivity.getStringResourceByName("cms.delete")
                            , mActivity.getStringResourceByName("application.button.cancel.caption"), positiveHandler, negativeHandler);
                }
                return false;
            }
        });
        popupMenu.show();
    }

    /**
     * Stores the fresh snapshot under "UpdateAllWrapper" only when the status matches. Failures
     * are ignored, and no progress dialog is shown.
     */
    public void updateAll() {
        HashMap<Object, Object> map = new HashMap<>();
        map.put("command", ApiConstant.UPDATEALLCOMMAND);
        map.put("appToken", ApiConstant.APPTOKEN);
        map.put("version", ApiConstant.VERSION);
        map.put("token", mActivity.sharedPreference.getUserInfo().getUser().getTOKEN());
        apiInterface.UpdateAll(map).enqueue(new RequestCallback<>(mActivity, new RequestListener<UpdateAllWrapper>() {
            @Override
            public void onSuccess(UpdateAllWrapper updateAllWrapper) {
                if (updateAllWrapper.getStatus().equalsIgnoreCase(ApiConstant.STATUS)) {
                    mActivity.sharedPreference.setGenericWrapper(updateAllWrapper, "UpdateAllWrapper");
                }

            }

            @Override
            public void onFailure(Throwable throwable) {

            }
        }, false));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    /**
     * Adapter callback marking that the user touched a switch. OnChecked sends a role request only
     * after this has run.
     */
    @Override
    public void OnTouch() {
        istouch = true;

    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }

    /**
     * Derives the new flags by inverting the stored ones, treating any value other than "1" as
     * off. For example, ISEDIT "1" and ISADMIN "0" send isEdit "0" and isAdmin "1". A null role
     * counts as "0" and "0", so it sends "1" and "1".
     */
    @Override
    public void OnChecked(int pos, View view) {
        FamilyMemberModel familyMemberModel = familyMemberModelList.get(pos);
        RoleModel roleModel = familyMemberModel.getRole();
        SwitchCompat onOffSwicth = (SwitchCompat) view;
        if (roleModel != null) {
            edit = roleModel.getISEDIT();
            admin = roleModel.getISADMIN();
        } else {
            edit = "0";
            admin = "0";
        }

        if (edit.equalsIgnoreCase("1")) {
            edit = "0";
        } else {
            edit = "1";
        }
        if (admin.equalsIgnoreCase("1")) {
            admin = "0";
        } else {
            admin = "1";
        }

        HashMap<Object, Object> map = new HashMap<>();
        map.put("command", ApiConstant.UPDATE_ROLE);
        map.put("appToken", ApiConstant.APPTOKEN);
        map.put("version", ApiConstant.VERSION);
        map.put("token", mActivity.sharedPreference.getUserInfo().getUser().getTOKEN());
        map.put("familyId", familyMemberModelList.get(pos).getFamily().getID());
        map.put("beUpdateUserId", familyMemberModelList.get(pos).getUser().getID());
        map.put("isEdit", edit);
        map.put("isAdmin", admin);
        // Without a prior touch, the flags are computed but nothing is sent.
        if (istouch) {
            apiInterface.getGenericWrapper(map).enqueue(new RequestCallback<>(mActivity, new RequestListener<GenericWrapper>() {
                @Override
                public void onSuccess(GenericWrapper genericWrapper) {
                    if (genericWrapper.getStatus().equalsIgnoreCase(ApiConstant.STATUS)) {
                        updateAll();
                        // The role model is updated only after success, so the next toggle flips
                        // from the confirmed values. With a null role nothing is kept, and the
                        // next toggle sends "1" and "1" again.
                        if (roleModel != null) {
                            roleModel.setISEDIT((String) map.get("isEdit"));
                            roleModel.setISADMIN((String) map.get("isAdmin"));
                        }
                    }
                    AppAlertDialog.showMessage(mActivity,
                            mActivity.getStringResourceByName(genericWrapper.getStatusDetail()));
                }

                @Override
                public void onFailure(Throwable throwable) {
                    // istouch is cleared before the switch is flipped back to its previous state,
                    // so if that flip re-enters OnChecked, no request is sent until the next
                    // touch.
                    if (istouch) {
                        istouch = false;
                        if (onOffSwicth.isChecked()) {
                            onOffSwicth.setChecked(false);

                        } else {
                            onOffSwicth.setChecked(true);

                        }

                    }
                }
            }, true));
        }
    }
}
