/*
 * Builds a centred permission prompt that can't be cancelled. It lists one to three items, each
 * with an icon, title and detail, plus either one button or a left/right pair. Builder collects
 * text, image ids and counts through chained setters. builder(context) hands the Builder to the
 * constructor, whose init fills the layout from it. initView then hides the unused item groups and
 * buttons, and setListener routes clicks to the listener.
 */
package com.example.cx.psofficialvisitor.widget.dialog

import android.app.Dialog
import android.content.Context
import android.support.constraint.ConstraintLayout
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.example.cx.psofficialvisitor.R

class MyPermissionDialog(context: Context, builder: Builder) : Dialog(context, R.style.MyDialog){

    /**
     * This is lateinit, so reading it before setMyalertDialogClickListener throws even with ?. and
     * it must be set before any button is clicked.
     */
    lateinit var myAlertDailogClickListener: MyAlertDailogClickListener
    /**
     * Overwritten from the builder in init; the defaults here are replaced right away.
     */
    var itemNumber = 1
    var buttonNumber = 2

    init {
        // Runs in the constructor, so all views are filled as soon as builder() returns, before
        // show() is called.
        setContentView(R.layout.dialog_mypremissiondialog)
        window?.setGravity(Gravity.CENTER)
        window?.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The back key and outside taps don't close the dialog, and the click handlers don't
        // dismiss it either, so the listener has to call dismiss.
        setCancelable(false)
        itemNumber = builder.itemNumber
        buttonNumber = builder.buttonNumber
        findViewById<TextView>(R.id.tv_content).text = builder.content
        findViewById<TextView>(R.id.left).text = builder.left
        findViewById<TextView>(R.id.right).text = builder.right

        findViewById<ImageView>(R.id.iv_1).setImageResource(builder.imageId1)
        findViewById<TextView>(R.id.tv_1).text = builder.tv_title1
        findViewById<TextView>(R.id.tv_detail_1).text = builder.tv_detail1

        findViewById<ImageView>(R.id.iv_2).setImageResource(builder.imageId2)
        findViewById<TextView>(R.id.tv_2).text = builder.tv_title2
        findViewById<TextView>(R.id.tv_detail_2).text = builder.tv_detail2

        findViewById<ImageView>(R.id.iv_3).setImageResource(builder.imageId3)
        findViewById<TextView>(R.id.tv_3).text = builder.tv_title3
        findViewById<TextView>(R.id.tv_detail_3).text = builder.tv_detail3

        initView()
        setListener()
    }

   fun initView(){
       // Item group one is never hidden here; an itemNumber outside 1 to 3 matches no branch and
       // leaves groups two and three as the layout declares them.
       when(itemNumber){
           1 -> {
               findViewById<ConstraintLayout>(R.id.contentgroup2).visibility = View.GONE
               findViewById<ConstraintLayout>(R.id.contentgroup3).visibility = View.GONE
           }
           2 -> {
               findViewById<ConstraintLayout>(R.id.contentgroup2).visibility = View.VISIBLE
               findViewById<ConstraintLayout>(R.id.contentgroup3).visibility = View.GONE
           }
           3 -> {
               findViewById<ConstraintLayout>(R.id.contentgroup2).visibility = View.VISIBLE
               findViewById<ConstraintLayout>(R.id.contentgroup3).visibility = View.VISIBLE
           }
       }

       // 1 shows the single `button`, 2 shows the left/right pair, and any other value keeps the
       // layout's defaults.
       when(buttonNumber){
           1 -> {
               findViewById<TextView>(R.id.left).visibility = View.GONE
               findViewById<TextView>(R.id.right).visibility = View.GONE
               findViewById<TextView>(R.id.button).visibility = View.VISIBLE
           }
           2 -> {
               findViewById<TextView>(R.id.left).visibility = View.VISIBLE
               findViewById<TextView>(R.id.right).visibility = View.VISIBLE
               findViewById<TextView>(R.id.button).visibility = View.GONE
           }
       }
   }

    /**
     * All three buttons get handlers whatever their visibility; hidden ones simply can't be
     * tapped.
     */
    fun setListener(){
        findViewById<TextView>(R.id.left).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                myAlertDailogClickListener?.onLeftOnclicck()
            }

        })

        findViewById<TextView>(R.id.right).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                myAlertDailogClickListener?.onRightOnclick()
            }
        })

        findViewById<TextView>(R.id.button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                myAlertDailogClickListener?.onClickListener()
            }
        })
    }

    /**
     * 给控件加按钮监听
     */
    fun setMyalertDialogClickListener(myAlertDailogClickListener: MyAlertDailogClickListener) {
        this.myAlertDailogClickListener = myAlertDailogClickListener
    }

    /**
     * 控件按钮监听
     */
    interface MyAlertDailogClickListener {
        fun onLeftOnclicck()

        fun onRightOnclick()

        fun onClickListener()
    }

    /**
     * 控件内部类
     */
    open class Builder {
        var content = ""
        var imageId1 = 0
        var tv_title1 = ""
        var tv_detail1 = ""
        var imageId2 = 0
        var tv_title2 = ""
        var tv_detail2 = ""
        var imageId3 = 0
        var tv_title3 = ""
        var tv_detail3 = ""

        /**
         * Defaults are one item and two buttons with preset left and right labels.
         */
        var itemNumber : Int = 1 //itemNumber 取值 1 2 3
        var buttonNumber : Int = 2 //buttonNumber 取值 1 2
        var left = "以后再说"
        var right = "允许"

        /**
         * Each setter returns this so calls can be chained before builder().
         */
        fun setDialogContent(conTent: String): Builder {
            this.content = conTent
            return this
        }

        fun setDialogItemNumber(itemNumber:Int):Builder{
            this.itemNumber = itemNumber
            return this
        }

        /**
         * Item setters fill only their own group; groups beyond itemNumber are filled but stay
         * hidden.
         */
        fun setDialogItemOne(imageId:Int,title:String,detail :String): Builder {
            this.imageId1 = imageId
            this.tv_title1 = title
            this.tv_detail1 = detail
            return this
        }

        fun setDialogItemTwo(imageId:Int,title:String,detail :String): Builder {
            this.imageId2 = imageId
            this.tv_title2 = title
            this.tv_detail2 = detail
            return this
        }

        fun setDialogItemThree(imageId:Int,title:String,detail :String): Builder {
            this.imageId3 = imageId
            this.tv_title3 = title
            this.tv_detail3 = detail
            return this
        }

        fun setDialogButtonNumber(buttonNumber :Int): Builder{
            this.buttonNumber = buttonNumber
            return this
        }

        fun setDialogLeft(left : String): Builder{
            this.left = left
            return this
        }

        fun setDialogRight(right : String): Builder{
            this.right = right
            return this
        }

        /**
         * Each call makes a new dialog from the builder's current values; init copies them, so
         * later builder changes don't reach a dialog already built.
         */
        fun builder(context:Context): MyPermissionDialog{
            return MyPermissionDialog(context,this)
        }
    }
}
