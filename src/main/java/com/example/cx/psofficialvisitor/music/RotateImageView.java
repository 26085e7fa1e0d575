/*
 * Rotates the view one full turn every 20 s. The animator is built lazily, repeats endlessly at a
 * linear pace, and setRotate starts, pauses or resumes it.
 */
package com.example.cx.psofficialvisitor.music;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

/**
 * The player's disk and cover: turns slowly while the music plays and stops where it is on pause.
 */
public class RotateImageView extends AppCompatImageView {
    private ObjectAnimator animator;

    public RotateImageView(Context context) {
        super(context);
    }

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The animator exists from the first call onwards. Pausing keeps the current angle, and a
     * later true resumes from that angle instead of from zero.
     */
    public void setRotate(boolean rotate) {
        if (animator == null) {
            animator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
            animator.setDuration(20000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
        }
        if (!rotate) {
            animator.pause();
        } else if (animator.isStarted()) {
            animator.resume();
        } else {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // After cancel, isStarted is false, so a later setRotate(true) starts again from 0
        // degrees.
        if (animator != null) animator.cancel();
        super.onDetachedFromWindow();
    }
}
