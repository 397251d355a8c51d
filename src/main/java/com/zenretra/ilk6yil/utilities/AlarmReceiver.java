/*
 * onReceive stops without posting when local push is switched off, when there is no user info or
 * no children, or when the caption from CaptionDao has no ID. Otherwise it builds a PendingIntent
 * to SplashActivity, creates the notification channel on Android O and later, and posts the
 * caption's message under a fixed id.
 */
package com.zenretra.ilk6yil.utilities;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.zenretra.ilk6yil.Dao.CaptionDao;
import com.zenretra.ilk6yil.R;
import com.zenretra.ilk6yil.SharedPreference;
import com.zenretra.ilk6yil.SplashActivity;
import com.zenretra.ilk6yil.core.models.CaptionModel;

import java.util.List;

/**
 * The daily reminder. The alarm set for "localPushDate" posts a notification with a random caption
 * for one of the user's children; tapping it opens SplashActivity with the caption's id, which
 * the dashboard then shows.
 */
public class AlarmReceiver extends BroadcastReceiver {

    private static final String CHANNEL_ID = "daily_reminder";
    /**
     * Because the id is fixed, each new reminder replaces one that is still shown instead of
     * stacking beside it.
     */
    private static final int NOTIFICATION_ID = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreference sharedPreference = SharedPreference.getInstance(context);
        if (!sharedPreference.getLocalPushStatus())
            return;
        List<?> children = sharedPreference.getChildList();
        if (sharedPreference.getUserInfo() == null || children == null || children.isEmpty())
            return;
        CaptionModel caption = new CaptionDao(context).getCaptionsRandomPush(sharedPreference);
        // Without an ID the notification could not open a caption, so nothing is posted.
        if (caption.getID() == null)
            return;

        Intent open = new Intent(context, SplashActivity.class);
        open.putExtra("captionId", caption.getID());
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent and overwrites its
        // captionId extra, so the notification opens the caption of the latest alarm.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26; creating a channel whose id already exists
        // is allowed, so it is safe to do this on every alarm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.logo)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(caption.getNOTIFICATIONMESSAGE())
                .setStyle(new NotificationCompat.BigTextStyle().bigText(caption.getNOTIFICATIONMESSAGE()))
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
