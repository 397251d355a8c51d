/*
 * Robolectric tests that drive the dashboard's calendar screen the way a user would, after seeding
 * events through the API client so they arrive in the stored update-all data. signIn must run
 * first because every server helper sends the token it saves. Events added on the server must be
 * saved before openCalendar builds a fresh activity, since that activity reads them. The screen
 * readers force a measure and layout pass so list rows and month cells exist before they are read.
 * Results are checked in four places: on screen, in the local store, on the server, and in the
 * insert statements recorded for the device calendar.
 */
package com.zenretra.ilk6yil.calendar;

import android.Manifest;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.zenretra.ilk6yil.AppTestCase;
import com.zenretra.ilk6yil.R;
import com.zenretra.ilk6yil.SharedPreference;
import com.zenretra.ilk6yil.activities.DashBoardActivity;
import com.zenretra.ilk6yil.core.constant.ApiConstant;
import com.zenretra.ilk6yil.core.models.EventModel;
import com.zenretra.ilk6yil.core.models.UpdateAllWrapper;
import com.zenretra.ilk6yil.view.materialcalendarview.CalendarDay;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The calendar jobs, each started as the user starts it: dashboard, side menu "calendar", then a tab.
 */
public class CalendarJobsTest extends AppTestCase {

    /**
     * Formats the date part of the event dates sent to the server and of the stored dates. The
     * fixed English locale keeps the digits independent of the test machine's default locale.
     */
    private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    /**
     * Set by signIn and sent with every server request. It is null until signIn has run.
     */
    private String token;
    /**
     * Replaced by each openCalendar, so the screen readers always look at the latest activity.
     */
    private DashBoardActivity activity;

    @Test
    public void monthMarksEventDaysByStatusAndPickedDayListsItsEvents() throws Exception {
        // Picks a day in the current month that is not today: the 2nd if today is the 1st,
        // otherwise the 1st.
        Calendar other = Calendar.getInstance();
        other.set(Calendar.DAY_OF_MONTH, other.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1);
        // Picks a day that is neither today nor the other day: the 6th if today is the 5th,
        // otherwise the 5th. For example, if today is the 5th, the other day is the 1st and the
        // empty day is the 6th.
        Calendar empty = Calendar.getInstance();
        empty.set(Calendar.DAY_OF_MONTH, empty.get(Calendar.DAY_OF_MONTH) == 5 ? 6 : 5);
        signIn("cal-marks@example.com");
        addOnServer("Vaccine", DAY.format(new Date()) + " 10:00");
        // Status "2" marks Park as done, so its day should get the green dot, while today's open
        // Vaccine event gets the blue one.
        setDoneOnServer(addOnServer("Park", DAY.format(other.getTime()) + " 16:30"));
        openCalendar();

        assertEquals(color(R.color.calendarblue), dotColor(new Date()));
        assertEquals(color(R.color.calendargreen), dotColor(other.getTime()));
        // Index 3 of the compound drawables is the bottom drawable, where the dot sits. A day
        // without events has none.
        assertNull(cell(empty.getTime()).getCompoundDrawables()[3]);
        // Today is the selected day when the screen opens, so the list shows only today's event.
        assertEquals("[Vaccine]", rowTitles().toString());

        // Picking another cell switches the list to that day's events.
        cell(other.getTime()).performClick();
        assertEquals("[Park]", rowTitles().toString());
    }

