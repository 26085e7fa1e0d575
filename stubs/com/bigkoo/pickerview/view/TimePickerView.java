// Stand-in for Android-PickerView 4.1.x (com.bigkoo.pickerview.view.TimePickerView): date / time
// columns (year, month, day, hour, minute, second as chosen by setType) kept within the range of
// setRangDate; returnData gives the chosen date to the OnTimeSelectListener.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;
import java.util.Locale;

public class TimePickerView extends BasePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    /** One per FIELDS entry; null where the column is not shown. */
    private final NumberPicker[] pickers = new NumberPicker[FIELDS.length];
    /** The chosen date; hidden columns keep the values of the start date. */
    private final Calendar chosen = Calendar.getInstance();
    private final Calendar start;
    private final Calendar end;

    public TimePickerView(PickerOptions options) {
        super(options);
        start = options.startDate != null ? (Calendar) options.startDate.clone() : defaultBound(1900, 0, 1);
        end = options.endDate != null ? (Calendar) options.endDate.clone() : defaultBound(2100, 11, 31);
        if (options.date != null) {
            chosen.setTimeInMillis(options.date.getTimeInMillis());
        }
        clamp();
        for (int i = 0; i < FIELDS.length; i++) {
            if (i < options.type.length && options.type[i]) {
                final int field = FIELDS[i];
                pickers[i] = addColumn(label(i));
                pickers[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        select(field, newVal);
                    }
                });
            }
        }
        refresh();
    }

    private static Calendar defaultBound(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        return calendar;
    }

    private String label(int column) {
        return options.labels != null && column < options.labels.length ? options.labels[column] : null;
    }

    /** Gives the chosen date to the OnTimeSelectListener. */
    public void returnData() {
        confirm(null);
    }

    @Override
    void confirm(View v) {
        if (options.timeSelectListener != null) {
            options.timeSelectListener.onTimeSelect(chosen.getTime(), v);
        }
    }

    private void select(int field, int value) {
        int day = chosen.get(Calendar.DAY_OF_MONTH);
        if (field == Calendar.YEAR || field == Calendar.MONTH) {
            // keep the day within the new month: 31 March -> 30 April
            chosen.set(Calendar.DAY_OF_MONTH, 1);
        }
        chosen.set(field, field == Calendar.MONTH ? value - 1 : value);
        if (field == Calendar.YEAR || field == Calendar.MONTH) {
            chosen.set(Calendar.DAY_OF_MONTH, Math.min(day, chosen.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
        clamp();
        refresh();
    }

    private void clamp() {
        if (chosen.before(start)) {
            chosen.setTimeInMillis(start.getTimeInMillis());
        } else if (chosen.after(end)) {
            chosen.setTimeInMillis(end.getTimeInMillis());
        }
    }

    /** Sets each column's range (narrowed at the range ends) and value from the chosen date. */
    private void refresh() {
        boolean atStart = true;
        boolean atEnd = true;
        for (int i = 0; i < FIELDS.length; i++) {
            int field = FIELDS[i];
            int offset = field == Calendar.MONTH ? 1 : 0;
            int min = (atStart ? start.get(field) : chosen.getActualMinimum(field)) + offset;
            int max = (atEnd ? end.get(field) : chosen.getActualMaximum(field)) + offset;
            int value = chosen.get(field) + offset;
            NumberPicker picker = pickers[i];
            if (picker != null) {
                String[] texts = new String[max - min + 1];
                for (int v = min; v <= max; v++) {
                    String text = i >= 3 // hour, minute, second
                            ? String.format(Locale.ROOT, "%02d", v) : String.valueOf(v);
                    String label = label(i);
                    texts[v - min] = options.isCenterLabel || label == null ? text : text + label;
                }
                setValues(picker, min, max, texts);
                picker.setValue(value);
            }
            atStart = atStart && value == min;
            atEnd = atEnd && value == max;
        }
    }
}
