/*
 * Hosts the main screen: one content container whose fragment is swapped from a right-side
 * ResideMenu with eight entries, plus donate and shop buttons in the right menu view. onCreate
 * empties the back stack, builds the menu, and then shows the dashboard fragment with the
 * launching intent's extras as its arguments. Each menu entry closes the menu, replaces the
 * content fragment, empties the back stack and highlights itself. Every resume schedules a daily
 * broadcast to AlarmReceiver at the hour and minute stored in shared preferences. Back pops a
 * fragment when one is stacked; otherwise it asks for confirmation and exits the process.
 */
package com.zenretra.ilk6yil.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.zenretra.ilk6yil.BaseActivity;
import com.zenretra.ilk6yil.R;
import com.zenretra.ilk6yil.Share.DonateFragment;
import com.zenretra.ilk6yil.Share.ShareFragment;
import com.zenretra.ilk6yil.album.AlbumFragment;
import com.zenretra.ilk6yil.calendar.CalendarContainerFragment;
import com.zenretra.ilk6yil.dashboard.DashboardContainerFragment;
import com.zenretra.ilk6yil.family.FamilyContainerFragment;
import com.zenretra.ilk6yil.otherPage.OtherContainerFragment;
import com.zenretra.ilk6yil.records.HealthContainerFragment;
import com.zenretra.ilk6yil.utilities.AlarmReceiver;
import com.zenretra.ilk6yil.utilities.ResideMenu.ResideMenu;
import com.zenretra.ilk6yil.utilities.ResideMenu.ResideMenuItem;
import com.zenretra.ilk6yil.view.AppAlertDialog;

import java.util.Calendar;

public class DashBoardActivity extends BaseActivity {
    /**
     * These are kept as fields so selectedItemSetColor can reset every entry's color.
     */
    ResideMenuItem itemHome;
    ResideMenuItem itemAlbum;
    ResideMenuItem itemFamily;
    ResideMenuItem itemRecord;
    ResideMenuItem itemAlimentation;
    ResideMenuItem itemCalendar;
    ResideMenuItem itemOther;
    ResideMenuItem itemShared;

    /**
     * One dashboard instance is shared by onCreate and the home entry, so going home reuses the
     * same fragment object.
     */
    DashboardContainerFragment mainFragment = new DashboardContainerFragment();
    ImageView donateBtn, shopBtn;

