package com.example.cx.psofficialvisitor.wxapi;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Helpers for the WeChat share requests.
 */
public class Util {

    private Util() {
    }

    /**
     * PNG bytes of {@code bmp} (for a message thumbnail); with {@code needRecycle} the bitmap is
     * recycled afterwards.
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality 100 has no effect on the bytes.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        // Recycling happens after compress has written the bytes, and the caller must not draw the
        // bitmap again.
        if (needRecycle) {
            bmp.recycle();
        }
        return out.toByteArray();
    }
}
