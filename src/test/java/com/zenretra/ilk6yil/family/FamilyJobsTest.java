/*
 * Robolectric tests that drive the dashboard's family section end to end against the test server
 * that AppTestCase provides. They cover three tabs: children (listing, adding, editing, deleting,
 * unfollowing and following by sharing code), members (role switches and removal) and the sharing
 * code itself. A test first creates accounts through the AppTestCase helpers, may change the
 * server directly with send, then calls onDevice so the device stores that state, and only then
 * opens a tab with openFamilyTab. Each test checks what the views show and also what serverState
 * reports afterwards, so a screen that looks right but sent nothing still fails.
 */
package com.zenretra.ilk6yil.family;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.zenretra.ilk6yil.AppTestCase;
import com.zenretra.ilk6yil.R;
import com.zenretra.ilk6yil.SharedPreference;
import com.zenretra.ilk6yil.activities.DashBoardActivity;
import com.zenretra.ilk6yil.core.constant.ApiConstant;
import com.zenretra.ilk6yil.core.loginmodel.LoginWrapper;
import com.zenretra.ilk6yil.core.models.ChildModel;
import com.zenretra.ilk6yil.core.models.FamilyMemberModel;
import com.zenretra.ilk6yil.core.models.UpdateAllWrapper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class FamilyJobsTest extends AppTestCase {

    /**
     * Fresh for each test; choosePhoto writes its picture into this application's cache directory
     * and grants permissions on it.
     */
    private Application app;
    private SharedPreference preference;
    /**
     * Set only by openFamilyTab, so shown, text and choosePhoto must not run before a tab has been
     * opened.
     */
    private DashBoardActivity dashboard;

    /**
     * Runs before every test and fetches the preference singleton anew for that test's
     * application.
     */
    @Before
    public void device() {
        app = RuntimeEnvironment.getApplication();
        preference = SharedPreference.getInstance(app);
    }

    /** With the relatives the splash screen stores: dashboard, side menu "family", then the tab. */
    private Fragment openFamilyTab(int tab) throws Exception {
        // Stored before the activity is built, because setup() takes the dashboard through its
        // whole start-up at once and the family screens need the relatives already in preferences.
        preference.setRelativesWrapper(api().getRelative(request(ApiConstant.GETRELATIVESCOMMAND)).execute().body());
        dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        ((View) find(dashboard.getWindow().getDecorView(), dashboard.getString(R.string.reside_family)).getParent()).performClick();
        // Runs the fragment transaction queued by the menu click, since content_main is still
        // empty until the looper has run.
        idle();
        Fragment container = shown();
        assertTrue(container instanceof FamilyContainerFragment);
        ((ViewGroup) container.getView().findViewById(R.id.layout_tabs)).getChildAt(tab).performClick();
        idle();
        // The tab's screen lives in the container's child fragment manager under tab_content, so
        // the dashboard's own manager would not find it; this returns null if the tab click
        // attached nothing.
        return container.getChildFragmentManager().findFragmentById(R.id.tab_content);
    }

    /**
     * Whatever fragment the dashboard last put in content_main: the family container right after
     * openFamilyTab, or a child form after choose or openChild replaces it.
     */
    private Fragment shown() {
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    /**
     * Resolves a string resource by its key name through the dashboard, so the expected texts
     * follow the app's resources instead of being copied into the test.
     */
    private String text(String key) {
        return dashboard.getStringResourceByName(key);
    }

    /** What the server holds for this user, through the app's updateAll request. */
    private static UpdateAllWrapper serverState(LoginWrapper user) throws Exception {
        // The token is added so the server answers for the given user whatever account is stored
        // on the device, which lets a test read another member's view of the family.
        HashMap<Object, Object> map = request(ApiConstant.UPDATEALLCOMMAND);
        map.put("token", user.getUser().getTOKEN());
        return api().UpdateAll(map).execute().body();
    }

    /** Makes this user the one logged in on the device, with the server's current state stored. */
    private void onDevice(LoginWrapper user) throws Exception {
        preference.setUserInfo(user);
        // Saved under the key "UpdateAllWrapper", so the screens built afterwards start from
        // exactly what the server holds at this moment.
        preference.setGenericWrapper(serverState(user), "UpdateAllWrapper");
    }

    /**
     * Extra parameters come in name-value pairs: ("name", "Bora", "gender", "male") puts name to
     * Bora and gender to male; an odd count throws when i + 1 runs past the array. Any reply whose
     * status differs from ApiConstant.STATUS fails the test right here, before it reaches the UI.
     */
    private static void send(LoginWrapper user, String command, String... keysAndValues) throws Exception {
        HashMap<Object, Object> map = request(command);
        map.put("token", user.getUser().getTOKEN());
        for (int i = 0; i < keysAndValues.length; i += 2) map.put(keysAndValues[i], keysAndValues[i + 1]);
        assertEquals(ApiConstant.STATUS, api().getGenericWrapper(map).execute().body().getStatus());
    }

    /**
     * Looks through the viewer's family list for the member's user ID and returns that member's
     * admin flag as the server sends it ("1" or "0" in these tests), or null when the member is
     * not in the viewer's family.
     */
    private static String isAdmin(LoginWrapper viewer, LoginWrapper member) throws Exception {
        for (FamilyMemberModel m : serverState(viewer).getFamilyMember())
            if (m.getUser().getID().equals(member.getUser().getID())) return m.getRole().getISADMIN();
        return null;
    }

    private static RecyclerView list(Fragment tab, int id) {
        return tab.getView().findViewById(id);
    }

    /** The toolbar's plus, then an item of the choice it offers (0 add a child, 1 sharing code). */
    private static void choose(ChildsFragment childs, int item) {
        // The plus button opens an item list dialog; the latest alert dialog is that list, and
        // idle lets the screen chosen there be shown.
        childs.getView().findViewById(R.id.rightMenuOptionBtn).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
    }

    /** Taps the child's cell in the grid and returns the child screen that opens. */
    private View openChild(ChildsFragment childs, String name) {
        ((View) find(list(childs, R.id.child_list), name).getParent()).performClick();
        // Lets the fragment transaction started by the tap finish, so shown() returns the child
        // screen and not the grid.
        idle();
        return shown().getView();
    }

    /** The gallery choice of the photo dialog, answered with a picture the test writes. */
    private void choosePhoto(View form) throws Exception {
        // Granted before the click, so the gallery path opens the picker instead of asking for
        // permission.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        form.findViewById(R.id.addPhtBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_gallery).performClick();
        // A 60 by 40 PNG; photoShown later looks for a width of 60 to tell this picture apart from
        // the placeholder.
        File picture = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowActivity activity = shadowOf(dashboard);
        // Answers the picker activity the app just started with RESULT_OK and the file's URI, as a
        // gallery would, so the form receives the picture through its normal result handling.
        activity.receiveResult(activity.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    /** Waits for the child's cell to show a picture this wide (the placeholder is 96). */
    private static void photoShown(ChildsFragment childs, String name, int width) throws Exception {
        // Gives up after 15 seconds of wall time; each round moves the looper clock 100 ms and
        // then sleeps 10 ms so loading on other threads can move on.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Picasso hands finished images over after a delay on the looper clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The cell is found through its name text and then its parent, so a recycled cell that
            // now shows another name is not the one checked.
            ImageView photo = ((View) find(list(childs, R.id.child_list), name).getParent()).findViewById(R.id.add_child_img);
            // Compares only the bitmap width: 60 means the test picture, 96 the placeholder; the
            // cast assumes the image view holds a BitmapDrawable.
            if (((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == width) return;
            Thread.sleep(10);
        }
        fail(name + "'s photo is not " + width + " wide");
    }

    /** A finger on the switch, then the change it makes. */
    private static void toggle(SwitchCompat onOff) {
        onOff.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // performClick flips the checked state and calls the switch's listener, which is what
        // opens the confirmation dialogs the role tests wait for.
        onOff.performClick();
    }

    /** Picks an item of the popup menu now showing; its list sits in a window of its own. */
    @SuppressWarnings("unchecked")
    private static void pickPopupItem(int itemId) throws Exception {
        Object windows = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        Field views = windows.getClass().getDeclaredField("mViews");
        views.setAccessible(true);
        for (View root : (List<View>) views.get(windows)) {
            // listIn comes from AppTestCase; roots without a list yield null, and the loop
            // condition below skips them.
            ListView menu = listIn(root);
            for (int i = 0; menu != null && i < menu.getAdapter().getCount(); i++)
                if (menu.getAdapter().getItem(i) instanceof MenuItem
                        && ((MenuItem) menu.getAdapter().getItem(i)).getItemId() == itemId) {
                    // Clicks by adapter position, so the menu's own item listener runs just as for
                    // a tap; no row view is passed.
                    menu.performItemClick(null, i, i);
                    idle();
                    return;
                }
        }
        // Reached only when no open window lists an item with the given ID.
        fail("popup menu item not showing");
    }

    /**
     * The birth date is passed in ISO form (LocalDate.toString) and the details line must start
     * with the age worked out by AppTestCase's age helper from the same resources.
     */
    @Test
    public void listsTheChildren() throws Exception {
        // Born on a later day of the month than today's, so the age borrows a month.
        LocalDate birth = LocalDate.now().minusYears(1).plusDays(1);
        loggedInWithChild("list@family.test", "Ada", birth.toString());
        Fragment tab = openFamilyTab(0);

        assertTrue(tab instanceof ChildsFragment);
        assertEquals(1, list(tab, R.id.child_list).getAdapter().getItemCount());
        assertNotNull(find(tab.getView(), "Ada"));
        String details = ((TextView) list(tab, R.id.child_list).getChildAt(0).findViewById(R.id.childDetails)).getText().toString();
        // With birth one year back plus one day, a full year has not yet passed, so the expected
        // age is below one year and counts months and days.
        assertTrue(details, details.startsWith(age(birth, this::text) + "\n"));
    }

    @Test
    public void addsChildWithBirthDateGenderAndPhoto() throws Exception {
        // The two-argument helper gives the first child the default birth date that the edit test
        // later checks is kept.
        LoginWrapper mother = loggedInWithChild("add@family.test", "Ada");
        ChildsFragment childs = (ChildsFragment) openFamilyTab(0);
        choose(childs, 0);
        View form = shown().getView();
        ((EditText) form.findViewById(R.id.child_name)).setText("Bora");
        form.findViewById(R.id.birthday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 5 here is the sixth month, which is why the server
        // is expected to store month 06.
        picker.updateDate(2023, 5, 7);
        press(picker, DatePickerDialog.BUTTON_POSITIVE);
        // The boy button must reach the server as "male".
        form.findViewById(R.id.boy_btn).performClick();
        choosePhoto(form);
        form.findViewById(R.id.add_child_btn).performClick();
        // Saving shows a result dialog; it is confirmed before the grid is checked for the new
        // child.
        press(waitForDialog(), AlertDialog.BUTTON_POSITIVE);

        waitFor(() -> find(childs.getView(), "Bora") != null);
        // Index 1 because the server lists the new child after the one the account started with.
        ChildModel bora = serverState(mother).getChilds().get(1);
        assertEquals("Bora", bora.getNAME());
        assertEquals("2023-06-07", bora.getBIRTHDATE());
        assertEquals("male", bora.getGENDER());
        assertFalse(bora.getPROFILEPICTURE().isEmpty());
    }

    /**
     * An empty form is sent: the missing gender is reported in a dialog, while name and birthday
     * show as errors on their input layouts.
     */
    @Test
    public void addChildNamesEachMissingField() throws Exception {
        LoginWrapper mother = loggedInWithChild("empty@family.test", "Ada");
        choose((ChildsFragment) openFamilyTab(0), 0);
        View form = shown().getView();
        form.findViewById(R.id.add_child_btn).performClick();

        assertEquals(text("cms.addChild.empty.gender"), message(waitForDialog()));
        // String.valueOf turns a null error into "null", so a field without an error fails the
        // comparison instead of throwing.
        assertEquals(text("cms.addChild.empty.name"), String.valueOf(((TextInputLayout) form.findViewById(R.id.child_nameL)).getError()));
        assertEquals(text("cms.addChild.empty.birthday"), String.valueOf(((TextInputLayout) form.findViewById(R.id.birthdayL)).getError()));
        // Still one child on the server, so the form did not send anything.
        assertEquals(1, serverState(mother).getChilds().size());
    }

    /**
     * Deleting the only child must be refused with a warning; the same form then stays usable for
     * renaming, and the birth date must come back unchanged.
     */
    @Test
    public void editsChildButWillNotDeleteTheOnlyOne() throws Exception {
        LoginWrapper mother = loggedInWithChild("edit@family.test", "Ada");
        ChildsFragment childs = (ChildsFragment) openFamilyTab(0);
        View form = openChild(childs, "Ada");
        form.findViewById(R.id.delete_child_btn).performClick();
        assertEquals(text("cms.delete.child.warning"), message(waitForDialog()));
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);

        EditText name = form.findViewById(R.id.child_name);
        assertEquals("Ada", name.getText().toString());
        name.setText("Adele");
        form.findViewById(R.id.add_child_btn).performClick();
        press(waitForDialog(), AlertDialog.BUTTON_POSITIVE);

        waitFor(() -> find(childs.getView(), "Adele") != null);
        ChildModel adele = serverState(mother).getChilds().get(0);
        assertEquals("Adele", adele.getNAME());
        assertEquals("2022-03-04", adele.getBIRTHDATE());
    }

    @Test
    public void deletesChildOfOwnFamily() throws Exception {
        LoginWrapper mother = loggedInWithChild("delete@family.test", "Ada");
        // The second child is added on the server, and onDevice then stores it, so the grid opens
        // with two cells and deleting one is allowed.
        send(mother, ApiConstant.ADD_CHILD_COMMAND, "name", "Bora", "gender", "male", "isPreSchool", "0", "birthDate", "2023-01-02");
        onDevice(mother);
        ChildsFragment childs = (ChildsFragment) openFamilyTab(0);
        openChild(childs, "Bora").findViewById(R.id.delete_child_btn).performClick();
        AlertDialog confirm = waitForDialog();
        assertEquals(text("cms.child.delete.warning"), message(confirm));
        press(confirm, AlertDialog.BUTTON_POSITIVE);
        // Two dialogs follow in order: the confirmation, then the server's result.
        press(waitForDialog(), AlertDialog.BUTTON_POSITIVE);

        // The grid shrinks back to one cell once the delete reply has been handled.
        waitFor(() -> list(childs, R.id.child_list).getAdapter().getItemCount() == 1);
        assertEquals(1, serverState(mother).getChilds().size());
        assertEquals("Ada", serverState(mother).getChilds().get(0).getNAME());
    }

    @Test
    public void unfollowsChildOfAnotherFamilyItMayNotEdit() throws Exception {
        // The host's family code is read right after the host logs in, because the guest's login
        // below replaces the stored user and family.
        loggedInWithChild("host@unfollow.test", "Ada");
        String code = preference.getUserFamily().getCODE();
        LoginWrapper guest = loggedInWithChild("guest@unfollow.test", "Bob");
        // The guest joins the host's family with relation ID 4; onDevice then stores the state
        // that includes the host's child.
        send(guest, ApiConstant.ADD_FAMILY_MEMBER, "familyCode", code, "relativeId", "4");
        onDevice(guest);
        ChildsFragment childs = (ChildsFragment) openFamilyTab(0);
        View form = openChild(childs, "Ada");
        // Saving a followed child is refused with the share-code warning, as the guest may not
        // edit it.
        form.findViewById(R.id.add_child_btn).performClick();
        assertEquals(dashboard.getString(R.string.share_code_edit_warning), message(waitForDialog()));
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);

        TextView unfollow = form.findViewById(R.id.delete_child_btn);
        // For a child of another family the delete button is labelled as unfollow.
        assertEquals(text("cms.unfollow"), unfollow.getText().toString());
        unfollow.performClick();
        AlertDialog confirm = waitForDialog();
        assertEquals(text("cms.child.unfollow.warning"), message(confirm));
        press(confirm, AlertDialog.BUTTON_POSITIVE);
        press(waitForDialog(), AlertDialog.BUTTON_POSITIVE);

        // After unfollowing, only the guest's own child is left, both in the grid and on the
        // server.
        waitFor(() -> list(childs, R.id.child_list).getAdapter().getItemCount() == 1);
        List<ChildModel> left = serverState(guest).getChilds();
        assertEquals(1, left.size());
        assertEquals("Bob", left.get(0).getNAME());
    }

    @Test
    public void followsChildrenWithSharingCode() throws Exception {
        LoginWrapper host = loggedInWithChild("host@follow.test", "Ada");
        // Read before the guest logs in, for the same reason as in the unfollow test.
        String code = preference.getUserFamily().getCODE();
        LoginWrapper guest = loggedInWithChild("guest@follow.test", "Bob");
        // Bob has a photo; Ada, who takes his cell once followed, has none.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Sets the guest's first child's picture directly on the server as Base64 PNG bytes, so
        // the cell must show width 60 before anything is followed.
        send(guest, ApiConstant.UPDATE_CHILD_COMMAND, "childId", preference.getChildList().get(0).getID(),
                "profilePicture", Base64.getEncoder().encodeToString(png.toByteArray()));
        onDevice(guest);
        ChildsFragment childs = (ChildsFragment) openFamilyTab(0);
        photoShown(childs, "Bob", 60);
        choose(childs, 1);
        AlertDialog join = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) join.findViewById(R.id.familyCode)).setText(code);
        ((NumberPicker) join.findViewById(R.id.relationPicker)).setValue(1);
        // Picker value 1 is expected to reach the server as relation ID "2", as checked below on
        // the host's side.
        press(join, AlertDialog.BUTTON_POSITIVE);

        assertEquals(text("cms.family.member.added"), message(waitForDialog()));
        waitFor(() -> find(childs.getView(), "Ada") != null);
        // Once the grid has grown, each cell must show its own picture: 60 wide for the child with
        // a photo and the 96 placeholder for the one without.
        photoShown(childs, "Bob", 60);
        photoShown(childs, "Ada", 96);
        // The guest now sees both families' children, and the host's family counts two members.
        assertEquals(2, serverState(guest).getChilds().size());
        for (FamilyMemberModel m : serverState(host).getFamilyMember())
            if (m.getUser().getID().equals(guest.getUser().getID()))
                assertEquals("2", m.getRelation().getRELATIVEID());
        assertEquals(2, serverState(host).getFamilyMember().size());
    }

    /**
     * An empty code only shows a toast; an unknown code gets a reply dialog from the server and
     * the family is left as it was.
     */
    @Test
    public void sharingCodeMustBeGivenAndKnown() throws Exception {
        LoginWrapper guest = loggedInWithChild("nocode@follow.test", "Bob");
        ChildsFragment childs = (ChildsFragment) openFamilyTab(0);
        choose(childs, 1);
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(text("cms.sharecode.warning"), ShadowToast.getTextOfLatestToast());

        choose(childs, 1);
        AlertDialog join = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) join.findViewById(R.id.familyCode)).setText("0000");
        press(join, AlertDialog.BUTTON_POSITIVE);
        // The dialog found must be a new one, so a reply to the unknown code was shown.
        assertNotSame(join, waitForDialog());
        assertEquals(1, serverState(guest).getFamilyMember().size());
    }

    @Test
    public void listsMembersWithTheirRoles() throws Exception {
        LoginWrapper mother = loggedInWithChild("mother@members.test", "Ada");
        // joinedWithCode returns the joined account's login; relation ID "2" gives the row label
        // checked below.
        joinedWithCode("father@members.test", preference.getUserFamily().getCODE(), "2");
        // Stores the first account as the device user, with state that includes the member who
        // just joined.
        onDevice(mother);
        Fragment tab = openFamilyTab(1);

        assertTrue(tab instanceof FamilyMemberFragment);
        RecyclerView members = list(tab, R.id.memberList);
        assertEquals(2, members.getAdapter().getItemCount());
        SwitchCompat own = members.getChildAt(0).findViewById(R.id.onOffSwicth);
        SwitchCompat father = members.getChildAt(1).findViewById(R.id.onOffSwicth);
        assertNotNull(find(members.getChildAt(0), "Anne"));
        assertNotNull(find(members.getChildAt(1), "Baba"));
        // The viewer's own row is an admin and its switch is disabled; the other member's row is
        // not an admin and can be switched.
        assertTrue(own.isChecked());
        assertFalse(own.isEnabled());
        assertFalse(father.isChecked());
        assertTrue(father.isEnabled());
    }

    /**
     * Each toggle opens a confirmation; after confirming, the server's admin flag for the member
     * is read from the first account's view.
     */
    @Test
    public void roleSwitchGivesAndTakesBackAdmin() throws Exception {
        LoginWrapper mother = loggedInWithChild("mother@role.test", "Ada");
        LoginWrapper father = joinedWithCode("father@role.test", preference.getUserFamily().getCODE(), "2");
        onDevice(mother);
        SwitchCompat onOff = list(openFamilyTab(1), R.id.memberList).getChildAt(1).findViewById(R.id.onOffSwicth);

        toggle(onOff);
        press(waitForDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("1", isAdmin(mother, father));
        toggle(onOff);
        press(waitForDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("0", isAdmin(mother, father));
        // After two changes the switch is back to off, matching the server's "0".
        assertFalse(onOff.isChecked());
    }

    /**
     * The joined account, who is not an admin, tries to change the first account's role: a dialog
     * answers, the switch flips back on and the server flag stays "1".
     */
    @Test
    public void refusedRoleChangePutsSwitchBack() throws Exception {
        LoginWrapper mother = loggedInWithChild("mother@refused.test", "Ada");
        LoginWrapper father = joinedWithCode("father@refused.test", preference.getUserFamily().getCODE(), "2");
        onDevice(father);
        SwitchCompat onOff = list(openFamilyTab(1), R.id.memberList).getChildAt(0).findViewById(R.id.onOffSwicth);

        toggle(onOff);
        waitForDialog();
        assertTrue(onOff.isChecked());
        assertEquals("1", isAdmin(father, mother));
    }

    /**
     * The joined member is made admin on the server first, so after that member's row is removed,
     * the row that moves up must show its own unchecked state and not the removed member's checked
     * one.
     */
    @Test
    public void removesMemberAndRowsLeftShowTheirOwnRole() throws Exception {
        LoginWrapper mother = loggedInWithChild("mother@remove.test", "Ada");
        String code = preference.getUserFamily().getCODE();
        LoginWrapper father = joinedWithCode("father@remove.test", code, "2");
        // Relation ID "5" gives the row label that the wait below looks for.
        LoginWrapper aunt = joinedWithCode("aunt@remove.test", code, "5");
        send(mother, ApiConstant.UPDATE_ROLE, "familyId", preference.getUserFamily().getID(),
                "beUpdateUserId", father.getUser().getID(), "isEdit", "1", "isAdmin", "1");
        onDevice(mother);
        RecyclerView members = list(openFamilyTab(1), R.id.memberList);
        // The options button of the second row opens a popup menu, which pickPopupItem reaches in
        // its own window.
        members.getChildAt(1).findViewById(R.id.optionBtn).performClick();
        pickPopupItem(R.id.deleteFamilyMembers);
        AlertDialog confirm = waitForDialog();
        assertEquals(text("cms.user.delete.warning"), message(confirm));
        press(confirm, AlertDialog.BUTTON_POSITIVE);

        // Waits until two rows remain and the second row shows the label of the member with
        // relation ID 5.
        waitFor(() -> members.getChildCount() == 2 && find(members.getChildAt(1), "الخالة") != null);
        assertFalse(((SwitchCompat) members.getChildAt(1).findViewById(R.id.onOffSwicth)).isChecked());
        assertEquals(2, serverState(mother).getFamilyMember().size());
        // The removed member's own view of the family is empty, so the removal reached the server
        // and not just the list.
        assertTrue(serverState(father).getFamilyMember().isEmpty());
        assertEquals("0", isAdmin(mother, aunt));
    }

    @Test
    public void showsAndSharesSharingCode() throws Exception {
        loggedInWithChild("share@family.test", "Ada");
        String code = preference.getUserFamily().getCODE();
        // One fake share target is registered for plain-text ACTION_SEND, so the share choice
        // lists exactly one entry and item 0 is that entry.
        ResolveInfo messenger = new ResolveInfo();
        messenger.activityInfo = new ActivityInfo();
        messenger.activityInfo.packageName = "org.example.messenger";
        messenger.activityInfo.name = "org.example.messenger.Send";
        messenger.activityInfo.applicationInfo = app.getApplicationInfo();
        messenger.nonLocalizedLabel = "Messenger";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), messenger);
        Fragment tab = openFamilyTab(2);
        assertEquals(code, ((TextView) tab.getView().findViewById(R.id.familySharingCode)).getText().toString());

        tab.getView().findViewById(R.id.sharedButton).performClick();
        idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The started intent must be aimed at the registered activity and carry the family code in
        // its text.
        Intent sent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("org.example.messenger.Send", sent.getComponent().getClassName());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains(code));
    }

    @Test
    public void renewsSharingCode() throws Exception {
        LoginWrapper mother = loggedInWithChild("renew@family.test", "Ada");
        String old = preference.getUserFamily().getCODE();
        Fragment tab = openFamilyTab(2);
        TextView code = tab.getView().findViewById(R.id.familySharingCode);
        // Asks the server for a new code; the view changes only once the reply has come back.
        tab.getView().findViewById(R.id.refreshButton).performClick();

        waitFor(() -> !old.equals(code.getText().toString()));
        String renewed = code.getText().toString();
        assertEquals(renewed, serverState(mother).getFamilys().get(0).getCODE());
        // Preferences may be written after the view changes, so this is waited for separately.
        waitFor(() -> renewed.equals(preference.getUserFamily().getCODE()));
    }
}
