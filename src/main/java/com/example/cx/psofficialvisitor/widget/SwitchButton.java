/*
 * Draws an on/off switch from a single checked flag and reports its changes. Clicks and callers
 * both go through setChecked, which updates the flag, requests a redraw and notifies the listener.
 * onDraw picks the track colour and the thumb side from the flag.
 */
package com.example.cx.psofficialvisitor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.example.cx.psofficialvisitor.R;

/**
 * On/off switch drawn as a rounded track with a round thumb. A tap flips it; every change of
 * state, by a tap or by {@link #setChecked}, is reported to the listener.
 */
public class SwitchButton extends View {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }

    private boolean checked;
    private OnCheckedChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private final int onColor;
    private final int offColor;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        onColor = ContextCompat.getColor(context, R.color.baseColor);
        offColor = ContextCompat.getColor(context, R.color.grey_a5a5a5);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(!checked);
            }
        });
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        // Setting the current value does nothing, so a listener that sets it again cannot loop.
        if (this.checked == checked) {
            return;
        }
        // Updated before the callback, so isChecked() inside it already returns the new value.
        this.checked = checked;
        invalidate();
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Preferred size is 50×30 dp unless the parent fixes a size; density 2 gives 100×60 px.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        track.set(0, 0, w, h);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(checked ? onColor : offColor);
        canvas.drawRoundRect(track, h / 2, h / 2, paint);
        // A thumb radius of 0.4h leaves a 0.1h rim of track around it; h = 60 gives r = 24.
        float r = h / 2 - h / 10;
        paint.setColor(0xFFFFFFFF);
        // The thumb centre is h/2 in from the left when off and from the right when on: w = 100, h
        // = 60 gives x = 30 or 70.
        canvas.drawCircle(checked ? w - h / 2 : h / 2, h / 2, r, paint);
    }
}
