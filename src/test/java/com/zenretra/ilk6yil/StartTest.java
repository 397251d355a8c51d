/*
 * Starts SplashActivity against the server replacement and checks the result. On a normal start it
 * opens MainActivity after storing the captions in the caption database and the CMS texts and
 * relatives in SharedPreference. A second start, after the stored caption timestamp is changed,
 * updates the captions it gets again in place. When no server answers, a dialog offers a retry
 * that starts the splash screen again. startSplash drives one start until the next activity is
 * launched, and storedCaptions counts the table's rows directly.
 */
package com.zenretra.ilk6yil;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.zenretra.ilk6yil.Dao.CaptionDao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestCase {

    private final Context app = RuntimeEnvironment.getApplication();

    private Intent startSplash() throws Exception {
        // setup runs the activity through create, start and resume. Its requests are answered off
        // the main thread, so waitFor runs the main looper until the splash screen launches
        // something.
        ShadowActivity splash = shadowOf(Robolectric.buildActivity(SplashActivity.class).setup().get());
        waitFor(() -> splash.peekNextStartedActivity() != null);
        return splash.getNextStartedActivity();
    }

    private int storedCaptions() {
        // Rows are counted with SQL rather than through CaptionDao lookups, so a caption stored
        // twice would show in the count; try-with-resources closes the cursor.
        try (Cursor c = new CaptionDao(app).getReadableDatabase().rawQuery("SELECT COUNT(*) FROM captions", null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void splashStoresServerDataAndOpensMain() throws Exception {
        assertEquals(MainActivity.class.getName(), startSplash().getComponent().getClassName());

        assertEquals("الرضاعة الطبيعية في الأيام الأولى", new CaptionDao(app).getCaption("1").get("ctext"));
        assertEquals(12, storedCaptions());
        SharedPreference preference = SharedPreference.getInstance(app);
        assertEquals("إعادة المحاولة", preference.getString("reTryText"));
        assertTrue(preference.getRelativesWrapper().getRelatives().size() > 2);
    }

    @Test
    public void captionsSentAgainAreUpdatedNotAddedTwice() throws Exception {
        startSplash();
        // Changing the timestamp makes the second start fetch the captions again, so a second
        // insert of the same captions would raise the count above 12.
        SharedPreference.getInstance(app).setCaptionTimestamp("2010-06-21 22:41:26");
        startSplash();

        assertEquals(12, storedCaptions());
    }

    @Test
    public void serverDownOffersRetry() throws Exception {
        int closedPort;
        // Binds a free port and closes it at once, so nothing listens there and the app's
        // connections are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Points the app away from the running server for this test only; the next test's @Before
        // sets the address back.
        System.setProperty("ilk6yil.server.url", "http://localhost:" + closedPort + "/");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // The positive button is the retry, which starts SplashActivity again.
        press(waitForDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(SplashActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
