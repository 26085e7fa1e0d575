// Stand-in for Android-PickerView 4.1.x (com.bigkoo.pickerview.view.BasePickerView): a dialog (or a
// bottom panel) holding the app's picker layout or a default one with cancel / confirm, whose
// container of id "timepicker" gets one NumberPicker column per value.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.example.cx.psofficialvisitor.R;

public abstract class BasePickerView {

    protected final PickerOptions options;
    private final Dialog dialog;
    private final Columns columns;

    BasePickerView(PickerOptions options) {
        this.options = options;
        Context context = options.context;
        View root;
        if (options.layoutRes != 0) {
            root = LayoutInflater.from(context).inflate(options.layoutRes, null, false);
        } else {
            root = LayoutInflater.from(context).inflate(R.layout.pickerview_stubs, null, false);
            root.findViewById(R.id.pickerview_cancel_stubs).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            root.findViewById(R.id.pickerview_submit_stubs).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirm(v);
                    dismiss();
                }
            });
        }
        ViewGroup container = root.findViewById(R.id.timepicker);
        if (container == null) {
            throw new IllegalStateException("the picker layout needs a ViewGroup with id timepicker");
        }
        columns = new Columns(context, options);
        container.addView(columns, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (options.customListener != null) {
            options.customListener.customLayout(root);
        }

        // Every picker in this stub is a Dialog, and isDialog only picks centre or bottom gravity.
        // The library uses a Dialog only when isDialog is true. Otherwise it adds the picker view
        // to the activity's decor view.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(options.isDialog ? Gravity.CENTER : Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /** Hands the chosen values to the listener; v is the confirming view or null. */
    abstract void confirm(View v);

    /** Removes every column. */
    void clearColumns() {
        columns.removeAllViews();
    }

    /** Adds an empty column; label: shown beside it when labels are centred, or null. */
    NumberPicker addColumn(String label) {
        // Columns in this stub are platform NumberPickers, not the library's own WheelView, so
        // scrolling, item drawing and label placement follow NumberPicker.
        NumberPicker picker = new NumberPicker(options.context);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setWrapSelectorWheel(false);
        float textPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, options.contentTextSize,
                options.context.getResources().getDisplayMetrics());
        // NumberPicker has no setters for these below API 29. On older versions this stub
        // therefore ignores the text colour, text size and divider height, which the library
        // applies on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            picker.setTextColor(options.textColorCenter);
            picker.setTextSize(textPx);
            picker.setSelectionDividerHeight(0);
        }
        // NumberPicker shows three rows: its height sets the spacing between them
        int height = Math.round(textPx * options.lineSpacingMultiplier * 3);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, height, 1f);
        columns.addView(picker, params);
        if (label != null && !label.isEmpty() && options.isCenterLabel) {
            TextView labelView = new TextView(options.context);
            labelView.setText(label);
            labelView.setTextColor(options.textColorCenter);
            labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, options.contentTextSize);
            labelView.setGravity(Gravity.CENTER_VERTICAL);
            columns.addView(labelView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, height));
        }
        return picker;
    }

    /** Shows the values min..max of the column as these texts. */
    static void setValues(NumberPicker picker, int min, int max, String[] texts) {
        int value = picker.getValue();
        picker.setDisplayedValues(null);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setDisplayedValues(texts);
        picker.setValue(Math.max(min, Math.min(max, value)));
    }

    /** The row of columns, with the centre row between two divider lines. */
    private static final class Columns extends LinearLayout {
        private final Paint dividerPaint = new Paint();
        private final float rowHeight;

        Columns(Context context, PickerOptions options) {
            super(context);
            setOrientation(HORIZONTAL);
            setWillNotDraw(false);
            dividerPaint.setColor(options.dividerColor);
            dividerPaint.setStrokeWidth(Math.max(1f, context.getResources().getDisplayMetrics().density));
            rowHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, options.contentTextSize,
                    context.getResources().getDisplayMetrics()) * options.lineSpacingMultiplier;
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            float center = getHeight() / 2f;
            canvas.drawLine(0, center - rowHeight / 2, getWidth(), center - rowHeight / 2, dividerPaint);
            canvas.drawLine(0, center + rowHeight / 2, getWidth(), center + rowHeight / 2, dividerPaint);
        }
    }
}
