package com.zenretra.ilk6yil;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.Tracker;

/**
 * The manifest's Application. Keeps the application context for code that has none of its own
 * (the *TabConstant enums read their titles through getContext() when they first load) and the
 * app's one analytics tracker.
 */
public class Ilk6YilApplication extends Application {

    private static Context context;
    private Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public synchronized Tracker getGoogleAnalyticsTracker() {
        if (tracker == null)
            tracker = new Tracker();
        return tracker;
    }
}