    @Test
    public void addEventStoresItOnServerLocallyAndInDeviceCalendar() throws Exception {
        signIn("cal-add@example.com");
        // The calendar permissions plus the registered provider let the app copy the event into a
        // device calendar. The provider reports a calendar with id 7.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR);
        Robolectric.setupContentProvider(DeviceCalendars.class, CalendarContract.AUTHORITY);
        openCalendar();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noDataText).getVisibility());

        Dialog dialog = openAddDialog();
        // The add dialog comes prefilled with today's date in day-month-year order.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new Date()), text(dialog, R.id.eventDate));
        dialog.findViewById(R.id.layout_eventTime).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Hour 9 and minute 5 must appear zero-padded as 09:05.
        picker.updateTime(9, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("09:05", text(dialog, R.id.eventTime));
        fillAndSave(dialog, "Doctor", "Bring the card");

        // The stored and sent date adds seconds to the picked time.
        String when = DAY.format(new Date()) + " 09:05:00";
        waitFor(() -> stored().size() == 1);
        assertEquals(when, stored().get(0).getEVENTDATE());
        EventModel onServer = serverEvents().get(0);
        // Joining the three fields with bars lets one assertion compare title, note and date
        // together.
        assertEquals("Doctor|Bring the card|" + when, onServer.getTITLE() + "|" + onServer.getNOTE() + "|" + onServer.getEVENTDATE());
        assertEquals("[Doctor]", rowTitles().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.noDataText).getVisibility());
        assertEquals(color(R.color.calendarblue), dotColor(new Date()));

        ContentValues copy = deviceCalendarInserts().get(0);
        assertEquals("Doctor", copy.getAsString(CalendarContract.Events.TITLE));
        // 7 is the only calendar id DeviceCalendars returns.
        assertEquals(7, (long) copy.getAsLong(CalendarContract.Events.CALENDAR_ID));
        // DTSTART must be the epoch milliseconds of the picked local time, parsed here in the
        // default time zone, which the next line also expects as the event time zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(when).getTime(),
                (long) copy.getAsLong(CalendarContract.Events.DTSTART));
        assertEquals(java.util.TimeZone.getDefault().getID(), copy.getAsString(CalendarContract.Events.EVENT_TIMEZONE));
    }

    @Test
    public void deviceCopyNeedsCalendarPermissionsAndTheSetting() throws Exception {
        signIn("cal-copy@example.com");
        openCalendar();

        // No permission has been granted yet, but the event is still stored, and the app asks for
        // a permission whose name contains CALENDAR.
        fillAndSave(openAddDialog(), "First", "no permission yet");
        waitFor(() -> stored().size() == 1);
        assertTrue(shadowOf(activity).getLastRequestedPermission().requestedPermissions[0].contains("CALENDAR"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR);
        // Once permissions are granted, switching this setting off must still keep the event out
        // of the device calendar.
        SharedPreference.getInstance(activity).setLocalCalendarStatus(false);
        fillAndSave(openAddDialog(), "Second", "setting off");
        waitFor(() -> stored().size() == 2);
        assertTrue(deviceCalendarInserts().isEmpty());
    }

    @Test
    public void emptyFieldsShowTheirMessagesAndNothingIsSent() throws Exception {
        signIn("cal-empty@example.com");
        addOnServer("Swim", DAY.format(new Date()) + " 11:00");
        openCalendar();

        Dialog dialog = openAddDialog();
        ((EditText) dialog.findViewById(R.id.eventDate)).setText("");
        dialog.findViewById(R.id.okBtn).performClick();
        // Each pair is a TextInputLayout id and the message id it must show.
        for (int[] field : new int[][]{{R.id.eventTitleL, R.string.emptyTitle}, {R.id.eventNoteL, R.string.emptyNote},
                {R.id.eventDateL, R.string.emptyDate}, {R.id.eventTimeL, R.string.emptyTime}}) {
            assertEquals(activity.getString(field[1]), error(dialog, field[0]));
        }
        // Invalid input keeps the dialog open.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_exit).performClick();

        // A plain click on a row opens the edit dialog for that event.
        dialog = dialogOpenedBy(row(0));
        ((EditText) dialog.findViewById(R.id.eventNote)).setText(" ");
        dialog.findViewById(R.id.okBtn).performClick();
        assertEquals(activity.getString(R.string.emptyNote), error(dialog, R.id.eventNoteL));
        assertTrue(dialog.isShowing());
        assertEquals(1, serverEvents().size());
        // addOnServer sends no note, so the server still holds an empty one, which shows the
        // invalid edit was never sent.
        assertEquals("", serverEvents().get(0).getNOTE());
    }

    @Test
    public void editNoteChangesServerStoreAndRow() throws Exception {
        signIn("cal-note@example.com");
        addOnServer("Swim", DAY.format(new Date()) + " 11:00");
        openCalendar();

        Dialog dialog = dialogOpenedBy(row(0));
        assertEquals("Swim", text(dialog, R.id.eventTitle));
        // The title cannot be changed while editing.
        assertFalse(dialog.findViewById(R.id.eventTitle).isEnabled());
        // The 11:00 set on the server comes back in the dialog as hours and minutes only.
        assertEquals("11:00", text(dialog, R.id.eventTime));
        ((EditText) dialog.findViewById(R.id.eventNote)).setText("Take goggles");
        dialog.findViewById(R.id.okBtn).performClick();

        waitFor(() -> "Take goggles".equals(stored().get(0).getNOTE()));
        assertEquals("Take goggles", serverEvents().get(0).getNOTE());
        assertEquals("Take goggles", ((TextView) row(0).findViewById(R.id.calendarContentTextView)).getText().toString());
    }

    @Test
    public void markDoneInEventsTabStaysDone() throws Exception {
        signIn("cal-done@example.com");
        addOnServer("Swim", DAY.format(new Date()) + " 11:00");
        openCalendar();
        openEventsTab();

        row(0).findViewById(R.id.calendarCheck).performClick();
        // Status "2" is the done status. The test waits for the store first, then checks the
        // server.
        waitFor(() -> "2".equals(stored().get(0).getSTATUS()));
        assertEquals("2", serverEvents().get(0).getSTATUS());

        // A fresh activity must show the event as done again, both by the selected check and by
        // the green dot.
        openCalendar();
        assertTrue(row(0).findViewById(R.id.calendarCheckBtn).isSelected());
        assertEquals(color(R.color.calendargreen), dotColor(new Date()));
    }

    @Test
    public void refusedUpdatesLeaveTheLocalEventAsItWas() throws Exception {
        signIn("cal-refused@example.com");
        String id = addOnServer("Swim", DAY.format(new Date()) + " 11:00");
        openCalendar();
        // Deleting the event straight on the server makes the app's later update requests for it
        // fail.
        HashMap<Object, Object> map = request(ApiConstant.DELETE_EVENT);
        map.put("token", token);
        map.put("eventId", id);
        api().getGenericWrapper(map).execute();

        row(0).findViewById(R.id.calendarCheck).performClick();
        // Each request must finish before the next step, or the local check would run too early.
        waitForAnswer();
        Dialog dialog = dialogOpenedBy(row(0));
        ((EditText) dialog.findViewById(R.id.eventNote)).setText("Take goggles");
        dialog.findViewById(R.id.okBtn).performClick();
        waitForAnswer();

        // "1|" means status 1 and an empty note, so neither the done mark nor the new note was
        // kept locally.
        assertEquals("1|", stored().get(0).getSTATUS() + "|" + stored().get(0).getNOTE());
        assertFalse(row(0).findViewById(R.id.calendarCheckBtn).isSelected());
    }

    @Test
    public void deleteEventAfterConfirmation() throws Exception {
        signIn("cal-delete@example.com");
        addOnServer("Swim", DAY.format(new Date()) + " 11:00");
        openCalendar();

        // A long press opens a popup menu, and item 0 is delete.
        row(0).performLongClick();
        clickPopupItem(0);
        android.app.AlertDialog confirm = waitForDialog();
        // The warning text is looked up by resource name through the activity.
        assertEquals(activity.getStringResourceByName("cms.event.delete.warning"), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> stored().isEmpty());
        assertTrue(serverEvents().isEmpty());
        assertEquals(0, rowTitles().size());
        // Once the only event is gone, today's cell loses its dot.
        assertNull(cell(new Date()).getCompoundDrawables()[3]);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noDataText).getVisibility());
    }

    @Test
    public void deleteOnTheEventsTabClearsBothTabs() throws Exception {
        signIn("cal-delete-events@example.com");
        addOnServer("Swim", DAY.format(new Date()) + " 11:00");
        openCalendar();
        openEventsTab();

        row(0).performLongClick();
        clickPopupItem(0);
        waitForDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> stored().isEmpty());
        // Lays out again so the list reflects the removal before its rows are counted.
        layout();
        assertEquals(0, rowTitles().size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noDataText).getVisibility());

        ((ViewGroup) activity.findViewById(R.id.layout_tabs)).getChildAt(0).performClick();
        waitFor(() -> activity.findViewById(R.id.calendarView) != null);
        layout();
        assertEquals(0, rowTitles().size());
        assertNull(cell(new Date()).getCompoundDrawables()[3]);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noDataText).getVisibility());
    }

    @Test
    public void eventsTabListsTheFamilysEvents() throws Exception {
        signIn("cal-all@example.com");
        // A far-future date shows that the events tab is not limited to today.
        addOnServer("Swim", "2031-02-03 11:00");
        addOnServer("Doctor", DAY.format(new Date()) + " 08:15");
        openCalendar();
        openEventsTab();

        // Both events are listed in the order they were added, the 2031 one first.
        assertEquals("[Swim, Doctor]", rowTitles().toString());
        // The events tab shows the full date and time, with the day first.
        assertEquals("03-02-2031 11:00", ((TextView) row(0).findViewById(R.id.calendarClockTextView)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.noDataText).getVisibility());

        ((ViewGroup) activity.findViewById(R.id.layout_tabs)).getChildAt(0).performClick();
        waitFor(() -> activity.findViewById(R.id.calendarView) != null);
        // An event added on the calendar tab must also appear when the events tab is opened again.
        fillAndSave(openAddDialog(), "Park", "added on the calendar tab");
        waitFor(() -> stored().size() == 3);
        openEventsTab();
        assertEquals("[Swim, Doctor, Park]", rowTitles().toString());
    }

    @Test
    public void eventsTabDeviceCopyGoesToAWritableCalendar() throws Exception {
        signIn("cal-copy-events@example.com");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR);
        Robolectric.setupContentProvider(DeviceCalendars.class, CalendarContract.AUTHORITY);
        openCalendar();
        openEventsTab();

        fillAndSave(openAddDialog(), "Doctor", "Bring the card");
        waitFor(() -> stored().size() == 1);
        // The add button on the events tab also writes its device copy to calendar 7.
        assertEquals(7, (long) deviceCalendarInserts().get(0).getAsLong(CalendarContract.Events.CALENDAR_ID));
    }

    @Test
    public void markDoneAnswerAfterTheRowScrolledAway() throws Exception {
        signIn("cal-done-scrolled@example.com");
        // Enough rows that scrolling by 10000 pixels moves row 0 out of the list.
        for (int i = 0; i < 25; i++)
            addOnServer("Event " + i, DAY.format(new Date()) + " 11:00");
        openCalendar();

        // The answer arrives after the row scrolled out of the day's list.
        row(0).findViewById(R.id.calendarCheck).performClick();
        // Scrolling right after the click means row 0's view holder is gone before the answer is
        // handled.
        activity.<RecyclerView>findViewById(R.id.calendarEventList).scrollBy(0, 10000);
        // The store is updated first. The test then waits for the progress dialog to close, which
        // marks the answer as fully handled.
        waitFor(() -> "2".equals(stored().get(0).getSTATUS()));
        waitForAnswer();
        // Scrolling back binds row 0 again, and the rebound row must show the done state.
        list().scrollBy(0, -10000);
        assertTrue(row(0).findViewById(R.id.calendarCheckBtn).isSelected());
    }

    @Test
    public void longPressOnARowOpensOnlyTheMenu() throws Exception {
        signIn("cal-long-press@example.com");
        addOnServer("Swim", DAY.format(new Date()) + " 11:00");
        openCalendar();

        // Runs the same check on the calendar tab (0) and the events tab (1).
        for (int tab = 0; tab < 2; tab++) {
            if (tab == 1) openEventsTab();
            // Remembers the latest dialog so any dialog opened by the release would show up as a
            // change.
            Dialog before = ShadowDialog.getLatestDialog();
            // Held past the long-press time, then released.
            View row = row(0);
            long down = SystemClock.uptimeMillis();
            row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
            // Runs the main looper past the long-press timeout, plus a 200 ms margin, so the long
            // press fires before the release.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
            row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
            waitFor(() -> true);
            // The same dialog object means the release did not also count as a click that opens
            // the edit dialog.
            assertEquals(before, ShadowDialog.getLatestDialog());
        }
    }

    // ------------------------------------------------------------------ steps

    private void signIn(String email) throws Exception {
        // Signs in a user with a child and keeps that user's token for the server helpers.
        token = loggedInWithChild(email, "Lina").getUser().getTOKEN();
    }

    /** Another family device adding an event: it reaches this phone with the next updateAll. */
    private String addOnServer(String title, String date) throws Exception {
        // Builds the add-event request and adds the token, title and date.
        HashMap<Object, Object> map = request(ApiConstant.ADD_EVENT);
        map.put("token", token);
        map.put("title", title);
        map.put("eventDate", date);
        // Returns the id of the first event in the answer, so setDoneOnServer or a delete can
        // target it.
        String id = api().getAddEventWrapper(map).execute().body().getEvent().get(0).getID();
        // Saves fresh update-all data under "UpdateAllWrapper", which stored() reads back, so an
        // activity opened later starts with the event.
        prefs().setGenericWrapper(updateAll(), "UpdateAllWrapper");
        return id;
    }

    private void setDoneOnServer(String id) throws Exception {
        HashMap<Object, Object> map = request(ApiConstant.UPDATE_EVENT);
        map.put("token", token);
        map.put("eventId", id);
        // Status "2" is the done status the tests check for. The answer is read with the add-event
        // wrapper and then ignored.
        map.put("status", "2");
        api().getAddEventWrapper(map).execute();
        // Refreshes the saved update-all data so the app sees the new status.
        prefs().setGenericWrapper(updateAll(), "UpdateAllWrapper");
    }

    /** Dashboard, side menu, "calendar": the calendar tab shows first. */
    private void openCalendar() throws Exception {
        // setup() takes the activity through create, start and resume.
        activity = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        // findText returns the parent of the menu's text view, which is the view that takes the
        // click.
        findText(activity.getWindow().getDecorView(), activity.getString(R.string.reside_calender)).performClick();
        // The calendar tab is ready once its month view exists.
        waitFor(() -> activity.findViewById(R.id.calendarView) != null);
        layout();
    }

    private void openEventsTab() throws Exception {
        ((ViewGroup) activity.findViewById(R.id.layout_tabs)).getChildAt(1).performClick();
        // The events tab has the event list but no month view. Checking both rules out the
        // calendar tab, which has both.
        waitFor(() -> activity.findViewById(R.id.calendarView) == null && activity.findViewById(R.id.calendarEventList) != null);
        layout();
    }

    private Dialog openAddDialog() throws Exception {
        // Searching inside tab_content finds the add button of the tab that is showing.
        return dialogOpenedBy(activity.findViewById(R.id.tab_content).findViewById(R.id.right_menu_button));
    }

    private static Dialog dialogOpenedBy(View view) throws Exception {
        // Any dialog that was open before the click is ignored, so the returned dialog must be new
        // and showing.
        Dialog before = ShadowDialog.getLatestDialog();
        view.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Types title and note, sets 09:05 as the time picker does, and saves. */
    private void fillAndSave(Dialog dialog, String title, String note) throws Exception {
        ((EditText) dialog.findViewById(R.id.eventTitle)).setText(title);
        ((EditText) dialog.findViewById(R.id.eventNote)).setText(note);
        // Fills the time only when it is empty, so a time already chosen with the picker is kept.
        if (text(dialog, R.id.eventTime).isEmpty())
            ((EditText) dialog.findViewById(R.id.eventTime)).setText("09:05");
        dialog.findViewById(R.id.okBtn).performClick();
        // Valid input closes the dialog, so a still-open dialog means validation failed.
        assertFalse(dialog.isShowing());
    }

    /** The progress dialog of a request closes when its answer has been handled. */
    private static void waitForAnswer() throws Exception {
        // Matches only when the latest dialog is a closed ProgressDialog. If another dialog opens
        // after it, this condition is no longer met.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog
                && !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Popup menus live in their own window outside the activity's view tree. The method therefore
     * reads the private list of root views in WindowManagerGlobal by reflection.
     */
    private void clickPopupItem(int position) throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        // Copies the list so that windows changing during the search do not affect the loop.
        List<?> roots = new ArrayList<>((List<?>) views.get(instance));
        // Walks from the newest root backwards, so the most recently opened popup's list is
        // clicked.
        for (int i = roots.size() - 1; i >= 0; i--) {
            AdapterView<?> list = findAdapterView((View) roots.get(i));
            if (list != null) {
                list.performItemClick(null, position, position);
                return;
            }
        }
        // Fails the test when no window holds an AdapterView.
        throw new AssertionError("no popup menu");
    }

    // ------------------------------------------------------------------ reading the screen and the stores

    private void layout() throws Exception {
        // Runs pending work before measuring, so views added by it are laid out too.
        waitFor(() -> true);
        View decor = activity.getWindow().getDecorView();
        // Measures and lays out at exactly 1080 by 1920 pixels, so the RecyclerView creates view
        // holders for the rows that fit.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
    }

    private RecyclerView list() throws Exception {
        layout();
        return (RecyclerView) activity.findViewById(R.id.calendarEventList);
    }

    private View row(int position) throws Exception {
        // The holder is null when the position is not laid out, so this throws for rows scrolled
        // out of view.
        return list().findViewHolderForLayoutPosition(position).itemView;
    }

    private List<String> rowTitles() throws Exception {
        RecyclerView list = list();
        List<String> titles = new ArrayList<>();
        // Reads every adapter item through its view holder, which only works when all rows fit on
        // screen.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            titles.add(((TextView) list.findViewHolderForLayoutPosition(i).itemView.findViewById(R.id.calendarTitleTextView)).getText().toString());
        return titles;
    }

    private TextView cell(Date date) {
        // Month cells carry a CalendarDay as their tag, and the cell is found by an equal tag. The
        // result is null when the month view shows no such day.
        return findTagged(activity.findViewById(R.id.calendarView), new CalendarDay(date));
    }

    private int dotColor(Date date) {
        // The dot is the bottom compound drawable, a GradientDrawable, and its default color is
        // the one compared.
        return ((GradientDrawable) cell(date).getCompoundDrawables()[3]).getColor().getDefaultColor();
    }

    private int color(int res) {
        // Resolves a color resource to the integer the dots are compared against.
        return activity.getResources().getColor(res);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String error(Dialog dialog, int id) {
        CharSequence error = ((android.support.design.widget.TextInputLayout) dialog.findViewById(id)).getError();
        // Returns null when the field shows no error.
        return error == null ? null : error.toString();
    }

    private List<ContentValues> deviceCalendarInserts() {
        List<ContentValues> inserts = new ArrayList<>();
        // Keeps only the inserts made to the calendar events URI, in the order they were made.
        for (org.robolectric.shadows.ShadowContentResolver.InsertStatement insert
                : shadowOf(activity.getContentResolver()).getInsertStatements())
            if (insert.getUri().equals(CalendarContract.Events.CONTENT_URI))
                inserts.add(insert.getContentValues());
        return inserts;
    }

    private static SharedPreference prefs() {
        // Reads and writes the preferences of the application context.
        return SharedPreference.getInstance(RuntimeEnvironment.getApplication());
    }

    private static List<EventModel> stored() {
        // The events the app has stored locally in its update-all data.
        return prefs().getUpdateAll().getEvents();
    }

    /**
     * Fetches the full update-all data from the server with the current token.
     */
    private UpdateAllWrapper updateAll() throws Exception {
        HashMap<Object, Object> map = request(ApiConstant.UPDATEALLCOMMAND);
        map.put("token", token);
        // Each call makes a fresh request, so it reflects the latest server state.
        return api().UpdateAll(map).execute().body();
    }

    private List<EventModel> serverEvents() throws Exception {
        // The events as the server holds them right now.
        return updateAll().getEvents();
    }

    /**
     * A depth-first search that returns the parent of the first TextView whose text equals the
     * given text, or null if none matches.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            return (View) view.getParent();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /**
     * A depth-first search that returns the first TextView whose tag equals the given tag, or null
     * if none matches.
     */
    private static TextView findTagged(View view, Object tag) {
        if (view instanceof TextView && tag.equals(view.getTag())) return (TextView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findTagged(((ViewGroup) view).getChildAt(i), tag);
                if (found != null) return found;
            }
        return null;
    }

    /** The device's calendars: one the user may write to, with id 7. */
    public static class DeviceCalendars extends android.content.ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            android.database.MatrixCursor rows = new android.database.MatrixCursor(new String[]{CalendarContract.Calendars._ID});
            rows.addRow(new Object[]{7});
            return rows;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    /**
     * A depth-first search that returns the first AdapterView in the tree, or null if there is
     * none.
     */
    private static AdapterView<?> findAdapterView(View view) {
        if (view instanceof AdapterView) return (AdapterView<?>) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AdapterView<?> found = findAdapterView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }
}
