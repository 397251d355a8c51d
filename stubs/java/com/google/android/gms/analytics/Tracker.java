// A stand-in for Google Analytics' com.google.android.gms.analytics.Tracker. The app only keeps a
// Tracker and hands it nothing, so there is nothing to log.
package com.google.android.gms.analytics;

public class Tracker {
}
