// Stand-in for Android-PickerView 4.1.x (com.bigkoo.pickerview.view.OptionsPickerView): up to three
// independent columns of options; confirming gives the chosen indexes to the OnOptionsSelectListener.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    private final List<NumberPicker> pickers = new ArrayList<>();

    public OptionsPickerView(PickerOptions options) {
        super(options);
    }

    /** Columns that do not depend on each other; a null or empty list adds no column. */
    public void setNPicker(List<T> options1Items, List<T> options2Items, List<T> options3Items) {
        clearColumns();
        pickers.clear();
        List<List<T>> columns = new ArrayList<>();
        columns.add(options1Items);
        columns.add(options2Items);
        columns.add(options3Items);
        // The third column always starts at index 0 in this stub, because its builder takes only
        // two indexes; the library's builder also accepts a third.
        int[] selected = {options.option1, options.option2, 0};
        for (int c = 0; c < columns.size(); c++) {
            List<T> items = columns.get(c);
            if (items == null || items.isEmpty()) {
                continue;
            }
            String label = options.labels != null && c < options.labels.length ? options.labels[c] : null;
            NumberPicker picker = addColumn(label);
            String[] texts = new String[items.size()];
            for (int i = 0; i < texts.length; i++) {
                String text = String.valueOf(items.get(i));
                texts[i] = options.isCenterLabel || label == null ? text : text + label;
            }
            setValues(picker, 0, texts.length - 1, texts);
            picker.setValue(Math.max(0, Math.min(texts.length - 1, selected[c])));
            pickers.add(picker);
        }
    }

    @Override
    void confirm(View v) {
        if (options.optionsSelectListener != null) {
            options.optionsSelectListener.onOptionsSelect(chosen(0), chosen(1), chosen(2), v);
        }
    }

    private int chosen(int column) {
        return column < pickers.size() ? pickers.get(column).getValue() : 0;
    }
}
