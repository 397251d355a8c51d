// A stand-in for the Facebook SDK's com.facebook.FacebookSdk (Facebook login is a sign-in service).
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    /** The stand-in has no app events to log and no SDK to start: these settings change nothing. */
    public static void setAutoLogAppEventsEnabled(boolean enabled) {
    }

    public static void setAdvertiserIDCollectionEnabled(boolean enabled) {
    }

    public static void sdkInitialize(Context applicationContext) {
    }
}
