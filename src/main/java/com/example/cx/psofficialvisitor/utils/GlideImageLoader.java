/*
 * Image loader for the youth banner library that delegates each banner image load to Glide.
 */
package com.example.cx.psofficialvisitor.utils;

import android.content.Context;
import android.widget.ImageView;

import com.example.cx.psofficialvisitor.GlideApp;
import com.example.cx.psofficialvisitor.R;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // CENTER_CROP fills the whole view and crops the image's overflowing edges.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        GlideApp.with(context)
                .load(String.valueOf(path))
                .placeholder(R.mipmap.icon_720_360)
                .error(R.mipmap.icon_720_360)
                .into(imageView);
    }
}
