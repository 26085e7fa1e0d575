/*
 * Dialog that shows a loading layout with one line of text. setText only stores the text, and
 * onStart copies it into the view, so a change appears the next time the dialog is shown.
 */
package com.example.cx.psofficialvisitor.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.example.cx.psofficialvisitor.R;

public class LoadingDialog extends Dialog {
    private String text="";

    private TextView tvText;

    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.MyDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        tvText = findViewById(R.id.tv_text);
    }

    @Override
    protected void onStart() {
        super.onStart();
        tvText.setText(text);
    }

    public void setText(String text) {
        this.text = text;
    }
}
