// Stand-in for PictureSelector 2.x (com.luck.picture.lib.PictureSelectionModel): the options of one
// camera or picker request; forResult starts the system app for a result.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.Toast;

import com.example.cx.psofficialvisitor.R;
import com.luck.picture.lib.config.PictureMimeType;

import java.lang.ref.WeakReference;

public class PictureSelectionModel {

    /** Weak: the model stays reachable from PictureSelector after its activity is gone. */
    private final WeakReference<Activity> activity;
    private final Context appContext;
    private final int mimeType;
    private final boolean camera;
    private int maxSelectNum = 9;
    private int minSelectNum = 0;
    private boolean isCamera = true;
    private boolean enableCrop;
    private boolean compress;
    private int aspectX;
    private int aspectY;
    private boolean hideBottomControls = true;
    private boolean freeStyleCropEnabled;

    PictureSelectionModel(Activity activity, int mimeType, boolean camera) {
        this.activity = new WeakReference<>(activity);
        this.appContext = activity.getApplicationContext();
        this.mimeType = mimeType;
        this.camera = camera;
    }

    /** At most this many pictures are taken from the picker's answer. */
    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    /** The fewest pictures the picker should ask for (the system picker cannot enforce it). */
    public PictureSelectionModel minSelectNum(int minSelectNum) {
        this.minSelectNum = minSelectNum;
        return this;
    }

    /** The picker also offers the camera. */
    public PictureSelectionModel isCamera(boolean isCamera) {
        this.isCamera = isCamera;
        return this;
    }

    /** Crop the picture to the aspect ratio of withAspectRatio. */
    public PictureSelectionModel enableCrop(boolean enableCrop) {
        this.enableCrop = enableCrop;
        return this;
    }

    /** Also write a smaller JPEG copy. */
    public PictureSelectionModel compress(boolean compress) {
        this.compress = compress;
        return this;
    }

    public PictureSelectionModel withAspectRatio(int aspectX, int aspectY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        return this;
    }

    /** Crop screen option (this stand-in crops without a screen). */
    public PictureSelectionModel hideBottomControls(boolean hideBottomControls) {
        this.hideBottomControls = hideBottomControls;
        return this;
    }

    /** Crop screen option (this stand-in crops without a screen). */
    public PictureSelectionModel freeStyleCropEnabled(boolean freeStyleCropEnabled) {
        this.freeStyleCropEnabled = freeStyleCropEnabled;
        return this;
    }

    /** Starts the camera or the picker; the answer comes to onActivityResult with this request code. */
    public void forResult(int requestCode) {
        // Hands the request to the system camera or picker app, unlike PictureSelector, which
        // opens its own picker screen; maxSelectNum is applied only afterwards, when
        // obtainMultipleResult drops the extra pictures.
        Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Intent intent;
        if (camera) {
            intent = takePicture;
        } else {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            pick.setType(mimeType == PictureMimeType.ofImage() ? "image/*" : "*/*");
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectNum > 1);
            if (isCamera) {
                intent = Intent.createChooser(pick, null);
                intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{takePicture});
            } else {
                intent = pick;
            }
        }
        Activity host = activity.get();
        if (host == null) {
            return;
        }
        PictureSelector.started(this);
        try {
            host.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(host, R.string.picture_no_app_stubs, Toast.LENGTH_SHORT).show();
        }
    }

    Context context() {
        return appContext;
    }

    int maxSelectNum() {
        return Math.max(1, maxSelectNum);
    }

    boolean cropEnabled() {
        return enableCrop;
    }

    boolean compressEnabled() {
        return compress;
    }

    int aspectX() {
        return aspectX;
    }

    int aspectY() {
        return aspectY;
    }
}
