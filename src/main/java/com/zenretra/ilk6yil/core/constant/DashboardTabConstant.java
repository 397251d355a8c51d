/*
 * Enum describing four dashboard tabs, each holding an id equal to its ordinal, an idle and a
 * pressed drawable, a title, a fragment slot and a visibility flag. Titles come from string
 * resources when the enum class first loads, so the application context must exist by then, and a
 * later locale change leaves them as loaded.
 */
package com.zenretra.ilk6yil.core.constant;

import android.support.v4.app.Fragment;

import com.zenretra.ilk6yil.Ilk6YilApplication;
import com.zenretra.ilk6yil.R;

public enum DashboardTabConstant {
    LastAdded(0, R.drawable.tab_last_added, R.drawable.tab_last_added_press, Ilk6YilApplication.getContext().getString(R.string.tab_last_added), null, true),
    AllInfo(1, R.drawable.tab_all_info, R.drawable.tab_all_info_press, Ilk6YilApplication.getContext().getString(R.string.tab_all_info), null, true),
    Favorite(2, R.drawable.tab_favorite, R.drawable.tab_favorite_press, Ilk6YilApplication.getContext().getString(R.string.tab_favorite), null, true),
    Fathers(3, R.drawable.tab_fathers, R.drawable.tab_fathers_press, Ilk6YilApplication.getContext().getString(R.string.tab_fathers), null, true);

    private final int itemId, passsiveResId, activeResId;
    private final String title;
    /**
     * true for all four constants here.
     */
    private final boolean visibility;
    /**
     * Assigned only in the constructor, where every entry passes null, so getFragment returns
     * null.
     */
    private Fragment fragment;

    /**
     * The argument order puts fragment before visibility, unlike the field order above.
     */
    DashboardTabConstant(int itemId, int passsiveResId, int activeResId, String title, Fragment fragment, boolean visibility) {
        this.itemId = itemId;
        this.passsiveResId = passsiveResId;
        this.activeResId = activeResId;
        this.title = title;
        this.fragment = fragment;
        this.visibility = visibility;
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

    public boolean isVisibility() {
        return visibility;
    }

}
