/*
 * Wraps common Glide request chains in one-call helpers for loading images into views. Each helper
 * starts a request bound to the given context and loads a model of any type Glide accepts. Where
 * needed it sets placeholder and error drawables from the app's mipmaps and applies circle crop,
 * rounded corners or blur. The result goes to an ImageView or a custom target. The helpers share
 * no state, and the ones returning a ViewTarget let a caller keep the request for later clearing.
 */
package com.example.cx.psofficialvisitor.core

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.ViewTarget
import com.bumptech.glide.request.transition.Transition
import com.example.cx.psofficialvisitor.GlideApp
import com.example.cx.psofficialvisitor.R
import jp.wasabeef.glide.transformations.BlurTransformation
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

object GlideUtils {

    /**
     * One drawable serves both as the placeholder during loading and as the error image on
     * failure.
     */
    fun normal(context: Context, o: Any, imageView: ImageView): ViewTarget<ImageView, Drawable> {
        return GlideApp.with(context)
                .load(o)
                .placeholder(R.mipmap.icon_320_210)//占位图
                .error(R.mipmap.icon_320_210)
                .into(imageView)
    }

    /**
     * 不设置占位图，加载错误，则显示出错图片
     */
    fun normalWH(context: Context, o: Any, imageView: ImageView): ViewTarget<ImageView, Drawable> {
        // With no placeholder, the view keeps its current drawable until the load finishes or
        // fails.
        return GlideApp.with(context)
                .load(o)
                .error(R.mipmap.icon_320_210)
                .into(imageView)
    }

    fun clear(context: Context, imageView: ImageView) {
        // Cancels any pending load into the view and releases the resource it held.
        Glide.with(context)
                .clear(imageView)
    }


    /**
     * glide加载自定义背景
     *
     * @param url
     * @param view
     */
    fun glideBg(context: Context, url: Any, view: View) {
        // A SimpleTarget built with no size loads the image at its original size. The background
        // is set only on success, so a failed load leaves it unchanged.
        GlideApp.with(context).asDrawable().load(url).into(object : SimpleTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                view.background = resource
            }
        })
    }

    /**
     * get ImageView's width and height when not even set
     *
     * @param context context
     * @param url url
     * @param view view
     */
    fun wrapImage(context: Context, url: Any, view: ImageView) {
        GlideApp.with(context).asDrawable().load(url).into(object : SimpleTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                // The view must already have layout params. A drawable with no intrinsic size
                // reports -1, which LayoutParams reads as MATCH_PARENT. A 320×210 px drawable
                // gives a 320×210 px view.
                val params = view.layoutParams
                params.width = resource.intrinsicWidth
                params.height = resource.intrinsicHeight
                view.layoutParams = params
                view.setImageDrawable(resource)
            }
        })
    }

    /**
     * radius of image
     *
     * @param context context
     * @param url url
     * @param imageView imageView
     * @param radius radius
     */
    fun radius(context: Context, url: String, imageView: ImageView, radius: Int) {
        //圆角
        val options = RequestOptions()
                .centerCrop()
                .transform(MultiTransformation(CenterCrop(), RoundedCornersTransformation(radius, 0)))
        // CenterCrop runs before RoundedCornersTransformation, so corners are rounded on the
        // cropped bitmap with a margin of 0. This overload sets no error drawable, so Glide leaves
        // the placeholder after a failed load.
        GlideApp.with(context)
                .load(url)
                .placeholder(R.mipmap.icon_320_210)
                .apply(options)
                .into(imageView)
    }

    /**
     * radius of image
     *
     * @param context context
     * @param url url
     * @param imageView imageView
     * @param radius radius
     * @param cornerType cornerType
     */
    fun radius(context: Context, url: String, imageView: ImageView, radius: Int, cornerType: RoundedCornersTransformation.CornerType) {

        //圆角
        val options = RequestOptions()
                .centerCrop()
                .transform(MultiTransformation(CenterCrop(), RoundedCornersTransformation(radius, 0, cornerType)))
        // cornerType limits rounding to the chosen corners, such as only the top ones, and the
        // other corners stay square.
        GlideApp.with(context)
                .load(url)
                .placeholder(R.mipmap.icon_320_210)              //占位符
                .error(R.mipmap.icon_320_210)
                .apply(options)
                .into(imageView)
    }

    /**
     * glide加载圆形头像
     *
     * @param imageView
     */
    fun headPhoto(context: Context, o: Any?, imageView: ImageView): ViewTarget<ImageView, Drawable> {
        // A null model shows the error drawable because no fallback is set. circleCropTransform
        // crops to the largest centred circle.
        return GlideApp.with(context)
                .load(o)
                .placeholder(R.mipmap.photo_boy)
                .error(R.mipmap.photo_boy)
                .apply(RequestOptions.circleCropTransform())
                .into(imageView)
    }

    fun headChatAvatar(context: Context, o: Any?, imageView: ImageView): ViewTarget<ImageView, Drawable> {
        // Uses the same circular chain as headPhoto, with the chat avatar drawable as both
        // placeholder and error image.
        return GlideApp.with(context)
                .load(o)
                .placeholder(R.mipmap.ic_avatar_circular)
                .error(R.mipmap.ic_avatar_circular)
                .apply(RequestOptions.circleCropTransform())
                .into(imageView)
    }


    /**
     * glide加载圆形头像
     *
     * @param imageView
     */
    fun headPhoto(context: Context, o: Any, sex: String, imageView: ImageView): ViewTarget<ImageView, Drawable> {
        // Only the exact string "女" selects the girl drawable. Any other value, including an empty
        // one, gets the boy drawable.
        return GlideApp.with(context)
                .load(o)
                .placeholder(if (sex == "女") R.mipmap.photo_girl else R.mipmap.photo_boy)
                .error(if (sex == "女") R.mipmap.photo_girl else R.mipmap.photo_boy)
                .apply(RequestOptions.circleCropTransform())
                .into(imageView)
    }

    fun musicDisk(context: Context, o: Any, imageView: ImageView): ViewTarget<ImageView, Drawable> {
        // There is no placeholder or error drawable, so the view keeps what it showed until the
        // circular image arrives.
        return GlideApp.with(context)
                .load(o)
                .apply(RequestOptions.circleCropTransform())
                .into(imageView)
    }

    fun blur(context: Context, o: Any, imageView: ImageView) {
        // thumbnail(0.1f) first shows a copy at a tenth of the target size. BlurTransformation(20,
        // 20) downsamples by 20 and then blurs with radius 20, so a 400 px wide image is blurred
        // at 20 px wide.
        GlideApp.with(context)
                .load(o)
                .thumbnail(0.1f)
                .apply(RequestOptions.bitmapTransform(BlurTransformation(20, 20)))
                .into(imageView)
    }


    /**
     * gif 图片加载，不设置占位图
     */
    fun normal_gif(context: Context, o: Any, imageView: ImageView) {
        // Loading as a Drawable lets Glide return an animated drawable when the source is a GIF.
        // Only an error image is set.
        GlideApp.with(context)
                .load(o)
                .error(R.mipmap.icon_320_210)
                .into(imageView)
    }


}
