// Stand-in for PictureSelector 2.x (com.luck.picture.lib.config.PictureMimeType): the kind of media
// the selector opens.
package com.luck.picture.lib.config;

public final class PictureMimeType {

    private static final int TYPE_IMAGE = 1;

    private PictureMimeType() {
    }

    /** Pictures only. */
    public static int ofImage() {
        return TYPE_IMAGE;
    }
}
