// Stand-in for android-gif-drawable 1.2.x (pl.droidsonroids.gif.GifImageView): an ImageView whose
// android:src is shown as a GifDrawable.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;

public class GifImageView extends ImageView {

    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int src = attrs == null ? 0 : attrs.getAttributeResourceValue(ANDROID, "src", 0);
        if (src != 0) {
            try {
                setImageDrawable(new GifDrawable(context.getResources(), src));
            } catch (IOException e) {
                // not a picture: the ImageView keeps what it loaded itself
            }
        }
    }
}
