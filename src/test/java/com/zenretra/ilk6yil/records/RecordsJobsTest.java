/*
 * Robolectric tests that drive the dashboard's health screens the way a user would, then check
 * both the views and what the server holds afterwards. Each test first calls login, which sets the
 * token every request map needs. It seeds data through the api helpers, then calls openMenu, which
 * builds the activity that content, currentTab, text and the view lookups read. The record list
 * and edit screens replace the content fragment, while the growth, feeding and health card screens
 * are tabs inside it. Results that depend on a server reply or a reload are polled with waitFor
 * instead of being asserted right after the tap.
 */
package com.zenretra.ilk6yil.records;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import com.zenretra.ilk6yil.AppTestCase;
import com.zenretra.ilk6yil.R;
import com.zenretra.ilk6yil.SharedPreference;
import com.zenretra.ilk6yil.activities.DashBoardActivity;
import com.zenretra.ilk6yil.core.constant.ApiConstant;
import com.zenretra.ilk6yil.core.models.Alimentation;
import com.zenretra.ilk6yil.core.models.ChildModel;
import com.zenretra.ilk6yil.core.models.DiseaseModel;
import com.zenretra.ilk6yil.core.models.HealtCardWrapper;
import com.zenretra.ilk6yil.core.models.HealthCardModel;
import com.zenretra.ilk6yil.core.models.VaccineModel;
import com.zenretra.ilk6yil.core.models.UpdateAllWrapper;
import com.zenretra.ilk6yil.helperUI.AddNoteDialogFragment;
import com.zenretra.ilk6yil.utilities.ResideMenu.ResideMenuItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The health records jobs: growth charts, feeding timer and records, health card, PDF exports. */
public class RecordsJobsTest extends AppTestCase {

    /**
     * Set by each openMenu call. It is kept so a test can recreate the activity and then read the
     * new instance.
     */
    private ActivityController<DashBoardActivity> controller;
    /**
     * The activity that every view and fragment lookup goes through; it must be read again from
     * the controller after a recreate.
     */
    private DashBoardActivity dashboard;
    /**
     * Set by login and put into every request map, so login must run before any helper that talks
     * to the server.
     */
    private String token;

    // ------------------------------------------------------------------ helpers

    /** A user with a child Ada (and the other children named) is logged in. */
    private void login(String email, String... moreChildren) throws Exception {
        // The token is stored before the loop because addChild puts it into its own request.
        token = loggedInWithChild(email, "Ada").getUser().getTOKEN();
        // Extra children are added after Ada, and the tests expect the first extra name at index 1
        // of children().
        for (String name : moreChildren) addChild(name);
    }

    /** Opens the dashboard and taps the side menu entry; returns the tab shown. */
    private Fragment openMenu(int menuTitle) {
        // setup() runs the new activity through its start-up calls; each call replaces the
        // controller and dashboard fields.
        controller = Robolectric.buildActivity(DashBoardActivity.class).setup();
        dashboard = controller.get();
        ((View) menuItem(dashboard.getWindow().getDecorView(), dashboard.getString(menuTitle)).getParent()).performClick();
        // idle runs before the tab is read, so the fragment the tap brings in is the one returned.
        idle();
        return currentTab();
    }

