/*
 * Drives DashBoardActivity under Robolectric against the stub server and checks the dashboard's
 * tabs, the articles opened from them, sharing, favourites and read marks. Most tests log in with
 * a child via loggedInWithChild, store the server's captions with dashboardWithCaptions and open
 * the dashboard. tab() goes home through the side menu and taps a bottom tab, and rows and titles
 * lay out that tab's RecyclerView so every row exists before it is read. Server state is checked
 * with direct api() calls carrying the user's token, or by reading the StubServer's pushData field
 * by reflection. The login field must be set before tokenRequest or waitForPushData is used.
 */
package com.zenretra.ilk6yil.dashboard;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenretra.ilk6yil.AppTestCase;
import com.zenretra.ilk6yil.R;
import com.zenretra.ilk6yil.SharedPreference;
import com.zenretra.ilk6yil.Dao.CaptionDao;
import com.zenretra.ilk6yil.activities.DashBoardActivity;
import com.zenretra.ilk6yil.core.constant.ApiConstant;
import com.zenretra.ilk6yil.core.loginmodel.LoginWrapper;
import com.zenretra.ilk6yil.core.models.CaptionModel;
import com.zenretra.ilk6yil.core.models.CaptionWrapper;
import com.zenretra.ilk6yil.core.models.ContentModel;
import com.zenretra.ilk6yil.core.models.FavoriteModel;
import com.zenretra.ilk6yil.core.models.UpdateAllWrapper;
import com.zenretra.ilk6yil.stubserver.StubServer;
import com.zenretra.ilk6yil.utilities.CovidBannerActivity;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The dashboard's content jobs: browsing captions on the "last added", "all info" and fathers'
 * tabs, reading an article, sharing it, favourites and read marks. Captions reach CaptionDao as at
 * launch: through SplashActivity in the first test, through the splash screen's own calls in the
 * others. The child is about 90 days old, so the 0-12 month band holds captions 1-6 of the server's
 * data, captions 2 and 5 for fathers.
 */
public class DashboardJobsTest extends AppTestCase {

    /**
     * Indexed by caption id, so CAPTION[3] is the title of caption 3. Entry 0 is a blank
     * placeholder that keeps the ids aligned.
     */
    private static final String[] CAPTION = {"",
            "الرضاعة الطبيعية في الأيام الأولى", "لقاحات الشهر الثاني", "رفع الرأس والتقلب",
            "بداية الأطعمة المكملة", "اللعب بالمكعبات", "الخطوات الأولى", "العناية بالأسنان", "القراءة معاً"};

    /**
     * Set by each test through loggedInWithChild; tokenRequest and waitForPushData read its token
     * and user id.
     */
    private LoginWrapper login;

    @Test
    public void lastAddedTabListsTheChildsAgeBandByCategoryAndBand() throws Exception {
        login = loggedInWithChild("last.added@example.com", "Leyla", birthDate());
        // Unlike the other tests, captions reach CaptionDao here through splash, as the class
        // comment describes.
        splash(null);
        DashBoardActivity activity = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        Fragment tab = tab(activity, 0);
        assertTrue(tab instanceof LastAddedContent);
        assertEquals(captions(2, 1, 3, 4, 5, 6), titles(tab));
        // An alpha of 1 marks an unread row; rows of read articles are expected at 0.6, as in the
        // reading test.
        for (View row : rows(tab))
            assertEquals("nothing is read yet", 1f, row.findViewById(R.id.infoLayout).getAlpha(), 0);

        // One category step narrows the list to caption 2. A month step then moves to the next age
        // band, where caption 7 is the one listed.
        tab.getView().findViewById(R.id.categoriSlidRightBtn).performClick();
        idle();
        assertEquals(captions(2), titles(tab));
        tab.getView().findViewById(R.id.monthSlidRightBtn).performClick();
        idle();
        assertEquals(captions(7), titles(tab));
    }

