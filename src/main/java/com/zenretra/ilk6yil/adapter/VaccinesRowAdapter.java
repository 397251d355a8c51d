/*
 * Binds each vaccine of one child into a row showing its date and name, and offers edit and delete
 * from a popup menu on the row. Both actions first change the shared vaccineModelList. Then update
 * sends that whole list with childId in one health-card request, so a delete reaches the server as
 * the item's absence from the list. Rows are redrawn only from the success callback, and a failure
 * puts a pending deleted item back at its old index. The removed and removedAt fields carry that
 * pending delete from the confirm handler to whichever callback runs.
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
import com.zenretra.ilk6yil.core.models.VaccineModel;
import com.zenretra.ilk6yil.utilities.Utils;
import com.zenretra.ilk6yil.view.AppAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class VaccinesRowAdapter extends RecyclerView.Adapter <RecyclerView.ViewHolder>{

     /**
      * Cast from the constructor's context, so the adapter must be built with a BaseActivity. It
      * supplies the string resources, the progress dialog, shared preferences and the inflater
      * used below.
      */
     public BaseActivity mActivity;
     private Context mContext;
     /**
      * Held by reference, not copied: edits and removals here change the caller's list too, and
      * getItemCount reads its size directly.
      */
     private List<VaccineModel> vaccineModelList;
     OnClickListener onClickListener;
     ApiInterface apiInterface;
     AlertDialog alert;
     /**
      * One calendar for the adapter's whole life. Each date picker opens on the last date chosen
      * in any edit dialog, or on the adapter's creation time if none was picked.
      */
     Calendar myCalendar = Calendar.getInstance();
     /**
      * Replaced each time a row's menu button is tapped, so the confirm dialog acts on the row
      * tapped last.
      */
     Handler positiveHandler , negativeHandler;
     String childId;
     // The vaccine a delete took out and its place, until the server answers.
     VaccineModel removed;
     int removedAt;


     public VaccinesRowAdapter(Context context, List<VaccineModel> VaccinesList,String childId){

          this.mContext = context;
          this.vaccineModelList = VaccinesList;
          this.mActivity = (BaseActivity) context;
          this.childId = childId;
          // One service proxy is built per adapter and reused for every update call.
          apiInterface = ApiClient.getApiClient().create(ApiInterface.class);


     }

     @Override
     public VaccinesRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {

          // Inflated with no parent, so the root's XML layout params are not applied. The explicit
          // params below supply full width and wrapped height instead.
          View view = LayoutInflater.from(parent.getContext())
                  .inflate(R.layout.vaccines_row, null);

          RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                  RecyclerView.LayoutParams.MATCH_PARENT,
                  RecyclerView.LayoutParams.WRAP_CONTENT
          );

          view.setLayoutParams(layoutParams);
          // Reads the listener when the row is created, so setOnClickCallback must run first. Rows
          // created earlier keep the old value, which is null if none was set.
          view.setOnClickListener(onClickListener);

          return new VaccinesRowHolder(view);
     }

     @Override
     public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

          final VaccinesRowHolder viewHolder = (VaccinesRowHolder) holder;

          //bind the data with view
          VaccineModel vaccinesModel = vaccineModelList.get(position);
          // The label is a resource looked up by name, followed by the stored date text unchanged.
          viewHolder.asiDate.setText(mActivity.getStringResourceByName("cms.vaccine.date")+": "+vaccinesModel.getDate());
          viewHolder.asiAdiTextView.setText(vaccinesModel.getName());

          viewHolder.asiOptionMenu.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {

                    // Created on the main thread during this click, so its handleMessage also runs
                    // on the main thread.
                    positiveHandler = new Handler(){
                         @Override
                         public void handleMessage(Message msg) {
                              // Uses the position captured when the row was bound. The item leaves
                              // the local list before the request is sent, and is put back if the
                              // request fails.
                              removedAt = position;
                              removed = vaccineModelList.remove(position);
                              update(vaccineModelList);
                         }
                    };

                    // Cancel does nothing, and the list is left as it was.
                    negativeHandler = new Handler(){
                         @Override
                         public void handleMessage(Message msg) {

                         }
                    };
                    PopupMenu popup = new PopupMenu(mContext, viewHolder.itemView.findViewById(R.id.asiOptionMenu));
                    //Inflating the Popup using xml file
                    popup.inflate(R.layout.record_option_menu);

                    //registering popup with OnMenuItemClickListener
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                         public boolean onMenuItemClick(MenuItem item) {
                              switch (item.getItemId()) {

                                   case R.id.editRecord:

                                        // Edit uses the position captured at bind time, the same
                                        // index the delete uses.
                                        showPopup(position);
                                        break;
                                   case R.id.deleteRecord:

                                        // The confirm and cancel handlers built above are passed
                                        // as the last two arguments.
                                        AppAlertDialog.showMessage(mActivity, mActivity.getStringResourceByName("cms.confirmation"),
                                                mActivity.getStringResourceByName("cms.allergy.delete.warning"),
                                                true,
                                                mActivity.getStringResourceByName("cms.delete"),
                                                mActivity.getStringResourceByName("application.button.cancel.caption"),
                                                positiveHandler, negativeHandler);
                                        break;

                              }

                              // Returning false reports the click as not consumed, after the case
                              // above has already been handled.
                              return false;
                         }
                    });

                    popup.show();

               }
          });
     }

     /**
      * Opens an edit dialog for the vaccine at position, prefilled from the model when it is
      * shown. On OK both fields are checked; if they pass, the model at position is changed in
      * place, the full list is sent through update and the dialog closes. Otherwise the dialog
      * stays open with an error under each failing field.
      */
     private void showPopup(final int position) {
          AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
          final View dialogView = mActivity.getLayoutInflater().inflate(R.layout.asi_ekle_popup, null);
          alertDialogBuilder.setView(dialogView);

          // Kept in a field so the OK handler can dismiss it; a later edit dialog replaces the
          // reference.
          alert = alertDialogBuilder.create();
          alert.setOnShowListener(new DialogInterface.OnShowListener() {
               @Override
               public void onShow(DialogInterface dialogInterface) {

                    final EditText asiAdiEditText = (EditText) dialogView.findViewById(R.id.asiAdi);
                    final EditText asiDateEditText = (EditText) dialogView.findViewById(R.id.asiDate);
                    Button okBtn = (Button) dialogView.findViewById(R.id.okBtn);

                    asiDateEditText.setText(vaccineModelList.get(position).getDate());
                    asiAdiEditText.setText(vaccineModelList.get(position).getName());

                    okBtn.setOnClickListener(new View.OnClickListener() {
                         @Override
                         public void onClick(View v) {

                              EditText asiAdiEditText = (EditText) dialogView.findViewById(R.id.asiAdi);
                              EditText asiDateEditText = (EditText) dialogView.findViewById(R.id.asiDate);
                              TextInputLayout txtDateL = (TextInputLayout)dialogView.findViewById(R.id.asiDateL);
                              TextInputLayout txtNameL = (TextInputLayout)dialogView.findViewById(R.id.asiAdiL);

                              // Both fields are checked before deciding, so one tap can show the
                              // name error and the date error together.
                              boolean isValid = true;

                              // When the helper returns true, the name error is set and the save
                              // is blocked; otherwise any earlier error is cleared.
                              if (Utils.editTextIsNotEmpty(asiAdiEditText)) {
                                   txtNameL.setError(mActivity.getStringResourceByName("cms.vaccine.empty.name"));
                                   isValid = false;
                              } else txtNameL.setError(null);

                              if (Utils.editTextIsNotEmpty(asiDateEditText)) {
                                   txtDateL.setError(mActivity.getStringResourceByName("cms.vaccine.empty.date"));
                                   isValid = false;
                              } else txtDateL.setError(null);

                              if(isValid) {

                                   // The model is changed before the request is sent. onFailure
                                   // restores only deleted items, so these new values stay in the
                                   // list even if the request fails.
                                   vaccineModelList.get(position).setName(asiAdiEditText.getText().toString());
                                   vaccineModelList.get(position).setDate(asiDateEditText.getText().toString());
                                   update(vaccineModelList);
                                   alert.dismiss();

                              }

                         }
                    });

                    // monthOfYear is 0-based like Calendar.MONTH, so it is stored as is. For
                    // example, month 0 and day 9 format as "09-01-", the add dialog's dd-MM-yyyy.
                    final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {



                         @Override
                         public void onDateSet(DatePicker view, int year, int monthOfYear,
                                               int dayOfMonth) {

                              myCalendar.set(Calendar.YEAR, year);
                              myCalendar.set(Calendar.MONTH, monthOfYear);
                              myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                              // Locale.ENGLISH keeps this output the same whatever the device
                              // locale.
                              String myFormat = "dd-MM-yyyy";
                              SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.ENGLISH);

                              // For example, monthOfYear 2 and dayOfMonth 5 give 05-03 followed by
                              // the four-digit year.
                              asiDateEditText.setText(sdf.format(myCalendar.getTime()));


                         }

                    };

                    // A click and gaining focus both open the picker, so it appears whether or not
                    // the field already had focus.
                    asiDateEditText.setOnClickListener(new View.OnClickListener() {

                         @Override
                         public void onClick(View v) {

                              // Opens on the shared calendar's current values.
                              new DatePickerDialog(mActivity, date, myCalendar
                                      .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                                      myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                         }
                    });

                    asiDateEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                         @Override
                         public void onFocusChange(View v, boolean hasFocus) {
                              if(hasFocus){

                                   new DatePickerDialog(mActivity, date, myCalendar
                                           .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                                           myCalendar.get(Calendar.DAY_OF_MONTH)).show();

                              }
                         }
                    });

                    Button positiveButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                    positiveButton.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    positiveButton.setBackgroundColor(mActivity.getResources().getColor(R.color.colorPrimary));
                    positiveButton.setTextColor(mActivity.getResources().getColor(R.color.white));

               }
          });
          alert.show();
     }

     private void update(List<VaccineModel> vaccineModelList){
          // The progress dialog shown here is dismissed in both callbacks.
          mActivity.showDialog();
          HashMap<Object, Object> inputField = new HashMap<>();
          inputField.put("command", ApiConstant.UPDATE_HEALTH_CARD);
          inputField.put("appToken", ApiConstant.APPTOKEN);
          inputField.put("version", ApiConstant.VERSION);
          // Taken from the user stored in shared preferences.
          inputField.put("token", mActivity.sharedPreference.getUserInfo().getUser().getTOKEN());
          // The whole current list is sent every time, for edits and deletes alike, so the server
          // gets the list as it stands after the local change.
          inputField.put("vaccines",vaccineModelList);
          inputField.put("childId",childId);


          // Asynchronous: update returns at once, and the list stays changed locally while the
          // request runs.
          apiInterface.getAddAlimentationWrapper(inputField).enqueue(new RequestCallback<>(mActivity, new RequestListener<AlimentationWrapper>() {
               @Override
               public void onSuccess(AlimentationWrapper alimentationWrapper) {

                    mActivity.dismissDialog();
                    // Any successful response, whatever its status, ends the pending delete, so it
                    // can no longer be restored.
                    removed = null;

                    // Rows are redrawn when the status matches ApiConstant.STATUS; any other
                    // status comes to onFailure.
                    if (alimentationWrapper.getStatus().equalsIgnoreCase(ApiConstant.STATUS)) {
                         // Redraws every row, including the indices shifted by a delete.
                         notifyDataSetChanged();
                    }

               }

               @Override
               public void onFailure(Throwable throwable) {
                    mActivity.dismissDialog();
                    // A deleted vaccine goes back, so the list stays as the rows show it.
                    if (removed != null) vaccineModelList.add(removedAt, removed);
                    removed = null;
               }
          }, true));
     }

     @Override
     public int getItemCount() {
          return vaccineModelList.size();
     }

     public void setOnClickCallback(VaccinesRowAdapter.OnClickListener onClickListener) {
          this.onClickListener = onClickListener;
     }

     /**
      * The adapter attaches this only as a plain View.OnClickListener on each row root.
      */
     public interface OnClickListener extends View.OnClickListener {
          void onClickVaccine(int position);
     }

     /**
      * Looks up the row's views once per holder, so binding only has to set the texts and the menu
      * listener.
      */
     public class VaccinesRowHolder extends RecyclerView.ViewHolder {

          TextView asiDate;
          TextView asiAdiTextView;
          LinearLayout asiOptionMenu;

          public VaccinesRowHolder(View itemView) {
               super(itemView);

               asiOptionMenu= (LinearLayout) itemView.findViewById(R.id.asiOptionMenu);
               asiDate = (TextView) itemView.findViewById(R.id.asiDate);
               asiAdiTextView = (TextView) itemView.findViewById(R.id.asiAdiTextView);
          }
     }
}
