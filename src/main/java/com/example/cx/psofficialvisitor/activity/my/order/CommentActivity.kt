/*
 * Collects a text comment and a star rating for one appointment and posts them through
 * OrderApiManager. The appointment id is stored as an intent extra by APIs.actionStart and read
 * back by APIs.getAppointInfoID when the comment is sent. The header's right button checks the
 * comment field and then calls commentOrder. A response with Code 0 closes the screen and posts
 * CancelOpEnum.CF on EventBus, which MyOrderActivity uses to refresh its lists.
 */
package com.example.cx.psofficialvisitor.activity.my.order

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import com.example.cx.psofficialvisitor.R
import com.example.cx.psofficialvisitor.api.bean.BaseBean
import com.example.cx.psofficialvisitor.api.manager.OrderApiManager
import com.example.cx.psofficialvisitor.base.BaseActivity
import com.example.cx.psofficialvisitor.core.CommonDisposableObserver
import com.example.cx.psofficialvisitor.fragment.mine.myorder.CancelOpEnum
import com.example.cx.psofficialvisitor.utils.EventBusUtils
import com.iarcuschin.simpleratingbar.SimpleRatingBar

class CommentActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_comment

    override fun afterCreate(savedInstanceState: Bundle?) {
        initView()
        setListener()
    }

    private fun initView() {

        // The header's right button doubles as the submit control; its click handler is attached
        // in setListener.
        findViewById<TextView>(R.id.tvRight).text = "发布"

        findViewById<TextView>(R.id.tvTitle).setText(R.string.zixunpingjia)

    }

    private fun setListener() {
        findViewById<TextView>(R.id.tvRight).setOnClickListener {
            val et_order_comment = findViewById<EditText>(R.id.et_order_comment)
            val length = et_order_comment.text.length
            // Only a non-empty field reaches the network call; otherwise a toast is shown and
            // nothing is sent.
            if (length > 0) {
               commentOrder()
            }else{
                showToast("评论不可为空")
            }
        }
        findViewById<RelativeLayout>(R.id.rlBack).setOnClickListener { finish() }
        findViewById<SimpleRatingBar>(R.id.srb_order_bar).setOnRatingBarChangeListener(object : SimpleRatingBar.OnRatingBarChangeListener {
            override fun onRatingChanged(simpleRatingBar: SimpleRatingBar, rating: Float, fromUser: Boolean) {
                // toInt truncates, so a fractional rating such as 3.5 selects the label for 3;
                // values outside 0 to 5 match no branch and leave the label as it was.
                when (rating.toInt()) {
                    // keep at least one star selected
                    0 -> simpleRatingBar.rating = 1f
                    1 -> findViewById<TextView>(R.id.tv_srb_order_bar).setText(R.string.feichangcha)
                    2 -> findViewById<TextView>(R.id.tv_srb_order_bar).setText(R.string.cha)
                    3 -> findViewById<TextView>(R.id.tv_srb_order_bar).setText(R.string.yiban)
                    4 -> findViewById<TextView>(R.id.tv_srb_order_bar).setText(R.string.hao)
                    5 -> findViewById<TextView>(R.id.tv_srb_order_bar).setText(R.string.feichanghao)
                }
            }
        })
    }

    private fun commentOrder() {

        // The rating is doubled before sending, so four stars go out as 8, and the comment text is
        // trimmed at send time.
        OrderApiManager.builder()
                .postComment(object : CommonDisposableObserver<BaseBean>() {
                    override fun onError(throwable: Throwable) {
                        showToast("网络错误，请求失败")
                    }

                    override fun onNext(baseBean: BaseBean) {
                        // Code 0 is the only success case. finish only schedules the close, so the
                        // CF event is still posted, and the server's Message is shown as a toast
                        // whatever the code.
                        if(baseBean.Code==0){
                            finish()
                            EventBusUtils.sendEnevent(CancelOpEnum.CF)

                        }
                        showToast(baseBean.Message)
                    }
                }, this, APIs.getAppointInfoID(intent), findViewById<EditText>(R.id.et_order_comment).text.toString().trim(), findViewById<SimpleRatingBar>(R.id.srb_order_bar).rating.toInt() * 2)

    }


    object APIs {

        private val APPOINT_INFO_ID = "appointInfoID"

        fun actionStart(context: Context, appointInfoID: String) {
            val intent = Intent(context, CommentActivity::class.java)
            intent.putExtra(APPOINT_INFO_ID, appointInfoID)
            context.startActivity(intent)
        }

        /**
         * The return type is non-null, so this call throws if the screen was started without the
         * extra; start it through actionStart.
         */
        fun getAppointInfoID(intent: Intent): String = intent.getStringExtra(APPOINT_INFO_ID)
    }

}