    @Test
    public void allInfoTabIsShownFirstAndItsBandSwipeKeepsAllCaptions() throws Exception {
        DashBoardActivity activity = dashboard("all.info@example.com");
        assertTrue(shownTab(activity) instanceof AllInfoFragment);
        Fragment tab = tab(activity, 1);
        assertTrue(tab instanceof AllInfoFragment);
        assertEquals(captions(2, 1, 3, 4, 5, 6), titles(tab));
        assertEquals("Leyla", ((TextView) tab.getView().findViewById(R.id.childName)).getText().toString());
        String details = ((TextView) tab.getView().findViewById(R.id.childDetails)).getText().toString();
        // The details line has to start with the age text that the base class's age helper
        // computes for birth(), followed by a line break.
        assertTrue(details, details.startsWith(age(birth(), activity::getStringResourceByName) + "\n"));

        tab.getView().findViewById(R.id.monthSlidRightBtn).performClick();
        idle();
        // On this tab, one step of the band pager lists the next band's captions 6, 7 and 8.
        assertEquals(captions(6, 7, 8), titles(tab));

        // Stepped on past the kept pages, each pager holds only its page and the kept neighbours.
        for (int i = 0; i < 8; i++) {
            tab.getView().findViewById(R.id.categoriSlidRightBtn).performClick();
            tab.getView().findViewById(R.id.monthSlidRightBtn).performClick();
            idle();
        }
        for (int id : new int[]{R.id.categoriesPager, R.id.monthPager}) {
            ViewPager pager = tab.getView().findViewById(id);
            // A pager keeps its current page plus offscreen limit pages on each side, so a limit
            // of 1 should leave exactly 3 children.
            assertEquals(2 * pager.getOffscreenPageLimit() + 1, pager.getChildCount());
        }
    }

    @Test
    public void withNoChildLeftTheTabsSlideButtonsDoNothing() throws Exception {
        login = loggedInWithChild("no.child@example.com", "Leyla", birthDate());
        SharedPreference preference = SharedPreference.getInstance(RuntimeEnvironment.getApplication());
        UpdateAllWrapper all = preference.getUpdateAll();
        all.getChilds().clear();   // as stored after the last child is deleted
        preference.setGenericWrapper(all, "UpdateAllWrapper");
        DashBoardActivity activity = dashboardWithCaptions();
        // Indices 0, 1 and 3 are the last-added, all-info and fathers tabs; the favourites tab at
        // 2 is not tested here.
        for (int index : new int[]{0, 1, 3}) {
            View view = tab(activity, index).getView();
            for (int id : new int[]{R.id.categoriSlidLeftBtn, R.id.categoriSlidRightBtn, R.id.monthSlidLeftBtn, R.id.monthSlidRightBtn})
                view.findViewById(id).performClick();
            idle();
            // Clicking the slide buttons with an empty child list must neither throw nor list any
            // caption.
            assertTrue(titles(shownTab(activity)).isEmpty());
        }
    }

    @Test
    public void anArticleOfTheChildsExactDayIsListedOnceOnEachTab() throws Exception {
        // A child exactly 270 days old, the day on which one article's band begins. That article
        // must appear once, not once for each band it touches.
        login = loggedInWithChild("exact.day@example.com", "Leyla", LocalDate.now().minusDays(270).toString());
        DashBoardActivity activity = dashboardWithCaptions();
        assertEquals(captions(5, 4, 3, 2, 1, 6), titles(tab(activity, 1)));
        assertEquals(captions(5, 4, 3, 2, 1, 6), titles(tab(activity, 0)));
        // The fathers tab shows only the fathers' captions among these, 5 and 2.
        assertEquals(captions(5, 2), titles(tab(activity, 3)));
    }

