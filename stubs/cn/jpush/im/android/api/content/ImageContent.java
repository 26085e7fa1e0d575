// Stand-in for JMessage (cn.jpush.im.android.api.content.ImageContent): a picture message: the local
// file and its size in pixels.
package cn.jpush.im.android.api.content;

import android.graphics.BitmapFactory;

import cn.jpush.im.android.api.enums.ContentType;

import java.io.File;
import java.io.FileNotFoundException;

public class ImageContent extends MessageContent {

    private final String localPath;
    private final int width;
    private final int height;

    public ImageContent(File image) throws FileNotFoundException {
        if (image == null || !image.isFile()) {
            throw new FileNotFoundException(String.valueOf(image));
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(image.getAbsolutePath(), bounds);
        this.localPath = image.getAbsolutePath();
        this.width = Math.max(0, bounds.outWidth);
        this.height = Math.max(0, bounds.outHeight);
    }

    public String getLocalPath() {
        return localPath;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.image;
    }
}
