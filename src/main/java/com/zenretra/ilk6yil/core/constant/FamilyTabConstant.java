/*
 * Enum describing three family tabs, where each entry's itemId matches its ordinal, so adding or
 * reordering entries means renumbering to keep the two equal. Each entry pairs an idle drawable
 * with its _press counterpart as the active one.
 */
package com.zenretra.ilk6yil.core.constant;

import android.support.v4.app.Fragment;

import com.zenretra.ilk6yil.Ilk6YilApplication;
import com.zenretra.ilk6yil.R;

public enum FamilyTabConstant {
    /**
     * Evaluated during class initialization, so getContext() must return a usable context before
     * this enum is first touched, and the title string stays as it was loaded then.
     */
    Childs(0, R.drawable.tab_childs, R.drawable.tab_childs_press, Ilk6YilApplication.getContext().getString(R.string.tab_childs), null),
    FamilyMember(1, R.drawable.tab_family_members, R.drawable.tab_family_members_press, Ilk6YilApplication.getContext().getString(R.string.tab_family_members), null),
    Share(2, R.drawable.tab_share, R.drawable.tab_share_press, Ilk6YilApplication.getContext().getString(R.string.tab_share), null);

    private final int itemId, passsiveResId, activeResId;
    private final String title;
    /**
     * Always null as constructed, so getFragment returns null.
     */
    private Fragment fragment;

    FamilyTabConstant(int itemId, int passsiveResId, int activeResId, String title, Fragment fragment) {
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
