/*
 * Draws a month as a grid of 42 TextView cells below a header row and a week-day row, all built
 * once in the constructor as horizontal LinearLayout rows stacked in this vertical layout. The
 * Calendar field month holds the first day of the shown month. The arrows, setSelectedDate,
 * setSelectionColor and the decorator methods all change state and then call render, which
 * rewrites every cell's text, tag, background, colour and decorations. A cell's tag is its
 * CalendarDay only while that day belongs to the shown month, and the click listener acts only on
 * tagged cells, so days of the neighbouring months are blank and cannot be picked.
 */
package com.zenretra.ilk6yil.view.materialcalendarview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * A month grid: a header with the previous/next arrows and the month's name, a row of week day
 * names and six weeks of day cells. Tapping a day of the shown month selects it and tells the
 * listener; decorators mark the days they want.
 */
public class MaterialCalendarView extends LinearLayout {

    private final TextView prevButton, nextButton, title;
    /**
     * 42 is 6 rows of 7, which fits any month: a 31-day month whose 1st falls in the last column
     * has 1 day in the first row and 30 in the next five.
     */
    private final TextView[] cells = new TextView[42];
    /**
     * Read once from a fresh cell so that render can give back the default colours to a cell that
     * is no longer selected.
     */
    private final ColorStateList dayColors;
    /** First day of the month shown. */
    private final Calendar month = Calendar.getInstance();
    /**
     * Applied in the order they were added; a later decorator can overwrite what an earlier one
     * set on the same cell.
     */
    private final List<DayViewDecorator> decorators = new ArrayList<>();
    private CalendarDay selectedDate;
    private OnDateSelectedListener listener;
    private int selectionColor = Color.GRAY;

    private final OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == prevButton || v == nextButton) {
                // Calendar.add carries over into the year, so one step forward from the last month
                // gives the first month of the next year; the day stays 1.
                month.add(Calendar.MONTH, v == prevButton ? -1 : 1);
                render();
            } else if (v.getTag() != null) {
                selectedDate = (CalendarDay) v.getTag();
                // Redrawn before the listener is called, so the grid already shows the new
                // selection; the listener is told with selected true even when the same day is
                // tapped again.
                render();
                if (listener != null) {
                    listener.onDateSelected(MaterialCalendarView.this, selectedDate, true);
                }
            }
        }
    };

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // render needs month to be on day 1 to work out which day the first cell shows.
        month.set(Calendar.DAY_OF_MONTH, 1);

        LinearLayout header = addRow();
        prevButton = addCell(header, "\u2039");
        title = addCell(header, null);
        nextButton = addCell(header, "\u203A");
        ((LayoutParams) title.getLayoutParams()).weight = 5;
        title.setTypeface(Typeface.DEFAULT_BOLD);
        prevButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
        nextButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
        prevButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);

        LinearLayout weekDays = addRow();
        String[] names = new DateFormatSymbols().getShortWeekdays();
        for (int i = 0; i < 7; i++) {
            // getShortWeekdays is indexed from Calendar.SUNDAY (1) to SATURDAY (7) and its index 0
            // is not used. The names are rotated to start at the locale's first day: with Monday
            // (2) first, i = 0 gives (1 + 0) % 7 + 1 = 2, and i = 6 gives (1 + 6) % 7 + 1 = 1,
            // Sunday.
            addCell(weekDays, names[(month.getFirstDayOfWeek() - 1 + i) % 7 + 1]);
        }
        for (int i = 0; i < cells.length; i++) {
            // Every 7th cell starts a new row. Rows are only ever appended, so for the other cells
            // the last child is the current week.
            LinearLayout week = i % 7 == 0 ? addRow() : (LinearLayout) getChildAt(getChildCount() - 1);
            cells[i] = addCell(week, null);
            cells[i].setOnClickListener(clickListener);
        }
        // Taken before render runs, because render changes the colours of the selected cell.
        dayColors = cells[0].getTextColors();
        render();
    }

    private LinearLayout addRow() {
        LinearLayout row = new LinearLayout(getContext());
        // The row is 44 dp high, converted to pixels with the display density.
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (44 * getResources().getDisplayMetrics().density)));
        return row;
    }

    private TextView addCell(LinearLayout row, String text) {
        TextView cell = new TextView(getContext());
        cell.setGravity(Gravity.CENTER);
        cell.setText(text);
        // Width 0 with weight 1 splits each row into equal columns.
        row.addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return cell;
    }

    private void render() {
        title.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(month.getTime()));
        SimpleDateFormat dayFormat = new SimpleDateFormat("d", Locale.getDefault());
        Calendar day = (Calendar) month.clone();
        // Steps back to the start of the week that holds the 1st. With Monday (2) as first day and
        // the 1st on a Thursday (5), (5 - 2 + 7) % 7 = 3 days back. When the 1st is itself the
        // first day of the week, the result is 0.
        day.add(Calendar.DAY_OF_MONTH, -((day.get(Calendar.DAY_OF_WEEK) - day.getFirstDayOfWeek() + 7) % 7));
        GradientDrawable selection = new GradientDrawable();
        selection.setColor(selectionColor);
        // A radius of 100 dp is far above the 44 dp cell height and rounds off the ends of the
        // selection. The one drawable can be shared because at most one shown day equals
        // selectedDate.
        selection.setCornerRadius(100 * getResources().getDisplayMetrics().density);
        for (TextView cell : cells) {
            // Comparing month numbers alone is enough, since 42 days can never reach the same
            // month of another year.
            boolean inMonth = day.get(Calendar.MONTH) == month.get(Calendar.MONTH);
            CalendarDay calendarDay = inMonth ? new CalendarDay(day.getTime()) : null;
            // With no selection, selectedDate is null and equals gives false.
            boolean selected = inMonth && calendarDay.equals(selectedDate);
            cell.setTag(calendarDay);
            cell.setText(inMonth ? dayFormat.format(day.getTime()) : "");
            // Cells are reused across months and redraws, and decorators only add to a cell, so
            // the background, colour and compound drawables are reset on every render; without
            // this a selection or decoration would stay on a cell after the month changes.
            cell.setBackgroundDrawable(selected ? selection : null);
            cell.setTextColor(selected ? ColorStateList.valueOf(Color.WHITE) : dayColors);
            cell.setCompoundDrawables(null, null, null, null);
            if (inMonth) {
                for (DayViewDecorator decorator : decorators) {
                    // Decorators see only days of the shown month, never the blank cells.
                    if (decorator.shouldDecorate(calendarDay)) decorator.decorate(cell);
                }
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Selects the day and shows its month; the listener is not told.
     */
    public void setSelectedDate(CalendarDay date) {
        selectedDate = date;
        if (date != null) {
            // A null date clears the selection and keeps the current month; otherwise the shown
            // month moves to the date's month, still on day 1.
            month.set(date.year, date.month, 1);
        }
        render();
    }

    public CalendarDay getSelectedDate() {
        return selectedDate;
    }

    /**
     * render never sets the arrow colours, so this colour stays through later redraws.
     */
    public void setArrowColor(int color) {
        prevButton.setTextColor(color);
        nextButton.setTextColor(color);
    }

    public void setSelectionColor(int color) {
        selectionColor = color;
        render();
    }

    public void addDecorators(DayViewDecorator... newDecorators) {
        // The list is not checked for repeats, so a decorator added twice decorates each matching
        // cell twice.
        decorators.addAll(Arrays.asList(newDecorators));
        render();
    }

    /**
     * The re-render removes the marks at once, because render resets every cell before it applies
     * decorators.
     */
    public void removeDecorators() {
        decorators.clear();
        render();
    }
}