    @Test
    public void allInfoSendsPushSettingsAndOpensTheCovidBannerOnceByItself() throws Exception {
        DashBoardActivity activity = dashboard("push.covid@example.com");
        // On the first open, the dashboard starts CovidBannerActivity by itself.
        assertEquals(CovidBannerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The push settings reach the server asynchronously, so waitForPushData polls until the
        // user's entry exists.
        JsonObject push = waitForPushData();
        assertEquals("android", push.get("deviceType").getAsString());
        assertEquals("1", push.get("permission").getAsString());
        assertEquals("10:00", push.get("pushTime").getAsString());

        // The floating button opens the banner on demand, whether or not it has been shown before.
        activity.findViewById(R.id.flooting_survey_button).performClick();
        assertEquals(CovidBannerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Opened again: neither the banner nor the unchanged push settings come back by themselves.
        SharedPreference preference = SharedPreference.getInstance(RuntimeEnvironment.getApplication());
        preference.setLocalPushDate("08:30");
        DashBoardActivity again = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        idle();
        assertNull(shadowOf(again).getNextStartedActivity());
        // The server still holds 10:00 even though 08:30 is now stored locally. A server value of
        // 10:00 is still expected after the second open.
        assertEquals("10:00", waitForPushData().get("pushTime").getAsString());
    }

    @Test
    public void fathersTabListsTheFathersCaptionsOfTheBand() throws Exception {
        DashBoardActivity activity = dashboard("fathers@example.com");
        LinearLayout tabs = activity.findViewById(R.id.layout_tabs);
        // Four bottom tabs, with the fathers tab last at index 3.
        assertEquals(4, tabs.getChildCount());
        assertEquals(activity.getString(R.string.tab_fathers),
                ((TextView) tabs.getChildAt(3).findViewById(R.id.tab_title)).getText().toString());
        Fragment tab = tab(activity, 3);
        assertTrue(tab instanceof FathersFragment);
        assertEquals(captions(2, 5), titles(tab));
    }

    @Test
    @Config(qualifiers = "h1000dp")   // tall enough to show every row of the list
    public void readingAnArticleShowsItsIconTextAndVideoAndMarksItRead() throws Exception {
        DashBoardActivity activity = dashboard("reader@example.com");
        LinearLayout tabs = activity.findViewById(R.id.layout_tabs);
        // Taps last-added and then all-info before opening caption 3 from the all-info tab.
        tabs.getChildAt(0).performClick();
        idle();
        tabs.getChildAt(1).performClick();
        idle();
        ContentFragment article = open(activity, shownTab(activity), 3);

        View view = article.getView();
        ImageView icon = view.findViewById(R.id.categoryPic);
        // Picasso hands finished images over in batches, after a delay on the looper clock.
        long end = System.currentTimeMillis() + 15000;
        // Polls for at most 15 seconds of wall time, advancing the main looper by 100 ms each
        // round so that delayed image deliveries can run.
        while (icon.getDrawable() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertNotNull(icon.getDrawable());
        RecyclerView content = view.findViewById(R.id.my_recycler_view);
        waitFor(() -> content.getAdapter() != null);
        List<String> texts = texts(content);
        assertTrue(texts.toString(), texts.contains(CAPTION[3]));
        // The article body has to include a paragraph starting with this text, besides the title.
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("ضع طفلك على بطنه")));
        waitFor(() -> article.youTubePlayerFragment.isAdded());
        // The player fragment is attached asynchronously; the expected video id is the one the
        // stub server's content for caption 3 carries.
        assertEquals("M7lc1UVf-VE", article.youTubePlayerFragment.getPlayer().getVideoId());

        SharedPreference preference = SharedPreference.getInstance(RuntimeEnvironment.getApplication());
        // Opening the article stores it locally as read, and the read list holds only caption 3.
        assertEquals(Arrays.asList(3), preference.getIsReadWrapper().getIsRead());
        // The read mark is also sent to the server, asynchronously, so the test polls the server's
        // read list until it contains 3.
        waitFor(() -> api().getIsRead(tokenRequest(ApiConstant.IS_READ_GET_COMMAND)).execute().body()
                .getIsRead().contains(3));

        // Back on the list, a change of category and back binds the rows again: it stays read.
        activity.onBackPressed();
        idle();
        Fragment back = shownTab(activity);
        // Stepping right and then left rebinds the rows without leaving the category.
        back.getView().findViewById(R.id.categoriSlidRightBtn).performClick();
        back.getView().findViewById(R.id.categoriSlidLeftBtn).performClick();
        idle();
        for (int i = 0; i < 2; i++) {   // then, a tab tap away, the last-added tab's kept list
            if (i == 1) {
                tabs.getChildAt(0).performClick();
                idle();
            }
            for (View row : rows(shownTab(activity))) {
                String title = ((TextView) row.findViewById(R.id.titleTextView)).getText().toString();
                // The read row must be at 0.6 alpha and every other row at 1, with a small
                // tolerance for float rounding.
                assertEquals(title, title.equals(CAPTION[3]) ? 0.6f : 1f, row.findViewById(R.id.infoLayout).getAlpha(), 0.001);
            }
        }

        // The next visit's list shows it read.
        DashBoardActivity next = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        Fragment tab = tab(next, 0);
        for (View row : rows(tab)) {
            String title = ((TextView) row.findViewById(R.id.titleTextView)).getText().toString();
            assertEquals(title, title.equals(CAPTION[3]) ? 0.6f : 1f, row.findViewById(R.id.infoLayout).getAlpha(), 0.001);
        }
    }

    @Test
    @Config(qualifiers = "h1000dp")   // every row laid out, so each video row holds its player
    public void anArticlesTitleStaysOnItsFirstRowAndEachVideoHasItsPlayer() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<ContentModel> items = new ArrayList<>();
        // Each pair is a content type id and a text. This builds one type 0 row with no text, text
        // rows "a" and "b" of type 1, and two type 3 video rows.
        for (String[] item : new String[][]{{"0", ""}, {"1", "a"}, {"3", "v1"}, {"3", "v2"}, {"1", "b"}}) {
            ContentModel content = new ContentModel();
            content.setCONTENTTYPEID(item[0]);
            content.setCTEXT(item[1]);
            items.add(content);
        }
        ContentAdapter adapter = new ContentAdapter("Title", activity, items, YouTubePlayerSupportFragment.newInstance());
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // The title passed to ContentAdapter must appear exactly once in the laid-out list.
        assertEquals(1, texts(list).stream().filter("Title"::equals).count());
        idle();
        // Each video row adds its own YouTubePlayerSupportFragment to the activity's fragment
        // manager. Their video ids are sorted so that the order in which they were added does not
        // matter.
        assertEquals(Arrays.asList("v1", "v2"), activity.getSupportFragmentManager().getFragments().stream()
                .map(f -> ((YouTubePlayerSupportFragment) f).getPlayer().getVideoId()).sorted().collect(Collectors.toList()));

        // Another row bound to the first position shows the title, and drops it when recycled for another.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, 1);
        adapter.bindViewHolder(row, 1);
        assertTrue(texts(row.itemView).contains("Title"));
        adapter.bindViewHolder(row, 4);
        // Rebinding the holder to position 4 leaves only "b", so a bind clears the title from a
        // row that showed it.
        assertEquals(Arrays.asList("b"), texts(row.itemView));
    }

