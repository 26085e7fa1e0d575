// Stand-in for the "libzxing" helper module (com.google.zxing.encoding.EncodingHandler): QR code
// bitmaps made with ZXing core, optionally with a logo in the middle.
package com.google.zxing.encoding;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

public final class EncodingHandler {

    private static final String TAG = "EncodingHandler";
    /** The logo covers at most this part of the code's width and height. */
    private static final int LOGO_FRACTION = 5;

    private EncodingHandler() {
    }

    /** A black on white QR code of widthAndHeight pixels a side. */
    public static Bitmap createQRCode(String content, int widthAndHeight) throws WriterException {
        return render(content, widthAndHeight, widthAndHeight, ErrorCorrectionLevel.M);
    }

    /**
     * A QR code of width x height pixels with the logo (if any) in the middle, made with the highest
     * error correction so that it still reads; null when the content cannot be encoded.
     */
    public static Bitmap createQRCode(String content, int width, int height, Bitmap logo) {
        Bitmap code;
        try {
            code = render(content, width, height, ErrorCorrectionLevel.H);
        } catch (WriterException e) {
            Log.e(TAG, "cannot encode the QR code", e);
            return null;
        }
        if (logo == null || logo.getWidth() <= 0 || logo.getHeight() <= 0) {
            return code;
        }
        float scale = Math.min(width / (float) LOGO_FRACTION / logo.getWidth(),
                height / (float) LOGO_FRACTION / logo.getHeight());
        int logoWidth = Math.round(logo.getWidth() * scale);
        int logoHeight = Math.round(logo.getHeight() * scale);
        int left = (width - logoWidth) / 2;
        int top = (height - logoHeight) / 2;
        Canvas canvas = new Canvas(code);
        canvas.drawBitmap(logo, null, new Rect(left, top, left + logoWidth, top + logoHeight), null);
        return code;
    }

    private static Bitmap render(String content, int width, int height, ErrorCorrectionLevel level)
            throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, level);
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
