/*
 * Shows the onboarding screen as two stacked banners, a background and a foreground, each given
 * three local images. afterCreate wires the enter and skip buttons on the foreground banner first,
 * then loads the images. Either button opens MainActivity and closes this screen. onResume
 * reapplies the background colour every time the screen becomes visible. APIs.actionStart starts
 * this screen from any Context.
 */
package com.example.cx.psofficialvisitor.activity.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView

import cn.bingoogolapple.bgabanner.BGABanner
import cn.bingoogolapple.bgabanner.BGALocalImageSize

import com.example.cx.psofficialvisitor.MainActivity
import com.example.cx.psofficialvisitor.R
import com.example.cx.psofficialvisitor.base.BaseActivity

class GuideActivity : BaseActivity() {


    override fun afterCreate(savedInstanceState: Bundle?) {


        setListener()
        processLogic()

    }

    private fun processLogic() {
        // 设置背景图
        val localImageSize = BGALocalImageSize(1080, 1920, 720f, 1280f)

        val backgroundBanner = this.findViewById<BGABanner>(R.id.banner_guide_background)
        // The foreground banner below also gets three pages, so the two banners have matching page
        // counts.
        backgroundBanner.setData(localImageSize, ImageView.ScaleType.CENTER_CROP, R.mipmap.uoko_guide_background_1, R.mipmap.uoko_guide_background_2, R.mipmap.uoko_guide_background_3)

        // 设置前景图
        val foregroundBanner = this.findViewById<BGABanner>(R.id.banner_guide_foreground)
        foregroundBanner
                .setData(localImageSize, ImageView.ScaleType.CENTER_CROP, R.mipmap.uoko_guide_foreground_1, R.mipmap.uoko_guide_foreground_2, R.mipmap.uoko_guide_foreground_3)
    }

    /**
     * <p>监听事件</p>
     */
    private fun setListener() {
        // 设置立即体验按钮和跳过按钮的id，以及点击立即体验和跳过按钮时的监听器
        val foregroundBanner = this.findViewById<BGABanner>(R.id.banner_guide_foreground)
        // The delegate is attached to the foreground banner only; the IDs name the enter and skip
        // views it watches.
        foregroundBanner.setEnterSkipViewIdAndDelegate(R.id.btn_guide_enter, R.id.tv_guide_skip, object : BGABanner.GuideDelegate {
            override fun onClickEnterOrSkip() {
                MainActivity.actionStart(this@GuideActivity)
                // Finishing removes the guide from the back stack, so Back from MainActivity does
                // not return here.
                finish()

            }// 点击立即体验或者跳过按钮时会调用这个方法
        })
    }

    override fun onResume() {
        super.onResume()
        val backgroundBanner = this.findViewById<BGABanner>(R.id.banner_guide_background)
        // Runs on every resume, not only the first, so the colour is restored whenever the screen
        // comes back.
        backgroundBanner.setBackgroundResource(R.color.guide_bg_color)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_guide
    }


    /**
     * Entry point for callers; it needs only a Context and passes no extras.
     */
    object APIs {
        fun actionStart(context: Context) {
            val intent = Intent(context, GuideActivity::class.java)
            context.startActivity(intent)
        }

    }
}