    Handler positiveHandler = null, negativeHandler = null;
    /**
     * The alarm PendingIntent uses this request code each time with the same intent, so
     * getBroadcast returns the matching live PendingIntent and a reschedule replaces the earlier
     * alarm instead of adding a second one.
     */
    static final int REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        removeAllBackStack();
        createResideMenu();
        replaceFragment(mainFragment, R.id.content_main, false, getIntent().getExtras());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, not only at creation, so the alarm is rescheduled whenever
        // the screen comes back and picks up any change to the stored time.
        initialAlarm();
    }

    public void createResideMenu() {
        // The container fragments are created once per menu build and captured by the listeners,
        // so repeated taps reuse one instance each; the album and share entries create a new
        // fragment on every tap instead.
        final CalendarContainerFragment calendarContainerFragment = new CalendarContainerFragment();
        final FamilyContainerFragment familyContainerFragment = new FamilyContainerFragment();
        final HealthContainerFragment healthContainerFragment = new HealthContainerFragment();
        // A second HealthContainerFragment serves the alimentation entry; the two get position 0
        // or 1 as an argument on each tap.
        final HealthContainerFragment alimentationContainerFragment = new HealthContainerFragment();
        final OtherContainerFragment otherContainerFragment = new OtherContainerFragment();

        // resideMenu is assigned here and read by every listener below, so this must run before
        // any menu click.
        resideMenu = new ResideMenu(appCompatActivity, R.layout.residemenu_custom_left_scrollview, R.layout.residemenu_custom_right_scrollview);
        resideMenu.attachToActivity(appCompatActivity);
        donateBtn = (ImageView) resideMenu.getRightMenuView().findViewById(R.id.donateBtn);
        shopBtn = (ImageView) resideMenu.getRightMenuView().findViewById(R.id.shopBtn);

        // Swiping is turned off in both directions, so swipe gestures open neither menu.
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_RIGHT);

        // The null checks let the right menu layout omit either button; a missing button just gets
        // no listener.
        if (donateBtn != null) {
            donateBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    firebaseTrackScreen("Arapça Bağış Yap Tıklandı");
                    // Donate passes the URL to openSpinner and leaves the menu open, while shop
                    // loads its URL into a DonateFragment and closes the menu.
                    openSpinner(getStringResourceByName("cms.donate.url"));
                }
            });
        }
        if (shopBtn != null) {
            shopBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    firebaseTrackScreen("Arapça Alışveriş Yap Tıklandı");
                    Bundle bundleOf = new Bundle();
                    bundleOf.putString("url", getStringResourceByName("cms.shopping.url"));
                    bundleOf.putString("title", getString(R.string.shopping));
                    replaceFragment(new DonateFragment(), R.id.content_main, false, bundleOf);
                    resideMenu.closeMenu();
                }
            });
        }

        itemHome = new ResideMenuItem(appCompatActivity);
        itemHome.setTitle(getString(R.string.reside_dashboard));
        itemHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resideMenu.closeMenu();
                replaceFragment(mainFragment, R.id.content_main, false, null);
                removeAllBackStack();
                selectedItemSetColor(itemHome);
            }
        });
        itemAlbum = new ResideMenuItem(appCompatActivity);
        itemAlbum.setTitle(getString(R.string.reside_album));
        itemAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resideMenu.closeMenu();
                replaceFragment(new AlbumFragment(), R.id.content_main, false, null);
                removeAllBackStack();
                selectedItemSetColor(itemAlbum);
            }
        });

        itemFamily = new ResideMenuItem(appCompatActivity);
        itemFamily.setTitle(getString(R.string.reside_family));
        itemFamily.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Here the fragment is replaced before the menu closes, the reverse of the other
                // entries; the end state is the same.
                replaceFragment(familyContainerFragment, R.id.content_main, false, null);
                resideMenu.closeMenu();
                removeAllBackStack();
                selectedItemSetColor(itemFamily);
            }
        });

        itemRecord = new ResideMenuItem(appCompatActivity);
        itemRecord.setTitle(getString(R.string.reside_health));
        itemRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resideMenu.closeMenu();
                Bundle mBundle = new Bundle();
                // Position 0 and, in the alimentation entry, position 1 are the only difference
                // between the two health screens' arguments.
                mBundle.putInt("position", 0);
                replaceFragment(healthContainerFragment, R.id.content_main, false, mBundle);
                removeAllBackStack();
                selectedItemSetColor(itemRecord);
            }
        });
        itemAlimentation = new ResideMenuItem(appCompatActivity);
        itemAlimentation.setTitle(getString(R.string.reside_alimentation));
        itemAlimentation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resideMenu.closeMenu();
                Bundle mBundle = new Bundle();
                mBundle.putInt("position", 1);
                replaceFragment(alimentationContainerFragment, R.id.content_main, false, mBundle);
                removeAllBackStack();
                selectedItemSetColor(itemAlimentation);
            }
        });

        itemCalendar = new ResideMenuItem(appCompatActivity);
        itemCalendar.setTitle(getString(R.string.reside_calender));
        itemCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resideMenu.closeMenu();
                replaceFragment(calendarContainerFragment, R.id.content_main, false, null);
                removeAllBackStack();
                selectedItemSetColor(itemCalendar);
            }
        });

        itemOther = new ResideMenuItem(appCompatActivity);
        itemOther.setTitle(getString(R.string.reside_other));
        itemOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resideMenu.closeMenu();
                replaceFragment(otherContainerFragment, R.id.content_main, false, null);
                removeAllBackStack();
                selectedItemSetColor(itemOther);
            }
        });

        itemShared = new ResideMenuItem(appCompatActivity);
        itemShared.setTitle(getString(R.string.reside_share));
        itemShared.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resideMenu.closeMenu();
                replaceFragment(new ShareFragment(), R.id.content_main, false, null);
                removeAllBackStack();
                selectedItemSetColor(itemShared);
            }
        });
        // All eight entries go to the right menu in the order they are added here, which is the
        // order they appear.
        resideMenu.setScaleValue(0.6f);
        resideMenu.addMenuItem(itemHome, ResideMenu.DIRECTION_RIGHT);
        resideMenu.addMenuItem(itemAlbum, ResideMenu.DIRECTION_RIGHT);
        resideMenu.addMenuItem(itemFamily, ResideMenu.DIRECTION_RIGHT);
        resideMenu.addMenuItem(itemRecord, ResideMenu.DIRECTION_RIGHT);
        resideMenu.addMenuItem(itemAlimentation, ResideMenu.DIRECTION_RIGHT);
        resideMenu.addMenuItem(itemCalendar, ResideMenu.DIRECTION_RIGHT);
        resideMenu.addMenuItem(itemOther, ResideMenu.DIRECTION_RIGHT);
        resideMenu.addMenuItem(itemShared, ResideMenu.DIRECTION_RIGHT);
    }

    /**
     * Resets all eight entries to the default menu color, then gives only the chosen one the
     * primary color.
     */
    private void selectedItemSetColor(ResideMenuItem label) {
        itemHome.setTextColor(R.color.leftmenuTextColor);
        itemAlbum.setTextColor(R.color.leftmenuTextColor);
        itemFamily.setTextColor(R.color.leftmenuTextColor);
        itemRecord.setTextColor(R.color.leftmenuTextColor);
        itemAlimentation.setTextColor(R.color.leftmenuTextColor);
        itemCalendar.setTextColor(R.color.leftmenuTextColor);
        itemOther.setTextColor(R.color.leftmenuTextColor);
        itemShared.setTextColor(R.color.leftmenuTextColor);
        label.setTextColor(R.color.colorPrimary);
    }

    @Override
    public void onBackPressed() {
        // popFragment returns false when there was nothing to pop; only then is the exit
        // confirmation shown.
        if (!popFragment()) {
            String msg = getStringResourceByName("are.you.sure.exit.text");
            positiveHandler = new Handler() {
                public void handleMessage(Message msg) {
                    appExit();
                }
            };
            negativeHandler = new Handler() {
                public void handleMessage(Message msg) {

                }
            };
            AppAlertDialog.showMessage(appCompatActivity, getStringResourceByName("app_name"), msg, false, getStringResourceByName("application.button.ok.caption"), getStringResourceByName("application.button.cancel.caption"), positiveHandler, negativeHandler);
        }

    }

    public void appExit() {
        // System.exit(0) ends the whole process, not just this activity.
        System.exit(0);
    }


    private void initialAlarm() {
        Calendar current = Calendar.getInstance();
        Calendar calendar = (Calendar) current.clone();
        // The stored time is read by position as HH:MM: characters 0-1 give the hour and 3-4 the
        // minute, so "08:30" yields 8 and 30. A value that is too short or not numeric throws.
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(sharedPreference.getLocalPushDate().substring(0, 2)));
        calendar.set(Calendar.MINUTE, Integer.parseInt(sharedPreference.getLocalPushDate().substring(3, 5)));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // If today's target is now or already past, the alarm moves to tomorrow. For example, at
        // 09:00 with 08:30 stored it goes to 08:30 the next day, while at 08:00 it stays today.
        if (calendar.compareTo(current) <= 0) {
            calendar.add(Calendar.DATE, 1);
        }
        setAlarm(calendar);
    }

    private void setAlarm(Calendar targetCal) {
        Intent intent = new Intent(this, AlarmReceiver.class);
        // Flags of 0 with the same request code and an equal intent return the existing
        // PendingIntent if one is live, so every call targets the same alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getBaseContext(), REQUEST_CODE, intent, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, targetCal.getTimeInMillis(), pendingIntent);
        // Scheduling the same PendingIntent again cancels the one-shot alarm just set. That leaves
        // a repeat every INTERVAL_DAY, starting at the target time, and RTC_WAKEUP wakes the
        // device for it.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, targetCal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }
}
