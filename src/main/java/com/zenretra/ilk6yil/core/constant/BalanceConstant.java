/*
 * Enum pairing each of five entries with a numeric id, a text group id and an Android color
 * resource. The id equals the entry's ordinal, so reordering entries without renumbering breaks
 * that match.
 */
package com.zenretra.ilk6yil.core.constant;

import com.zenretra.ilk6yil.R;

public enum BalanceConstant {
    registerSelected(0, "voice", R.color.register_select_btn_text),
    registerUnseleced(1, "internet", R.color.register_unselect_btn_text),
    /**
     * These three entries share R.color.colorPrimary.
     */
    international(2, "international", R.color.colorPrimary),
    sms(3, "sms", R.color.colorPrimary),
    other(4, "other", R.color.colorPrimary);


    private final int id, colorResId;
    private final String groupId;

    BalanceConstant(int id, String groupId, int colorResId) {
        this.id = id;
        this.colorResId = colorResId;
        this.groupId = groupId;
    }

    public int getColorResId() {
        return colorResId;
    }

    public int getId() {
        return id;
    }

    public String getGroupId() {
        return groupId;
    }
}
