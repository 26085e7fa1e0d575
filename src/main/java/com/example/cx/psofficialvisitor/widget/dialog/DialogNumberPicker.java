/*
 * Dialog with a title, a wheel of twelve choices labelled 10 to 120 in steps of 10, and cancel and
 * confirm buttons. A Builder sets the title. onCreate inflates the layout, and init binds the
 * views, configures the picker and wires the buttons. Each button closes the dialog and then calls
 * the optional listener. The caller reads the choice through returnNumber, which turns the
 * picker's 1-based value back into the shown number.
 */
package com.example.cx.psofficialvisitor.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.example.cx.psofficialvisitor.R;

public class DialogNumberPicker extends Dialog {

    private String title;

    /**
     * Labels shown by the picker. There must be exactly 12 of them, one for each value from min 1
     * to max 12.
     */
    private String[] numbers = new String[]{"10", "20", "30", "40", "50", "60", "70", "80", "90", "100", "110", "120"};

    private TextView numberpicker_cancel;
    private TextView numberpicker_ensure;
    private TextView numberpicker_title;
    private NumberPicker mNumberPicker;
    /**
     * Optional; when it is null, button clicks only close the dialog.
     */
    private OnNumberpickerListener onNumberpickerListener;


    /**
     * The title is copied from the builder here and only reaches the view in init, during
     * onCreate.
     */
    private DialogNumberPicker(Context context, Builder builder) {
        super(context);
        this.title = builder.title;
        getWindow().setGravity(Gravity.TOP);
        getWindow().setGravity(Gravity.CENTER);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_timepicker);
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void init() {
        numberpicker_cancel = findViewById(R.id.numberpicker_cancel);
        numberpicker_ensure = findViewById(R.id.numberpicker_ensure);
        numberpicker_title = findViewById(R.id.numberpicker_title);
        mNumberPicker = findViewById(R.id.numberpicker);
        numberpicker_title.setText(title);
        // Value i (1 to 12) displays numbers[i-1], so value 1 shows "10" and value 12 shows "120".
        mNumberPicker.setMinValue(1);
        mNumberPicker.setMaxValue(12);
        // Preselects value 3, which displays "30".
        mNumberPicker.setValue(3);
        mNumberPicker.setDisplayedValues(numbers);
        // Holding an arrow steps the wheel every 10 ms.
        mNumberPicker.setOnLongPressUpdateInterval(10);
        setListener();
    }

    private void setListener() {
        numberpicker_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() closes the dialog and also fires any cancel listener set on it, before
                // the left callback runs.
                cancel();
                if (onNumberpickerListener != null) {
                    onNumberpickerListener.onLeftClick();
                }
            }
        });
        numberpicker_ensure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm closes the dialog the same way as cancel. The callback is told which
                // button was pressed, and the value stays readable through returnNumber.
                cancel();
                if (onNumberpickerListener != null) {
                    onNumberpickerListener.onRightClick();
                }
            }
        });
    }
    public void setOnDialognumberpickerListener(OnNumberpickerListener onNumberpickerListener) {
        this.onNumberpickerListener = onNumberpickerListener;
    }

    /**
     * A String argument selects this overload over Dialog.setTitle(CharSequence). The value is
     * only applied in init, so it must be set before the dialog is first shown.
     */
    public DialogNumberPicker setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Maps the picker value back to its label: value 3 gives 30, value 12 gives 120. This needs
     * the views bound in onCreate.
     */
    public int returnNumber() {
        return mNumberPicker.getValue() * 10;
    }

    public interface OnNumberpickerListener {
        void onLeftClick();

        void onRightClick();
    }


    public static class Builder {
        private String title = "设置标题";

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public DialogNumberPicker build(Context context) {
            return new DialogNumberPicker(context, this);
        }

    }
}
