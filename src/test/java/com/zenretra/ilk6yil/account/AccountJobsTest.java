/*
 * Drives MainActivity and the login, password reset, register, social sign-in, add-child, session
 * timeout and exit screens as a user would, against the server replacement. Each test then checks
 * what ended up in SharedPreference and which screen the app started. A click makes the app start
 * an activity; started runs the main looper until that intent is recorded, and opened builds the
 * activity from the same intent. Accounts are made with addresses that mail makes unique per call,
 * so tests share the one server without clashing. Expected messages are the CMS texts stored
 * before each test, read back through text.
 */
package com.zenretra.ilk6yil.account;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.google.gson.Gson;
import com.facebook.login.LoginManager;
import com.zenretra.ilk6yil.AppTestCase;
import com.zenretra.ilk6yil.LoginActivity;
import com.zenretra.ilk6yil.MainActivity;
import com.zenretra.ilk6yil.R;
import com.zenretra.ilk6yil.SharedPreference;
import com.zenretra.ilk6yil.activities.AddChildActivity;
import com.zenretra.ilk6yil.activities.DashBoardActivity;
import com.zenretra.ilk6yil.activities.FacebookRegisterActivity;
import com.zenretra.ilk6yil.activities.ForgetPassActivity;
import com.zenretra.ilk6yil.activities.RegisterActivity;
import com.zenretra.ilk6yil.core.api.ApiClient;
import com.zenretra.ilk6yil.core.api.LoginApiInterface;
import com.zenretra.ilk6yil.core.constant.ApiConstant;
import com.zenretra.ilk6yil.core.loginmodel.LoginWrapper;
import com.zenretra.ilk6yil.core.models.ChildModel;
import com.zenretra.ilk6yil.core.models.FamilyModel;
import com.zenretra.ilk6yil.core.models.ForceUpdateWrapper;
import com.zenretra.ilk6yil.core.models.RelativeWrapper;
import com.zenretra.ilk6yil.helperUI.CirclePageIndicator;
import com.zenretra.ilk6yil.utilities.Utils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.HashMap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs from MainActivity, against the server replacement. */
public class AccountJobsTest extends AppTestCase {

    private SharedPreference preference;

    @Before
    public void asAfterSplash() throws Exception {
        loadCmsTexts();
        preference = SharedPreference.getInstance(RuntimeEnvironment.getApplication());
        // The social login's token and returned user are cleared, so no test starts signed in
        // through it.
        AccessToken.setCurrentAccessToken(null);
        LoginManager.setStandInUser(null, null, null);
    }

