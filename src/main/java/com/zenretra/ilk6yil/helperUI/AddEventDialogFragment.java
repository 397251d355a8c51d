/*
 * Collects a calendar event's title, note, date and time in a dialog and passes the entered values
 * to an EventDialogClickListener. newInstance fills plain fields, and onCreateView builds the form
 * from them; in edit mode it splits the stored date-time into the date and time fields and leaves
 * only the note editable. Taps on the date and time rows open picker dialogs, whose listeners
 * write formatted text back into the fields, and myCalendar seeds those pickers. The OK button
 * routes to addEvent or updateEvent, which validate the fields, convert the date from dd-MM-yyyy
 * to yyyy-MM-dd, call the listener and dismiss.
 */
package com.zenretra.ilk6yil.helperUI;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zenretra.ilk6yil.R;
import com.zenretra.ilk6yil.utilities.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dialog for adding a calendar event or editing the note of an existing one.
 */
public class AddEventDialogFragment extends DialogFragment implements
        Button.OnClickListener {

    /**
     * Receives the results: eventClickListener for a new event, and updateEventClickListener for
     * an edit, with the position given to newInstance. Dates arrive as yyyy-MM-dd text and times
     * as HH:mm text.
     */
    public interface EventDialogClickListener {
        void eventClickListener(String date, String time, String note, String title);

        void updateEventClickListener(String date, String time, String note, String title, int position);
    }

    Activity mActivity;
    Button okBtn;
    boolean isEdit;
    String title, note, selectedDate;
    TextInputLayout eventTitleL, eventNoteL, eventTimeL, eventDateL;
    EditText eventTitle;
    EditText eventNote, eventDate;
    EditText eventTime;
    int pos;

    EventDialogClickListener mListener;

    /**
     * Stores every argument in plain fields, not in the arguments bundle, so the values exist only
     * on this instance. For edits, date must hold a full date-time string as described in
     * onCreateView; for adds, it is shown in the date field as given.
     */
    public static AddEventDialogFragment newInstance(Activity mActivity, String date, boolean isEdit, int pos, String title, String note, EventDialogClickListener eventDialogClickListener) {
        AddEventDialogFragment f = new AddEventDialogFragment();
        f.mActivity = mActivity;
        f.mListener = eventDialogClickListener;
        f.selectedDate = date;
        f.isEdit = isEdit;
        f.title = title;
        f.note = note;
        f.pos = pos;
        return f;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Runs after super.onStart, which shows the dialog, so the window exists and the full
            // width applies to the dialog on screen.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Holds the date last chosen in the date picker, starting at the current time; both pickers
     * open at its values.
     */
    Calendar myCalendar;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.add_evet_popup, container, false);
        // A tap anywhere on the form background hides the keyboard.
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeKeyboard();
            }
        });

        myCalendar = Calendar.getInstance();
        eventDate = (EditText) v.findViewById(R.id.eventDate);
        eventTime = (EditText) v.findViewById(R.id.eventTime);
        eventTitle = (EditText) v.findViewById(R.id.eventTitle);
        eventNote = (EditText) v.findViewById(R.id.eventNote);

        eventDateL = (TextInputLayout) v.findViewById(R.id.eventDateL);
        eventTimeL = (TextInputLayout) v.findViewById(R.id.eventTimeL);
        eventTitleL = (TextInputLayout) v.findViewById(R.id.eventTitleL);
        eventNoteL = (TextInputLayout) v.findViewById(R.id.eventNoteL);

        TextView txt_dialogTitle = (TextView) v
                .findViewById(R.id.txt_dialogTitle);

        Button btn_exit = (Button) v.findViewById(R.id.btn_exit);
        btn_exit.setOnClickListener(AddEventDialogFragment.this);

        eventDate.setText(selectedDate);

        // The title text switches on isEdit between the update caption and the add-event caption.
        txt_dialogTitle.setText(getString(isEdit ? R.string.record_menu_option_menu_update_text : R.string.addeventTitle));

        FrameLayout layout_eventDate = (FrameLayout) v
                .findViewById(R.id.layout_eventDate);
        layout_eventDate.setOnClickListener(AddEventDialogFragment.this);

        FrameLayout layout_eventTime = (FrameLayout) v
                .findViewById(R.id.layout_eventTime);
        layout_eventTime.setOnClickListener(AddEventDialogFragment.this);

        okBtn = (Button) v.findViewById(R.id.okBtn);
        okBtn.setOnClickListener(AddEventDialogFragment.this);

        // In edit mode the date and time rows are disabled, so tapping them opens no picker, and
        // the title cannot be changed. Only the note stays editable, which matches updateEvent
        // checking the note alone.
        if (isEdit) {
            layout_eventDate.setEnabled(false);
            layout_eventTime.setEnabled(false);
            eventTitle.setEnabled(false);
            if (this.title != null)
                eventTitle.setText(this.title);
            eventNote.setText(note);
            // selectedDate holds "yyyy-MM-dd ... HH:mm" when editing
            eventTime.setText(selectedDate.substring(selectedDate.length() - 5, selectedDate.length()));

            // The first ten characters are reformatted from yyyy-MM-dd to dd-MM-yyyy, the format
            // that the date picker writes and that addEvent and updateEvent read back.
            eventDate.setText(Utils.dateFormat(selectedDate.substring(0, 10), "yyyy-MM-dd", "dd-MM-yyyy"));

        }

        return v;
    }

    /**
     * Copies the picked day into myCalendar and writes it as dd-MM-yyyy. DatePicker months are
     * zero-based like Calendar.MONTH, so dayOfMonth 7 with monthOfYear 2 shows as 07-03 followed
     * by the year. Locale.ENGLISH keeps the digits ASCII whatever the device locale.
     */
    final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            String myFormat = "dd-MM-yyyy";
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.ENGLISH);
            eventDate.setText(sdf.format(myCalendar.getTime()));
        }

    };

    /**
     * Zero-pads both parts to two digits, so hour 9 and minute 5 become 09:05, while hour 14 and
     * minute 30 stay 14:30. The picked time is not stored in myCalendar, so the time picker
     * reopens at myCalendar's time, not at the last pick.
     */
    final TimePickerDialog.OnTimeSetListener time = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hour, int minute) {

            String sh = "" + hour;
            String sm = "" + minute;
            if (hour < 10) {
                sh = "0" + sh;
            }
            if (minute < 10) {
                sm = "0" + sm;
            }
            eventTime.setText(sh + ":" + sm);
        }

    };

    /**
     * Opens at myCalendar's date. The minimum date is the current moment, so days before today
     * cannot be picked.
     */
    private void showDatePickerDialog() {
        DatePickerDialog datePickerDialog = new DatePickerDialog(mActivity, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.getDatePicker().setMinDate((new Date()).getTime());
        datePickerDialog.show();
    }

    /**
     * Checks all four fields in turn, setting or clearing each one's error, so every failing field
     * is marked at once. The date is converted from dd-MM-yyyy back to yyyy-MM-dd before the
     * listener is called. The listener is called and the dialog dismissed only when no field
     * failed.
     */
    private void addEvent() {
        boolean isSuccess = true;

        // An error is shown whenever Utils.editTextIsNotEmpty returns true for the field.
        if (Utils.editTextIsNotEmpty(eventTitle)) {
            // onClick runs on the UI thread, where runOnUiThread executes the error update at
            // once.
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    eventTitleL.setError(getString(R.string.emptyTitle));
                }
            });
            isSuccess = false;
        } else {
            eventTitleL.setError(null);
        }

        if (Utils.editTextIsNotEmpty(eventNote)) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    eventNoteL.setError(getString(R.string.emptyNote));
                }
            });
            isSuccess = false;
        } else {
            eventNoteL.setError(null);
        }
        if (Utils.editTextIsNotEmpty(eventDate)) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    eventDateL.setError(getString(R.string.emptyDate));
                }
            });
            isSuccess = false;
        } else {
            eventDateL.setError(null);
        }

        if (Utils.editTextIsNotEmpty(eventTime)) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    eventTimeL.setError(getString(R.string.emptyTime));
                }
            });
            isSuccess = false;
        } else {
            eventTimeL.setError(null);
        }


        if (isSuccess) {
            mListener.eventClickListener(Utils.dateFormat(eventDate.getText().toString(), "dd-MM-yyyy", "yyyy-MM-dd"), eventTime.getText().toString(), eventNote.getText().toString(), eventTitle.getText().toString());
            dismiss();
        }

    }

    /**
     * Edit counterpart of addEvent. Only the note is checked, and the listener also receives pos
     * so the caller can locate the edited event.
     */
    private void updateEvent() {
        boolean isSuccess = true;

        if (Utils.editTextIsNotEmpty(eventNote)) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    eventNoteL.setError(getString(R.string.emptyNote));
                }
            });
            isSuccess = false;
        } else {
            eventNoteL.setError(null);
        }

        if (isSuccess) {
            mListener.updateEventClickListener(Utils.dateFormat(eventDate.getText().toString(), "dd-MM-yyyy", "yyyy-MM-dd"), eventTime.getText().toString(), eventNote.getText().toString(), eventTitle.getText().toString(), pos);
            dismiss();
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature must be requested before the dialog's content is set, which
        // DialogFragment does later when it attaches the view. This removes the window title bar,
        // leaving the layout's own title text as the only heading.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    public void closeKeyboard() {
        // The keyboard belongs to the dialog's window, so it is hidden from that window.
        ((InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(getDialog().getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_exit:
                dismiss();
                break;
            case R.id.okBtn:
                if (isEdit)
                    updateEvent();
                else
                    addEvent();
                break;
            case R.id.layout_eventDate:
                showDatePickerDialog();
                break;
            case R.id.layout_eventTime:
                // Opens a 24-hour picker at myCalendar's hour and minute. That is the current time
                // of day, because the date listener changes only year, month and day.
                TimePickerDialog timePickerDialog = new TimePickerDialog(mActivity, time, myCalendar
                        .getTime().getHours(), myCalendar.getTime().getMinutes(), true);
                timePickerDialog.show();
                break;
            default:
                break;
        }
    }

}