    @Test
    public void sharingAnArticleSendsItsLinkToThePickedApp() throws Exception {
        DashBoardActivity activity = dashboard("share-article@example.com");
        ContentFragment article = open(activity, tab(activity, 1), 1);
        // A fake app registered for ACTION_SEND with text/plain, so the share chooser has exactly
        // one entry to pick.
        ComponentName messenger = new ComponentName("org.example.messenger", "org.example.messenger.Send");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(messenger);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("text/plain");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(messenger, filter);

        // Clears activities started earlier, such as the covid banner, so that the next started
        // activity is the share.
        shadowOf(activity).clearNextStartedActivities();
        article.getView().findViewById(R.id.sharedContent).performClick();
        idle();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(1, chooser.getListView().getAdapter().getCount());
        chooser.getListView().performItemClick(null, 0, 0);
        idle();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(messenger, sent.getComponent());
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The shared text ends with the content page link for caption 1, and the subject is that
        // caption's title.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT), sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("content.jsp?id=1"));
        assertEquals(CAPTION[1], sent.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void anArticleIsMarkedAndUnmarkedAsFavourite() throws Exception {
        DashBoardActivity activity = dashboard("favourite@example.com");
        ContentFragment article = open(activity, tab(activity, 0), 4);
        TextView button = article.getView().findViewById(R.id.addFavorite);
        SharedPreference preference = SharedPreference.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(activity.getString(R.string.add_favorite), button.getText().toString());

        // With no login stored (a session timeout clears it) a tap sends nothing.
        preference.setUserInfo(null);
        button.performClick();
        idle();
        assertEquals(activity.getString(R.string.add_favorite), button.getText().toString());
        preference.setUserInfo(login);

        button.performClick();
        // Adding a favourite shows a dialog that has to be dismissed before the button's new label
        // is checked.
        waitForDialog().dismiss();
        assertEquals(activity.getString(R.string.delete_favorite), button.getText().toString());
        // The favourite's server id is stored locally under its caption id, and is needed later to
        // delete it.
        assertFalse(preference.getFavoriteIdByCaptionId("4").isEmpty());
        assertEquals(Arrays.asList("4"), serverFavourites());

        button.performClick();
        // Removal is asynchronous, so the test waits until the label turns back to add_favorite.
        waitFor(() -> button.getText().toString().equals(activity.getString(R.string.add_favorite)));
        // An empty string is what the lookup returns for a caption that is no longer a favourite.
        assertEquals("", preference.getFavoriteIdByCaptionId("4"));
        assertTrue(serverFavourites().isEmpty());

        // Marked again, then removed on another device: the server's refusal is shown, the mark stays.
        ShadowAlertDialog.reset();
        button.performClick();
        waitForDialog().dismiss();
        // Deleting the favourite directly on the server with the stored id stands for a removal
        // made on another device.
        HashMap<Object, Object> delete = tokenRequest(ApiConstant.DELETE_FAVORITE);
        delete.put("favoriteId", preference.getFavoriteIdByCaptionId("4"));
        assertEquals(ApiConstant.STATUS, api().getGenericWrapper(delete).execute().body().getStatus());
        ShadowAlertDialog.reset();
        button.performClick();
        // The app's delete then gets the cms.favorite.notFound refusal as a dialog, and the button
        // keeps its delete label.
        assertEquals(activity.getStringResourceByName("cms.favorite.notFound"),
                shadowOf(waitForDialog()).getMessage().toString());
        assertEquals(activity.getString(R.string.delete_favorite), button.getText().toString());
    }

    @Test
    public void favouritesTabListsFavouritesAndRemovesOne() throws Exception {
        login = loggedInWithChild("favourites.list@example.com", "Leyla", birthDate());
        // Adds captions 1 and 6 on the server, then stores the UpdateAll answer so that the local
        // favourites match the server's.
        for (String caption : new String[]{"1", "6"}) {
            HashMap<Object, Object> add = tokenRequest(ApiConstant.ADD_FAVORITE);
            add.put("captionId", caption);
            assertEquals(ApiConstant.STATUS, api().getAddFavoriteWrapper(add).execute().body().getStatus());
        }
        SharedPreference preference = SharedPreference.getInstance(RuntimeEnvironment.getApplication());
        preference.setGenericWrapper(api().UpdateAll(tokenRequest(ApiConstant.UPDATEALLCOMMAND)).execute().body(),
                "UpdateAllWrapper");
        DashBoardActivity activity = dashboardWithCaptions();
        Fragment tab = tab(activity, 2);
        assertTrue(tab instanceof MyFavoriteFragment);
        assertEquals(View.GONE, tab.getView().findViewById(R.id.noDataText).getVisibility());
        assertEquals(captions(1, 6), titles(tab));

        // A real touch press through longPress, so the test can check that the press opens only
        // the menu and not the article as well.
        longPress(rows(tab).get(0));
        assertTrue("no article opened as well", activity.getSupportFragmentManager()
                .findFragmentById(R.id.content_main) instanceof DashboardContainerFragment);
        ListView menu = popupMenuList();
        assertEquals(activity.getStringResourceByName("favorite_option_menu_delete_favorite_text"),
                ((android.view.MenuItem) menu.getAdapter().getItem(0)).getTitle().toString());
        menu.performItemClick(null, 0, 0);
        idle();
        // Confirms the delete in the dialog that the menu item opens.
        press(waitForDialog(), AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> titles(tab).equals(captions(6)));
        assertEquals(Arrays.asList("6"), serverFavourites());
        List<String> stored = new ArrayList<>();
        // The local favourites list must shrink along with the server's.
        for (FavoriteModel favourite : preference.getMyFavorireCaptionId())
            stored.add(favourite.getCAPTIONID());
        assertEquals(Arrays.asList("6"), stored);

        // The second removal uses performLongClick instead of touch events; the list is then empty
        // and noDataText shows.
        rows(tab).get(0).performLongClick();
        idle();
        popupMenuList().performItemClick(null, 0, 0);
        idle();
        press(waitForDialog(), AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> titles(tab).isEmpty());
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.noDataText).getVisibility());

        // Left, a favourite added from an article, then back: the tab lists it.
        ContentFragment article = open(activity, tab(activity, 0), 4);
        article.getView().findViewById(R.id.addFavorite).performClick();
        waitForDialog().dismiss();
        activity.onBackPressed();
        idle();
        Fragment again = tab(activity, 2);
        assertEquals(captions(4), titles(again));
        assertEquals(View.GONE, again.getView().findViewById(R.id.noDataText).getVisibility());
        // Opening the article also marked it read, so its favourites row is dimmed to 0.6.
        assertEquals("read from the article", 0.6f, rows(again).get(0).findViewById(R.id.infoLayout).getAlpha(), 0.001);
    }