    @Test
    public void welcomeBanner() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.pager_banner);
        TextView text = main.findViewById(R.id.txt_slider);
        assertEquals(5, pager.getAdapter().getCount());
        assertTrue(main.findViewById(R.id.indicator) instanceof CirclePageIndicator);
        assertEquals(main.getString(R.string.dashboard_text1), text.getText().toString());
        // Jumps to the fifth of the 5 banner pages without animation; the text under the pager
        // follows the page.
        pager.setCurrentItem(4, false);
        assertEquals(main.getString(R.string.dashboard_text5), text.getText().toString());
    }

    @Test
    public void forcedUpdateBlocksWithItsDialog() throws Exception {
        // The server lives across tests, so the published version is read first and put back in
        // finally.
        ForceUpdateWrapper current = version();
        // Publishes a forced release numbered 99, which the app answers with the blocking dialog.
        server.publishVersion("android", 99, true);
        try {
            ForceUpdateWrapper release = version();
            Robolectric.buildActivity(MainActivity.class).setup();
            AlertDialog dialog = waitForDialog();
            assertEquals(release.getMessage(), shadowOf(dialog).getMessage().toString());
            assertFalse(shadowOf(dialog).isCancelable());
            // The second entry of the release's button captions is the negative button.
            assertEquals(release.getButtons().get(1), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
            press(dialog, AlertDialog.BUTTON_POSITIVE);
            // The positive button opens the app's store page.
            assertEquals("market://details?id=com.zenretra.ilk6yil", nextScreen().getDataString());
        } finally {
            // Restores the earlier release, so later tests see no update dialog.
            server.publishVersion("android", current.getVerionCode(), "true".equals(current.getForceUpdate()));
        }
    }

    @Test
    public void returningUserIsLoggedInAutomatically() throws Exception {
        loggedInWithChild(mail("returning"), "Ali");
        // With the login already stored, MainActivity goes to the dashboard without showing a
        // form.
        Robolectric.buildActivity(MainActivity.class).setup();
        started(DashBoardActivity.class);
    }

    @Test
    public void logInWithEmailAndPassword() throws Exception {
        String email = mail("login");
        familyWithChild(email);
        logIn(email, "secret1");
        started(DashBoardActivity.class);
        assertEquals(email, preference.getUserInfo().getUser().getEMAIL());
    }

    @Test
    public void logInRules() throws Exception {
        String email = mail("wrong");
        familyWithChild(email);
        // A username of only a space is treated as empty, and both fields are checked in one
        // click.
        LoginActivity login = logIn(" ", "");
        assertEquals(text("cms.login.empty.username"), error(login, R.id.usernameL));
        assertEquals(text("cms.login.empty.password"), error(login, R.id.passL));

        type(login, R.id.username, email);
        type(login, R.id.pass, "secret2");
        login.findViewById(R.id.lgn_btn).performClick();
        assertEquals(text("cms.login.invalid"), message(waitForDialog()));
        // A refused login stores nothing and starts no screen.
        assertNull(preference.getUserInfo());
        assertNull(nextScreen());
    }

    @Test
    public void resetPassword() throws Exception {
        String email = mail("reset");
        familyWithChild(email);
        ForgetPassActivity forget = forgetPassword();
        type(forget, R.id.frgt_email, email);
        forget.findViewById(R.id.send_frg_btn).performClick();
        AlertDialog done = waitForDialog();
        assertEquals(text("cms.forgot.success"), message(done));
        press(done, AlertDialog.BUTTON_POSITIVE);
        started(MainActivity.class);
        // After the reset the old password no longer logs in.
        assertEquals("error", logInRequest(email, "secret1").getStatus());
    }

    @Test
    public void resetPasswordRules() throws Exception {
        ForgetPassActivity forget = forgetPassword();
        forget.findViewById(R.id.send_frg_btn).performClick();
        // An empty address is reported by a toast, while a malformed one is reported by a dialog.
        assertEquals(text("error.email.not.null"), ShadowToast.getTextOfLatestToast());

        type(forget, R.id.frgt_email, "not-an-address");
        forget.findViewById(R.id.send_frg_btn).performClick();
        AlertDialog invalid = waitForDialog();
        assertEquals(text("error.email.not.valid"), message(invalid));
        // The dialog is dismissed first, so the next waitForDialog finds the new dialog rather
        // than this one.
        press(invalid, AlertDialog.BUTTON_POSITIVE);

        type(forget, R.id.frgt_email, mail("nobody"));
        forget.findViewById(R.id.send_frg_btn).performClick();
        assertEquals(text("cms.forgot.notFound"), message(waitForDialog()));
    }

    @Test
    public void registerWithoutSharingCode() throws Exception {
        String email = mail("register");
        RegisterActivity register = registerForm(email, "secret1", "secret1");
        // Picks the relative; with no sharing code a new family is made, hence one family stored.
        register.findViewById(R.id.mother_btn).performClick();
        ((SwitchCompat) register.findViewById(R.id.switchBtnTerms)).setChecked(true);
        register.findViewById(R.id.btn_regster).performClick();
        AlertDialog done = waitForDialog();
        assertEquals(text("cms.register.success"), message(done));
        press(done, AlertDialog.BUTTON_POSITIVE);
        started(AddChildActivity.class);
        assertEquals(email, preference.getUserInfo().getUser().getEMAIL());
        assertEquals(1, preference.getUpdateAll().getFamilys().size());
    }

    @Test
    public void registerWithSharingCodeJoinsThatFamily() throws Exception {
        FamilyModel family = familyWithChild(mail("owner"));
        RegisterActivity register = registerForm(mail("joiner"), "secret1", "secret1");
        ((SwitchCompat) register.findViewById(R.id.switchBtnShareCode)).setChecked(true);
        type(register, R.id.family_code_text, family.getCODE());
        // Joining a family that already has a child goes to the dashboard instead of the add-child
        // screen, with the owner's child stored.
        register.findViewById(R.id.father_btn).performClick();
        ((SwitchCompat) register.findViewById(R.id.switchBtnTerms)).setChecked(true);
        register.findViewById(R.id.btn_regster).performClick();
        press(waitForDialog(), AlertDialog.BUTTON_POSITIVE);
        started(DashBoardActivity.class);
        assertEquals(family.getID(), preference.getUpdateAll().getFamilys().get(0).getID());
        assertEquals("Elif", preference.getUpdateAll().getChilds().get(0).getNAME());
    }

    @Test
    public void registerRules() throws Exception {
        String taken = mail("taken");
        familyWithChild(taken);
        RegisterActivity register = registerForm("", "", "");
        // Each step below fixes one field, so the next rule in the form's order shows: email and
        // passwords, password mismatch, code needed when sharing is on, relative, terms, and last
        // the server's refusal of an address in use.
        register.findViewById(R.id.btn_regster).performClick();
        assertEquals(text("error.email.not.valid"), error(register, R.id.emailL));
        assertEquals(text("cms.register.empty.password"), error(register, R.id.passL));
        assertEquals(text("cms.register.empty.repassword"), error(register, R.id.pass_retryL));

        type(register, R.id.email, taken);
        type(register, R.id.pass, "secret1");
        type(register, R.id.pass_retry, "secret2");
        register.findViewById(R.id.btn_regster).performClick();
        AlertDialog mismatch = waitForDialog();
        assertEquals(text("pass.diff.error"), message(mismatch));
        press(mismatch, AlertDialog.BUTTON_POSITIVE);

        type(register, R.id.pass_retry, "secret1");
        SwitchCompat shareCode = register.findViewById(R.id.switchBtnShareCode);
        shareCode.setChecked(true);
        register.findViewById(R.id.btn_regster).performClick();
        assertEquals(text("familycode.input.must"), error(register, R.id.family_code_textL));

        shareCode.setChecked(false);
        register.findViewById(R.id.btn_regster).performClick();
        assertEquals(text("relative.fielt.must"), ShadowToast.getTextOfLatestToast());

        register.findViewById(R.id.mother_btn).performClick();
        register.findViewById(R.id.btn_regster).performClick();
        assertEquals(text("tandc.chechk.must"), ShadowToast.getTextOfLatestToast());

        ((SwitchCompat) register.findViewById(R.id.switchBtnTerms)).setChecked(true);
        register.findViewById(R.id.btn_regster).performClick();
        assertEquals(text("cms.register.emailExists"), message(waitForDialog()));
        assertNull(preference.getUserInfo());
    }

    @Test
    public void facebookSignUpWithSharingCodeThenStraightIn() throws Exception {
        FamilyModel family = familyWithChild(mail("fbowner"));
        String email = mail("facebook");
        // LoginManager then hands back this id, name and address on login; nanoTime keeps the id
        // unique on the shared server.
        LoginManager.setStandInUser("fb" + System.nanoTime(), "Deniz Örnek", email);
        MainActivity main = welcome();
        main.findViewById(R.id.login_button).performClick();
        // An account the server does not know goes to the form that finishes registration.
        Intent toRegister = started(FacebookRegisterActivity.class);
        FacebookRegisterActivity finish = Robolectric.buildActivity(FacebookRegisterActivity.class, toRegister).setup().get();
        ((SwitchCompat) finish.findViewById(R.id.switchBtnShareCode)).setChecked(true);
        type(finish, R.id.family_code_text, family.getCODE());
        finish.findViewById(R.id.mother_btn).performClick();
        ((SwitchCompat) finish.findViewById(R.id.switchBtnTerms)).setChecked(true);
        finish.findViewById(R.id.btn_regster).performClick();
        assertTrue(finish.isFinishing());
        // The finishing screen's result is handed to MainActivity, which then logs in.
        shadowOf(main).receiveResult(toRegister, Activity.RESULT_OK, shadowOf(finish).getResultIntent());
        started(DashBoardActivity.class);
        assertEquals(email, preference.getUserInfo().getUser().getEMAIL());
        assertEquals(family.getID(), preference.getUpdateAll().getFamilys().get(0).getID());

        // Logged out again, a second social login of the same account goes straight to the
        // dashboard.
        preference.setUserInfo(null);
        AccessToken.setCurrentAccessToken(null);
        main = welcome();
        main.findViewById(R.id.login_button).performClick();
        started(DashBoardActivity.class);
        assertEquals(email, preference.getUserInfo().getUser().getEMAIL());
    }

    /** "Other" lists every stored relative but mother and father, whatever the list holds of those two. */
    @Test
    public void otherRelativesOfAStoredListWithoutFather() throws Exception {
        // The stored list has three entries and no father; the first is left out and the other two
        // are listed in order.
        preference.setRelativesWrapper(new Gson().fromJson("{\"relatives\":[{\"ID\":\"1\",\"NAME\":\"anne\"},"
                + "{\"ID\":\"7\",\"NAME\":\"amca\"},{\"ID\":\"8\",\"NAME\":\"dayı\"}]}", RelativeWrapper.class));
        FacebookRegisterActivity finish = Robolectric.buildActivity(FacebookRegisterActivity.class).setup().get();
        finish.findViewById(R.id.other_btn).performClick();
        assertArrayEquals(new CharSequence[]{"amca", "dayı"}, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // decodes pictures as a device does
    public void addFirstChildWithPhoto() throws Exception {
        String email = mail("firstchild");
        register(email);
        logIn(email, "secret1");
        AddChildActivity add = opened(AddChildActivity.class);
        type(add, R.id.child_name, "Deniz");
        add.findViewById(R.id.birthday).performClick();
        // The dialog opened by the birthday field.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 4 is stored as 05.
        picker.updateDate(2021, 4, 9);
        press(picker, DatePickerDialog.BUTTON_POSITIVE);
        add.findViewById(R.id.boy_btn).performClick();

        // Granted before the tap, so the gallery choice starts the picker.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        add.findViewById(R.id.addPhtBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_gallery).performClick();
        // The gallery pick, answered twice below with the same request.
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        // A file that is no picture is passed over; the real one picked next is sent.
        File notes = new File(app().getCacheDir(), "notes.txt");
        Files.write(notes.toPath(), "no picture".getBytes());
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notes)));
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo()));

        add.findViewById(R.id.add_child_btn).performClick();
        AlertDialog done = waitForDialog();
        assertEquals(text("cms.child.added"), message(done));
        press(done, AlertDialog.BUTTON_POSITIVE);
        started(DashBoardActivity.class);
        ChildModel child = preference.getUpdateAll().getChilds().get(0);
        assertEquals("Deniz", child.getNAME());
        assertEquals("2021-05-09", child.getBIRTHDATE());
        // A non-empty picture path shows the photo reached the server.
        assertFalse(child.getPROFILEPICTURE().isEmpty());
    }

    @Test
    public void addChildRules() throws Exception {
        // Builds a user who joined a family by its code as relative 3 and then left it, so after
        // logging in they are sent to add a child and the relative choice is shown.
        FamilyModel family = familyWithChild(mail("left"));
        String email = mail("leaver");
        HashMap<Object, Object> map = request(ApiConstant.EXIT_FAMILY);
        map.put("token", joinedWithCode(email, family.getCODE(), "3").getUser().getTOKEN());
        map.put("familyId", family.getID());
        assertEquals(ApiConstant.STATUS, api().getGenericWrapper(map).execute().body().getStatus());
        logIn(email, "secret1");
        AddChildActivity add = opened(AddChildActivity.class);
        assertEquals(View.VISIBLE, add.findViewById(R.id.relative).getVisibility());

        add.findViewById(R.id.add_child_btn).performClick();
        assertEquals(text("cms.addChild.empty.name"), error(add, R.id.child_nameL));
        assertEquals(text("cms.addChild.empty.birthday"), error(add, R.id.birthdayL));

        type(add, R.id.child_name, "Deniz");
        // Typing the date bypasses the picker.
        type(add, R.id.birthday, "09-05-2021");
        add.findViewById(R.id.add_child_btn).performClick();
        AlertDialog noRelative = waitForDialog();
        assertEquals(text("relative.fielt.must"), message(noRelative));
        press(noRelative, AlertDialog.BUTTON_POSITIVE);

        add.findViewById(R.id.mother_btn).performClick();
        add.findViewById(R.id.add_child_btn).performClick();
        assertEquals(text("cms.addChild.empty.gender"), message(waitForDialog()));
    }

    @Test
    public void sessionTimeoutClearsUserAndOpensLogin() throws Exception {
        LoginWrapper login = loggedInWithChild(mail("expired"), "Can");
        // With the token replaced, the server answers the next request with a session timeout.
        login.getUser().setTOKEN("0123456789abcdef0123456789abcdef");
        preference.setUserInfo(login);
        Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog dialog = waitForDialog();
        assertEquals(text(ApiConstant.SESSIONTIMEOUT), message(dialog));
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertNull(preference.getUserInfo());
        started(LoginActivity.class);
    }

    @Test
    public void leavingFromRootScreensAsksFirst() throws Exception {
        // Checked first while logged out on MainActivity, then after logging in on the add-child
        // screen and the dashboard.
        Robolectric.buildActivity(MainActivity.class).setup().get().onBackPressed();
        exitPrompt();
        loggedInWithChild(mail("leaving"), "Ece");
        Robolectric.buildActivity(AddChildActivity.class).setup().get().onBackPressed();
        exitPrompt();
        Robolectric.buildActivity(DashBoardActivity.class).setup().get().onBackPressed();
        exitPrompt();
    }

    /** The exit question shows with OK and Cancel; Cancel (OK would end the process) keeps the app. */
    private void exitPrompt() throws Exception {
        AlertDialog dialog = waitForDialog();
        assertEquals(text("are.you.sure.exit.text"), message(dialog));
        assertEquals(text("application.button.ok.caption"), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        press(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
    }

    // ---------------------------------------------------------------- steps a user takes

    /** The welcome screen once its version check has answered, as it is before a user's tap. */
    private static MainActivity welcome() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the version check's answer, so it cannot arrive in the middle of the test's
        // taps.
        settled();
        return main;
    }

    private LoginActivity logIn(String email, String password) throws Exception {
        // Each step starts from a new MainActivity.
        welcome().findViewById(R.id.lgn_btn).performClick();
        LoginActivity login = opened(LoginActivity.class);
        type(login, R.id.username, email);
        type(login, R.id.pass, password);
        login.findViewById(R.id.lgn_btn).performClick();
        return login;
    }

    private ForgetPassActivity forgetPassword() throws Exception {
        welcome().findViewById(R.id.lgn_btn).performClick();
        opened(LoginActivity.class).findViewById(R.id.frgt_pass_btn).performClick();
        return opened(ForgetPassActivity.class);
    }

    private RegisterActivity registerForm(String email, String password, String again) throws Exception {
        welcome().findViewById(R.id.register_btn).performClick();
        RegisterActivity register = opened(RegisterActivity.class);
        type(register, R.id.email, email);
        type(register, R.id.pass, password);
        type(register, R.id.pass_retry, again);
        return register;
    }

    /** A family with a child named Elif; the device is left logged out. */
    private FamilyModel familyWithChild(String email) throws Exception {
        loggedInWithChild(email, "Elif");
        // Clears only the login; the UpdateAll data stays stored, so the family is read from it.
        preference.setUserInfo(null);
        return preference.getUpdateAll().getFamilys().get(0);
    }

    /** A user of a new family without children, registered elsewhere (nothing stored on the device). */
    private static void register(String email) throws Exception {
        HashMap<Object, Object> map = request(ApiConstant.REGISTERCOMMAND);
        map.put("email", email);
        map.put("password", Utils.md5("secret1"));
        map.put("registerType", ApiConstant.REGISTERTYPENORMAL);
        map.put("familyCode", "");
        map.put("withCode", "false");
        // Registers as relative 2, while loggedInWithChild registers as relative 1.
        map.put("relativeId", "2");
        assertEquals(ApiConstant.STATUS, api().getGenericWrapper(map).execute().body().getStatus());
    }

    private static LoginWrapper logInRequest(String email, String password) throws Exception {
        HashMap<Object, Object> map = request(ApiConstant.LOGINCOMMAND);
        map.put("loginType", ApiConstant.REGISTERTYPENORMAL);
        map.put("email", email);
        // The password is hashed the same way as in the app's own requests, so the server compares
        // like with like.
        map.put("password", Utils.md5(password));
        return ApiClient.getApiClient().create(LoginApiInterface.class).login(map).execute().body();
    }

    private static ForceUpdateWrapper version() throws Exception {
        HashMap<Object, Object> map = request(ApiConstant.FORCE_UPDATE);
        map.put("deviceType", "android");
        return ApiClient.getApiClient().create(LoginApiInterface.class).forceUpdate(map).execute().body();
    }

    /** A picture in the device's storage, as a gallery app hands it back. */
    private static Uri photo() throws Exception {
        File file = new File(app().getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        // Filled with a single opaque colour and saved as PNG, which the app can decode as a
        // picture.
        bitmap.eraseColor(0xFF4CAF50);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    // ---------------------------------------------------------------- small helpers

    /** The next activity the app has started, if any, the system's permission prompts aside. */
    private static Intent nextScreen() {
        Intent next;
        // Permission requests are recorded as started activities; each one is consumed here, so
        // the peek reaches the next real screen.
        while ((next = shadowOf(app()).peekNextStartedActivity()) != null
                && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction()))
            shadowOf(app()).getNextStartedActivity();
        return next;
    }

    /** Waits for the app to start the given screen and returns the app's intent. */
    private static Intent started(Class<? extends Activity> type) throws Exception {
        // Waiting through nextScreen removes the permission requests first, so
        // getNextStartedActivity takes the real screen.
        waitFor(() -> nextScreen() != null);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static <T extends Activity> T opened(Class<T> type) throws Exception {
        // Built from the app's own intent, so its extras reach the new screen.
        return Robolectric.buildActivity(type, started(type)).setup().get();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String error(Activity screen, int id) {
        CharSequence error = ((TextInputLayout) screen.findViewById(id)).getError();
        // null when no error is shown, so assertEquals with an expected null still works.
        return error == null ? null : error.toString();
    }

    private String text(String key) {
        // Reads the texts that loadCmsTexts stored in @Before.
        return preference.getString(key);
    }

    private static String mail(String name) {
        // nanoTime keeps each address unique across tests on the shared server.
        return name + System.nanoTime() + "@test.example";
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

}
