package com.zenretra.ilk6yil;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenretra.ilk6yil.core.GenericWrapper;
import com.zenretra.ilk6yil.core.api.ApiClient;
import com.zenretra.ilk6yil.core.api.ApiInterface;
import com.zenretra.ilk6yil.core.api.LoginApiInterface;
import com.zenretra.ilk6yil.core.api.PicassoTrustAll;
import com.zenretra.ilk6yil.core.cmsmodel.Message;
import com.zenretra.ilk6yil.core.constant.ApiConstant;
import com.zenretra.ilk6yil.core.loginmodel.LoginWrapper;
import com.zenretra.ilk6yil.core.models.UpdateAllWrapper;
import com.zenretra.ilk6yil.utilities.Utils;
import com.zenretra.ilk6yil.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.Period;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.function.Function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the server replacement runs in-process on a free port, the app's
 * ApiClient points at it, and the app's process-wide singletons start empty for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static StubServer server;

    @Before
    public void startServerAndResetApp() throws Exception {
        if (server == null)
            server = StubServer.start(0);
        System.setProperty("ilk6yil.server.url", "http://localhost:" + server.getPort() + "/");
        reset(SharedPreference.class, "sharedPreference");
        reset(AppController.class, "appController");
        reset(PicassoTrustAll.class, "instance");
        BaseActivity.appCompatActivityList.clear();
        // FileProvider keeps the roots it read, but each test has its own external storage folder.
        Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    private static void reset(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Lets no answer to this test's requests reach the next test. */
    @After
    public void awaitRequests() throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (requests().runningCallsCount() > 0 && System.currentTimeMillis() < end)
            Thread.sleep(10);
    }

    private static Dispatcher requests() {
        return ((OkHttpClient) ApiClient.getApiClient().callFactory()).dispatcher();
    }

    /** Runs the main looper until every request under way is answered and its answer handed on. */
    protected static void settled() throws Exception {
        waitFor(() -> requests().runningCallsCount() == 0);
        idle();
    }

    /** Runs the main looper until the condition holds: answers from the server arrive on it. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call()))
                return;
            Thread.sleep(10);
        }
        fail("condition not reached in time");
    }

    /** Waits for a message dialog (not the progress dialog) to show and returns it. */
    protected static AlertDialog waitForDialog() throws Exception {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Presses a dialog's button; the dialog hands the click on through the main looper. */
    protected static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A user as the app leaves one after registering (mother, a new family), logging in and adding
     * a first child: the requests go through the app's own interfaces, and the login and the
     * family state are stored where LoginActivity stores them.
     */
    protected static LoginWrapper loggedInWithChild(String email, String childName) throws Exception {
        return loggedInWithChild(email, childName, "2022-03-04");
    }

    /** The same, with the child's birth date (yyyy-MM-dd). */
    protected static LoginWrapper loggedInWithChild(String email, String childName, String birthDate) throws Exception {
        HashMap<Object, Object> map = request(ApiConstant.REGISTERCOMMAND);
        map.put("email", email);
        map.put("password", Utils.md5("secret1"));
        map.put("registerType", ApiConstant.REGISTERTYPENORMAL);
        map.put("familyCode", "");
        map.put("withCode", "false");
        map.put("relativeId", "1");
        ApiInterface api = ApiClient.getApiClient().create(ApiInterface.class);
        assertEquals(ApiConstant.STATUS, api.getGenericWrapper(map).execute().body().getStatus());

        map = request(ApiConstant.LOGINCOMMAND);
        map.put("loginType", ApiConstant.REGISTERTYPENORMAL);
        map.put("email", email);
        map.put("password", Utils.md5("secret1"));
        LoginWrapper login = ApiClient.getApiClient().create(LoginApiInterface.class).login(map).execute().body();
        String token = login.getUser().getTOKEN();

        map = request(ApiConstant.ADD_CHILD_COMMAND);
        map.put("token", token);
        map.put("name", childName);
        map.put("gender", "female");
        map.put("isPreSchool", "0");
        map.put("birthDate", birthDate);
        GenericWrapper added = api.getGenericWrapper(map).execute().body();
        assertEquals(ApiConstant.STATUS, added.getStatus());

        map = request(ApiConstant.UPDATEALLCOMMAND);
        map.put("token", token);
        UpdateAllWrapper all = api.UpdateAll(map).execute().body();
        SharedPreference preference = SharedPreference.getInstance(RuntimeEnvironment.getApplication());
        preference.setUserInfo(login);
        preference.setGenericWrapper(all, "UpdateAllWrapper");
        return login;
    }

    /**
     * A second user who registers through the app's register request with a family's sharing code
     * (withCode "true") as the given relative, then logs in; nothing is stored on the device.
     */
    protected static LoginWrapper joinedWithCode(String email, String familyCode, String relativeId) throws Exception {
        HashMap<Object, Object> map = request(ApiConstant.REGISTERCOMMAND);
        map.put("email", email);
        map.put("password", Utils.md5("secret1"));
        map.put("registerType", ApiConstant.REGISTERTYPENORMAL);
        map.put("familyCode", familyCode);
        map.put("withCode", "true");
        map.put("relativeId", relativeId);
        assertEquals(ApiConstant.STATUS, ApiClient.getApiClient().create(ApiInterface.class)
                .getGenericWrapper(map).execute().body().getStatus());
        map = request(ApiConstant.LOGINCOMMAND);
        map.put("loginType", ApiConstant.REGISTERTYPENORMAL);
        map.put("email", email);
        map.put("password", Utils.md5("secret1"));
        return ApiClient.getApiClient().create(LoginApiInterface.class).login(map).execute().body();
    }

    /** Stores the CMS texts (contentUpdates.getChanges) where SplashActivity stores them before MainActivity opens. */
    protected static void loadCmsTexts() throws Exception {
        HashMap<Object, Object> map = request(ApiConstant.GETCHANGES);
        map.put("language", ApiConstant.LANGUAGE);
        map.put("dateTime", "1900-01-01 00:01");
        SharedPreference preference = SharedPreference.getInstance(RuntimeEnvironment.getApplication());
        for (Message m : ApiClient.getApiClient().create(ApiInterface.class).getChanges(map).execute().body().getMessages())
            preference.saveString(m.getMessageTag(), m.getMessage());
    }

    /**
     * Runs the app's start screen with this launch intent (or none) until it opens the next screen:
     * it stores the catalogues, CMS texts and captions, and a pushed caption's ids.
     */
    protected static void splash(android.content.Intent intent) throws Exception {
        SplashActivity splash = org.robolectric.Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
    }

    protected static HashMap<Object, Object> request(String command) {
        HashMap<Object, Object> map = new HashMap<>();
        map.put("command", command);
        map.put("appToken", ApiConstant.APPTOKEN);
        map.put("version", ApiConstant.VERSION);
        return map;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static ApiInterface api() {
        return ApiClient.getApiClient().create(ApiInterface.class);
    }

    protected static String message(AlertDialog dialog) {
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    /** The first view under v that shows this text. */
    protected static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** A child's age today as the children's screens write it: years, months, days, each left out when 0. */
    protected static String age(LocalDate birth, Function<String, String> text) {
        Period age = Period.between(birth, LocalDate.now());
        return (age.getYears() > 0 ? age.getYears() + " " + text.apply("cms.year") : "")
                + (age.getMonths() > 0 ? " " + age.getMonths() + " " + text.apply("cms.month") : "")
                + (age.getDays() > 0 ? " " + age.getDays() + " " + text.apply("cms.day") : "");
    }

    /** The first ListView under v (a dialog's list). */
    protected static ListView listIn(View v) {
        if (v instanceof ListView) return (ListView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
