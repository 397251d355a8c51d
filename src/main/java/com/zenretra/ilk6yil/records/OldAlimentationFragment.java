/*
 * Screen for entering or editing a past feeding record, either a breast feed timed in minutes and
 * seconds on the left or right side, or an additional-food amount in millilitres picked on a range
 * bar. onCreateView binds the views, reads the arguments bundle and, in edit mode, fills the form
 * by replaying taps through onClick so the selection state matches a user's own choice. onResume
 * wires date and time pickers to the two read-only text fields. The toolbar save button reaches
 * rightHandler, which calls AddAlimentation or EditAlimentation; both check the form, build a
 * parameter map and send it through the shared ApiInterface, then go back on success.
 */
package com.zenretra.ilk6yil.records;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TextInputLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.appyvet.rangebar.RangeBar;
import com.zenretra.ilk6yil.BaseFragment;
import com.zenretra.ilk6yil.R;
import com.zenretra.ilk6yil.core.GenericWrapper;
import com.zenretra.ilk6yil.core.api.ApiClient;
import com.zenretra.ilk6yil.core.api.ApiInterface;
import com.zenretra.ilk6yil.core.api.RequestCallback;
import com.zenretra.ilk6yil.core.api.RequestListener;
import com.zenretra.ilk6yil.core.constant.ApiConstant;
import com.zenretra.ilk6yil.core.constant.ScreenConstant;
import com.zenretra.ilk6yil.utilities.MyNumberPicker;
import com.zenretra.ilk6yil.utilities.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class OldAlimentationFragment extends BaseFragment implements View.OnClickListener, RangeBar.OnRangeBarChangeListener {

    LinearLayout pickerDiv, recordBtn,layout_time,layout_date;
    RangeBar rangeBar;
    TextView timerText, alimentationMl;
    /**
     * In edit mode these hold the stored record's values copied from the arguments; childId is
     * filled only in add mode and alimentationId only in edit mode, and each request sends only
     * its own one.
     */
    String alimentationType = "", childId = "", alimentationId = "", dateTime ="", dosage = "", lOrR = "", note = "", times = "", type = "";
    EditText alimentation_date, alimentation_time, alimentation_note;
    View view;
    ImageButton timerBtn, selectLeft, selectRight, additionalFood;
    /**
     * Minute and second pickers for breast-feed length; their values are turned into one total in
     * seconds when saving.
     */
    MyNumberPicker dakika, saniye;
    /**
     * Holds the last picked date so the date dialog reopens on it; the time dialog also reads its
     * hour and minute, which no time pick changes.
     */
    Calendar myCalendar = Calendar.getInstance();
    TextInputLayout alimentation_timeL, alimentation_dateL;
    Bundle bundle;
    ApiInterface apiInterface;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.old_alimentation_fragment, container, false);
        pickerDiv = (LinearLayout) view.findViewById(R.id.pickerDiv);
        recordBtn = (LinearLayout) view.findViewById(R.id.recordBtn);
        timerText = (TextView) view.findViewById(R.id.timerText);
        alimentationMl = (TextView) view.findViewById(R.id.alimentationMl);
        alimentation_date = (EditText) view.findViewById(R.id.alimentation_date);
        alimentation_time = (EditText) view.findViewById(R.id.alimentation_time);
        alimentation_note = (EditText) view.findViewById(R.id.alimentation_note);
        timerBtn = (ImageButton) view.findViewById(R.id.timerBtn);
        selectLeft = (ImageButton) view.findViewById(R.id.selectLeft);
        selectRight = (ImageButton) view.findViewById(R.id.selectRight);
        additionalFood = (ImageButton) view.findViewById(R.id.additionalFood);
        layout_date = (LinearLayout) view.findViewById(R.id.layout_date);
        layout_time = (LinearLayout) view.findViewById(R.id.layout_time);

        // With focus turned off, tapping these fields doesn't open the soft keyboard, and the
        // click listeners set in onResume open the pickers instead.
        alimentation_date.setFocusableInTouchMode(false);
        alimentation_date.setFocusable(false);
        alimentation_time.setFocusableInTouchMode(false);
        alimentation_time.setFocusable(false);

        alimentation_timeL = (TextInputLayout) view.findViewById(R.id.alimentation_timeL);
        alimentation_dateL = (TextInputLayout) view.findViewById(R.id.alimentation_dateL);
        dakika = (MyNumberPicker) view.findViewById(R.id.dakika);
        // Both pickers allow 0 to 60, so a total of 60 minutes 60 seconds gives 3660 seconds.
        dakika.setMaxValue(60);
        dakika.setMinValue(0);
        saniye = (MyNumberPicker) view.findViewById(R.id.saniye);
        saniye.setMaxValue(60);
        saniye.setMinValue(0);
        rangeBar = (RangeBar) view.findViewById(R.id.rangebar);
        apiInterface = ApiClient.getApiClient().create(ApiInterface.class);
        selectLeft.setOnClickListener(this);
        selectRight.setOnClickListener(this);
        additionalFood.setOnClickListener(this);
        // The range bar starts at zero and stays disabled until additional food is selected in
        // onClick.
        rangeBar.setSeekPinByValue(0);
        rangeBar.setOnRangeBarChangeListener(this);
        rangeBar.setEnabled(false);
        // The minute/second pickers stay hidden until a left or right side is chosen.
        pickerDiv.setVisibility(View.GONE);
        bundle = getArguments();
        String title = "";
        if (bundle != null) {
            // A "type" argument of "edit" (any case) selects edit mode; any other bundle is
            // treated as a new record for the given childId.
            if (bundle.getString("type") != null && bundle.getString("type").equalsIgnoreCase("edit")) {
                title = getString(R.string.edit);
                alimentationId = bundle.getString("alimentationId");
                dateTime = bundle.getString("alimentationDateTime");
                dosage = bundle.getString("alimentationDosage");
                lOrR = bundle.getString("alimentationLeftOrRight");
                note = bundle.getString("alimentationNote");
                times = bundle.getString("alimentationTimes");
                type = bundle.getString("alimentationType");
                // The stored dateTime is read by position: characters 0–9 are the yyyy-MM-dd part,
                // shown as dd-MM-yyyy, and characters 11–15 are HH:mm, so the string must be at
                // least 16 characters long or substring throws.
                alimentation_date.setText(Utils.dateFormat(dateTime.substring(0, 10), "yyyy-MM-dd", "dd-MM-yyyy"));
                alimentation_time.setText(dateTime.substring(11, 16));
                alimentation_note.setText(note);
                // performClick runs onClick, which toggles the button on, clears the others and
                // shows or hides the pickers, so the form ends in the same state a user tap would
                // give.
                if (type.equalsIgnoreCase("main")) {
                    if (lOrR.equalsIgnoreCase("left")) {
                        selectLeft.performClick();
                    } else {
                        selectRight.performClick();
                    }

                    // stored duration is in seconds
                    int min = Integer.parseInt(times) / 60;
                    // For example, a stored 125 seconds gives 2 minutes and 5 seconds.
                    int sec = Integer.parseInt(times) % 60;
                    saniye.setValue(sec);
                    dakika.setValue(min);
                } else {
                    additionalFood.performClick();
                    // Only the right pin carries the amount; the left pin is held at 0, and the
                    // listener updates the millilitre label as well.
                    rangeBar.setRangePinsByValue(0, Float.parseFloat(dosage));
                    alimentationMl.setText(dosage+getStringResourceByName("cms.milliliter"));
                }
            } else {
                childId = bundle.getString("childId");
                title = getString(R.string.add_oldrecord);
            }
        }

        // rightHandler receives the toolbar's save action.
        mActivity.setToolbar(view, false, title, getString(R.string.save), rightHandler);
        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
        // The picker listeners are set here, so each resume replaces them with fresh ones bound to
        // this fragment's fields.
        firebaseTrackScreen(ScreenConstant.OldFeedingScreen);
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Saving the picked day into myCalendar makes the next dialog open on it.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = "dd-MM-yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.ENGLISH);
                alimentation_date.setText(sdf.format(myCalendar.getTime()));
            }
        };
        alimentation_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(mActivity, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        alimentation_date.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus opens the dialog; losing focus does nothing.
                if (hasFocus) {
                    new DatePickerDialog(mActivity, date, myCalendar
                            .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                            myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                }
            }
        });
        final TimePickerDialog.OnTimeSetListener time = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                String hour = "" + selectedHour;
                String minute = "" + selectedMinute;
                // Pads both parts to two digits, so 7 and 5 become "07:05", the HH:mm form that is
                // appended after the date when saving.
                if (selectedHour < 10) {
                    hour = "0" + hour;
                }
                if (selectedMinute < 10) {
                    minute = "0" + minute;
                }
                alimentation_time.setText(hour + ":" + minute);
            }
        };
        alimentation_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens in 24-hour mode at the hour and minute held in myCalendar.
                new TimePickerDialog(mActivity, time, myCalendar.getTime().getHours(), myCalendar.getTime().getMinutes(), true).show();
            }
        });
        alimentation_time.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    new TimePickerDialog(mActivity, time, myCalendar.getTime().getHours(), myCalendar.getTime().getMinutes(), true).show();
                }
            }
        });
    }

    // toolbar save button: update in edit mode, otherwise add a new record
    Handler rightHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Reads the same "type" argument that onCreateView used, so the mode is fixed when the
            // screen opens.
            if (bundle.getString("type") != null && bundle.getString("type").equalsIgnoreCase("edit")) {
                EditAlimentation();
            } else {
                AddAlimentation();
            }
        }
    };


    /**
     * Checks run in order and the first failure shows its message and stops: date, time, a chosen
     * type, then either a nonzero amount or a nonzero duration. Only after all pass is the
     * progress dialog shown and the request queued.
     */
    public void AddAlimentation() {
        // When the helper returns true, the date field gets the empty-date error and saving stops;
        // otherwise any earlier error is cleared.
        if(Utils.editTextIsNotEmpty(alimentation_date)){
            alimentation_dateL.setError(getStringResourceByName("cms.health.alimentation.empty.date"));
            return;
        }else{
            alimentation_dateL.setError(null);
        }

        if(Utils.editTextIsNotEmpty(alimentation_time)){
            alimentation_timeL.setError(getStringResourceByName("cms.health.alimentation.empty.time"));
            return;
        }else{
            alimentation_timeL.setError(null);
        }

        if (!selectLeft.isSelected() && !selectRight.isSelected() && !additionalFood.isSelected()) {
            Toast.makeText(mActivity, getStringResourceByName("cms.alimentation.type.warning"),Toast.LENGTH_SHORT).show();
            return;
        }

        String leftOrright = "";
        // onClick keeps at most one button selected, so at most one of these branches applies.
        if (selectRight.isSelected()) {
            leftOrright = "right";
        } else if (selectLeft.isSelected()) {
            leftOrright = "left";
        }
        String type = "";
        int totalTimes = 0;
        if (additionalFood.isSelected()) {
            // The right pin value is compared as the text "0", so an amount of zero blocks saving
            // with a warning.
            if(rangeBar.getRightPinValue().equalsIgnoreCase("0")){
                Toast.makeText(mActivity, getStringResourceByName("cms.alimentation.empty.alimentation.warning"),Toast.LENGTH_SHORT).show();
                return;
            }
            type = "additional_food";

        } else {
            // For example, 3 minutes and 20 seconds gives 3 × 60 + 20 = 200 seconds; 0 and 0
            // blocks saving.
            if (dakika.getValue() > 0 || saniye.getValue() > 0) {
                totalTimes = (dakika.getValue() * 60) + saniye.getValue();
                type = "main";
            } else {
                Toast.makeText(mActivity, getStringResourceByName("cms.health.alimentation.empty.timeanddate"),Toast.LENGTH_SHORT).show();
                return;
            }
        }
        showDialog();
        HashMap<Object, Object> hashMap = new HashMap<>();
        hashMap.put("command", ApiConstant.ADD_ALIMENTATION);
        hashMap.put("appToken", ApiConstant.APPTOKEN);
        hashMap.put("version", ApiConstant.VERSION);
        hashMap.put("token", mActivity.sharedPreference.getUserInfo().getUser().getTOKEN());
        hashMap.put("childId", childId);
        hashMap.put("type", type);
        hashMap.put("note", alimentation_note.getText().toString());
        // Only fields for the chosen type carry values: breast feeds send side and seconds,
        // additional food sends the dosage, and the rest go as empty strings.
        hashMap.put("leftOrRight", (!additionalFood.isSelected()) ? leftOrright : "");
        hashMap.put("times", (!additionalFood.isSelected()) ? String.valueOf(totalTimes) : "");
        hashMap.put("dosage", (additionalFood.isSelected()) ? rangeBar.getRightPinValue() : "");
        try {
            // The form shows dd-MM-yyyy while the request uses yyyy-MM-dd followed by a space and
            // the HH:mm text; if conversion throws, an empty dateTime is sent instead.
            hashMap.put("dateTime", Utils.dateFormat(alimentation_date.getText().toString(),"dd-MM-yyyy","yyyy-MM-dd")+" "+alimentation_time.getText());
        } catch (Exception e) {
            hashMap.put("dateTime", "");
            e.printStackTrace();
        }
        apiInterface.getGenericWrapper(hashMap).enqueue(new RequestCallback(mActivity, new RequestListener<GenericWrapper>() {
            @Override
            public void onSuccess(GenericWrapper response) {
                dismissDialog();
                // The server's status detail is used as a resource name to look up the text shown.
                Toast.makeText(mActivity, mActivity.getStringResourceByName(response.getStatusDetailMessage()), Toast.LENGTH_LONG).show();

                // After a successful save the screen closes and goes back.
                mActivity.onBackPressed();

            }

            @Override
            public void onFailure(Throwable t) {
                // On failure the dialog is closed and the form stays open so the user can try
                // again.
                dismissDialog();
            }
        }, true));
    }

    /**
     * Same checks and order as AddAlimentation, but the request uses the update command and the
     * stored record id.
     */
    public void EditAlimentation() {
        if(Utils.editTextIsNotEmpty(alimentation_date)){
            alimentation_dateL.setError(getStringResourceByName("cms.health.alimentation.empty.date"));
            return;
        }else{
            alimentation_dateL.setError(null);
        }

        if(Utils.editTextIsNotEmpty(alimentation_time)){
            alimentation_timeL.setError(getStringResourceByName("cms.health.alimentation.empty.time"));
            return;
        }else{
            alimentation_timeL.setError(null);
        }

        if (!selectLeft.isSelected() && !selectRight.isSelected() && !additionalFood.isSelected()) {
            Toast.makeText(mActivity, getStringResourceByName("cms.alimentation.type.warning"),Toast.LENGTH_SHORT).show();
            return;
        }

        String leftOrright = "";
        if (selectRight.isSelected()) {
            leftOrright = "right";
        } else if (selectLeft.isSelected()) {
            leftOrright = "left";
        }
        String type = "";
        int totalTimes = 0;
        if (additionalFood.isSelected()) {
            if(rangeBar.getRightPinValue().equalsIgnoreCase("0")){
                Toast.makeText(mActivity, getStringResourceByName("cms.alimentation.empty.alimentation.warning"),Toast.LENGTH_SHORT).show();
                return;
            }
            type = "additional_food";

        } else {
            if (dakika.getValue() > 0 || saniye.getValue() > 0) {
                totalTimes = (dakika.getValue() * 60) + saniye.getValue();
                type = "main";
            } else {
                Toast.makeText(mActivity, getStringResourceByName("cms.health.alimentation.empty.timeanddate"),Toast.LENGTH_SHORT).show();
                return;
            }
        }
        showDialog();
        HashMap<Object, Object> hashMap = new HashMap<>();
        hashMap.put("command", ApiConstant.UPDATE_ALIMENTATION);
        hashMap.put("appToken", ApiConstant.APPTOKEN);
        hashMap.put("version", ApiConstant.VERSION);
        hashMap.put("token", mActivity.sharedPreference.getUserInfo().getUser().getTOKEN());
        hashMap.put("type", type);
        hashMap.put("note", alimentation_note.getText().toString());
        // Unlike AddAlimentation, all fields are sent whatever the type: an additional-food record
        // sends side "" and times "0", and a breast feed sends the range bar's current right pin
        // value as the dosage.
        hashMap.put("leftOrRight", leftOrright);
        hashMap.put("times", String.valueOf(totalTimes));
        hashMap.put("dosage", rangeBar.getRightPinValue());
        // alimentationId comes from the edit arguments read in onCreateView.
        hashMap.put("alimentationId", alimentationId);
        try {
            hashMap.put("dateTime", Utils.dateFormat(alimentation_date.getText().toString(),"dd-MM-yyyy","yyyy-MM-dd")+" "+alimentation_time.getText());
        } catch (Exception e) {
            hashMap.put("dateTime", "");
            e.printStackTrace();
        }
        apiInterface.getGenericWrapper(hashMap).enqueue(new RequestCallback(mActivity, new RequestListener<GenericWrapper>() {
            @Override
            public void onSuccess(GenericWrapper response) {
                dismissDialog();
                Toast.makeText(mActivity, mActivity.getStringResourceByName(response.getStatusDetailMessage()), Toast.LENGTH_LONG).show();

                mActivity.onBackPressed();

            }

            @Override
            public void onFailure(Throwable t) {
                dismissDialog();
            }
        }, true));
    }

    @Override
    public void onClick(View view) {
        // Choosing a side clears the other side and additional food, then toggles itself, so
        // tapping the same side twice leaves nothing selected while the pickers stay visible.
        if (view == selectLeft) {
            additionalFood.setSelected(false);
            selectRight.setSelected(false);
            alimentationType = "mother milk";
            selectLeft.setSelected(!selectLeft.isSelected());
            rangeBar.setEnabled(false);
            pickerDiv.setVisibility(View.VISIBLE);
        } else if (view == selectRight) {
            additionalFood.setSelected(false);
            selectLeft.setSelected(false);
            alimentationType = "mother milk";
            selectRight.setSelected(!selectRight.isSelected());
            rangeBar.setEnabled(false);
            pickerDiv.setVisibility(View.VISIBLE);
        } else if (view == additionalFood) {
            // Additional food toggles itself and clears both sides; the range bar is usable only
            // while it is selected, and the duration pickers are hidden.
            alimentationType = "addinational food";
            additionalFood.setSelected(!additionalFood.isSelected());
            selectRight.setSelected(false);
            selectLeft.setSelected(false);
            rangeBar.setEnabled(additionalFood.isSelected());
            pickerDiv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {
        // The label reads the field's right pin value rather than the callback arguments, and adds
        // the millilitre unit text looked up by resource name.
        alimentationMl.setText(this.rangeBar.getRightPinValue()+getStringResourceByName("cms.milliliter"));
    }
}
