/*
 * Lists the allergies of a child's health card and lets the user delete one after a confirmation
 * dialog, then sends the whole card list to the server. Only the first card in the list is read,
 * both for the row count and for each row's allergy, so the list must hold at least one card. A
 * delete takes the allergy out of the shared list and keeps it in removed and removedAt. It then
 * calls update, whose failure callback puts the allergy back at the same index.
 */
package com.zenretra.ilk6yil.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenretra.ilk6yil.BaseActivity;
import com.zenretra.ilk6yil.R;
import com.zenretra.ilk6yil.core.GenericWrapper;
import com.zenretra.ilk6yil.core.api.ApiClient;
import com.zenretra.ilk6yil.core.api.ApiInterface;
import com.zenretra.ilk6yil.core.api.RequestCallback;
import com.zenretra.ilk6yil.core.api.RequestListener;
import com.zenretra.ilk6yil.core.constant.ApiConstant;
import com.zenretra.ilk6yil.core.models.AllergyModel;
import com.zenretra.ilk6yil.core.models.HealthCardModel;
import com.zenretra.ilk6yil.view.AppAlertDialog;

import java.util.HashMap;
import java.util.List;

public class AlerjiRowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    List<HealthCardModel> healthCardModelList;
    OnClickListener onClickListener;
    public BaseActivity mActivity;
    ApiInterface apiInterface;
    String childId;
    // The allergy a delete took out and its place, put back if the server does not take the change.
    AllergyModel removed;
    /**
     * Stored together with removed; since only one slot exists, a second delete before the first
     * one's reply overwrites the first.
     */
    int removedAt;
    public AlerjiRowAdapter(Context mContext, List<HealthCardModel> healthCardModelList, String childId) {
        this.mContext = mContext;
        this.healthCardModelList = healthCardModelList;
        this.childId = childId;
        // The context must be a BaseActivity; any other context makes this cast throw
        // ClassCastException.
        mActivity = (BaseActivity) mContext;
        // This field instance is not used by update, which builds its own ApiInterface for each
        // request.
        apiInterface = ApiClient.getApiClient().create(ApiInterface.class);
    }

    @Override
    public AlerjiRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.alerji_row, null);

        v.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        v.setOnClickListener(onClickListener);
        return new AlerjiRowHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final AlerjiRowHolder alerjiRowHolder = (AlerjiRowHolder) holder;

        // position indexes the allergy list of card 0, not the list of cards.
        final AllergyModel allergyModel = healthCardModelList.get(0).getAllergy().get(position);
        alerjiRowHolder.ilacAdiTextView.setText(allergyModel.getName());

        alerjiRowHolder.alerjiOptionMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Runs when the confirm button of the dialog is pressed; it uses the position
                // captured when this row was bound.
                Handler positiveHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // The local list changes before the request is sent. Rows are redrawn
                        // when the server answers with the success status; else the allergy goes
                        // back, so the list stays as the rows show it.
                        removedAt = position;
                        // Removes from the same list object the adapter counts, so it is the list
                        // passed to update below.
                        removed = healthCardModelList.get(0).getAllergy().remove(position);
                        update(healthCardModelList);

                    }
                };

                Handler negativeHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                    }
                };

                PopupMenu popupMenu = new PopupMenu(mActivity, alerjiRowHolder.itemView.findViewById(R.id.alerjiOptionMenu));
                popupMenu.inflate(R.layout.record_option_menu);
                // Hides the second entry of the inflated menu, leaving the delete entry among the
                // ones offered.
                popupMenu.getMenu().getItem(1).setVisible(false);

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        int id = menuItem.getItemId();

                        switch (id){
                            case R.id.deleteRecord:
                                // The dialog gets both handlers; only the positive one acts, and
                                // the negative one ignores its message.
                                AppAlertDialog.showMessage(mActivity, mActivity.getStringResourceByName("cms.confirmation"), mActivity.getStringResourceByName("cms.allergy.delete.warning"), true,
                                        mActivity.getStringResourceByName("cms.delete"), mActivity.getStringResourceByName("application.button.cancel.caption"),
                                        positiveHandler, negativeHandler);
                                break;

                            default:
                                break;
                        }
                        return false;

                    }
                });

                popupMenu.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Uses the same card-0 rule, so an empty card list makes this throw
        // IndexOutOfBoundsException.
        return healthCardModelList.get(0).getAllergy().size();
    }

    public class AlerjiRowHolder extends RecyclerView.ViewHolder {

        LinearLayout alerjiOptionMenu;
        TextView ilacAdiTextView;


        public AlerjiRowHolder(View itemView) {
            super(itemView);
            alerjiOptionMenu = itemView.findViewById(R.id.alerjiOptionMenu);
            ilacAdiTextView = itemView.findViewById(R.id.ilacAdiTextView);

        }
    }

    public void setOnClickCallback(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Sends the full card list, with the edited allergy list inside card 0, as the card parameter
     * of an update-health-card command. The app token, version, user token and child id go along
     * with it. A progress dialog is shown first and dismissed in both callbacks.
     */
    private void update(List<HealthCardModel> healthCardModelList){
        ApiInterface apiInterface = ApiClient.getApiClient().create(ApiInterface.class);
        mActivity.showDialog();
        HashMap<Object, Object> param = new HashMap<>();
        param.put("command", ApiConstant.UPDATE_HEALTH_CARD);
        param.put("appToken", ApiConstant.APPTOKEN);
        param.put("version", ApiConstant.VERSION);
        param.put("token", mActivity.sharedPreference.getUserInfo().getUser().getTOKEN());
        param.put("card", healthCardModelList);
        param.put("childId", childId);


        apiInterface.getGenericWrapper(param).enqueue(new RequestCallback<GenericWrapper>(mActivity, new RequestListener<GenericWrapper>() {
            @Override
            public void onSuccess(GenericWrapper data) {
                mActivity.dismissDialog();
                // The status is compared ignoring case. A reply with any other status leaves the
                // allergy removed from the list but the rows not redrawn.
                if (data.getStatus().equalsIgnoreCase(ApiConstant.STATUS)) {
                    notifyDataSetChanged();
                }
            }
            @Override
            public void onFailure(Throwable error) {
                mActivity.dismissDialog();
                // Puts the saved allergy back at its old index. Rows are not redrawn here, so the
                // list and the views agree again.
                healthCardModelList.get(0).getAllergy().add(removedAt, removed);
            }
        }, true));
    }

    /**
     * Implementers must supply onClick(View) from the parent interface as well as
     * onClickAlerji(int).
     */
    public interface OnClickListener extends View.OnClickListener{
        public void onClickAlerji(int position);
    }
}