    /**
     * Depth-first search for a TextView whose text equals the title and whose parent is a
     * ResideMenuItem. The parent check keeps it from matching other views that show the same
     * words. It returns null when nothing matches, and openMenu's getParent call then throws a
     * NullPointerException.
     */
    private static View menuItem(View v, String title) {
        if (v instanceof TextView && title.contentEquals(((TextView) v).getText()) && v.getParent() instanceof ResideMenuItem)
            return v;
        // The instanceof test in the loop condition ends the loop at once for leaf views.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = menuItem(((ViewGroup) v).getChildAt(i), title);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * The fragment in content_main; the record list and edit screens replace it, so tests cast
     * this rather than currentTab.
     */
    private Fragment content() {
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    /**
     * The tab fragments live in the child fragment manager of the content fragment, not in the
     * activity's own manager.
     */
    private Fragment currentTab() {
        return content().getChildFragmentManager().findFragmentById(R.id.tab_content);
    }

    /**
     * The index is the child position in layout_tabs. The tests use 1 for the feeding tab and 2
     * for the health card.
     */
    private void tapTab(int index) {
        ((ViewGroup) content().getView().findViewById(R.id.layout_tabs)).getChildAt(index).performClick();
        idle();
    }

    /**
     * The right toolbar button is each screen's main action in these tests: add a measure, open
     * records, save an edit or start a PDF export.
     */
    private static void toolbarAction(Fragment f) {
        f.getView().findViewById(R.id.right_menu_button).performClick();
        idle();
    }

    /**
     * Resolves a string resource by its key name, so assertions compare against the same text the
     * app shows in the current locale.
     */
    private String text(String key) {
        return dashboard.getStringResourceByName(key);
    }

    /**
     * Adds a male child born on a fixed date; aBoysCardPagesAreEachInThePagerOnce relies on that
     * gender.
     */
    private void addChild(String name) throws Exception {
        HashMap<Object, Object> map = request(ApiConstant.ADD_CHILD_COMMAND);
        map.put("token", token);
        map.put("name", name);
        map.put("gender", "male");
        map.put("isPreSchool", "0");
        map.put("birthDate", "2023-01-02");
        // Asserting the status here makes a failed setup stop the test at this call instead of
        // later.
        assertEquals(ApiConstant.STATUS, api().getGenericWrapper(map).execute().body().getStatus());
        // The family is stored again so that children() includes the new child.
        storeFamily();
    }

    /** Fetches the family state from the server and stores it as the app does. */
    private UpdateAllWrapper storeFamily() throws Exception {
        // Returns the fetched wrapper as well, so a test can read a child's fields straight from
        // the server.
        HashMap<Object, Object> map = request(ApiConstant.UPDATEALLCOMMAND);
        map.put("token", token);
        UpdateAllWrapper all = api().UpdateAll(map).execute().body();
        SharedPreference.getInstance(RuntimeEnvironment.getApplication()).setGenericWrapper(all, "UpdateAllWrapper");
        return all;
    }

    private List<ChildModel> children() {
        return SharedPreference.getInstance(RuntimeEnvironment.getApplication()).getChildList();
    }

    /** The feeding records the server holds for the child, newest first. */
    private List<Alimentation> feedings(ChildModel child) throws Exception {
        HashMap<Object, Object> map = request(ApiConstant.GET_ALIMENTATION);
        map.put("token", token);
        map.put("childId", child.getID());
        return api().getAddAlimentationWrapper(map).execute().body().getAlimentations();
    }

    /**
     * Matching the message text ensures an older dialog that is still the latest does not satisfy
     * the wait.
     */
    private AlertDialog waitForMessage(String key) throws Exception {
        waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && text(key).equals(shadowOf(d).getMessage().toString());
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    // ------------------------------------------------------------------ growth charts

    @Test
    public void growthChartsShowTheChildsLines() throws Exception {
        // Ada gets a measure for month 10 of weight 9.5 and length 74; Ben, added after her, has
        // none.
        login("growth@example.com");
        HashMap<Object, Object> map = request(ApiConstant.UPDATE_CHILD_COMMAND);
        map.put("token", token);
        map.put("childId", children().get(0).getID());
        map.put("weight", "9.5");
        map.put("length", "74");
        map.put("month", "10");
        assertEquals(ApiConstant.STATUS, api().getGenericWrapper(map).execute().body().getStatus());
        addChild("Ben");
        HeightAndWeightFragment f = (HeightAndWeightFragment) openMenu(R.string.reside_health);
        assertPoint(f.height_chart, 10, 74f);
        assertPoint(f.weight_chart, 10, 9.5f);
        f.childViewPager.setCurrentItem(1);
        idle();
        assertTrue(f.height_chart.getLineChartData().getLines().get(0).getValues().isEmpty());
        assertEquals(73, f.height_chart.getLineChartData().getLines().get(1).getValues().size());
    }

    /**
     * Checks that the child's line holds exactly one point and compares its floats within 0.001.
     */
    private static void assertPoint(LineChartView chart, float x, float y) {
        List<PointValue> child = chart.getLineChartData().getLines().get(0).getValues();
        assertEquals(1, child.size());
        assertEquals(x, child.get(0).getX(), 0.001);
        assertEquals(y, child.get(0).getY(), 0.001);
    }

    /**
     * The kilo stepper moves in tenths. From 3.4 the minus button gives 3.3, and from 7.7 two taps
     * of plus give 7.9. Saving with length 88 at month 24 adds a single point to each chart.
     */
    @Test
    public void recordHeightAndWeight() throws Exception {
        login("measure@example.com");
        HeightAndWeightFragment f = (HeightAndWeightFragment) openMenu(R.string.reside_health);
        toolbarAction(f);
        // The toolbar button on the growth tab opens the measure dialog.
        AlertDialog dialog = waitForDialog();
        EditText kilo = dialog.findViewById(R.id.kilo);
        kilo.setText("3.4");
        dialog.findViewById(R.id.kiloEksi).performClick();
        assertEquals("3.3", kilo.getText().toString());
        kilo.setText("7.7");
        dialog.findViewById(R.id.kiloArti).performClick();
        dialog.findViewById(R.id.kiloArti).performClick();
        assertEquals("7.9", kilo.getText().toString());
        ((EditText) dialog.findViewById(R.id.boy)).setText("88");
        ((EditText) dialog.findViewById(R.id.ay)).setText("24");
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        // The chart fills only after the save returns, so the test waits for the point instead of
        // checking at once.
        waitFor(() -> !f.height_chart.getLineChartData().getLines().get(0).getValues().isEmpty());
        assertPoint(f.height_chart, 24, 88f);
        assertPoint(f.weight_chart, 24, 7.9f);
        // The stored child carries the new weight as the string "7.9".
        assertEquals("7.9", children().get(0).getWEIGHT());
    }

    /**
     * Each pass blanks one field with a space and tries its stepper by tap, touch down, long press
     * and touch up. The field must still read " ", and saving must show the empty warning. The
     * first pass covers kilo with its plus button, the second the length field with its minus
     * button.
     */
    @Test
    public void aMissingMeasureShowsItsMessageAndSendsNothing() throws Exception {
        login("nomeasure@example.com");
        HeightAndWeightFragment f = (HeightAndWeightFragment) openMenu(R.string.reside_health);
        for (int[] field : new int[][]{{R.id.kilo, R.id.kiloArti}, {R.id.boy, R.id.boyEksi}}) {
            toolbarAction(f);
            AlertDialog dialog = waitForDialog();
            ((EditText) dialog.findViewById(field[0])).setText(" ");
            View stepper = dialog.findViewById(field[1]);   // a tap and a held press leave a blank as it is
            stepper.performClick();
            // MotionEvent.obtain takes down time, event time, action, x, y and meta state; only
            // the action matters here.
            stepper.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            stepper.performLongClick();
            stepper.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
            assertEquals(" ", ((EditText) dialog.findViewById(field[0])).getText().toString());
            // The toast shadow is cleared so the latest toast can only come from this press.
            ShadowToast.reset();
            press(dialog, AlertDialog.BUTTON_POSITIVE);
            assertEquals(text("cms.health.emptyheight.weight.warning"), ShadowToast.getTextOfLatestToast());
        }
        idle();
        assertTrue(f.height_chart.getLineChartData().getLines().get(0).getValues().isEmpty());
        // The server weight stays empty, which shows that nothing was sent for either blank field.
        assertEquals("", storeFamily().getChilds().get(0).getWEIGHT());
    }

    // ------------------------------------------------------------------ feeding

    /** Opens the feeding tab from the side menu, once it shows the last feeding. */
    private AlimentationFragment openFeeding() throws Exception {
        // The last-feeding label gets text once the tab has loaded, so callers start from a loaded
        // screen.
        AlimentationFragment f = (AlimentationFragment) openMenu(R.string.reside_alimentation);
        waitFor(() -> f.last_alimentation_date.getText().length() > 0);
        return f;
    }

    /** Times a feeding on the left for a second with a note; the timer is still running. */
    private void timeLeft(AlimentationFragment f, String note) throws Exception {
        // Picks the left side, starts the timer and opens the note dialog, which is found by its
        // "addNote" tag.
        f.selectLeft.performClick();
        f.timerBtn.performClick();
        f.addNote.performClick();
        idle();
        AddNoteDialogFragment noteDialog = (AddNoteDialogFragment) f.getFragmentManager().findFragmentByTag("addNote");
        ((EditText) noteDialog.getView().findViewById(R.id.edt_note)).setText(note);
        noteDialog.getView().findViewById(R.id.okBtn).performClick();
        Thread.sleep(1100);   // the timer reads the wall clock
        // Running the main looper for 100 ms lets a timer update post, so sendSecond reaches at
        // least 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(f.sendSecond >= 1);
    }

    /**
     * A timed left feeding is saved as type "main" with its seconds and note. Then an extra food
     * with an amount of 120 is saved as "additional_food" with dosage "120". The server lists
     * newest first, so index 0 is always the latest save.
     */
    @Test
    public void recordBreastAndExtraFeedings() throws Exception {
        login("feed@example.com");
        AlimentationFragment f = openFeeding();
        timeLeft(f, "calm");
        // This second tap on the timer button comes before sendSecond is read, and the saved TIMES
        // must equal the value read here.
        f.timerBtn.performClick();
        long seconds = f.sendSecond;
        f.add_alimentation_btn.performClick();
        ChildModel ada = children().get(0);
        waitFor(() -> feedings(ada).size() == 1);
        Alimentation a = feedings(ada).get(0);
        assertEquals("main", a.getTYPE());
        assertEquals("left", a.getLORR());
        assertEquals(String.valueOf(seconds), a.getTIMES());
        assertEquals("calm", a.getNOTE());
        // A feeding saved a moment ago shows as zero minutes ago on the last-feeding label.
        waitFor(() -> f.last_alimentation_date.getText().toString().endsWith("0" + text("cms.minute")));

        f.additionalFood.performClick();
        f.rangeBar.setSeekPinByValue(120);
        f.add_alimentation_btn.performClick();
        waitFor(() -> feedings(ada).size() == 2);
        assertEquals("additional_food", feedings(ada).get(0).getTYPE());
        assertEquals("120", feedings(ada).get(0).getDOSAGE());
        assertEquals("", feedings(ada).get(0).getNOTE());   // the timed feeding's note does not carry over
    }

    /**
     * Each refusal shows its own toast, in this order: no kind chosen, a timer with no side, a
     * side with no time, and an extra food with no amount. No feeding reaches the server.
     */
    @Test
    public void aFeedingNeedsAKindAndAnAmount() throws Exception {
        login("refuse@example.com");
        AlimentationFragment f = openFeeding();
        ShadowToast.reset();
        f.add_alimentation_btn.performClick();
        assertEquals(text("cms.alimentation.type.warning"), ShadowToast.getTextOfLatestToast());
        f.timerBtn.performClick();
        assertEquals(text("cms.alimentation.leftright.alimentation.warning"), ShadowToast.getTextOfLatestToast());
        f.selectRight.performClick();
        f.add_alimentation_btn.performClick();
        assertEquals(text("cms.alimentation.empty.alimentation.time"), ShadowToast.getTextOfLatestToast());
        f.additionalFood.performClick();
        f.add_alimentation_btn.performClick();
        assertEquals(text("cms.alimentation.empty.alimentation.warning"), ShadowToast.getTextOfLatestToast());
        // idle lets any pending work run before the server is asked, so a late save would still
        // show up.
        idle();
        assertTrue(feedings(children().get(0)).isEmpty());
    }

    /**
     * Tapping tab 2 while timing asks first and keeps the feeding tab until the prompt is
     * answered. Declining moves on to the health card. Back on tab 1 the same fragment is shown,
     * with both kinds enabled again.
     */
    @Test
    public void leavingTheFeedingTabWhileTimingAsksFirst() throws Exception {
        login("leave@example.com");
        AlimentationFragment f = openFeeding();
        timeLeft(f, "n");
        tapTab(2);
        AlertDialog prompt = waitForMessage("cms.alimentation.save.warning");
        assertSame(f, currentTab());
        press(prompt, AlertDialog.BUTTON_NEGATIVE);
        waitFor(() -> currentTab() instanceof HealtCardFragment);
        tapTab(1);
        assertSame(f, currentTab());
        assertTrue(f.selectRight.isEnabled() && f.additionalFood.isEnabled());
        ShadowToast.reset();
        f.add_alimentation_btn.performClick();   // the declined time is not saved later
        assertEquals(text("cms.alimentation.empty.alimentation.time"), ShadowToast.getTextOfLatestToast());
        idle();
        ChildModel ada = children().get(0);
        assertTrue(feedings(ada).isEmpty());
        f.additionalFood.performClick();
        f.rangeBar.setSeekPinByValue(45);
        f.add_alimentation_btn.performClick();   // nor its note
        waitFor(() -> feedings(ada).size() == 1);
        assertEquals("", feedings(ada).get(0).getNOTE());
    }

    /**
     * Moving to Ben while timing Ada asks to save. Accepting stores the feeding, note included,
     * for Ada only, and the feeding tab stays shown.
     */
    @Test
    public void switchingChildWhileTimingSavesToTheTimedChild() throws Exception {
        login("switch@example.com", "Ben");
        AlimentationFragment f = openFeeding();
        timeLeft(f, "sleepy");
        f.childViewPager.setCurrentItem(1);
        press(waitForMessage("cms.alimentation.save.warning"), AlertDialog.BUTTON_POSITIVE);
        ChildModel ada = children().get(0);
        waitFor(() -> feedings(ada).size() == 1);
        assertEquals("sleepy", feedings(ada).get(0).getNOTE());
        assertTrue(feedings(children().get(1)).isEmpty());
        assertSame(f, currentTab());
    }

    // ------------------------------------------------------------------ feeding records

    private void addFeeding(String type, String side, String times, String dosage, String dateTime, String note) throws Exception {
        // Seeds a feeding for the first child straight through the API; fields that do not apply
        // to the kind are sent as empty strings.
        HashMap<Object, Object> map = request(ApiConstant.ADD_ALIMENTATION);
        map.put("token", token);
        map.put("childId", children().get(0).getID());
        map.put("type", type);
        map.put("leftOrRight", side);
        map.put("times", times);
        map.put("dosage", dosage);
        map.put("dateTime", dateTime);
        map.put("note", note);
        assertEquals(ApiConstant.STATUS, api().getGenericWrapper(map).execute().body().getStatus());
    }

    /** Ada has a breast feeding (first), an extra food, and an extra food a month later. */
    private void threeFeedings() throws Exception {
        // The dates put two feedings in May and one in June, so a May export includes the first
        // two and leaves out the third.
        addFeeding("main", "left", "125", "", "2024-05-01 10:30", "first");
        addFeeding("additional_food", "", "", "90", "2024-05-02 08:00", "");
        addFeeding("additional_food", "", "", "60", "2024-06-10 08:00", "late");
    }

    /** Opens the feeding tab, then its record list, once it shows the given number of rows. */
    private RecordListFragment openRecords(int rows) throws Exception {
        // The feeding tab's toolbar button opens the record list, which replaces the content
        // fragment instead of being a tab.
        toolbarAction(openFeeding());
        RecordListFragment list = (RecordListFragment) content();
        // getChildCount counts the rows laid out, so the wait ends only once that many rows are
        // visible.
        waitFor(() -> list.recordList.getChildCount() == rows);
        return list;
    }

    /**
     * Opens the option menu of one visible row and picks a menu id from it.
     */
    private void rowMenu(RecordListFragment list, int row, int item) {
        list.recordList.getChildAt(row).findViewById(R.id.alimentationOptionMenuLayout).performClick();
        pick(item);
    }

    /** Picks an item of the popup menu just opened. */
    private static void pick(int item) {
        // Finds the ListView inside the latest popup and clicks the entry whose menu id matches.
        // getChildAt uses the adapter position, so the entry must already be laid out.
        ListView list = listIn(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == item)
                list.performItemClick(list.getChildAt(i), i, i);
        idle();
    }

    /**
     * Rows are newest first. Deleting row 0 removes the June feeding, which leaves May 2 then May
     * 1. Row 1 is then the May 1 left feeding of 125 s, which the edit screen loads as 2 minutes 5
     * seconds. Setting the minutes to 3 saves 3 × 60 + 5 = 185, with date and note kept.
     */
    @Test
    public void listDeleteAndEditFeedings() throws Exception {
        login("records@example.com");
        threeFeedings();
        RecordListFragment list = openRecords(3);
        rowMenu(list, 0, R.id.deleteRecord);
        press(waitForDialog(), AlertDialog.BUTTON_POSITIVE);
        ChildModel ada = children().get(0);
        waitFor(() -> feedings(ada).size() == 2 && list.recordList.getChildCount() == 2);

        rowMenu(list, 1, R.id.editRecord);
        OldAlimentationFragment edit = (OldAlimentationFragment) content();
        // The edit screen shows the date as dd-MM-yyyy, while the server keeps yyyy-MM-dd.
        assertEquals("01-05-2024", edit.alimentation_date.getText().toString());
        assertTrue(edit.selectLeft.isSelected());
        edit.dakika.setValue(3);
        toolbarAction(edit);
        // Index 1 on the server is the May 1 feeding, because the June one is gone and May 2 is
        // newer.
        waitFor(() -> "185".equals(feedings(ada).get(1).getTIMES()));
        assertEquals("2024-05-01 10:30", feedings(ada).get(1).getDATETIME().substring(0, 16));
        assertEquals("first", feedings(ada).get(1).getNOTE());
        // After saving, the content goes back to the record list.
        waitFor(() -> content() instanceof RecordListFragment);
    }

    /**
     * 55 feedings at 10:00 to 10:54 on one day. The list first holds 50; scrolling to the 50th row
     * loads the other 5. The list stays newest first, so index 0 is 10:54.
     */
    @Test
    public void scrollingToTheEndOfALongListLoadsTheNextRows() throws Exception {
        login("longlist@example.com");
        for (int i = 0; i < 55; i++)
            addFeeding("additional_food", "", "", "30", String.format("2024-05-01 10:%02d", i), "");
        toolbarAction(openFeeding());
        RecordListFragment list = (RecordListFragment) content();
        waitFor(() -> list.alimentationList.size() == 50);
        list.recordList.smoothScrollToPosition(49);
        // Two seconds on the main looper let the smooth scroll reach its end before settled is
        // called.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        settled();
        assertEquals(55, list.alimentationList.size());
        assertEquals("2024-05-01 10:54", list.alimentationList.get(0).getDATETIME().substring(0, 16));
    }

    /**
     * Row 0 is the June feeding, so tapping its description opens the note dialog with "late".
     * After the activity is recreated, the dialog comes back by its tag with the same text, and OK
     * removes it.
     */
    @Test
    public void aNoteShownAgainAfterTheSystemRecreatesTheScreen() throws Exception {
        login("noterecreate@example.com");
        threeFeedings();
        openRecords(3).recordList.getChildAt(0).findViewById(R.id.alimentationDescription).performClick();
        idle();
        controller.recreate();
        // recreate builds a new activity, so the field is read again before any lookup.
        dashboard = controller.get();
        idle();
        AddNoteDialogFragment note = (AddNoteDialogFragment) dashboard.getSupportFragmentManager().findFragmentByTag("addNote");
        note.getView().performClick();   // a tap beside the text hides the keyboard
        assertEquals("late", ((EditText) note.getView().findViewById(R.id.edt_note)).getText().toString());
        note.getView().findViewById(R.id.okBtn).performClick();
        idle();
        assertFalse(note.isAdded());
    }

    /**
     * DatePickerDialog months count from 0, so 2024, 3, 3 is April 3 and is saved as 2024-04-03. 4
     * minutes 30 seconds are saved as 270. After the save the content returns to a record list
     * with that one row.
     */
    @Test
    public void addAPastFeeding() throws Exception {
        login("past@example.com");
        RecordListFragment list = openRecords(0);
        list.oldAlimentation.performClick();
        idle();
        OldAlimentationFragment add = (OldAlimentationFragment) content();
        add.alimentation_date.performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2024, 3, 3);
        press(date, DatePickerDialog.BUTTON_POSITIVE);
        add.alimentation_time.performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 5);
        press(time, TimePickerDialog.BUTTON_POSITIVE);
        add.selectRight.performClick();
        add.dakika.setValue(4);
        add.saniye.setValue(30);
        add.alimentation_note.setText("night");
        toolbarAction(add);
        ChildModel ada = children().get(0);
        waitFor(() -> feedings(ada).size() == 1);
        Alimentation a = feedings(ada).get(0);
        assertEquals("2024-04-03 09:05", a.getDATETIME().substring(0, 16));
        assertEquals("270", a.getTIMES());
        assertEquals("right", a.getLORR());
        assertEquals("night", a.getNOTE());
        waitFor(() -> content() instanceof RecordListFragment && ((RecordListFragment) content()).recordList.getChildCount() == 1);
    }

    /**
     * Checks run in this order: a missing date and a missing time show errors on their input
     * layouts, then a missing kind and a missing duration show toasts. The add screen stays, and
     * nothing is saved.
     */
    @Test
    public void aPastFeedingNeedsDateTimeKindAndDuration() throws Exception {
        login("pastrefuse@example.com");
        openRecords(0).oldAlimentation.performClick();
        idle();
        OldAlimentationFragment add = (OldAlimentationFragment) content();
        toolbarAction(add);
        assertEquals(text("cms.health.alimentation.empty.date"), add.alimentation_dateL.getError().toString());
        add.alimentation_date.setText("03-04-2024");
        toolbarAction(add);
        assertEquals(text("cms.health.alimentation.empty.time"), add.alimentation_timeL.getError().toString());
        add.alimentation_time.setText("09:05");
        ShadowToast.reset();
        toolbarAction(add);
        assertEquals(text("cms.alimentation.type.warning"), ShadowToast.getTextOfLatestToast());
        add.selectLeft.performClick();
        toolbarAction(add);
        assertEquals(text("cms.health.alimentation.empty.timeanddate"), ShadowToast.getTextOfLatestToast());
        assertSame(add, content());
        assertTrue(feedings(children().get(0)).isEmpty());
    }

    // ------------------------------------------------------------------ PDF exports

    private static File pdf(String name) {
        // Exports are looked for in the ilk6yil folder of the external storage directory.
        return new File(Environment.getExternalStorageDirectory(), "ilk6yil/" + name);
    }

    private static String pdfText(File file) throws Exception {
        // Only page 1 is read, and the reader is closed before returning.
        PdfReader reader = new PdfReader(file.getPath());
        String text = new PdfTextExtractor(reader).getTextFromPage(1);
        reader.close();
        return text;
    }

    /** The share intent started so far, or null (the dashboard also starts its banner). */
    private Intent sendIntent() {
        // Each call takes intents off the started-activity queue and drops those that are not
        // ACTION_SEND, so a later call will not see them again.
        for (Intent i; (i = shadowOf(dashboard).getNextStartedActivity()) != null; )
            if (Intent.ACTION_SEND.equals(i.getAction())) return i;
        return null;
    }

    /** The PDF share the app started, with the file given through the FileProvider. */
    private Intent shared() throws Exception {
        // A one-element array lets the lambda store the intent it found for use after the wait.
        Intent[] share = new Intent[1];
        waitFor(() -> (share[0] = sendIntent()) != null);
        assertEquals("application/pdf", share[0].getType());
        // The stream must be a FileProvider content Uri with this authority rather than a plain
        // file path.
        assertEquals("com.zenretra.ilk6yil.fileprovider", ((Uri) share[0].getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        return share[0];
    }

    private void allowStorage() {
        // The export writes to external storage, so the tests that produce a file grant this
        // first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void installPdfViewer() {
        // Registers an activity for viewing application/pdf so the app finds a PDF viewer; the
        // tests that skip this expect the no-viewer path.
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "viewer.pdf";
        viewer.activityInfo.name = "viewer.pdf.View";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW).setType("application/pdf"), viewer);
    }

    /**
     * Exporting May 1 to May 31 shares a file named from both dates plus "ilk6yil.pdf", and the
     * share text begins with the start date. The PDF holds the child's name and the three May
     * feedings, including the Arabic note, but not the June 10 one.
     */
    @Test
    public void exportFeedingsAsPdfAndShare() throws Exception {
        login("feedpdf@example.com");
        threeFeedings();
        addFeeding("additional_food", "", "", "30", "2024-05-03 09:00", "عصير تفاح");
        allowStorage();
        installPdfViewer();
        exportRange(openRecords(4), "2024-05-01", "2024-05-31");
        Intent share = shared();
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("2024-05-01"));
        String text = pdfText(pdf("2024-05-01_2024-05-31ilk6yil.pdf"));
        assertTrue(text, text.contains("Ada"));
        assertTrue(text, text.contains("2024-05-01") && text.contains("10:30") && text.contains("first"));
        assertTrue(text, text.contains("2024-05-02") && text.contains("08:00"));
        assertFalse(text, text.contains("2024-06-10"));
        // Arabic comes out shaped and right to left: the note is there once normalised and read back.
        assertTrue(text, new StringBuilder(Normalizer.normalize(text, Normalizer.Form.NFKC)).reverse().toString().contains("عصير تفاح"));
    }

