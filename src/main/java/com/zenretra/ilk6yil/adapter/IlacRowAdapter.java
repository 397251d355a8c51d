/*
 * Lists the medicines of the first HealthCardModel in the given list and lets the user delete one
 * through a popup menu and a confirmation dialog. On confirmation the medicine is removed in place
 * from that shared list, and the whole card list is sent to the server with UPDATE_HEALTH_CARD and
 * the child id. A success status refreshes the rows; a request failure puts the medicine back at
 * its old index. The removed and removedAt fields carry the deletion from the confirm handler to
 * the request callbacks.
 */
package com.zenretra.ilk6yil.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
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
import com.zenretra.ilk6yil.core.models.HealthCardModel;
import com.zenretra.ilk6yil.core.models.MedicineModel;
import com.zenretra.ilk6yil.view.AppAlertDialog;

import java.util.HashMap;
import java.util.List;

public class IlacRowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context mContext;
    OnClickListener onClickListener;
    List<HealthCardModel> healthCardModelList;
    String childId;
    public BaseActivity mActivity;
    ApiInterface apiInterface;
    // The medicine a delete took out and its place.
    MedicineModel removed;
    /**
     * Only one deletion is remembered; confirming a second delete before the first request ends
     * overwrites both fields.
     */
    int removedAt;

    public IlacRowAdapter(Context context, List<HealthCardModel> healthCardModelList,String childId) {
        this.mContext = context;
        this.childId = childId;
        this.healthCardModelList = healthCardModelList;
        this.mActivity = (BaseActivity) context;
        apiInterface = ApiClient.getApiClient().create(ApiInterface.class);
    }

    @Override
    public IlacRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the layout params are set by hand on the next line.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ilac_row, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        // onClickListener is read when the holder is created, so it must be set before rows are
        // made.
        view.setOnClickListener(onClickListener);
        return new IlacRowHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final IlacRowHolder viewHolder = (IlacRowHolder) holder;
        // The first card must exist and have a non-null medicine list, and position indexes into
        // that list.
        final MedicineModel medicineModel = healthCardModelList.get(0).getMedicine().get(position);
        viewHolder.ilacAdiTextView.setText(medicineModel.getName());

        viewHolder.ilacOptionMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Created inside onClick on the UI thread, so it handles messages on that thread's
                // Looper; it is passed to AppAlertDialog.showMessage along with the delete
                // caption.
                final Handler positiveHandler = new Handler() {
                    @Override
                    public void handleMessage(Message message) {
                        // Put back if the server does not take the change, so the list stays
                        // as the rows show it.
                        removedAt = position;
                        // List.remove(int) returns the element it took out, e.g. with [A, B, C]
                        // and position 1, removedAt is 1, removed is B and the list becomes [A,
                        // C].
                        removed = healthCardModelList.get(0).getMedicine().remove(position);
                        update(healthCardModelList);
                    }
                };

                // Does nothing, so cancelling the dialog leaves the list untouched.
                final Handler negativeHandler = new Handler() {
                    @Override
                    public void handleMessage(Message message) {

                    }
                };

                // Anchors the menu to this row's ilacOptionMenu view.
                PopupMenu popup = new PopupMenu(mActivity,(View) viewHolder.itemView.findViewById(R.id.ilacOptionMenu));
                popup.inflate(R.layout.record_option_menu);
                final Menu optionMenu = popup.getMenu();
                // Hides the second entry of record_option_menu; only deleteRecord is handled
                // below.
                optionMenu.getItem(1).setVisible(false);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == R.id.deleteRecord) {
                            AppAlertDialog.showMessage(mActivity, mActivity.getStringResourceByName("cms.confirmation"),
                                    mActivity.getStringResourceByName("cms.allergy.delete.warning"), true,
                                    mActivity.getStringResourceByName("cms.delete"),
                                    mActivity.getStringResourceByName("application.button.cancel.caption"), positiveHandler, negativeHandler);

                        }
                        // Returns false for every item, the delete one included.
                        return false;
                    }
                });
                popup.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Both branches yield the medicine count, e.g. 0 gives 0 and 3 gives 3; the first card and
        // its medicine list must exist when the RecyclerView asks.
        return healthCardModelList.get(0).getMedicine().size() == 0 ? 0 : healthCardModelList.get(0).getMedicine().size();
    }

    public void setOnClickCallback(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Row taps reach the implementer's onClick(View); this adapter does not call onClickIlac.
     */
    public interface OnClickListener extends View.OnClickListener {
        void onClickIlac(int position);
    }

    public class IlacRowHolder extends RecyclerView.ViewHolder {
        TextView ilacAdiTextView;
        LinearLayout ilacOptionMenu;

        public IlacRowHolder(View itemView) {
            super(itemView);
            ilacOptionMenu = (LinearLayout) itemView.findViewById(R.id.ilacOptionMenu);
            ilacAdiTextView = (TextView) itemView.findViewById(R.id.ilacAdiTextView);
        }
    }

    private void update(List<HealthCardModel> healthCardModelList) {
        ApiInterface apiInterface = ApiClient.getApiClient().create(ApiInterface.class);
        // The progress dialog opened here is dismissed by both the success and failure callbacks.
        mActivity.showDialog();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("command", ApiConstant.UPDATE_HEALTH_CARD);
        params.put("appToken", ApiConstant.APPTOKEN);
        params.put("version", ApiConstant.VERSION);
        params.put("token", mActivity.sharedPreference.getUserInfo().getUser().getTOKEN());
        // The whole card list, already without the removed medicine, is sent as the card.
        params.put("card", healthCardModelList);
        params.put("childId",childId);

        apiInterface.getGenericWrapper(params).enqueue(new RequestCallback<>(mActivity, new RequestListener<GenericWrapper>() {
            @Override
            public void onSuccess(GenericWrapper wrapper) {
                mActivity.dismissDialog();
                // Rows refresh only when the status equals ApiConstant.STATUS, ignoring case.
                if (wrapper.getStatus().equalsIgnoreCase(ApiConstant.STATUS)) {
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                mActivity.dismissDialog();
                // Rows were not refreshed after the removal, so adding the medicine back at its
                // old index, e.g. add(1, B) turning [A, C] into [A, B, C], matches the list to the
                // rows again.
                healthCardModelList.get(0).getMedicine().add(removedAt, removed);
            }
        }, true));
    }
}
