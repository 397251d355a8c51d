/*
 * Shows the user's events from the stored update-all data in a list, and keeps the server, local
 * storage and, for new events, the device calendar in step. The toolbar button and a row tap open
 * AddEventDialogFragment, which calls back into eventClickListener to add an event or
 * updateEventClickListener to change a note. A long press offers delete behind a confirmation, and
 * onClickOkBtn sets an event's status to "2". Each server call goes through apiInterface; its
 * success callback writes the change into the stored UpdateAllWrapper, updates eventModels and
 * notifies the adapter. onCreateView must run first, since it sets eventModels, the adapter and
 * apiInterface.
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
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zenretra.ilk6yil.BaseFragment;
import com.zenretra.ilk6yil.R;
import com.zenretra.ilk6yil.adapter.EventsRowAdapter;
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
import com.zenretra.ilk6yil.utilities.Utils;
import com.zenretra.ilk6yil.view.AppAlertDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class EventFragment extends BaseFragment implements View.OnClickListener, EventsRowAdapter.OnClickListener, AddEventDialogFragment.EventDialogClickListener {
    /**
     * The inflated layout is kept here so that a later onCreateView returns the same view instead
     * of inflating it again.
     */
    View view;

    TextView noDataText;

    RecyclerView calendarEventList;

    EventsRowAdapter eventsRowAdapter;

    ApiInterface apiInterface;

    Handler positiveHandler;

    Handler negativeHandler;

    /**
     * Scratch holder for the stored wrapper and its event list, reloaded from sharedPreference in
     * each success callback before it is changed and written back.
     */
    UpdateAllWrapper updateAllWrapper;

    List<EventModel> eventModelList;

    /**
     * Rows the adapter shows. After onCreateView it is refreshed in place with clear and addAll
     * and then the adapter is notified, so row positions follow the order of the stored events.
     */
    List<EventModel> eventModels;

    Calendar myCalendar = Calendar.getInstance();

    /**
     * Date and time of the last add request, joined with a space in eventClickListener and parsed
     * by insertEntry once the server answers.
     */
    String lastDate;

    /**
     * Handed to the toolbar in onCreateView. On any message it opens the add dialog in new-event
     * mode with today's date, formatted as dd-MM-yyyy.
     */
    Handler rightHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            firebaseTrackScreen(ScreenConstant.EventDetailsScreen);
            DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            String strDate = dateFormat.format(new Date());
            // false and -1 mean there is no existing row, with an empty title and note; onClick
            // passes true and the row position instead.
            AddEventDialogFragment dialogFragment = AddEventDialogFragment.newInstance(mActivity, strDate, false, -1, "", "", EventFragment.this);
            dialogFragment.show(getFragmentManager(), "addEvent");
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        // The kept view is shown again when the tab returns, so the list is refilled from storage
        // to show what the calendar tab changed meanwhile.
        eventModels.clear();
        eventModels.addAll(mActivity.sharedPreference.getUpdateAll().getEvents());
        eventsRowAdapter.notifyDataSetChanged();
        noDataText.setVisibility(eventModels.isEmpty() ? View.VISIBLE : View.GONE);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning the kept view skips the setup below, so the adapter, list and apiInterface
        // made the first time stay in use.
        if (view != null) {
            return view;
        }
        view = inflater.inflate(R.layout.event_fragment, container, false);

        // Puts the add label on the toolbar and ties its action to rightHandler.
        mActivity.setToolbar(view, true, getString(R.string.add), rightHandler);

        calendarEventList = (RecyclerView) view.findViewById(R.id.calendarEventList);
        noDataText = (TextView) view.findViewById(R.id.noDataText);

        eventModels = mActivity.sharedPreference.getUpdateAll().getEvents();
        // Only sets the empty text to visible here; onResume, which runs afterwards, sets it
        // either way from the list.
        if (eventModels == null || eventModels.isEmpty()) {
            noDataText.setVisibility(View.VISIBLE);
        }

        // The bold font is loaded from assets once and passed to the adapter for its rows.
        Typeface typeface = Typeface.createFromAsset(mActivity.getAssets(), "fonts/LatoTR-Bold.ttf");
        eventsRowAdapter = new EventsRowAdapter(mActivity, eventModels, typeface, EventFragment.this);
        calendarEventList.setAdapter(eventsRowAdapter);
        calendarEventList.setLayoutManager(new LinearLayoutManager(mActivity));
        apiInterface = ApiClient.getApiClient().create(ApiInterface.class);
        return view;

    }


    @Override
    public void onClick(int pos) {
        EventModel eventModel = eventModels.get(pos);
        // The dialog gets the stored date without its last three characters, so EVENTDATE must be
        // at least three characters long or substring throws.
        String date = eventModel.getEVENTDATE().substring(0, eventModel.getEVENTDATE().length() - 3);
        AddEventDialogFragment dialogFragment = AddEventDialogFragment.newInstance(mActivity, date, true, pos, eventModel.getTITLE(), eventModel.getNOTE(), this);
        dialogFragment.show(getFragmentManager(), "addEvent");
    }


    @Override
    public void onClickOkBtn(final int pos) {
        // The progress dialog shown here is dismissed in both callbacks.
        showDialog();
        HashMap request = new HashMap();
        request.put("command", ApiConstant.UPDATE_EVENT);
        request.put("appToken", ApiConstant.APPTOKEN);
        request.put("version", ApiConstant.VERSION);
        request.put("token", mActivity.sharedPreference.getUserInfo().getUser().getTOKEN());
        // Only status "2" and the event ID are sent with the user's token; title, note and date
        // are left out of this request.
        request.put("status", "2");
        request.put("eventId", eventModels.get(pos).getID());
        apiInterface.getAddEventWrapper(request).enqueue(new RequestCallback<AddEventWrapper>(mActivity, new RequestListener<AddEventWrapper>() {
            @Override
            public void onSuccess(AddEventWrapper wrapper) {
                dismissDialog();
                // A response whose status differs from ApiConstant.STATUS leaves the shown list
                // and storage unchanged.
                if (!wrapper.getStatus().equalsIgnoreCase(ApiConstant.STATUS)) return;
                updateAllWrapper = mActivity.sharedPreference.getUpdateAll();
                eventModelList = updateAllWrapper.getEvents();
                eventModels.get(pos).setSTATUS("2");
                // The stored copy is matched by ID, not by position, and every stored entry with
                // that ID gets the new status.
                for (EventModel stored : eventModelList)
                    if (stored.getID().equalsIgnoreCase(eventModels.get(pos).getID())) stored.setSTATUS("2");
                EventFragment.this.updateAllWrapper.setEvents(eventModelList);
                mActivity.sharedPreference.setGenericWrapper(EventFragment.this.updateAllWrapper, "UpdateAllWrapper");
                // The adapter restyles the row when it is laid out, also after it scrolled away.
                eventsRowAdapter.notifyItemChanged(pos);
            }

            @Override
            public void onFailure(Throwable t) {
                dismissDialog();
            }
        }, false));


    }


    @Override
    public void onLongClick(final int pos) {

        // Built anew on each long press, so the delete acts on this pos. No progress dialog is
        // shown for the delete.
        positiveHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                HashMap request = new HashMap();
                request.put("command", ApiConstant.DELETE_EVENT);
                request.put("appToken", ApiConstant.APPTOKEN);
                request.put("version", ApiConstant.VERSION);
                request.put("eventId", eventModels.get(pos).getID());
                request.put("token", mActivity.sharedPreference.getUserInfo().getUser().getTOKEN());


                apiInterface.getGenericWrapper(request).enqueue(new RequestCallback<GenericWrapper>(mActivity, new RequestListener<GenericWrapper>() {
                    @Override
                    public void onSuccess(GenericWrapper wrapper) {

                        if (wrapper.getStatus().equalsIgnoreCase(ApiConstant.STATUS)) {
                            // The ID is read from eventModels before the clear below; in the other
                            // order, pos would index an empty list.
                            mActivity.sharedPreference.deleteEvente(eventModels.get(pos).getID());
                            eventModels.clear();
                            eventModels.addAll(mActivity.sharedPreference.getUpdateAll().getEvents());
                            eventsRowAdapter.notifyDataSetChanged();
                            noDataText.setVisibility(eventModels.isEmpty() ? View.VISIBLE : View.GONE);
                            // The toast appears only for a matching status. Any other status, and
                            // onFailure, leave the list and storage as they were.
                            Toast.makeText(mActivity, getStringResourceByName(wrapper.getStatusDetailMessage()), Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onFailure(Throwable t) {

                    }
                }, false));


            }
        };
        negativeHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
            }
        };
        // The menu anchors on the pressed row's item view, looked up by its layout position.
        PopupMenu popMenu = new PopupMenu(mActivity, calendarEventList.findViewHolderForLayoutPosition(pos).itemView);
        popMenu.inflate(R.layout.favorite_option_menu);
        // The first menu item is retitled with the delete text from the string resources.
        popMenu.getMenu().getItem(0).setTitle(getStringResourceByName("cms.delete"));
        popMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.deleteFavorite) {

                    // The confirmation dialog gets positiveHandler, which runs the delete above,
                    // and negativeHandler, which ignores its message, so cancel changes nothing.
                    AppAlertDialog.showMessage(mActivity, mActivity.getStringResourceByName("cms.confirmation"), mActivity.getStringResourceByName("cms.event.delete.warning"), true, mActivity.getStringResourceByName("cms.delete")
                            , mActivity.getStringResourceByName("application.button.cancel.caption"), positiveHandler, negativeHandler);


                }
                // Returns false for every item, including delete.
                return false;
            }
        });
        popMenu.show();

    }


    /**
     * Copies a new event into the device calendar at the time held in lastDate, with start and end
     * equal, so the event has zero length, in the first visible calendar the user may write to.
     */
    private void insertEntry(String title, String note, String location) {

        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
        try {
            // lastDate is parsed as yyyy-MM-dd HH:mm. If parsing throws, date keeps the current
            // time set above.
            date = sdf.parse(lastDate);


        } catch (Exception ex) {

        }


        long start = date.getTime();
        ContentValues values = new ContentValues();
        final ContentResolver cr = mActivity.getContentResolver();
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.DESCRIPTION, note);
        values.put(CalendarContract.Events.EVENT_LOCATION, location);
        values.put(CalendarContract.Events.DTEND, start);
        values.put(CalendarContract.Events.DTSTART, start);
        values.put(CalendarContract.Events.HAS_ALARM, 1);
        // The calendar provider expects a time zone on insert; the device default is used.
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

        // Because && binds before ||, the write check applies only from Android M on, while the
        // read check applies on every level. Either one missing leads to a request for both
        // permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            List<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.WRITE_CALENDAR);
            permissions.add(Manifest.permission.READ_CALENDAR);

            // Request code 4 is used. This call then returns without inserting, so this event is
            // not copied to the calendar.
            ActivityCompat.requestPermissions(mActivity, permissions.toArray(new String[permissions.size()]), 4);

        } else {
            // The copy is made only when the stored local calendar setting is on.
            if (mActivity.sharedPreference.getLocalCalendarStatus()) {
                // With no such calendar, no copy is made.
                Long calendarId = Utils.writableCalendarId(cr);
                if (calendarId != null) {
                    values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
                    cr.insert(CalendarContract.Events.CONTENT_URI, values);
                }
            }

        }

    }

    /**
     * Sends only the new note for the event at pos. On a matching status it writes the note into
     * both the stored list and the shown list at that same index.
     */
    private void updateEvent(final int pos, final String note) {
        showDialog();
        HashMap request = new HashMap();
        request.put("command", ApiConstant.UPDATE_EVENT);
        request.put("appToken", ApiConstant.APPTOKEN);
        request.put("version", ApiConstant.VERSION);
        request.put("token", mActivity.sharedPreference.getUserInfo().getUser().getTOKEN());
        request.put("eventId", eventModels.get(pos).getID());
        request.put("note", note);

        apiInterface.getAddEventWrapper(request).enqueue(new RequestCallback<AddEventWrapper>(mActivity, new RequestListener<AddEventWrapper>() {
            @Override
            public void onSuccess(AddEventWrapper wrapper) {
                dismissDialog();
                // The toast is shown before the status check, so the server message appears for
                // any status.
                Toast.makeText(mActivity, mActivity.getStringResourceByName(wrapper.getStatusDetailMessage()), Toast.LENGTH_SHORT).show();
                if (!wrapper.getStatus().equalsIgnoreCase(ApiConstant.STATUS)) return;
                updateAllWrapper = mActivity.sharedPreference.getUpdateAll();
                eventModelList = updateAllWrapper.getEvents();
                // pos indexes the stored list directly. This matches the row because the shown
                // list is filled from the stored events in the same order.
                eventModelList.get(pos).setNOTE(note);
                eventModels.get(pos).setNOTE(note);
                EventFragment.this.updateAllWrapper.setEvents(eventModelList);
                mActivity.sharedPreference.setGenericWrapper(EventFragment.this.updateAllWrapper, "UpdateAllWrapper");

                eventsRowAdapter.notifyDataSetChanged();
                // Reloads storage so these fields hold what was just written.
                updateAllWrapper = mActivity.sharedPreference.getUpdateAll();
                eventModelList = updateAllWrapper.getEvents();


            }

            @Override
            public void onFailure(Throwable t) {
                dismissDialog();
            }
        }, false));


    }

    @Override
    public void eventClickListener(String date, String time, String note, String title) {
        showDialog();
        // Kept for insertEntry, which reads it only after the response arrives.
        this.lastDate = date + " " + time;
        final HashMap request = new HashMap();

        request.put("command", ApiConstant.ADD_EVENT);
        request.put("appToken", ApiConstant.APPTOKEN);
        request.put("version", ApiConstant.VERSION);
        request.put("token", mActivity.sharedPreference.getUserInfo().getUser().getTOKEN());
        request.put("note", note);
        request.put("title", title);
        // The event is tied to the stored family's ID.
        request.put("familyId",mActivity.sharedPreference.getUserFamily().getID());
        request.put("eventDate", date + " " + time);

        apiInterface.getAddEventWrapper(request).enqueue(new RequestCallback<AddEventWrapper>(mActivity, new RequestListener<AddEventWrapper>() {
            @Override
            public void onSuccess(AddEventWrapper wrapper) {
                dismissDialog();
                // The copy to the device calendar comes first, with the title and note read back
                // from the request map and an empty location.
                insertEntry(request.get("title").toString(), request.get("note").toString(), "");

                Toast.makeText(mActivity, mActivity.getStringResourceByName(wrapper.getStatusDetailMessage()), Toast.LENGTH_SHORT).show();

                updateAllWrapper = mActivity.sharedPreference.getUpdateAll();
                eventModelList = updateAllWrapper.getEvents();
                // The first event in the response is appended at the end of the stored list, so it
                // shows as the last row after the refresh.
                EventModel eventModel = wrapper.getEvent().get(0);
                eventModelList.add(eventModelList.size(), eventModel);
                updateAllWrapper.setEvents(eventModelList);
                mActivity.sharedPreference.setGenericWrapper(updateAllWrapper, "UpdateAllWrapper");

                // Errors while refreshing the list are printed and do not escape the callback.
                try {
                    eventModels.clear();
                    eventModels.addAll(mActivity.sharedPreference.getUpdateAll().getEvents());

                    if (eventModels == null || eventModels.isEmpty()) {
                        noDataText.setVisibility(View.VISIBLE);
                    } else {
                        noDataText.setVisibility(View.GONE);
                    }
                    eventsRowAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Throwable t) {
                dismissDialog();
            }
        }, true));

    }

    @Override
    public void updateEventClickListener(String date, String time, String note, String title, int pos) {
        // Only pos and note reach the server; the date, time and title from the dialog are not
        // used.
        updateEvent(pos, note);
    }
}
