/*
 * Opens an image full screen, either zoomed out of a tapped ImageView as a shared element, or,
 * when a sex is given, as a profile photo with a fallback picture and a fade. APIs.actionStart
 * writes the image, sex and transition name into its object fields before it starts the activity,
 * and onCreate and initView read those fields back. Tapping the image goes back, which plays the
 * return transition.
 */
package com.example.cx.psofficialvisitor.activity.order

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.app.ActivityOptionsCompat
import android.support.v4.app.FragmentActivity
import android.transition.Fade
import android.view.View
import android.widget.ImageView
import com.example.cx.psofficialvisitor.GlideApp
import com.example.cx.psofficialvisitor.R
import com.example.cx.psofficialvisitor.base.BaseActivity
import com.example.cx.psofficialvisitor.core.GlideUtils
import com.luck.picture.lib.photoview.PhotoView
import kotlinx.android.synthetic.main.activity_zoom_image.*

/**
 * 查看大图
 */
class ZoomImageActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only a non-empty sex gets a fade enter transition; the plain path uses the
        // shared-element transition that actionStart sets up.
        if (APIs.sex != "" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.enterTransition = Fade()
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_zoom_image
    }

    override fun afterCreate(savedInstanceState: Bundle?) {
        statusStyle()
        initView()
        setListener()
    }

    private fun initView() {
        if (APIs.sex == "") {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // This must equal the name passed to makeSceneTransitionAnimation, so the
                // framework can pair this view with the caller's view.
                imageView.transitionName = APIs.transitionName
            }
            GlideUtils.normalWH(this, APIs.imageUrl, imageView)
        } else {

            GlideApp.with(this)
                .load(APIs.imageUrl)
                .error(if (APIs.sex == "女") R.mipmap.photo_girl else R.mipmap.photo_boy)
                .into(imageView)
        }

    }

    private fun setListener() {
        imageView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                onBackPressed()
            }
        })
    }

    object APIs {

        var imageUrl: Any = ""
        var sex = ""
        var transitionName = ""

        fun actionStart(context: BaseActivity, imageUrl: Any, sex: String = "", view: ImageView? = null) {

            val intent = Intent(context, ZoomImageActivity::class.java)
            this.imageUrl = imageUrl
            this.sex = sex

            val bundle: Bundle?

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || view == null) {
                // With no shared view, the options carry a plain scene transition and no paired
                // element.
                bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(context).toBundle()
            } else {
                transitionName = view.transitionName
                bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(context, view, transitionName).toBundle()
            }

            context.startActivity(intent, bundle)
        }
    }
}
