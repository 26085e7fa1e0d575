/*
 * Draws a stack of concentric coloured rings around a centred child view, with the number of rings
 * set by setLevel. The constructor adds the inflated centre view. onLayout stores the centre
 * child's measured width as the inner radius and records the view's centre point. onDraw then
 * strokes mNum circles outward from that radius, colouring ring i from mColor[i]. setLevel is the
 * only outside input and triggers a redraw.
 */
package com.example.cx.psofficialvisitor.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

import com.example.cx.psofficialvisitor.R

class CircleRingVolume : FrameLayout {

    // 内圆大小
    private var mMinRadio = 0
    /**
     * Stroke width of each ring in pixels; it also adds to the step between one ring and the next.
     */
    private var mRingWidth = 5F
    private var mMinCircleColor = 0
    private var mMaxCircleColor = 0
    private var mRingNormalColor = 0
    private var mOffset = 0F
    private val mRingSpace = 10
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Colour resource ids, one per ring index, so ring i takes entry i; the array holds seven
     * entries.
     */
    private var mColor = arrayOf(R.color.volume_1,R.color.volume_2,R.color.volume_3,R.color.volume_4,R.color.volume_5,R.color.volume_6,R.color.volume_7)
    private var mViewCenterX = 0
    private var mViewCenterY = 0
    private var mViewHeight = 0
    private var mViewWidth = 0
    private var mRectF:RectF?=null
    private var mNum = 1

    private val centerView = View.inflate(context, R.layout.layout_icon_voice_center, null)

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)
    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) : super(context, attributeSet, defStyle){
        val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        lp.gravity = Gravity.CENTER
        addView(centerView, lp)

        // A FrameLayout skips onDraw by default, so without this the rings would never be painted.
        setWillNotDraw(false)
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Measures the centre child so that its measuredWidth can be read in onLayout.
        measureChildren(widthMeasureSpec, heightMeasureSpec)

    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // The child's full width, not half of it, is used as the inner radius, so the first ring
        // sits outside the child.
        mMinRadio = centerView.measuredWidth
        mViewWidth = measuredWidth
        mViewHeight = measuredHeight

        mViewCenterX = mViewWidth / 2
        mViewCenterY = mViewHeight / 2

    }
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        mPaint.style = Paint.Style.STROKE
        mPaint.strokeWidth = mRingWidth
        for (index in 0 until mNum) {
            // radius = mMinRadio + ringWidth/2 + index*(mRingSpace + ringWidth). The half stroke
            // puts the ring's inner edge at mMinRadio. For example, with mMinRadio 40, index 0
            // gives 42.5 and index 1 gives 42.5 + 15 = 57.5.
            mOffset = (mMinRadio + mRingWidth / 2) + index * mRingSpace + mRingWidth * index
            // getColor(int, Theme) exists only from API 23, so older devices use the one-argument
            // form.
            if(Build.VERSION.SDK_INT>=23){
                mPaint.color = resources.getColor(mColor[index],null)
            }else{
                mPaint.color = resources.getColor(mColor[index])
            }
            val rectF = RectF(
                    (mViewCenterX - mOffset),
                    (mViewCenterY - mOffset),
                    (mViewCenterX + mOffset),
                    (mViewCenterY + mOffset))
            mRectF = rectF

            // A 360 degree sweep with useCenter false draws a full circle outline with no wedge.
            canvas?.drawArc(rectF,0f,360f,false,mPaint)
        }


    }


    /**
     * num is the number of rings drawn; 0 draws none, and invalidate schedules onDraw with the new
     * count.
     */
    fun setLevel(num:Int){
        mNum = num
        invalidate()
    }

}
