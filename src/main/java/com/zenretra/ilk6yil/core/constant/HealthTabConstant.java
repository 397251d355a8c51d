/*
 * Enum describing three health tabs (height and weight, alimentation and health card), each with
 * an id equal to its ordinal, an idle and a pressed drawable and a localized title.
 */
package com.zenretra.ilk6yil.core.constant;

import android.support.v4.app.Fragment;

import com.zenretra.ilk6yil.Ilk6YilApplication;
import com.zenretra.ilk6yil.R;

public enum HealthTabConstant {
    /**
     * Titles are looked up through Ilk6YilApplication.getContext() while the enum class
     * initializes. A failure there surfaces on first use of the enum, and titles keep the text
     * from that moment.
     */
    HeightAndWeight(0, R.drawable.tab_height_and_weight, R.drawable.tab_height_and_weight_press, Ilk6YilApplication.getContext().getString(R.string.tab_weight_and_height), null),
    Alimentation(1, R.drawable.tab_alimentation, R.drawable.tab_alimentation_press, Ilk6YilApplication.getContext().getString(R.string.tab_alimentation), null),
    HealthCard(2, R.drawable.tab_health_card, R.drawable.tab_health_card_press, Ilk6YilApplication.getContext().getString(R.string.tab_health_card), null);

    private final int itemId, passsiveResId, activeResId;
    private final String title;
    /**
     * Only the constructor writes this, always with null.
     */
    private Fragment fragment;

    HealthTabConstant(int itemId, int passsiveResId, int activeResId, String title, Fragment fragment) {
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
