// Stand-in for PictureSelector 2.x (com.luck.picture.lib.PictureSelector): opens the system camera
// or picture picker for a result; obtainMultipleResult turns the result Intent into local files,
// cropped to the requested aspect ratio and compressed when the request asked for it.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the system camera or picker and rebuilds the chosen pictures from that app's raw answer
 * in obtainMultipleResult, copying each into the cache folder and cropping or compressing it on
 * the calling thread. PictureSelector instead shows its own selector activity and returns the
 * LocalMedia list inside the result Intent.
 */
public final class PictureSelector {

    private static final String TAG = "PictureSelector";
    /** The camera's result Intent carries its picture as a Bitmap under this key. */
    private static final String CAMERA_BITMAP_EXTRA = "data";
    private static final int COMPRESS_MAX_SIDE = 1280;
    private static final int COMPRESS_QUALITY = 80;

    /** The request started last: obtainMultipleResult applies its options. */
    private static PictureSelectionModel lastRequest;

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /** Takes one picture with the camera app. */
    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(activity, mimeType, true);
    }

    /** Picks pictures with the system picker. */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, mimeType, false);
    }

    static void started(PictureSelectionModel request) {
        lastRequest = request;
    }

    /**
     * The chosen pictures of a result Intent as files in the app's cache folder; empty when the
     * Intent holds none or no request was started.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        // The options come from this static field, not from data, so a result is read with the
        // options of whichever request started last. Once the process is recreated the field is
        // null and the list is empty, which the library does not depend on.
        PictureSelectionModel request = lastRequest;
        if (data == null || request == null) {
            return result;
        }
        Context context = request.context();
        File folder = new File(context.getCacheDir(), "PictureSelector");
        if (!folder.isDirectory() && !folder.mkdirs()) {
            Log.e(TAG, "cannot create " + folder);
            return result;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        long stamp = System.currentTimeMillis();
        try {
            if (uris.isEmpty()) {
                Bitmap shot = data.getParcelableExtra(CAMERA_BITMAP_EXTRA);
                if (shot != null) {
                    File file = new File(folder, "IMG_" + stamp + ".jpg");
                    writeJpeg(shot, file, 100);
                    result.add(process(request, file));
                }
            } else {
                // Extra picks from the system picker are dropped here, while the library stops the
                // user at the limit in its own grid.
                for (int i = 0; i < uris.size() && i < request.maxSelectNum(); i++) {
                    Uri uri = uris.get(i);
                    File file = new File(folder, "IMG_" + stamp + "_" + i + "." + extension(context, uri));
                    copy(context, uri, file);
                    result.add(process(request, file));
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "cannot read the chosen picture", e);
        }
        return result;
    }

    private static LocalMedia process(PictureSelectionModel request, File original) throws IOException {
        LocalMedia media = new LocalMedia(original.getAbsolutePath());
        File source = original;
        if (request.cropEnabled() && request.aspectX() > 0 && request.aspectY() > 0) {
            File cut = sibling(original, "_crop");
            crop(original, cut, request.aspectX(), request.aspectY());
            media.setCutPath(cut.getAbsolutePath());
            source = cut;
        }
        if (request.compressEnabled()) {
            File compressed = sibling(original, "_compress");
            compress(source, compressed);
            media.setCompressPath(compressed.getAbsolutePath());
        }
        return media;
    }

    /** The JPEG file beside this one, its name ending in suffix. */
    private static File sibling(File file, String suffix) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return new File(file.getParentFile(), (dot > 0 ? name.substring(0, dot) : name) + suffix + ".jpg");
    }

    /** The file name extension of the picture at uri, by its MIME type or its path; "jpg" if unknown. */
    private static String extension(Context context, Uri uri) {
        String type = context.getContentResolver().getType(uri);
        String extension = type != null ? MimeTypeMap.getSingleton().getExtensionFromMimeType(type) : null;
        if (extension == null) {
            extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        }
        return extension == null || extension.isEmpty() ? "jpg" : extension;
    }

    private static void copy(Context context, Uri uri, File target) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("no content at " + uri);
        }
        try (InputStream input = in; OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }

    /** The largest centred part of the picture with the aspect ratio x:y. */
    private static void crop(File source, File target, int x, int y) throws IOException {
        Bitmap bitmap = decode(source, 1);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int cropWidth = width;
        // The library opens a crop screen; this stub cuts without one. Example: 4000x3000 at 1:1
        // gives a crop height of 4000, which exceeds 3000, so the crop is 3000x3000 starting at
        // x=500.
        int cropHeight = (int) ((long) width * y / x);
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = (int) ((long) height * x / y);
        }
        Bitmap cut = Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2,
                Math.max(1, cropWidth), Math.max(1, cropHeight));
        writeJpeg(cut, target, 100);
    }

    /** Scales the picture down to at most COMPRESS_MAX_SIDE pixels a side, as a JPEG. */
    private static void compress(File source, File target) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), bounds);
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= COMPRESS_MAX_SIDE) {
            sample *= 2;
        }
        Bitmap bitmap = decode(source, sample);
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest > COMPRESS_MAX_SIDE) {
            float scale = COMPRESS_MAX_SIDE / (float) longest;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        writeJpeg(bitmap, target, COMPRESS_QUALITY);
    }

    private static Bitmap decode(File file, int sampleSize) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("not a picture: " + file);
        }
        return bitmap;
    }

    private static void writeJpeg(Bitmap bitmap, File target, int quality) throws IOException {
        try (OutputStream out = new FileOutputStream(target)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                throw new IOException("cannot write " + target);
            }
        }
    }
}