    /** Taps share and fills the date range dialog with the given dates, then OK. */
    private void exportRange(RecordListFragment list, String start, String end) {
        // The list's toolbar button opens the date range dialog, which the fragment keeps in its
        // alert field.
        toolbarAction(list);
        ((EditText) list.alert.findViewById(R.id.startDate)).setText(start);
        ((EditText) list.alert.findViewById(R.id.endDate)).setText(end);
        press(list.alert, AlertDialog.BUTTON_POSITIVE);
    }

    /**
     * An empty start or a blank end date each show a toast, and no file is written. A valid range
     * writes the file, but with no PDF viewer the app shows the pdf warning toast and starts no
     * share.
     */
    @Test
    public void feedingPdfNeedsBothDatesAndAViewer() throws Exception {
        login("feedpdfrefuse@example.com");
        allowStorage();
        RecordListFragment list = openRecords(0);
        exportRange(list, "", "2024-07-31");
        assertEquals(text("cms.health.record.empty.startdate"), ShadowToast.getTextOfLatestToast());
        exportRange(list, "2024-07-01", " ");
        assertEquals(text("cms.health.record.empty.enddate"), ShadowToast.getTextOfLatestToast());
        assertFalse(pdf("2024-07-01_2024-07-31ilk6yil.pdf").exists());
        exportRange(list, "2024-07-01", "2024-07-31");
        waitFor(() -> text("cms.health.pdf.warning").equals(ShadowToast.getTextOfLatestToast()));
        assertNull(sendIntent());
        assertTrue(pdf("2024-07-01_2024-07-31ilk6yil.pdf").length() > 0);
    }

