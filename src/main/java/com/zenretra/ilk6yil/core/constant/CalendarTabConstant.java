/*
 * Enum describing two calendar tabs, each with an id equal to its ordinal, an idle and a pressed
 * drawable, and a title read from string resources. Titles are fetched once, when the enum class
 * first loads, so the application context must already be available then, and a later locale
 * change does not update them.
 */
package com.zenretra.ilk6yil.core.constant;

import android.support.v4.app.Fragment;

import com.zenretra.ilk6yil.Ilk6YilApplication;
import com.zenretra.ilk6yil.R;

public enum CalendarTabConstant {
    Calender(0, R.drawable.tab_calender, R.drawable.tab_calender_press, Ilk6YilApplication.getContext().getString(R.string.tab_calender), null),
    Events(1, R.drawable.tab_events, R.drawable.tab_events_press, Ilk6YilApplication.getContext().getString(R.string.tab_events), null);

    private final int itemId, passsiveResId, activeResId;
    private final String title;
    /**
     * Only the constructor assigns this and both entries pass null, so getFragment returns null.
     */
    private Fragment fragment;

    CalendarTabConstant(int itemId, int passsiveResId, int activeResId, String title, Fragment fragment) {
        this.itemId = itemId;
        this.passsiveResId = passsiveResId;
        this.activeResId = activeResId;
        this.title = title;
        this.fragment = fragment;
    }

    public int getItemId() {
        return itemId;
    }

    public int getPasssiveResId() {
        return passsiveResId;
    }

    public int getActiveResId() {
        return activeResId;
    }

    public String getTitle() {
        return title;
    }

    public Fragment getFragment() {
        return fragment;
    }
}