    @Test
    public void aPushedCaptionNotStoredLocallyOpensNoArticle() throws Exception {
        login = loggedInWithChild("push.missing@example.com", "Leyla", birthDate());
        SharedPreference preference = SharedPreference.getInstance(RuntimeEnvironment.getApplication());
        // A push pointing at caption 999, which the stored captions do not contain.
        preference.setLastPushCoptionId("999");
        preference.setLastPushId("77");
        DashBoardActivity activity = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        idle();
        // The dashboard stays on its container instead of opening an article, and both stored push
        // ids are cleared to "".
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_main)
                instanceof DashboardContainerFragment);
        assertEquals("", preference.getLastPushCoptionId());
        assertEquals("", preference.getLastPushId());
    }

    // ---------------------------------------------------------------- helpers

    /** A user with a three-month-old child and the server's captions stored, the dashboard open. */
    private DashBoardActivity dashboard(String email) throws Exception {
        login = loggedInWithChild(email, "Leyla", birthDate());
        return dashboardWithCaptions();
    }

    /** Born on a later day of the month than today's, so the shown age borrows a month. */
    private static LocalDate birth() {
        // Three months back, plus one day. If today is the 15th, the birth date is the 16th of the
        // month three months earlier, so fewer than three full months have passed.
        return LocalDate.now().minusMonths(3).plusDays(1);
    }

    private static String birthDate() {
        return birth().toString();
    }

    /**
     * Stores the server's captions with the calls SplashActivity.getCaptions makes (its other
     * four requests and the CMS texts are left out to keep the tests fast), then opens the dashboard.
     */
    private static DashBoardActivity dashboardWithCaptions() throws Exception {
        SharedPreference preference = SharedPreference.getInstance(RuntimeEnvironment.getApplication());
        HashMap<Object, Object> map = request(ApiConstant.GETCAPTIONCOMMAND);
        // Sends the stored caption timestamp and stores the timestamp of the answer, as the splash
        // call does.
        map.put("timestamp", preference.getCaptionTimestamp());
        CaptionWrapper answer = api().getCaption(map).execute().body();
        preference.setCaptionTimestamp(answer.getTimestamp());
        CaptionDao db = new CaptionDao(RuntimeEnvironment.getApplication());
        // Adds only the captions that CaptionDao does not hold yet, so calling this again stores
        // no duplicates.
        for (CaptionModel caption : answer.getCaptions())
            if (db.getCaption(caption.getID()).isEmpty())
                db.addCaption(caption);
        preference.setDb("1");
        return Robolectric.buildActivity(DashBoardActivity.class).setup().get();
    }

    /** Side menu "home", then the bottom tab at index; returns the fragment the tab shows. */
    private static Fragment tab(DashBoardActivity activity, int index) {
        // find locates the side menu entry by its label text. The click is sent to its parent
        // view, the row that holds the label.
        View home = find(activity.getWindow().getDecorView(), activity.getString(R.string.reside_dashboard));
        ((View) home.getParent()).performClick();
        idle();
        ((LinearLayout) activity.findViewById(R.id.layout_tabs)).getChildAt(index).performClick();
        idle();
        return shownTab(activity);
    }

    private static Fragment shownTab(DashBoardActivity activity) {
        // The tab's fragment is a child of the fragment in content_main, placed in its tab_content
        // container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_main)
                .getChildFragmentManager().findFragmentById(R.id.tab_content);
    }

    /** Taps the row of the given caption in a tab's list and returns the article it opens. */
    private static ContentFragment open(DashBoardActivity activity, Fragment tab, int caption) {
        // Clicks every row whose title matches CAPTION[caption]. If no row matches, the cast below
        // fails because content_main still holds the list.
        for (View row : rows(tab))
            if (((TextView) row.findViewById(R.id.titleTextView)).getText().toString().equals(CAPTION[caption]))
                row.performClick();
        idle();
        return (ContentFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    private static List<View> rows(Fragment tab) {
        RecyclerView list = tab.getView().findViewById(R.id.captionList);
        // A fixed 1080 by 20000 layout makes the RecyclerView create a child for every row, rather
        // than only for those that would fit on screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            rows.add(list.getChildAt(i));
        return rows;
    }

    private static List<String> titles(Fragment tab) {
        List<String> titles = new ArrayList<>();
        for (View row : rows(tab))
            titles.add(((TextView) row.findViewById(R.id.titleTextView)).getText().toString());
        return titles;
    }

    private static List<String> captions(int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids)
            texts.add(CAPTION[id]);
        return texts;
    }

    /** Every text shown in the view's tree, laid out first when it is a list. */
    private static List<String> texts(View view) {
        // A RecyclerView is laid out first so that all of its rows exist. The walk is then depth
        // first, adding each TextView's text in child order.
        if (view instanceof RecyclerView) {
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 1080, 20000);
        }
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }

    /** A finger held on the view past the long-press time, then lifted. */
    private static void longPress(View view) {
        // Sends a down event, then advances the main looper past the long-press timeout plus 200
        // ms so the pending long press fires, then lifts the finger at the same point.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
    }

    /** The list of the popup menu shown last. */
    private static ListView popupMenuList() {
        ShadowWindowManagerImpl windows = Shadow.extract(RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.WINDOW_SERVICE));
        List<View> views = windows.getViews();
        // Searches the windows from the newest down, so the most recently shown popup wins over
        // older windows that contain lists.
        for (int i = views.size() - 1; i >= 0; i--) {
            ListView list = first(views.get(i), ListView.class);
            if (list != null)
                return list;
        }
        throw new AssertionError("no popup menu shown");
    }

    /**
     * Depth-first search returning the first view of the given type, the view itself included, or
     * null if there is none.
     */
    private static <T> T first(View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }

    private HashMap<Object, Object> tokenRequest(String command) {
        HashMap<Object, Object> map = request(command);
        // Requires login to be set, otherwise this throws a NullPointerException.
        map.put("token", login.getUser().getTOKEN());
        return map;
    }

    private List<String> serverFavourites() throws Exception {
        // Reads the user's favourites back through UpdateAll and returns their caption ids in the
        // server's order.
        UpdateAllWrapper all = api().UpdateAll(tokenRequest(ApiConstant.UPDATEALLCOMMAND)).execute().body();
        List<String> captions = new ArrayList<>();
        for (FavoriteModel favourite : all.getFavorite())
            captions.add(favourite.getCAPTIONID());
        return captions;
    }

    /** What the server holds as this user's push settings (it has no command that reads them back). */
    @SuppressWarnings("unchecked")
    private JsonObject waitForPushData() throws Exception {
        // pushData is a private map in StubServer keyed by user id and read from the base class's
        // server instance. The method polls until the entry for the logged-in user appears.
        Field field = StubServer.class.getDeclaredField("pushData");
        field.setAccessible(true);
        Map<String, JsonObject> pushData = (Map<String, JsonObject>) field.get(server);
        waitFor(() -> pushData.get(login.getUser().getID()) != null);
        return pushData.get(login.getUser().getID());
    }

}
