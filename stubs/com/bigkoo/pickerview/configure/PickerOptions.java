// Stand-in for Android-PickerView 4.1.x (com.bigkoo.pickerview.configure.PickerOptions): the settings
// a builder collects for its picker view.
package com.bigkoo.pickerview.configure;

import android.content.Context;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerOptions {
    public final Context context;
    public OnTimeSelectListener timeSelectListener;
    public OnOptionsSelectListener optionsSelectListener;

    /** The app's own layout (0: the stand-in's default one) and its wiring callback. */
    public int layoutRes;
    public CustomListener customListener;

    /** Time columns shown: year, month, day, hour, minute, second. */
    public boolean[] type = {true, true, true, false, false, false};
    /** Labels of the time columns (6) or of the option columns (3); null: none. */
    public String[] labels;
    /** true: one label beside each column; false: the label follows every value. */
    public boolean isCenterLabel = true;

    public int textColorCenter = 0xFF2A2A2A;
    public int dividerColor = 0xFFD5D5D5;
    public float lineSpacingMultiplier = 1.6f;
    /** sp */
    public int contentTextSize = 18;

    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;

    public int option1;
    public int option2;

    /** true: a dialog in the middle of the screen; false: a panel at the bottom. */
    public boolean isDialog;

    public PickerOptions(Context context) {
        this.context = context;
    }
}