    // ------------------------------------------------------------------ health card

    /** The health card tab, once the card has been loaded and its page buttons answer. */
    private HealtCardFragment openCard() throws Exception {
        // The health menu opens on the growth tab, and tab 2 is the card. The wait lasts until the
        // loading progress dialog is no longer showing.
        openMenu(R.string.reside_health);
        tapTab(2);
        waitFor(() -> !loading());
        idle();
        return (HealtCardFragment) currentTab();
    }

    private static void waitForReload(HealtCardFragment f, Object before) throws Exception {
        // A reload replaces the adapter object, so identity with the old one tells a finished
        // reload apart. The pager must also use the new adapter, and loading must be over.
        waitFor(() -> f.healthCardAdapter != before && f.healtCardViewPager.getAdapter() == f.healthCardAdapter && !loading());
        idle();
    }

    private static boolean loading() {
        // Loading means the latest dialog is a ProgressDialog that is still showing.
        return ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing();
    }

    /** A view with the id on a page the card pager has laid out. */
    private static View shown(View v, int id) {
        // Requiring a width above 0 returns only a view that has been laid out; the first match in
        // depth-first order wins.
        if (v.getId() == id && v.getWidth() > 0) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = shown(((ViewGroup) v).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps a button of the card pager, then the OK of the entry dialog it opens, and waits for the reload. */
    private void addEntry(HealtCardFragment f, View button, int field, String value) throws Exception {
        // Opens an entry dialog from a card button, fills one field and confirms with the dialog's
        // own OK view.
        button.performClick();
        AlertDialog dialog = waitForDialog();
        ((EditText) dialog.findViewById(field)).setText(value);
        // The adapter is captured before OK, because OK starts the reload that replaces it.
        Object before = f.healthCardAdapter;
        dialog.findViewById(R.id.okBtn).performClick();
        waitForReload(f, before);
    }

    private HealtCardWrapper card() throws Exception {
        // Reads the child's health card from the server, so the assertions see saved data and not
        // the screen.
        HashMap<Object, Object> map = request(ApiConstant.GET_HEALTH_CARD);
        map.put("token", token);
        map.put("childId", children().get(0).getID());
        return api().getHealtCard(map).execute().body();
    }

    private void deleteRow(View menuButton) throws Exception {
        // Each delete goes through the row menu and then a confirmation dialog answered yes.
        menuButton.performClick();
        pick(R.id.deleteRecord);
        press(waitForDialog(), AlertDialog.BUTTON_POSITIVE);
    }

    /**
     * Value 1 in both blood pickers is expected to give group A with a minus sign, both on the
     * server and in the card text. Adding an allergy and a medicine keeps the blood group.
     * Deleting them empties both lists and still keeps it.
     */
    @Test
    public void healthCardBloodGroupAllergiesAndMedicines() throws Exception {
        login("card@example.com");
        HealtCardFragment f = openCard();
        shown(f.healtCardViewPager, R.id.kangrubuBtn).performClick();
        AlertDialog blood = waitForDialog();
        ((NumberPicker) blood.findViewById(R.id.kanGrubu)).setValue(1);
        ((NumberPicker) blood.findViewById(R.id.kanDeger)).setValue(1);
        Object before = f.healthCardAdapter;
        press(blood, AlertDialog.BUTTON_POSITIVE);
        waitForReload(f, before);
        // The expected text is built from the resource strings, so it matches the app in any
        // locale.
        String group = text("cms.blood.a") + " " + text("cms.blood.rh") + " -";
        assertEquals(group, card().getCard().get(0).getBloodGroup());
        assertEquals(group, ((TextView) shown(f.healtCardViewPager, R.id.kanGrubuTextView)).getText().toString());

        addEntry(f, shown(f.healtCardViewPager, R.id.AlerjenEkleBtn), R.id.addAllergy, "Pollen");
        addEntry(f, shown(f.healtCardViewPager, R.id.ilacEkleBtn), R.id.addMedicine, "Syrup");
        HealthCardModel saved = card().getCard().get(0);
        assertEquals(group, saved.getBloodGroup());
        assertEquals("Pollen", saved.getAllergy().get(0).getName());
        assertEquals("Syrup", saved.getMedicine().get(0).getName());

        deleteRow(shown(f.healtCardViewPager, R.id.alerjiOptionMenu));
        waitFor(() -> card().getCard().get(0).getAllergy().isEmpty());
        deleteRow(shown(f.healtCardViewPager, R.id.ilacOptionMenu));
        waitFor(() -> card().getCard().get(0).getMedicine().isEmpty());
        assertEquals(group, card().getCard().get(0).getBloodGroup());
    }

    /**
     * A new vaccine defaults to today's date in dd-MM-yyyy, and the pager stays on page 1 after
     * the reload. Editing with 2022, 5, 5 gives 05-06-2022, since picker months count from 0.
     * Diseases are on page 2, and their note can be edited. Both kinds can then be deleted.
     */
    @Test
    public void healthCardVaccinesAndDiseases() throws Exception {
        login("vaccine@example.com");
        HealtCardFragment f = openCard();
        f.asilarTabBtn.performClick();
        addEntry(f, f.addItem, R.id.asiAdi, "BCG");
        VaccineModel vaccine = card().getVaccines().get(0);
        assertEquals("BCG", vaccine.getName());
        // The expected date uses the English locale so the digits match the dd-MM-yyyy text the
        // app saves.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new Date()), vaccine.getDate());
        assertEquals(1, f.healtCardViewPager.getCurrentItem());

        shown(f.healtCardViewPager, R.id.asiOptionMenu).performClick();
        pick(R.id.editRecord);
        AlertDialog edit = waitForDialog();
        assertEquals("BCG", ((EditText) edit.findViewById(R.id.asiAdi)).getText().toString());
        ((EditText) edit.findViewById(R.id.asiAdi)).setText("Polio");
        edit.findViewById(R.id.asiDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2022, 5, 5);
        press(picker, DatePickerDialog.BUTTON_POSITIVE);
        edit.findViewById(R.id.okBtn).performClick();
        waitFor(() -> "Polio".equals(card().getVaccines().get(0).getName()));
        assertEquals("05-06-2022", card().getVaccines().get(0).getDate());
        deleteRow(shown(f.healtCardViewPager, R.id.asiOptionMenu));
        waitFor(() -> card().getVaccines().isEmpty());

        // A disease is entered with its date typed straight into the field instead of through a
        // picker.
        f.hastaliklarTabBtn.performClick();
        f.addItem.performClick();
        AlertDialog add = waitForDialog();
        ((EditText) add.findViewById(R.id.hastalikAdi)).setText("Flu");
        ((EditText) add.findViewById(R.id.hastalikDate)).setText("02-02-2024");
        ((EditText) add.findViewById(R.id.not)).setText("fever");
        Object before = f.healthCardAdapter;
        add.findViewById(R.id.okBtn).performClick();
        waitForReload(f, before);
        DiseaseModel disease = card().getDiseases().get(0);
        assertEquals("Flu", disease.getName());
        assertEquals("02-02-2024", disease.getDate());
        assertEquals("fever", disease.getNote());
        assertEquals(2, f.healtCardViewPager.getCurrentItem());

        shown(f.healtCardViewPager, R.id.hastalikOptionMenu).performClick();
        pick(R.id.editRecord);
        edit = waitForDialog();
        ((EditText) edit.findViewById(R.id.not)).setText("cough");
        edit.findViewById(R.id.okBtn).performClick();
        waitFor(() -> "cough".equals(card().getDiseases().get(0).getNote()));
        deleteRow(shown(f.healtCardViewPager, R.id.hastalikOptionMenu));
        waitFor(() -> card().getDiseases().isEmpty());
    }

    /**
     * Ben, added as male, gets a card pager with 3 pages. Setting the same adapter again rebuilds
     * the pages and still leaves 3, and the gender line reads as a boy.
     */
    @Test
    public void aBoysCardPagesAreEachInThePagerOnce() throws Exception {
        login("boycard@example.com", "Ben");
        HealtCardFragment f = openCard();
        Object before = f.healthCardAdapter;
        f.childViewPager.setCurrentItem(1);
        waitForReload(f, before);
        assertEquals(3, f.healtCardViewPager.getChildCount());
        f.healtCardViewPager.setAdapter(f.healthCardAdapter);   // the pages are built again
        idle();
        assertEquals(3, f.healtCardViewPager.getChildCount());
        assertEquals(text("cms.health.pdf.boy"), ((TextView) shown(f.healtCardViewPager, R.id.childGender)).getText().toString());
    }

    /**
     * The card is seeded with one allergy, medicine, vaccine and disease. The child is then
     * deleted on the server after the card has loaded. Each of the four deletes is expected to
     * fail, and the fragment's lists must still hold one entry each.
     */
    @Test
    public void aRefusedHealthCardDeleteKeepsTheEntry() throws Exception {
        login("carddeletefail@example.com");
        HashMap<Object, Object> map = request(ApiConstant.UPDATE_HEALTH_CARD);
        map.put("token", token);
        map.put("childId", children().get(0).getID());
        // Gson turns these JSON texts into lists of maps, which are sent as they are in the update
        // request.
        map.put("card", new Gson().fromJson("[{allergy:[{name:'Pollen'}],medicine:[{name:'Syrup'}]}]", List.class));
        map.put("vaccines", new Gson().fromJson("[{name:'BCG',date:'05-06-2022'}]", List.class));
        map.put("diseases", new Gson().fromJson("[{name:'Flu',date:'02-02-2024',note:''}]", List.class));
        assertEquals(ApiConstant.STATUS, api().getGenericWrapper(map).execute().body().getStatus());
        HealtCardFragment f = openCard();
        map = request(ApiConstant.DELETE_CHILD_COMMAND);   // meanwhile removed on another phone
        map.put("token", token);
        map.put("childId", children().get(0).getID());
        assertEquals(ApiConstant.STATUS, api().getGenericWrapper(map).execute().body().getStatus());
        for (int menu : new int[]{R.id.alerjiOptionMenu, R.id.ilacOptionMenu, R.id.asiOptionMenu, R.id.hastalikOptionMenu}) {
            deleteRow(shown(f.healtCardViewPager, menu));
            settled();
            // The dialog shown after each refused delete is closed before the next row is tried.
            waitForDialog().dismiss();
        }
        // These are the fragment's own lists, not the server's, which still hold the entries when
        // nothing was deleted there.
        assertEquals(1, f.healthCardModel.get(0).getAllergy().size());
        assertEquals(1, f.healthCardModel.get(0).getMedicine().size());
        assertEquals(1, f.vaccineModel.size());
        assertEquals(1, f.diseaseModel.size());
    }

    /**
     * OK on an empty allergy shows an error on its layout and keeps the dialog open. A vaccine
     * with no name and its date cleared shows both errors. Neither the card nor the vaccines get
     * anything saved.
     */
    @Test
    public void healthCardEntriesNeedTheirNames() throws Exception {
        login("cardrefuse@example.com");
        HealtCardFragment f = openCard();
        shown(f.healtCardViewPager, R.id.AlerjenEkleBtn).performClick();
        AlertDialog dialog = waitForDialog();
        dialog.findViewById(R.id.okBtn).performClick();
        assertEquals(text("cms.health.empty.allergen.name"), ((TextInputLayout) dialog.findViewById(R.id.addAllergyL)).getError().toString());
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        f.asilarTabBtn.performClick();
        f.addItem.performClick();
        dialog = waitForDialog();
        ((EditText) dialog.findViewById(R.id.asiDate)).setText("");
        dialog.findViewById(R.id.okBtn).performClick();
        assertEquals(text("cms.health.empty.vaccine.name"), ((TextInputLayout) dialog.findViewById(R.id.asiAdiL)).getError().toString());
        assertEquals(text("cms.health.empty.vaccine.date"), ((TextInputLayout) dialog.findViewById(R.id.asiDateL)).getError().toString());
        idle();
        HealtCardWrapper saved = card();
        assertTrue(saved.getCard().isEmpty() && saved.getVaccines().isEmpty());
    }

    /**
     * The card is seeded on the server, and storage is allowed but no viewer is installed.
     * Accepting the pdf warning still shares the file, whose name starts with the child's name.
     * Every seeded value appears in its text.
     */
    @Test
    public void exportHealthCardAsPdfAndShareWithoutAViewer() throws Exception {
        login("cardpdf@example.com");
        HashMap<Object, Object> map = request(ApiConstant.UPDATE_HEALTH_CARD);
        map.put("token", token);
        map.put("childId", children().get(0).getID());
        map.put("card", new Gson().fromJson("[{bloodGroup:'0 Rh +',allergy:[{name:'Pollen'}],medicine:[{name:'Syrup'}]}]", List.class));
        map.put("vaccines", new Gson().fromJson("[{name:'BCG',date:'05-06-2022'}]", List.class));
        map.put("diseases", new Gson().fromJson("[{name:'Flu',date:'02-02-2024',note:'fever'}]", List.class));
        assertEquals(ApiConstant.STATUS, api().getGenericWrapper(map).execute().body().getStatus());
        allowStorage();
        HealtCardFragment f = openCard();
        toolbarAction(f);
        // With no viewer the app asks with the pdf warning, and the positive answer goes on to
        // share.
        press(waitForMessage("cms.health.pdf.warning"), AlertDialog.BUTTON_POSITIVE);
        shared();
        String text = pdfText(pdf("Adasaglik_karti.pdf"));
        for (String s : new String[]{"Ada", "Rh", "Pollen", "Syrup", "BCG", "05-06-2022", "Flu", "fever"})
            assertTrue(s + " in " + text, text.contains(s));
    }
}
