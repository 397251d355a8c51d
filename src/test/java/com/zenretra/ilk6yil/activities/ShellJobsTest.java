/*
 * Drives the dashboard shell end to end under Robolectric: each test builds DashBoardActivity
 * after the splash and login helpers of AppTestCase, then acts mostly through clicks, the side
 * menu and the intents the activity starts. The helpers content and tab read the fragment in
 * R.id.content_main and, for container sections, the child fragment in R.id.tab_content, so
 * navigation is asserted by class. The main looper is idled after clicks whose effect is posted,
 * because fragment transactions and the menu closing only take effect then. The stub server's port
 * and its private readPushes map let tests check the page URLs and the read reports the app sends.
 */
package com.zenretra.ilk6yil.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenretra.ilk6yil.AppTestCase;
import com.zenretra.ilk6yil.Dao.CaptionDao;
import com.zenretra.ilk6yil.R;
import com.zenretra.ilk6yil.Share.DonateFragment;
import com.zenretra.ilk6yil.Share.ShareFragment;
import com.zenretra.ilk6yil.SharedPreference;
import com.zenretra.ilk6yil.SplashActivity;
import com.zenretra.ilk6yil.album.AlbumFragment;
import com.zenretra.ilk6yil.calendar.CalendarContainerFragment;
import com.zenretra.ilk6yil.calendar.EventFragment;
import com.zenretra.ilk6yil.core.loginmodel.LoginWrapper;
import com.zenretra.ilk6yil.core.models.CaptionModel;
import com.zenretra.ilk6yil.dashboard.ContentFragment;
import com.zenretra.ilk6yil.dashboard.DashboardContainerFragment;
import com.zenretra.ilk6yil.dashboard.MyFavoriteFragment;
import com.zenretra.ilk6yil.family.FamilyContainerFragment;
import com.zenretra.ilk6yil.family.FamilySharedFragment;
import com.zenretra.ilk6yil.otherPage.InformationFragment;
import com.zenretra.ilk6yil.otherPage.OtherContainerFragment;
import com.zenretra.ilk6yil.records.AlimentationFragment;
import com.zenretra.ilk6yil.records.HealthContainerFragment;
import com.zenretra.ilk6yil.records.HeightAndWeightFragment;
import com.zenretra.ilk6yil.stubserver.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ShellJobsTest extends AppTestCase {

    /**
     * Set by openDashboard, or directly in the push test, before any helper runs; menu, content
     * and tab all read it, so calling them first throws a NullPointerException.
     */
    private DashBoardActivity dashboard;

    /** The dashboard of a user who has started the app, logged in and added a child. */
    private void openDashboard(String email) throws Exception {
        splash(null);
        loggedInWithChild(email, "Ada");
        // setup() takes the activity through create, start and resume, so the section fragment
        // exists once the looper is idled below.
        dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the side menu from the shown screen's toolbar and picks the item with this title. */
    private void menu(int title) {
        dashboard.findViewById(R.id.left_menu_btn).performClick();
        // The left button must show the menu before an item is picked; the title is matched as
        // text and its parent view is clicked, the row that holds the title.
        assertEquals(View.VISIBLE, dashboard.resideMenu.getVisibility());
        ((View) find(dashboard.resideMenu, dashboard.getString(title)).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Checking GONE after idling proves that every pick also closes the menu, not only that it
        // switches the section.
        assertEquals(View.GONE, dashboard.resideMenu.getVisibility());
    }

    /**
     * The top-level section fragment, or null if nothing has been committed to content_main yet.
     */
    private Fragment content() {
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    /**
     * Only valid when content() is a container with a tab_content view; otherwise the lookup
     * yields null and the caller's assertion fails.
     */
    private Fragment tab() {
        return content().getChildFragmentManager().findFragmentById(R.id.tab_content);
    }

    @Test
    public void sideMenuOpensEachSection() throws Exception {
        openDashboard("menu@example.com");
        assertTrue(content() instanceof DashboardContainerFragment);
        // Each row holds the menu title, the expected section class, and the expected tab class or
        // null when the tab is not checked. Health and alimentation both open
        // HealthContainerFragment and differ only by the tab shown, e.g. alimentation must show
        // AlimentationFragment. The last row checks the way back to the start section.
        Object[][] sections = {
                {R.string.reside_album, AlbumFragment.class, null},
                {R.string.reside_family, FamilyContainerFragment.class, null},
                {R.string.reside_health, HealthContainerFragment.class, HeightAndWeightFragment.class},
                {R.string.reside_alimentation, HealthContainerFragment.class, AlimentationFragment.class},
                {R.string.reside_calender, CalendarContainerFragment.class, null},
                {R.string.reside_other, OtherContainerFragment.class, null},
                {R.string.reside_share, ShareFragment.class, null},
                {R.string.reside_dashboard, DashboardContainerFragment.class, null}};
        for (Object[] section : sections) {
            menu((Integer) section[0]);
            assertEquals(section[1], content().getClass());
            if (section[2] != null) assertEquals(section[2], tab().getClass());
        }
    }

    @Test
    public void tabChosenInASectionIsKept() throws Exception {
        openDashboard("tabs@example.com");
        // Each row holds the menu title, the index of the tab view inside layout_tabs, and the
        // fragment that tab shows; e.g. calendar index 1 must show EventFragment.
        Object[][] sections = {
                {R.string.reside_dashboard, 2, MyFavoriteFragment.class},
                {R.string.reside_family, 2, FamilySharedFragment.class},
                {R.string.reside_calender, 1, EventFragment.class},
                {R.string.reside_other, 2, InformationFragment.class}};
        for (Object[] section : sections) {
            menu((Integer) section[0]);
            LinearLayout tabs = content().getView().findViewById(R.id.layout_tabs);
            tabs.getChildAt((Integer) section[1]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(section[2], tab().getClass());
            // Leaving for the share section and coming back checks that the section restores the
            // picked tab instead of its default one.
            menu(R.string.reside_share);
            menu((Integer) section[0]);
            assertEquals(section[2], tab().getClass());
        }
    }

    @Test
    public void donateBySmsOrWebPageAndShop() throws Exception {
        openDashboard("donate@example.com");
        // The right menu view is fetched once and reused; the donate and shop buttons live there,
        // while the left button opens the menu.
        View right = dashboard.resideMenu.getRightMenuView();
        dashboard.findViewById(R.id.left_menu_btn).performClick();
        right.findViewById(R.id.donateBtn).performClick();
        // Item 0 of the donate dialog leads to an SMS; item 1 opens the donate web page.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent sms = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:3747", sms.getDataString());
        // The SMS body must equal the upper-case app name string resource.
        assertEquals(dashboard.getString(R.string.appname_upper), sms.getStringExtra("sms_body"));

        right.findViewById(R.id.donateBtn).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertPage(R.string.donate, "cms.donate.text");

        // The menu closed when the donate page opened, so it is opened again before the shop
        // button can be reached.
        dashboard.findViewById(R.id.left_menu_btn).performClick();
        right.findViewById(R.id.shopBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertPage(R.string.shopping, "cms.shopping.text");

        // a page whose certificate fails its checks is not loaded
        WebView web = content().getView().findViewById(R.id.donateWebView);
        List<String> answers = new ArrayList<>();
        SslErrorHandler handler = new SslErrorHandler() {
            public void proceed() {
                answers.add("proceed");
            }

            public void cancel() {
                answers.add("cancel");
            }
        };
        // A null SslError is enough because only the handler method the client calls is recorded;
        // cancel and nothing else must appear.
        shadowOf(web).getWebViewClient().onReceivedSslError(web, handler, null);
        assertEquals(Arrays.asList("cancel"), answers);
    }

    /** DonateFragment shows the server page of that CMS text under that title, and the menu is closed. */
    private void assertPage(int title, String tag) throws Exception {
        assertEquals(View.GONE, dashboard.resideMenu.getVisibility());
        assertTrue(content() instanceof DonateFragment);
        assertEquals(dashboard.getString(title),
                ((TextView) content().getView().findViewById(R.id.pageLabel)).getText().toString());
        String url = shadowOf((WebView) content().getView().findViewById(R.id.donateWebView)).getLastLoadedUrl();
        // The URL carries the CMS tag and language=ar; the port is read from the stub server so no
        // fixed port is assumed.
        assertEquals("http://localhost:" + server.getPort() + "/page.html?tag=" + tag + "&language=ar", url);
    }

    @Test
    public void shareTheApp() throws Exception {
        openDashboard("share-app@example.com");
        menu(R.string.reside_share);
        content().getView().findViewById(R.id.shareAppButton).performClick();
        Intent chooser = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("مشاركة", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps the actual ACTION_SEND intent, whose plain-text subject and body are
        // checked below.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("السنوات الست الأولى", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("أنصحك بتطبيق السنوات الست الأولى: https://play.google.com/store/apps/details?id=com.example.ilk6yil",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void pushedCaptionOpensAndIsReportedRead() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The splash intent carries a caption id and a push id as a push would; the dashboard must
        // then open that caption by itself.
        splash(new Intent(app, SplashActivity.class).putExtra("captionId", "3").putExtra("pushId", "77"));
        LoginWrapper login = loggedInWithChild("push@example.com", "Ada");
        dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        // Opening the caption happens later, so the test waits until content_main holds a
        // ContentFragment.
        waitFor(() -> content() instanceof ContentFragment);
        assertEquals("3", ((CaptionModel) content().getArguments().getSerializable("caption")).getID());
        // Opening marks the caption with today's date as yyyy-MM-dd; a fixed locale keeps the
        // expected string independent of the device locale.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        assertEquals(today, new CaptionDao(app).getCaptionById("3").getCREATEDATE());
        SharedPreference preference = SharedPreference.getInstance(app);
        // Both stored push ids must be emptied once the caption has been handled.
        assertEquals("", preference.getLastPushCoptionId());
        assertEquals("", preference.getLastPushId());
        // readPushes is private in StubServer, so it is read by reflection; the value for the user
        // is compared through String.valueOf, so exactly one read report of push 77 must be
        // recorded.
        Field read = StubServer.class.getDeclaredField("readPushes");
        read.setAccessible(true);
        waitFor(() -> String.valueOf(((Map<?, ?>) read.get(server)).get(login.getUser().getID())).equals("[77]"));
    }
}
