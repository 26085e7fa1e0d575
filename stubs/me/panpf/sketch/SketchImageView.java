// Stand-in for Sketch (me.panpf.sketch.SketchImageView): an image view that loads a picture from a
// URL or a file path (through Glide) and, with zoom enabled, lets the user zoom and pan it
// (pinch, double tap: the PictureSelector stand-in's PhotoView) while a single tap stays the
// view's click.
package me.panpf.sketch;

import android.content.Context;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.photoview.PhotoView;

public class SketchImageView extends PhotoView {

    public SketchImageView(Context context) {
        this(context, null);
    }

    public SketchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SketchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setZoomable(false);
    }

    public void setZoomEnabled(boolean enabled) {
        setZoomable(enabled);
    }

    /** uri: an http(s) URL or a local file path. */
    public void displayImage(String uri) {
        Glide.with(getContext()).load(uri).into(this);
    }
}
