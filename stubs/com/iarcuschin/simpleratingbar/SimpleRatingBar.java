// Stand-in for SimpleRatingBar (com.iarcuschin.simpleratingbar.SimpleRatingBar): a row of stars
// filled up to the rating, which the user sets by touching or dragging unless it is an indicator.
// Layout attributes: srb_* in res/values/attrs_stubs.xml.
package com.iarcuschin.simpleratingbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.example.cx.psofficialvisitor.R;

/**
 * Unlike the library's SimpleRatingBar, this stub has no gravity option, no colour for the empty
 * part of a star, no rounded star corners and no rating animation, so stars always fill from the
 * left with sharp points.
 */
public class SimpleRatingBar extends View {

    private int numberOfStars;
    private float rating;
    private float stepSize;
    private boolean isIndicator;
    private float starSize;
    private float starsSeparation;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private OnRatingBarChangeListener listener;

    public SimpleRatingBar(Context context) {
        this(context, null);
    }

    public SimpleRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SimpleRatingBar, defStyleAttr, 0);
        try {
            numberOfStars = Math.max(1, a.getInt(R.styleable.SimpleRatingBar_srb_numberOfStars, 5));
            stepSize = a.getFloat(R.styleable.SimpleRatingBar_srb_stepSize, 0.1f);
            isIndicator = a.getBoolean(R.styleable.SimpleRatingBar_srb_isIndicator, false);
            starSize = a.getDimension(R.styleable.SimpleRatingBar_srb_starSize, 24 * density);
            starsSeparation = a.getDimension(R.styleable.SimpleRatingBar_srb_starsSeparation, 4 * density);
            fillPaint.setColor(a.getColor(R.styleable.SimpleRatingBar_srb_fillColor, 0xFFFFB300));
            borderPaint.setColor(a.getColor(R.styleable.SimpleRatingBar_srb_borderColor, 0xFFFFB300));
            rating = clamp(a.getFloat(R.styleable.SimpleRatingBar_srb_rating, 0f));
        } finally {
            a.recycle();
        }
        fillPaint.setStyle(Paint.Style.FILL);
        borderPaint.setStyle(Paint.Style.STROKE);
        // The border is always about 1dp wide (at least one pixel) because this stub reads no
        // border width attribute, while the library lets layouts set one.
        borderPaint.setStrokeWidth(Math.max(1f, density));
        borderPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public float getRating() {
        return rating;
    }

    /** Sets the rating (within 0 and the number of stars) and tells the listener, fromUser false. */
    public void setRating(float rating) {
        applyRating(rating, false);
    }

    public void setOnRatingBarChangeListener(OnRatingBarChangeListener listener) {
        this.listener = listener;
    }

    private float clamp(float value) {
        return Math.max(0f, Math.min(numberOfStars, value));
    }

    private void applyRating(float value, boolean fromUser) {
        rating = clamp(value);
        invalidate();
        if (listener != null) {
            listener.onRatingChanged(this, rating, fromUser);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = Math.round(numberOfStars * starSize + (numberOfStars - 1) * starsSeparation)
                + getPaddingLeft() + getPaddingRight();
        int height = Math.round(starSize) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isIndicator || !isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            // The library switches to separate pressed colours while the bar is being touched;
            // this stub keeps the same fill and border paints throughout.
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float x = event.getX() - getPaddingLeft();
                int index = (int) (x / (starSize + starsSeparation));
                float within = Math.max(0f, Math.min(1f, (x - index * (starSize + starsSeparation)) / starSize));
                float value = index + within;
                if (stepSize > 0) {
                    value = (float) Math.ceil(value / stepSize - 1e-4) * stepSize;
                }
                if (clamp(value) != rating) {
                    applyRating(value, true);
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float top = getPaddingTop();
        for (int i = 0; i < numberOfStars; i++) {
            float left = getPaddingLeft() + i * (starSize + starsSeparation);
            buildStar(left, top);
            float fill = Math.max(0f, Math.min(1f, rating - i));
            if (fill > 0) {
                canvas.save();
                canvas.clipRect(left, top, left + starSize * fill, top + starSize);
                canvas.drawPath(star, fillPaint);
                canvas.restore();
            }
            canvas.drawPath(star, borderPaint);
        }
    }

    /** A five-pointed star in the starSize square at (left, top). */
    private void buildStar(float left, float top) {
        star.reset();
        float cx = left + starSize / 2;
        float cy = top + starSize / 2 + starSize * 0.05f;
        float outer = starSize / 2 - borderPaint.getStrokeWidth();
        float inner = outer * 0.4f;
        for (int p = 0; p < 10; p++) {
            double angle = Math.toRadians(-90 + p * 36);
            float r = p % 2 == 0 ? outer : inner;
            float px = cx + (float) (r * Math.cos(angle));
            float py = cy + (float) (r * Math.sin(angle));
            if (p == 0) {
                star.moveTo(px, py);
            } else {
                star.lineTo(px, py);
            }
        }
        star.close();
    }

    public interface OnRatingBarChangeListener {
        void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser);
    }
}
