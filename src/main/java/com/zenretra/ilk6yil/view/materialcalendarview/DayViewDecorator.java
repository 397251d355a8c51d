package com.zenretra.ilk6yil.view.materialcalendarview;

import android.widget.TextView;

/**
 * Marks some days of a MaterialCalendarView: decorate is called on the cell of every shown day
 * for which shouldDecorate is true.
 */
public interface DayViewDecorator {
    boolean shouldDecorate(CalendarDay day);

    void decorate(TextView dayView);
}
