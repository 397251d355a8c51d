package com.zenretra.ilk6yil.view.materialcalendarview;

/**
 * Told when the user taps a day of a MaterialCalendarView.
 */
public interface OnDateSelectedListener {
    void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected);
}
