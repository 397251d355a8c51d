package com.zenretra.ilk6yil.utilities.ResideMenu;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenretra.ilk6yil.R;

/**
 * One entry of a ResideMenu: a title line that is clicked as a whole.
 */
public class ResideMenuItem extends LinearLayout {

    private final TextView title;

    public ResideMenuItem(Context context) {
        super(context);
        int padding = (int) (14 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        addView(title);
        setTextColor(R.color.leftmenuTextColor);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    /**
     * Takes a colour resource id, not a colour value.
     */
    public void setTextColor(int colorRes) {
        title.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }
}
