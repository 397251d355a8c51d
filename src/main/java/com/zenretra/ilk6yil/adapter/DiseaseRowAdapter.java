/*
 * Lists one child's diseases in a RecyclerView and lets the user delete or edit them through each
 * row's option menu. Each row shows the name and date, plus a note button that is active only when
 * a note exists. Both actions change the shared diseaseModels list in place and then call update,
 * which sends the whole list with childId to the server as one health-card update. Rows are
 * redrawn only when the reply status matches ApiConstant.STATUS. A delete parks the removed entry
 * in removed and removedAt so that a failed call can put it back at the same index. The adapter
 * requires its Context to be a BaseActivity, which supplies the string lookups, the progress
 * dialog and the user token.
 */
package com.zenretra.ilk6yil.adapter;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenretra.ilk6yil.BaseActivity;
import com.zenretra.ilk6yil.R;
import com.zenretra.ilk6yil.core.api.ApiClient;
import com.zenretra.ilk6yil.core.api.ApiInterface;
import com.zenretra.ilk6yil.core.api.RequestCallback;
import com.zenretra.ilk6yil.core.api.RequestListener;
import com.zenretra.ilk6yil.core.constant.ApiConstant;
import com.zenretra.ilk6yil.core.models.AlimentationWrapper;
import com.zenretra.ilk6yil.core.models.DiseaseModel;
import com.zenretra.ilk6yil.helperUI.AddNoteDialogFragment;
import com.zenretra.ilk6yil.utilities.Utils;
import com.zenretra.ilk6yil.view.AppAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class DiseaseRowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    public BaseActivity mActivity;




    private List<DiseaseModel> diseaseModels;

    OnClickListener onClickListener;

    /**
     * Both handlers are rebuilt on every option-menu tap and handed to AppAlertDialog, so they
     * always refer to the row whose menu was opened last.
     */
    Handler negativeHandler, positiveHandler;
    /**
     * Shared by every edit dialog, so the date picker reopens on the last date picked, or on the
     * current date before any pick.
     */
    Calendar myCalendar = Calendar.getInstance();
    /**
     * Passed to the note dialog; any note it hands back is ignored.
     */
    AddNoteDialogFragment.AddNoteListener addNoteListener = new AddNoteDialogFragment.AddNoteListener() {
        @Override
        public void addNote(String note) {
        }
    };
    /**
     * Held as a field so the OK button's listener can dismiss the dialog it belongs to.
     */
    AlertDialog alert;
    ApiInterface apiInterface;
    /**
     * Sent with every update so the server knows which child the disease list belongs to.
     */
    String childId;
    // The disease a delete took out and its place, until the server answers.
    DiseaseModel removed;
    int removedAt;


    /**
     * The adapter uses this listener only as a plain View.OnClickListener on row roots;
     * onClickDisease is never called from here.
     */
    public interface OnClickListener extends View.OnClickListener {
        void onClickDisease(int position);
    }

    /**
     * The Context is cast to BaseActivity, so any other Context throws ClassCastException here.
     * The list is kept by reference, so deletes and edits made here also change the caller's list.
     */
    public DiseaseRowAdapter(Context context, List<DiseaseModel> diseaseModels, String childId) {
        this.mContext = context;
        this.diseaseModels = diseaseModels;
        this.mActivity = (BaseActivity) mContext;
        this.childId = childId;
        apiInterface = ApiClient.getApiClient().create(ApiInterface.class);
    }

    @Override
    public DiseaseRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the layout's own params, which is why full-width and
        // wrap-height params are set right after.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.disease_row, null);
        v.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));


        // The listener is read only when a holder is created, so setOnClickCallback must run
        // before the first rows are built to reach them.
        v.setOnClickListener(onClickListener);

        return new DiseaseRowHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final DiseaseRowHolder diseaseRowHolder = (DiseaseRowHolder) holder;
        final DiseaseModel diseaseModel = diseaseModels.get(position);
        // The index captured at bind time. Delete and edit use it later to find the entry in
        // diseaseModels.
        final int finalPosition = position;


        diseaseRowHolder.HastalikDate.setText(mActivity.getStringResourceByName("cms.disease.date") + ": " + diseaseModel.getDate());
        diseaseRowHolder.hastalikAdiTextView.setText(diseaseModel.getName());

        diseaseRowHolder.hastalikOptionMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Runs once the user confirms the delete. It records the index and the entry
                // before removing it, so onFailure can restore it. The rows are not redrawn until
                // the server succeeds.
                positiveHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        removedAt = finalPosition;
                        removed = diseaseModels.remove(finalPosition);
                        update(diseaseModels);
                    }
                };
                // Cancel only closes the confirmation and leaves the list untouched.
                negativeHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        return;
                    }
                };
                // Anchored on the row's own option button, so the menu opens next to the tapped
                // row.
                PopupMenu popupMenu = new PopupMenu(mContext, diseaseRowHolder.itemView.findViewById(R.id.hastalikOptionMenu));
                popupMenu.inflate(R.layout.record_option_menu);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.deleteRecord:
                                AppAlertDialog.showMessage(mActivity, mActivity.getStringResourceByName("cms.confirmation"), mActivity.getStringResourceByName("cms.allergy.delete.warning"), true, mActivity.getStringResourceByName("cms.delete"), mActivity.getStringResourceByName("application.button.cancel.caption"), positiveHandler, negativeHandler);
                                break;
                            case R.id.editRecord:
                                showPopup(finalPosition);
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

        // Holders are recycled, so the selected state and the listener are cleared first.
        // Otherwise a row without a note would keep the previous row's note button.
        diseaseRowHolder.hastalikNot.setSelected(false);
        diseaseRowHolder.hastalikNot.setOnClickListener(null);
        if (diseaseModel.getNote() != null && !diseaseModel.getNote().isEmpty()) {

            diseaseRowHolder.hastalikNot.setSelected(true);
            diseaseRowHolder.hastalikNot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddNoteDialogFragment.newInstance(mActivity, addNoteListener, diseaseModel.getNote(), false)
                            .show(mActivity.getSupportFragmentManager(), "addNote");

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return diseaseModels.size();
    }

    /**
     * Has to be called before rows are created, because onCreateViewHolder copies the listener
     * onto each new row.
     */
    public void setOnClickCallback(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public class DiseaseRowHolder extends RecyclerView.ViewHolder {
        LinearLayout hastalikOptionMenu;
        ImageButton hastalikNot;

        TextView HastalikDate;
        TextView hastalikAdiTextView;

        public DiseaseRowHolder(View view) {
            super(view);
            hastalikOptionMenu = (LinearLayout) view.findViewById(R.id.hastalikOptionMenu);
            hastalikNot = (ImageButton) view.findViewById(R.id.hastalikNot);

            HastalikDate = (TextView) view.findViewById(R.id.HastalikDate);
            hastalikAdiTextView = (TextView) view.findViewById(R.id.hastalikAdiTextView);

        }
    }

    /**
     * Builds the edit dialog for the entry at position. The fields are looked up and wired in
     * onShow, once the dialog's view is live. OK validates the name and date, writes all three
     * values into the list entry, calls update, then dismisses the dialog.
     */
    private void showPopup(final int position) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        final View dialogView = mActivity.getLayoutInflater().inflate(R.layout.hastalik_ekle_popup, null);
        builder.setView(dialogView);
        alert = builder.create();
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override

            public void onShow(DialogInterface dialog) {

                final EditText hastalikDate = (EditText) dialogView.findViewById(R.id.hastalikDate);

                final EditText hastalikAdi = (EditText) dialogView.findViewById(R.id.hastalikAdi);
                final EditText hastalikNot = (EditText) dialogView.findViewById(R.id.not);


                Button okBtn = (Button) dialogView.findViewById(R.id.okBtn);

                okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EditText mHastalikDate = (EditText) dialogView.findViewById(R.id.hastalikDate);
                        EditText mHastalikAdi = (EditText) dialogView.findViewById(R.id.hastalikAdi);
                        TextInputLayout mDateLayout = (TextInputLayout) dialogView.findViewById(R.id.hastalikDateL);
                        TextInputLayout mNameLayout = (TextInputLayout) dialogView.findViewById(R.id.hastalikAdiL);

                        // Both checks below always run, so a name error and a date error can show
                        // at the same time before the early return.
                        boolean addition = true;

                        if (Utils.editTextIsNotEmpty(mHastalikAdi)) {
                            addition = false;
                            mNameLayout.setError(mActivity.getStringResourceByName("cms.empty.disease.name"));
                        } else {
                            mNameLayout.setError(null);
                        }
                        if (Utils.editTextIsNotEmpty(mHastalikDate)) {
                            addition = false;
                            mDateLayout.setError(mActivity.getStringResourceByName("cms.empty.disease.date"));
                        } else {
                            mDateLayout.setError(null);
                        }

                        if (!addition) {
                            return;
                        }


                        // The entry is changed before the server answers. onFailure restores only
                        // a deleted entry, so these edits stay in the list whatever the reply.
                        diseaseModels.get(position).setName(hastalikAdi.getText().toString());
                        diseaseModels.get(position).setDate(hastalikDate.getText().toString());
                        diseaseModels.get(position).setNote(hastalikNot.getText().toString());
                        update(diseaseModels);

                        alert.dismiss();

                    }
                });


                // Fills the dialog with the entry's current values before the user edits them.
                hastalikDate.setText(diseaseModels.get(position).getDate());
                hastalikAdi.setText(diseaseModels.get(position).getName());
                hastalikNot.setText(diseaseModels.get(position).getNote());

                // monthOfYear is zero-based like Calendar.MONTH, so it is stored as is. The field
                // receives a two-digit day and month and a four-digit year joined by dashes, with
                // English digits whatever the device locale.
                final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {

                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                        hastalikDate.setText(sdf.format(myCalendar.getTime()));

                    }

                };
                // The click listener covers taps on the field once it already has focus. The focus
                // listener below covers the first tap, which only moves focus to the field.
                hastalikDate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        new DatePickerDialog(mActivity, date, myCalendar
                                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                    }
                });
                hastalikDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        if (hasFocus) {
                            new DatePickerDialog(mActivity, date, myCalendar
                                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                                    myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                        }
                    }
                });
            }
        });
        alert.show();
    }

    /**
     * Shows the progress dialog and posts the full disease list with the command, app and user
     * tokens and childId. The reply is read as an AlimentationWrapper, and only its status is
     * checked. The parameter is the same list as the field at every call site.
     */
    private void update(List<DiseaseModel> diseaseModels) {
        mActivity.showDialog();


        HashMap<Object, Object> jsonParams = new HashMap<Object, Object>();
        jsonParams.put("command", ApiConstant.UPDATE_HEALTH_CARD);
        jsonParams.put("appToken", ApiConstant.APPTOKEN);
        jsonParams.put("version", ApiConstant.VERSION);
        jsonParams.put("token", mActivity.sharedPreference.getUserInfo().getUser().getTOKEN());

        jsonParams.put("diseases", diseaseModels);
        jsonParams.put("childId", childId);

        apiInterface.getAddAlimentationWrapper(jsonParams)
                .enqueue(new RequestCallback<>(mActivity, new RequestListener<AlimentationWrapper>() {
            @Override
            public void onSuccess(AlimentationWrapper data) {
                // removed is cleared on any answer, so a later failure cannot re-insert an entry
                // left over from an earlier delete.
                mActivity.dismissDialog();
                removed = null;
                // On any other status the rows are not redrawn and a deleted entry is not
                // restored.
                if (data.getStatus().equalsIgnoreCase(ApiConstant.STATUS)) {
                    notifyDataSetChanged();
                }

            }


            @Override
            public void onFailure(Throwable t) {
                mActivity.dismissDialog();
                // A deleted disease goes back, so the list stays as the rows show it.
                if (removed != null) diseaseModels.add(removedAt, removed);
                removed = null;
            }
        }, true));
    }

}
