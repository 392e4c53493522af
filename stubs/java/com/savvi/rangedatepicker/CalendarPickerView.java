/*
 * Replacement for com.savvi.rangedatepicker's CalendarPickerView (not served here), written from the app's use: a
 * month calendar (title in init's format, arrows to the months between init's bounds) whose days are tapped to choose
 * dates. In RANGE mode the first tap starts a range and the next tap on a later or the same day ends it (a tap on an
 * earlier day starts again); getSelectedDates then gives every day from the first to the last. Days before the lower
 * bound or from the upper bound on can't be chosen.
 */
package com.savvi.rangedatepicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class CalendarPickerView extends LinearLayout {

    public enum SelectionMode {
        SINGLE, RANGE
    }

    private static final int SELECTED = Color.rgb(0xFF, 0xB3, 0x00);
    private static final int DISABLED_TEXT = Color.rgb(0xBD, 0xBD, 0xBD);

    private final TextView title;
    private final LinearLayout grid;
    private Calendar minDate;
    private Calendar maxDate;
    private DateFormat monthFormat;
    private SelectionMode mode = SelectionMode.SINGLE;
    private Calendar rangeStart;
    private Calendar rangeEnd;
    private final Calendar shownMonth = Calendar.getInstance();

    public CalendarPickerView(Context context) {
        this(context, null);
    }

    public CalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        Button previous = new Button(context);
        previous.setText("<");
        previous.setOnClickListener(v -> showMonth(-1));
        Button next = new Button(context);
        next.setText(">");
        next.setOnClickListener(v -> showMonth(1));
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        header.addView(previous);
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(next);
        addView(header);
        grid = new LinearLayout(context);
        grid.setOrientation(VERTICAL);
        addView(grid);
    }

    public FluentInitializer init(Date minDate, Date maxDate, DateFormat monthFormat) {
        this.minDate = day(minDate);
        this.maxDate = day(maxDate);
        this.monthFormat = monthFormat;
        rangeStart = null;
        rangeEnd = null;
        Calendar today = day(new Date());
        setShownMonth(today.before(this.minDate) || !today.before(this.maxDate) ? this.minDate : today);
        return new FluentInitializer();
    }

    public class FluentInitializer {

        public FluentInitializer inMode(SelectionMode selectionMode) {
            mode = selectionMode;
            rangeStart = null;
            rangeEnd = null;
            render();
            return this;
        }

        public FluentInitializer withSelectedDates(Collection<Date> dates) {
            rangeStart = null;
            rangeEnd = null;
            for (Date date : dates) {
                select(day(date));
            }
            if (rangeStart != null) {
                setShownMonth(rangeStart);
            }
            render();
            return this;
        }
    }

    public List<Date> getSelectedDates() {
        if (rangeStart == null) {
            return Collections.emptyList();
        }
        List<Date> dates = new ArrayList<>();
        Calendar day = (Calendar) rangeStart.clone();
        Calendar last = rangeEnd != null ? rangeEnd : rangeStart;
        while (!day.after(last)) {
            dates.add(day.getTime());
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return dates;
    }

    private void select(Calendar day) {
        if (day.before(minDate) || !day.before(maxDate)) {
            return;
        }
        if (mode != SelectionMode.RANGE || rangeStart == null || rangeEnd != null || day.before(rangeStart)) {
            rangeStart = day;
            rangeEnd = null;
        } else {
            rangeEnd = day;
        }
    }

    private void showMonth(int step) {
        Calendar month = (Calendar) shownMonth.clone();
        month.add(Calendar.MONTH, step);
        Calendar monthEnd = (Calendar) month.clone();
        monthEnd.add(Calendar.MONTH, 1);
        if (minDate != null && (monthEnd.after(minDate) && month.before(maxDate))) {
            setShownMonth(month);
            render();
        }
    }

    private void setShownMonth(Calendar day) {
        shownMonth.setTime(day.getTime());
        shownMonth.set(Calendar.DAY_OF_MONTH, 1);
    }

    private void render() {
        if (minDate == null) {
            return;
        }
        title.setText(monthFormat.format(shownMonth.getTime()));
        grid.removeAllViews();
        LinearLayout weekDays = newRow();
        String[] names = DateFormatSymbols.getInstance().getShortWeekdays();
        for (int i = 0; i < 7; i++) {
            addCell(weekDays, names[(shownMonth.getFirstDayOfWeek() - 1 + i) % 7 + 1], null);
        }
        Calendar day = (Calendar) shownMonth.clone();
        int lead = (day.get(Calendar.DAY_OF_WEEK) - day.getFirstDayOfWeek() + 7) % 7;
        LinearLayout row = newRow();
        for (int i = 0; i < lead; i++) {
            addCell(row, "", null);
        }
        int month = day.get(Calendar.MONTH);
        while (day.get(Calendar.MONTH) == month) {
            if (row.getChildCount() == 7) {
                row = newRow();
            }
            addCell(row, String.valueOf(day.get(Calendar.DAY_OF_MONTH)), (Calendar) day.clone());
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        while (row.getChildCount() < 7) {
            addCell(row, "", null);
        }
    }

    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(getContext());
        grid.addView(row);
        return row;
    }

    private void addCell(LinearLayout row, String text, Calendar day) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        cell.setPadding(0, padding, 0, padding);
        if (day != null) {
            boolean selectable = !day.before(minDate) && day.before(maxDate);
            Calendar last = rangeEnd != null ? rangeEnd : rangeStart;
            boolean selected = rangeStart != null && !day.before(rangeStart) && !day.after(last);
            cell.setTextColor(selectable ? Color.BLACK : DISABLED_TEXT);
            if (selected) {
                cell.setBackgroundColor(SELECTED);
            }
            if (selectable) {
                cell.setOnClickListener(v -> {
                    select(day);
                    render();
                });
            }
        }
        row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    private static Calendar day(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
