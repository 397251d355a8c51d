/*
 * Shows a month calendar and the list of events for the selected day, both built from the events
 * kept in the activity's shared preference (getUpdateAll). generateCalendar colours days by event
 * status with three EventDecorators and then reloads the day list. Date selection, the toolbar add
 * button, row clicks, long clicks and the row OK button all lead into these reloads. Each change
 * (add, note update, status "2", delete) is first sent to the server through ApiInterface, and the
 * stored list is changed in the request's success callback. After an add, insertEntry may also
 * copy the event into the device calendar.
 */
package com.zenretra.ilk6yil.calendar;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CalendarContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zenretra.ilk6yil.BaseFragment;
import com.zenretra.ilk6yil.R;
import com.zenretra.ilk6yil.adapter.CalendarRowAdapter;
import com.zenretra.ilk6yil.core.GenericWrapper;
import com.zenretra.ilk6yil.core.api.ApiClient;
import com.zenretra.ilk6yil.core.api.ApiInterface;
import com.zenretra.ilk6yil.core.api.RequestCallback;
import com.zenretra.ilk6yil.core.api.RequestListener;
import com.zenretra.ilk6yil.core.constant.ApiConstant;
import com.zenretra.ilk6yil.core.constant.ScreenConstant;
import com.zenretra.ilk6yil.core.models.AddEventWrapper;
import com.zenretra.ilk6yil.core.models.EventModel;
import com.zenretra.ilk6yil.core.models.UpdateAllWrapper;
import com.zenretra.ilk6yil.helperUI.AddEventDialogFragment;
import com.zenretra.ilk6yil.utilities.EventDecorator;
import com.zenretra.ilk6yil.utilities.Utils;
import com.zenretra.ilk6yil.view.AppAlertDialog;
import com.zenretra.ilk6yil.view.materialcalendarview.CalendarDay;
import com.zenretra.ilk6yil.view.materialcalendarview.MaterialCalendarView;
import com.zenretra.ilk6yil.view.materialcalendarview.OnDateSelectedListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class CalendarFragment extends BaseFragment implements CalendarRowAdapter.OnClickListener,
        OnDateSelectedListener, CalendarRowAdapter.OnCheckOkBtn, AddEventDialogFragment.EventDialogClickListener {

    View view;
    TextView right_menu_button;
    ApiInterface apiInterface;
    RecyclerView calendarEventList;
    CalendarRowAdapter calendarRowAdapter;
    MaterialCalendarView materialCalendarView;
    /**
     * The adapter is built on this list. Every reload clears and refills it in place instead of
     * assigning a new list, then notifies the adapter, so row positions always index into it.
     */
    List<EventModel> dayEvents = new ArrayList<>();

    /**
     * The date and time from the add dialog, joined by a space. insertEntry parses it as the
     * device event's start time.
     */
    String lastDate;
    /**
     * All stored events. They drive the decorators and the no-data text, and are read again on
     * each resume.
     */
    List<EventModel>eventModels;
    /**
     * Rebuilt on every long click so the confirm action captures that click's row position.
     */
    Handler positiveHandler;
    Handler negativeHandler;
    /**
     * Scratch references that the success callbacks fill from storage before saving the changed
     * list back.
     */
    UpdateAllWrapper updateAllWrapper;
    List<EventModel>eventModelList;
    TextView noDataText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A kept view is returned as is, and none of the setup below runs again.
        if(view != null){
            return view;
        }

        view = inflater.inflate(R.layout.calender_fragment, container,false);
        // rightHandler is passed with the add label and opens the add dialog for the selected
        // date.
        mActivity.setToolbar(view,true,getString(R.string.add),rightHandler);
        apiInterface = ApiClient.getApiClient().create(ApiInterface.class);

        right_menu_button= (TextView) view.findViewById(R.id.right_menu_button);
        calendarEventList = (RecyclerView) view.findViewById(R.id.calendarEventList);
        noDataText= (TextView) view.findViewById(R.id.noDataText);
        materialCalendarView = (MaterialCalendarView) view.findViewById(R.id.calendarView);

        // noDataText is shown here when there are no events; generateCalendar keeps it in step.
        eventModels = mActivity.sharedPreference.getUpdateAll().getEvents();
        if (eventModels == null || eventModels.isEmpty()){
            noDataText.setVisibility(View.VISIBLE);
        }

        Typeface typeface = Typeface.createFromAsset(mActivity.getAssets(), "fonts/LatoTR-Bold.ttf");

        // dayEvents is still empty here. It is filled when onResume runs generateCalendar or when
        // a date is tapped.
        calendarRowAdapter = new CalendarRowAdapter(mActivity,dayEvents,typeface);
        calendarEventList.setAdapter(calendarRowAdapter);
        calendarEventList.setLayoutManager(new LinearLayoutManager(mActivity));
        calendarRowAdapter.setOnClickCallback(this);
        materialCalendarView.setOnDateChangedListener(this);
        materialCalendarView.setLongClickable(true);
        calendarRowAdapter.setOnCheckOkBtn(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        firebaseTrackScreen(ScreenConstant.CalendarScreen);

        // Read again so events changed while the fragment was paused are drawn.
        eventModels = mActivity.sharedPreference.getUpdateAll().getEvents();
        materialCalendarView.setArrowColor(getResources().getColor(R.color.backButtonColor));
        materialCalendarView.setSelectionColor(getResources().getColor(R.color.backButtonColor));
        materialCalendarView.setDrawingCacheBackgroundColor(getResources().getColor(R.color.backButtonColor));

        // Today is selected before generateCalendar, so each resume lists today's events and drops
        // any earlier selection.
        materialCalendarView.setSelectedDate(CalendarDay.today());
        // Decorators, the day list and the no-data text follow the stored events. Any failure is
        // printed and swallowed.
        try {
            generateCalendar();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Parses each event's EVENTDATE with the pattern above and sorts its day into one of three
     * collections by status. It then adds one decorator per colour and reloads the day list.
     * eventModels must be non-null. A date that does not match the pattern throws ParseException
     * out of the loop after the old decorators are removed and before any new ones are added.
     */
    public void generateCalendar() throws ParseException {

        Collection<CalendarDay>calendarDays = new ArrayList<>();
        Collection<CalendarDay>blueDates = new ArrayList<>();
        Collection<CalendarDay>greenDates = new ArrayList<>();
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        // Old decorators go first so a day whose event was deleted or changed status keeps no
        // stale colour.
        materialCalendarView.removeDecorators();
        noDataText.setVisibility(eventModels.isEmpty() ? View.VISIBLE : View.GONE);

        // Status "1" is shown in blue, "2" in green, anything else in red
        for(EventModel eventModel: eventModels){
            Date date = sdf.parse(eventModel.getEVENTDATE());
            CalendarDay calendarDay = new CalendarDay(date);
                // A day holding events of different statuses lands in more than one collection, so
                // more than one decorator applies to it.
                if(eventModel.getSTATUS().equalsIgnoreCase("1")){
                    blueDates.add(calendarDay);
                }else if(eventModel.getSTATUS().equalsIgnoreCase("2")){
                    greenDates.add(calendarDay);
                }else {
                    calendarDays.add(calendarDay);
                }
        }
        materialCalendarView.addDecorators(new EventDecorator(getResources().getColor(R.color.calendarred),calendarDays));
        materialCalendarView.addDecorators(new EventDecorator(getResources().getColor(R.color.calendarblue),blueDates));
        materialCalendarView.addDecorators(new EventDecorator(getResources().getColor(R.color.calendargreen),greenDates));

        getEventsByDate();

    }

    /**
     * Formats the selected date as yyyy-MM-dd and parses it back, which drops the time of day. The
     * result is that day at midnight in the default zone, and it is the key passed to
     * getEventByDate. Any failure is printed and the list is left as it was before the failing
     * step.
     */
    private void getEventsByDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Date date = materialCalendarView.getSelectedDate().getDate();
        try {
            Date day   = sdf.parse(sdf.format(date));
            dayEvents.clear();
            dayEvents.addAll(mActivity.sharedPreference.getEventByDate(day));
            calendarRowAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the dialog in edit mode with the row position, title and note. The date given to it
     * drops the last three characters of EVENTDATE, so a "yyyy-MM-dd hh:mm:ss" value loses its
     * ":ss" part. The dialog answers through updateEventClickListener with the same position.
     */
    @Override
    public void onClick(int position) {
        EventModel eventModel = dayEvents.get(position);
        String date = eventModel.getEVENTDATE().substring(0,eventModel.getEVENTDATE().length() - 3);
        AddEventDialogFragment addEventDialogFragment = AddEventDialogFragment.newInstance(mActivity,date,true,position,eventModel.getTITLE(),eventModel.getNOTE(),this);
        addEventDialogFragment.show(getFragmentManager(), "addEvent");

    }

    /**
     * Shows a popup anchored on the long-clicked row with one item, relabelled as delete. Choosing
     * it opens a confirmation dialog. The positive handler sends DELETE_EVENT for the row, and the
     * negative handler does nothing.
     */
    @Override
    public void onLongClick(final int pos) {
        positiveHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                HashMap<Object,Object>params = new HashMap<>();
                params.put("command", ApiConstant.DELETE_EVENT);
                params.put("appToken",ApiConstant.APPTOKEN);
                params.put("version",ApiConstant.VERSION);
                // Read when the user confirms, not when the menu opened.
                params.put("eventId",dayEvents.get(pos).getID());
                params.put("token",mActivity.sharedPreference.getUserInfo().getUser().getTOKEN());
                apiInterface.getGenericWrapper(params).enqueue(new RequestCallback<GenericWrapper>(mActivity, new RequestListener<GenericWrapper>() {
                    @Override
                    public void onSuccess(GenericWrapper response) {
                        if(response.getStatus().equalsIgnoreCase(ApiConstant.STATUS)){
                            // The local copy is deleted only when the server status equals
                            // ApiConstant.STATUS. dayEvents must still hold the same event
                            // at pos when the response arrives.
                            mActivity.sharedPreference.deleteEvente(dayEvents.get(pos).getID());
                            // Cleared and refilled in place from storage, then generateCalendar
                            // redraws the decorators and the day list from it.
                            eventModels.clear();
                            eventModels.addAll(mActivity.sharedPreference.getUpdateAll().getEvents());
                            try {
                                generateCalendar();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            Toast.makeText(mActivity,getStringResourceByName(response.getStatusDetailMessage()),Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {

                    }
                },false));
            }
        };

        negativeHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {

            }
        };

        PopupMenu popupMenu = new PopupMenu(mActivity, calendarEventList.findViewHolderForLayoutPosition(pos).itemView);
        popupMenu.inflate(R.layout.favorite_option_menu);
        // The menu comes from the favourites layout, and its first item's title is replaced with
        // the delete text.
        popupMenu.getMenu().getItem(0).setTitle(getStringResourceByName("cms.delete"));
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()){
                    case R.id.deleteFavorite:
                        AppAlertDialog.showMessage(mActivity,
                                mActivity.getStringResourceByName("cms.confirmation"),
                                mActivity.getStringResourceByName("cms.event.delete.warning"),
                                true,
                                mActivity.getStringResourceByName("cms.delete"),
                                mActivity.getStringResourceByName("application.button.cancel.caption"),
                                positiveHandler,
                                negativeHandler);
                        break;
                }
                return false;
            }
        });
        popupMenu.show();
    }

    /**
     * Sends UPDATE_EVENT with status "2" for the row at pos. On a success status, it marks each
     * stored event whose id matches (ignoring case) and saves the list under "UpdateAllWrapper".
     * The decorators are not rebuilt here. The day's colour follows on the next generateCalendar
     * run, such as on resume, add or delete.
     */
    @Override
    public void onClickOkBtn(final int pos) {
        showDialog();
        HashMap<Object,Object> params = new HashMap<>();
        params.put("command", ApiConstant.UPDATE_EVENT);
        params.put("appToken",ApiConstant.APPTOKEN);
        params.put("version",ApiConstant.VERSION);
        params.put("token",mActivity.sharedPreference.getUserInfo().getUser().getTOKEN());
        params.put("status","2");
        params.put("eventId",dayEvents.get(pos).getID());
        apiInterface.getAddEventWrapper(params).enqueue(new RequestCallback<AddEventWrapper>(mActivity, new RequestListener<AddEventWrapper>() {
            @Override
            public void onSuccess(AddEventWrapper response) {
                // Runs before the status check, so the progress dialog closes on any response.
                dismissDialog();
                if (!response.getStatus().equalsIgnoreCase(ApiConstant.STATUS)) return;
                updateAllWrapper = mActivity.sharedPreference.getUpdateAll();
                eventModelList = updateAllWrapper.getEvents();
                for (int i = 0; i <eventModelList.size() ; i++) {
                    if(eventModelList.get(i).getID().equalsIgnoreCase(dayEvents.get(pos).getID())){
                        eventModelList.get(i).setSTATUS("2");
                    }
                }
                updateAllWrapper.setEvents(eventModelList);
                mActivity.sharedPreference.setGenericWrapper(updateAllWrapper,"UpdateAllWrapper");
                // The shown copy is marked too, so the adapter restyles the row also after it
                // scrolled away.
                dayEvents.get(pos).setSTATUS("2");
                calendarRowAdapter.notifyItemChanged(pos);
            }

            @Override
            public void onFailure(Throwable t) {
                dismissDialog();
            }
        },false));
    }

    /**
     * Sends the new note for the row at position. The server's message toast is shown before the
     * status check, so it appears for any status. On a success status, the note is written into
     * the matching stored events and saved. The day list is then reloaded from storage with the
     * same midnight truncation as getEventsByDate.
     */
    private void updateEvent(final int position, final String note){
        showDialog();

        HashMap<Object,Object> params = new HashMap<>();
        params.put("command", ApiConstant.UPDATE_EVENT);
        params.put("appToken",ApiConstant.APPTOKEN);
        params.put("version",ApiConstant.VERSION);
        params.put("token",mActivity.sharedPreference.getUserInfo().getUser().getTOKEN());
        params.put("eventId",dayEvents.get(position).getID());
        params.put("note",note);
        apiInterface.getAddEventWrapper(params).enqueue(new RequestCallback<AddEventWrapper>(mActivity, new RequestListener<AddEventWrapper>() {
            @Override
            public void onSuccess(AddEventWrapper response) {
                dismissDialog();
                Toast.makeText(mActivity,mActivity.getStringResourceByName(response.getStatusDetailMessage()),Toast.LENGTH_SHORT).show();
                if (!response.getStatus().equalsIgnoreCase(ApiConstant.STATUS)) return;
                updateAllWrapper = mActivity.sharedPreference.getUpdateAll();
                eventModelList = updateAllWrapper.getEvents();
                for (int i = 0; i <eventModelList.size() ; i++) {
                    if(eventModelList.get(i).getID().equalsIgnoreCase(dayEvents.get(position).getID())){
                        eventModelList.get(i).setNOTE(note);
                    }
                }

                updateAllWrapper.setEvents(eventModelList);
                mActivity.sharedPreference.setGenericWrapper(updateAllWrapper,"UpdateAllWrapper");

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date date = materialCalendarView.getSelectedDate().getDate();
                try {
                    Date day   = sdf.parse(sdf.format(date));
                    dayEvents.clear();
                    dayEvents.addAll(mActivity.sharedPreference.getEventByDate(day));
                    calendarRowAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Throwable t) {
                dismissDialog();
            }
        },false));
    }

    /**
     * Builds a device calendar event with zero length (DTSTART equals DTEND) at lastDate read as
     * "yyyy-MM-dd HH:mm". If parsing fails, the exception is swallowed and the current time is
     * kept. The event has an alarm flag and the default time zone. Nothing is inserted unless
     * getLocalCalendarStatus is true and calendar permission is already held.
     */
    private void insertEntry(String title, String description, String location ){

        Date date = new Date();
        SimpleDateFormat sdf  = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);



        try {
            date = sdf.parse(lastDate);

        }catch (Exception e){}
        long startTime = date.getTime();
        ContentValues values = new ContentValues();
        ContentResolver cr = mActivity.getContentResolver();
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.DESCRIPTION, description);
        values.put(CalendarContract.Events.EVENT_LOCATION, location);

        values.put(CalendarContract.Events.DTEND, startTime);
        values.put(CalendarContract.Events.DTSTART,startTime);
        values.put(CalendarContract.Events.HAS_ALARM, 1);

        values.put(CalendarContract.Events.EVENT_TIMEZONE,TimeZone.getDefault().getID());

        List<String> permissionList = new ArrayList<String>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(mActivity,
                Manifest.permission.WRITE_CALENDAR)
                != PackageManager.PERMISSION_GRANTED ||  ContextCompat.checkSelfPermission(mActivity,
                Manifest.permission.READ_CALENDAR)
                != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.WRITE_CALENDAR);
            permissionList.add(Manifest.permission.READ_CALENDAR);
            // This call inserts nothing after asking for permission, and the event is not sent
            // again here once it is granted.
            ActivityCompat.requestPermissions(mActivity, permissionList.toArray(new String[permissionList.size()]), 4);
        }else {
            if (mActivity.sharedPreference.getLocalCalendarStatus()){
                // The copy goes to the first visible calendar the user may write to; with none,
                // no copy is made.
                Long calendarId = Utils.writableCalendarId(cr);
                if (calendarId != null) {
                    values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
                    cr.insert(CalendarContract.Events.CONTENT_URI, values);
                }
            }

        }


    }

    /**
     * The dialog's add result. It sends ADD_EVENT with title, note, family id and date. In the
     * success callback, it copies the event to the device calendar, shows the server message and
     * appends the first event of the response to the stored list. It then saves the list and
     * refreshes the day list, no-data text and decorators. response.getEvent() must hold at least
     * one event here.
     */
    @Override
    public void eventClickListener(String date, String time, String note, String title) {
        // Kept for insertEntry, which runs later in the success callback and parses this string as
        // the start time.
        lastDate = date +" "+ time;
        final HashMap<Object,Object> params = new HashMap<>();
        params.put("command", ApiConstant.ADD_EVENT);
        params.put("appToken",ApiConstant.APPTOKEN);
        params.put("version",ApiConstant.VERSION);
        params.put("token",mActivity.sharedPreference.getUserInfo().getUser().getTOKEN());
        params.put("note",note);
        params.put("title",title);
        params.put("familyId",mActivity.sharedPreference.getUserFamily().getID());
        // The dialog date arrives already as yyyy-MM-dd. The server gets it followed by a space and
        // the time.
        params.put("eventDate", date + " " + time);


        apiInterface.getAddEventWrapper(params).enqueue(new RequestCallback<AddEventWrapper>(mActivity, new RequestListener<AddEventWrapper>() {
            @Override
            public void onSuccess(AddEventWrapper response) {
                dismissDialog();
                insertEntry(params.get("title").toString(),params.get("note").toString(),"");
                Toast.makeText(mActivity,mActivity.getStringResourceByName(response.getStatusDetailMessage()),Toast.LENGTH_SHORT).show();
                updateAllWrapper = mActivity.sharedPreference.getUpdateAll();
                eventModelList = updateAllWrapper.getEvents();
                EventModel event = response.getEvent().get(0);
                // Inserting at size() appends the event after all stored ones.
                eventModelList.add(eventModelList.size(),event);
                updateAllWrapper.setEvents(eventModelList);
                mActivity.sharedPreference.setGenericWrapper(updateAllWrapper,"UpdateAllWrapper");

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.ENGLISH);
                Date date = materialCalendarView.getSelectedDate().getDate();
                try {
                    Date day   = sdf.parse(sdf.format(date));
                    dayEvents.clear();
                    dayEvents.addAll(mActivity.sharedPreference.getEventByDate(day));
                    calendarRowAdapter.notifyDataSetChanged();
                    eventModels = mActivity.sharedPreference.getUpdateAll().getEvents();

                    if (eventModels == null || eventModels.isEmpty()){
                        noDataText.setVisibility(View.VISIBLE);
                    }else {
                        noDataText.setVisibility(View.GONE);
                    }

                    // Also reloads the day list a second time from the refreshed eventModels.
                    generateCalendar();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                dismissDialog();
            }
        },true));
    }

    /**
     * Only position and note are used, so date, time and title changes from the dialog are not
     * sent.
     */
    @Override
    public void updateEventClickListener(String date, String time, String note, String title,int position) {
        updateEvent(position,note);
    }

    @Override
    public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Same truncation to midnight as getEventsByDate, applied to the tapped day. A failure
            // is logged under the "hata" tag.
            Date day   = sdf.parse(sdf.format(date.getDate()));
            dayEvents.clear();
            dayEvents.addAll(mActivity.sharedPreference.getEventByDate(day));
            calendarRowAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            Log.d("hata",e.getMessage());
        }

    }

    // Toolbar "add" button: opens the add-event dialog for the selected date
    Handler rightHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog gets the selected day as dd-MM-yyyy, the edit flag false, position -1,
            // and an empty title and note.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy",Locale.ENGLISH);
            String date = sdf.format(materialCalendarView.getSelectedDate().getDate());
            AddEventDialogFragment addEventDialogFragment = AddEventDialogFragment.newInstance(mActivity,date,false,-1,"","",CalendarFragment.this);
            addEventDialogFragment.show(getFragmentManager(), "addEvent");
        }
    };

}
