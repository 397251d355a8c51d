/*
 * The calendar calls shouldDecorate for each day and decorate on the views of the days that pass.
 * The dates are copied into a HashSet at construction, so the check is a hash lookup and later
 * changes to the caller's collection have no effect.
 */
package com.zenretra.ilk6yil.utilities;

import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import com.zenretra.ilk6yil.view.materialcalendarview.CalendarDay;
import com.zenretra.ilk6yil.view.materialcalendarview.DayViewDecorator;

import java.util.Collection;
import java.util.HashSet;

/**
 * Puts a dot of the given colour under each of the given days.
 */
public class EventDecorator implements DayViewDecorator {

    private final int color;
    private final HashSet<CalendarDay> dates;

    public EventDecorator(int color, Collection<CalendarDay> dates) {
        this.color = color;
        this.dates = new HashSet<>(dates);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return dates.contains(day);
    }

    @Override
    public void decorate(TextView dayView) {
        // The dot is 6dp in pixels, e.g. 12px at density 2; setSize gives the drawable that
        // intrinsic size, which setCompoundDrawablesWithIntrinsicBounds uses for its bounds.
        int size = (int) (6 * dayView.getResources().getDisplayMetrics().density);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(color);
        dot.setSize(size, size);
        dayView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, dot);
    }
}
