/*
 * Robolectric tests for the dashboard's "other" section: the profile tab (editing the profile,
 * changing the password and its checks), the settings tab (calendar switch, daily reminder alarm,
 * account deletion, logout) and the information tab's web pages. Each test first calls loggedIn,
 * then opens a tab with otherTab, drives the widgets and reads the outcome on the server. It does
 * so either with a fresh login through serverUser, which needs the login field set by loggedIn, or
 * by reading StubServer's private maps through serverState, keyed by that user's ID.
 */
package com.zenretra.ilk6yil.otherPage;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenretra.ilk6yil.AppTestCase;
import com.zenretra.ilk6yil.MainActivity;
import com.zenretra.ilk6yil.R;
import com.zenretra.ilk6yil.SharedPreference;
import com.zenretra.ilk6yil.SplashActivity;
import com.zenretra.ilk6yil.activities.DashBoardActivity;
import com.zenretra.ilk6yil.core.api.ApiClient;
import com.zenretra.ilk6yil.core.api.ApiInterface;
import com.zenretra.ilk6yil.core.api.LoginApiInterface;
import com.zenretra.ilk6yil.core.constant.ApiConstant;
import com.zenretra.ilk6yil.core.loginmodel.LoginWrapper;
import com.zenretra.ilk6yil.core.loginmodel.UserModel;
import com.zenretra.ilk6yil.core.models.ProfessionModel;
import com.zenretra.ilk6yil.stubserver.StubServer;
import com.zenretra.ilk6yil.utilities.AlarmReceiver;
import com.zenretra.ilk6yil.utilities.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class OtherJobsTest extends AppTestCase {

    /**
     * Set when the test object is built; the helpers below look up preferences, system services
     * and the cache directory through it.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private DashBoardActivity dashboard;
    /**
     * Set by loggedIn; serverUser logs in with its email and serverState looks up its user ID, so
     * both need loggedIn to have run.
     */
    private LoginWrapper login;

    private void loggedIn(String email) throws Exception {
        splash(null);
        // The tests later log in with a fixed password through serverUser, so the helper's account
        // is expected to have been created with that password.
        login = loggedInWithChild(email, "Ada");
    }

    /** From the dashboard, "other" in the side menu, then the given tab. */
    private Fragment otherTab(int tab) throws Exception {
        dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        idle();
        // The side menu is opened with its button before its "other" entry is clicked; the entry's
        // parent is clicked because that row is what takes taps.
        dashboard.findViewById(R.id.left_menu_btn).performClick();
        ((View) find(dashboard.resideMenu, dashboard.getString(R.string.reside_other)).getParent()).performClick();
        idle();
        Fragment container = dashboard.getSupportFragmentManager().findFragmentById(R.id.content_main);
        ((LinearLayout) container.getView().findViewById(R.id.layout_tabs)).getChildAt(tab).performClick();
        idle();
        // Returns the tab's fragment from the container's child manager, or null if the tab click
        // attached nothing.
        return container.getChildFragmentManager().findFragmentById(R.id.tab_content);
    }

    private static void type(Fragment f, int id, String text) {
        ((EditText) f.getView().findViewById(id)).setText(text);
    }

    private static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    /** The user as the server now has it (null when it refuses the login). */
    private UserModel serverUser(String password) throws Exception {
        // A normal-type login request made directly against the API, independent of what the
        // device has stored.
        HashMap<Object, Object> map = request(ApiConstant.LOGINCOMMAND);
        map.put("loginType", ApiConstant.REGISTERTYPENORMAL);
        map.put("email", login.getUser().getEMAIL());
        // The plain password is run through Utils.md5 first, so tests pass the text they typed.
        map.put("password", Utils.md5(password));
        return ApiClient.getApiClient().create(LoginApiInterface.class).login(map).execute().body().getUser();
    }

    /** What the server holds for this user under one of its private maps. */
    private Object serverState(String field) throws Exception {
        // Reads the named private map on the AppTestCase server by reflection and returns this
        // user's entry, or null when the server has stored nothing for that user yet.
        Field f = StubServer.class.getDeclaredField(field);
        f.setAccessible(true);
        return ((Map<?, ?>) f.get(server)).get(login.getUser().getID());
    }

    @Test
    public void editProfile() throws Exception {
        loggedIn("profile@example.com");
        Fragment profile = otherTab(0);
        assertTrue(profile instanceof ProfileFragment);
        type(profile, R.id.profileName, "Deniz");
        type(profile, R.id.profileSurname, "Örnek");
        profile.getView().findViewById(R.id.profileProfession).performClick();
        // Item 1 of the profession dialog must match index 1 of the stored profession list, so the
        // dialog keeps the stored order.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ProfessionModel chosen = SharedPreference.getInstance(app).getProfessions().getProfessions().get(1);
        assertEquals(chosen.getNAME(), text(profile, R.id.profileProfession));
        profile.getView().findViewById(R.id.profilebirhtDate).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 4 counts from zero, so the form shows 17-05-1990 (day-month-year) while the server
        // must receive 1990-05-17.
        date.updateDate(1990, 4, 17);
        press(date, DatePickerDialog.BUTTON_POSITIVE);
        assertEquals("17-05-1990", text(profile, R.id.profilebirhtDate));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        profile.getView().findViewById(R.id.addUserPhotoBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_gallery).performClick();
        // The gallery request is answered with a 400 by 300 blue PNG written to the cache
        // directory.
        Intent pick = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        File picture = new File(app.getCacheDir(), "me.png");
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(dashboard).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        profile.getView().findViewById(R.id.btn_update_profile).performClick();
        assertEquals("تم الحفظ.", message(waitForDialog()));
        // The server's copy is read with a fresh login, so every field checked below really was
        // sent.
        UserModel user = serverUser("secret1");
        assertEquals("Deniz", user.getNAME());
        assertEquals("Örnek", user.getSURNAME());
        assertEquals(chosen.getID(), user.getPROFESSIONID());
        assertEquals("1990-05-17", user.getBIRTHDATE());
        assertFalse(user.getPROFILEPICTURE().isEmpty());
        // The stored birth date is already updated when the saved dialog shows, while the stored
        // picture may arrive later, hence the wait.
        assertEquals("1990-05-17", SharedPreference.getInstance(app).getUserInfo().getUser().getBIRTHDATE());
        waitFor(() -> user.getPROFILEPICTURE().equals(SharedPreference.getInstance(app).getLoginUser().getPROFILEPICTURE()));
    }

    @Test
    public void profileWithNothingToChangeIsNotSent() throws Exception {
        loggedIn("nothing@example.com");
        Fragment profile = otherTab(0);
        profile.getView().findViewById(R.id.btn_update_profile).performClick();
        assertEquals("لم تُدخل أي بيانات لتحديثها.", ShadowToast.getTextOfLatestToast());
        // A new account's name is the empty string, and it is still empty because nothing was
        // sent.
        assertEquals("", serverUser("secret1").getNAME());
    }

    @Test
    public void storedBirthDateIsShownAndSentBackUnchanged() throws Exception {
        loggedIn("birth@example.com");
        HashMap<Object, Object> map = request(ApiConstant.UPDATE_USER_PROFILE);
        map.put("token", login.getUser().getTOKEN());
        map.put("birthDate", "1985-11-02");
        // Puts a birth date on the server directly, then stores the refreshed user so the form
        // opens with that date filled in.
        ApiClient.getApiClient().create(ApiInterface.class).getGenericWrapper(map).execute();
        login.setUser(serverUser("secret1"));
        SharedPreference.getInstance(app).setUserInfo(login);

        Fragment profile = otherTab(0);
        assertEquals("02-11-1985", text(profile, R.id.profilebirhtDate));
        type(profile, R.id.profileName, "Ali");
        profile.getView().findViewById(R.id.btn_update_profile).performClick();
        assertEquals("تم الحفظ.", message(waitForDialog()));
        // Only the name was changed, yet the birth date must come back in year-month-day form
        // unchanged.
        assertEquals("1985-11-02", serverUser("secret1").getBIRTHDATE());
        assertEquals("Ali", serverUser("secret1").getNAME());
    }

    @Test
    public void changePassword() throws Exception {
        loggedIn("password@example.com");
        Fragment profile = otherTab(0);
        type(profile, R.id.oldPass, "secret1");
        type(profile, R.id.newPass, "secret2");
        type(profile, R.id.newPassAgain, "secret2");
        profile.getView().findViewById(R.id.btn_update_pass).performClick();
        assertEquals("تم تغيير كلمة المرور.", message(waitForDialog()));
        // The old password no longer logs in and the new one does.
        assertNull(serverUser("secret1"));
        assertNotNull(serverUser("secret2"));
    }

    @Test
    public void passwordNeedsAllFieldsMatchingNewOnesAndTheRightOldOne() throws Exception {
        loggedIn("password2@example.com");
        Fragment profile = otherTab(0);
        // Each step fills one more field and expects the next message; the first element is the
        // field's ID as text, null for a step that types nothing.
        String[][] steps = {
                {null, "أدخل كلمة المرور الحالية."},
                {"" + R.id.oldPass, "أدخل كلمة المرور الجديدة."},
                {"" + R.id.newPass, "أعد إدخال كلمة المرور الجديدة."},
                {"" + R.id.newPassAgain, "كلمتا المرور الجديدتان غير متطابقتين."}};
        for (String[] step : steps) {
            // Each field gets "x" plus its own ID, so the two new-password fields always differ
            // and the last step reaches the mismatch message.
            if (step[0] != null) type(profile, Integer.parseInt(step[0]), "x" + step[0]);
            profile.getView().findViewById(R.id.btn_update_pass).performClick();
            AlertDialog shown = waitForDialog();
            assertEquals(step[1], message(shown));
            press(shown, AlertDialog.BUTTON_POSITIVE);
        }
        // With all fields set and the new ones matching, only the server can refuse the wrong old
        // password, and the old password must still work afterwards.
        type(profile, R.id.oldPass, "wrong");
        type(profile, R.id.newPass, "secret2");
        type(profile, R.id.newPassAgain, "secret2");
        profile.getView().findViewById(R.id.btn_update_pass).performClick();
        assertEquals("كلمة المرور الحالية غير صحيحة.", message(waitForDialog()));
        assertNotNull(serverUser("secret1"));
    }

    @Test
    public void calendarPermissionSwitch() throws Exception {
        loggedIn("calendar@example.com");
        Fragment settings = otherTab(1);
        SwitchCompat calendar = settings.getView().findViewById(R.id.infCalendarSwch);
        // Starts on; switching off stores false and must reach the server as permission "0".
        assertTrue(calendar.isChecked());
        calendar.performClick();
        assertFalse(SharedPreference.getInstance(app).getLocalCalendarStatus());
        waitFor(() -> "0".equals(pushData("permission")));

        calendar.performClick();
        assertTrue(SharedPreference.getInstance(app).getLocalCalendarStatus());
        ShadowActivity.PermissionsRequest asked = shadowOf(dashboard).getLastRequestedPermission();
        // Switching back on asks for write and read calendar access with request code 4, and the
        // server gets permission "1".
        assertEquals(4, asked.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR),
                Arrays.asList(asked.requestedPermissions));
        waitFor(() -> "1".equals(pushData("permission")));
    }

    private String pushData(String key) throws Exception {
        // Reads this user's entry in the server's push data map; null means the server has not
        // stored any yet.
        JsonObject push = (JsonObject) serverState("pushData");
        return push == null ? null : push.get(key).getAsString();
    }

    @Test
    public void dailyReminderFollowsTheSwitchAndTheChosenTime() throws Exception {
        loggedIn("reminder@example.com");
        Fragment settings = otherTab(1);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Right after opening settings there must be one daily alarm at 10:00.
        assertDailyAt(alarms, 10, 0);

        settings.getView().findViewById(R.id.notificationHourText).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(7, 5);
        press(time, TimePickerDialog.BUTTON_POSITIVE);
        // The chosen time is shown and stored zero-padded as 07:05, the alarm moves to 07:05 and
        // the server receives the same text.
        assertEquals("07:05", text(settings, R.id.notificationHourText));
        assertEquals("07:05", SharedPreference.getInstance(app).getLocalPushDate());
        assertDailyAt(alarms, 7, 5);
        waitFor(() -> "07:05".equals(pushData("pushTime")));

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        SwitchCompat daily = settings.getView().findViewById(R.id.infMsgSwch);
        daily.performClick();
        assertFalse(SharedPreference.getInstance(app).getLocalPushStatus());
        // With the switch off, firing the next scheduled alarm posts no notification; once it is
        // back on, the same firing posts one.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        idle();
        assertEquals(0, shadowOf(notifications).size());
        daily.performClick();
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        idle();
        assertEquals(1, shadowOf(notifications).size());
    }

    /**
     * Exactly one alarm may be scheduled, aimed at AlarmReceiver, repeating every day at the given
     * hour and minute in local time. It must fall in the future and at most a day plus an hour
     * ahead: at 08:00 with a 07:05 setting, the next trigger is the following day, 23 h 5 min
     * ahead.
     */
    private static void assertDailyAt(ShadowAlarmManager alarms, int hour, int minute) {
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(minute, at.get(Calendar.MINUTE));
        long ahead = alarm.triggerAtTime - System.currentTimeMillis();
        assertTrue(ahead > 0 && ahead <= AlarmManager.INTERVAL_DAY + AlarmManager.INTERVAL_HOUR);
    }

    @Test
    public void deleteAccountAfterConfirmation() throws Exception {
        loggedIn("delete@example.com");
        Fragment settings = otherTab(1);
        settings.getView().findViewById(R.id.deleteAccuntBtn).performClick();
        AlertDialog confirm = waitForDialog();
        assertEquals("سيتم حذف حسابك وجميع سجلاتك. هل أنت متأكد؟", message(confirm));
        // Cancelling leaves the account on the server.
        press(confirm, AlertDialog.BUTTON_NEGATIVE);
        assertNotNull(serverUser("secret1"));

        settings.getView().findViewById(R.id.deleteAccuntBtn).performClick();
        press(waitForDialog(), AlertDialog.BUTTON_POSITIVE);
        // Confirming gives a second dialog with the result; only after it is confirmed are the
        // server, the stored user and the next activity checked.
        AlertDialog done = waitForDialog();
        assertEquals("تم الحذف.", message(done));
        press(done, AlertDialog.BUTTON_POSITIVE);
        assertNull(serverUser("secret1"));
        assertNull(SharedPreference.getInstance(app).getUserInfo().getUser());
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // MainActivity is started from the intent the dashboard sent, and the test waits until its
        // login button shows its expected string resource.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Button facebook = main.findViewById(R.id.login_button);
        waitFor(() -> main.getString(R.string.login_with_fb).contentEquals(facebook.getText()));
    }

    @Test
    public void logOutAfterConfirmation() throws Exception {
        loggedIn("logout@example.com");
        Fragment settings = otherTab(1);
        settings.getView().findViewById(R.id.logoutBtn).performClick();
        AlertDialog confirm = waitForDialog();
        assertEquals("هل أنت متأكد أنك تريد تسجيل الخروج؟", message(confirm));
        press(confirm, AlertDialog.BUTTON_POSITIVE);
        // Logging out clears the stored user info entirely, finishes the dashboard and starts the
        // splash screen with exactly CLEAR_TOP and NO_HISTORY set.
        assertNull(SharedPreference.getInstance(app).getUserInfo());
        assertTrue(dashboard.isFinishing());
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_HISTORY, next.getFlags());
    }

    @Test
    public void informationPages() throws Exception {
        loggedIn("info@example.com");
        Fragment info = otherTab(2);
        ShadowWebView web = shadowOf((WebView) info.getView().findViewById(R.id.webView));
        // The page is loaded as HTML data into the web view; the first tab shows by default, the
        // second button switches pages and the third returns to the first page.
        assertTrue(web.getLastLoadDataWithBaseURL().data.startsWith("<h3>السنوات الست الأولى</h3>"));
        info.getView().findViewById(R.id.kullanimTabBtn).performClick();
        assertTrue(web.getLastLoadDataWithBaseURL().data.startsWith("<h3>طريقة الاستخدام</h3>"));
        info.getView().findViewById(R.id.hakkindaTabBtn).performClick();
        assertTrue(web.getLastLoadDataWithBaseURL().data.startsWith("<h3>السنوات الست الأولى</h3>"));
    }
}
