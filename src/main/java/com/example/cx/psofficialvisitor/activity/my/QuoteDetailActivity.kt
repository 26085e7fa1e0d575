/*
 * Shows one string passed in through the launching intent's "str" extra in a scrolling text view
 * and closes on a tap. actionStart writes the string into the intent and getStr reads it back in
 * afterCreate, so both must use the same key.
 */
package com.example.cx.psofficialvisitor.activity.my

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ScrollView
import android.widget.TextView

import com.example.cx.psofficialvisitor.R
import com.example.cx.psofficialvisitor.base.BaseActivity

class QuoteDetailActivity : BaseActivity() {
    companion object {
        fun actionStart(context: Context,str:String){
            val intent=Intent(context,QuoteDetailActivity::class.java)
            intent.putExtra("str",str)
            context.startActivity(intent)
        }
        fun getStr(intent: Intent):String{
            return intent.getStringExtra("str")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_quote_detail
    }

    override fun afterCreate(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_content).text=getStr(intent)
        // A tap on either the scroll container or the text itself returns to the previous screen.
        findViewById<ScrollView>(R.id.ll_container_scroll).setOnClickListener {
            onBackPressed()
        }
        findViewById<TextView>(R.id.tv_content).setOnClickListener {
            onBackPressed()
        }
    }
}
