/*
 * Enum describing three tabs (profile, settings and about), each with an id equal to its ordinal,
 * idle and pressed drawables, and a title read once from string resources at class initialization.
 */
package com.zenretra.ilk6yil.core.constant;

import android.support.v4.app.Fragment;

import com.zenretra.ilk6yil.Ilk6YilApplication;
import com.zenretra.ilk6yil.R;

public enum OtherTabConstant {
    /**
     * getContext() must already return a context when this enum first loads; otherwise the
     * getString call fails and the enum cannot initialize.
     */
    Profile(0, R.drawable.tab_profile, R.drawable.tab_profile_press, Ilk6YilApplication.getContext().getString(R.string.tab_profile), null),
    Settings(1, R.drawable.tab_settings, R.drawable.tab_settings_press, Ilk6YilApplication.getContext().getString(R.string.tab_settings), null),
    About(2, R.drawable.tab_about, R.drawable.tab_about_press, Ilk6YilApplication.getContext().getString(R.string.tab_about), null);

    private final int itemId, passsiveResId, activeResId;
    private final String title;
    /**
     * Set to null by every entry and never reassigned here, so getFragment returns null.
     */
    private Fragment fragment;

    OtherTabConstant(int itemId, int passsiveResId, int activeResId, String title, Fragment fragment) {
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
