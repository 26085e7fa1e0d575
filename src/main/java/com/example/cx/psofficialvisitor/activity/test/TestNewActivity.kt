/*
 * Runs a questionnaire one question at a time, with an optional countdown. The paper arrives as a
 * serialized DataBean in the launching Intent. The current question's answers are copied into
 * AnswerList, and a chosen answer's sub-answers into childAnswerList; RecyclerView adapters show
 * them under a header with the question text and a progress bar. Each tap updates the answer's
 * isAnswerChecked flag, the question's isChecked flag and the answered count mProgress, then
 * judgeBtnEnable decides which of previous, next and submit apply. currentItem is 1-based, so
 * every questionList access subtracts one. Saving or submitting flattens all checked questions
 * into a semicolon-separated tmpResult string sent through TestApiManager.
 */
package com.example.cx.psofficialvisitor.activity.test

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.chad.library.adapter.base.BaseViewHolder
import com.example.cx.psofficialvisitor.R
import com.example.cx.psofficialvisitor.api.HttpPath
import com.example.cx.psofficialvisitor.api.bean.BaseBean
import com.example.cx.psofficialvisitor.api.bean.test.PostPaperInfoForBCResponseBean
import com.example.cx.psofficialvisitor.api.bean.test.PostPaperInfoForBCResponseBean.DataBean.QuestionListBean.AnswerListBean
import com.example.cx.psofficialvisitor.api.bean.test.PostSubmitRequestBean
import com.example.cx.psofficialvisitor.api.manager.TestApiManager
import com.example.cx.psofficialvisitor.base.BaseActivity
import com.example.cx.psofficialvisitor.core.CommonAdapter
import com.example.cx.psofficialvisitor.core.CommonDisposableObserver
import com.example.cx.psofficialvisitor.core.FastDoubleClickUtil
import com.example.cx.psofficialvisitor.core.GlideUtils
import com.example.cx.psofficialvisitor.core.SharedPreferUtil
import com.example.cx.psofficialvisitor.utils.EventBusUtils
import com.example.cx.psofficialvisitor.widget.FSeekBar
import com.example.cx.psofficialvisitor.widget.popwindow.common.PopPicture
import com.google.gson.Gson

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver

import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_test_new.*

class TestNewActivity : BaseActivity() {

    // Built lazily on the first time-type tap in showTimePickerView and reused after that, so the
    // wheels keep their last position.
    private var timePickerView: OptionsPickerView<String>? = null
    // The 24 labels of the picker's first wheel; the chosen index is joined with a minute label
    // into an "HH:mm:00" answer text.
    private var hours = arrayListOf("00","01","02","03","04","05","06","07","08","09",
        "10","11","12","13","14","15","16","17","18","19",
        "20","21","22","23")
    // The 12 labels of the picker's second wheel, in five-minute steps.
    private var mins = arrayListOf("00","05","10","15","20","25",
        "30","35","40","45","50","55")
    // Lowercase letters for sub-answers, filled in setChildAdapter; the index of a sub-answer's
    // answerOptions here picks its letter icon from imgs.
    private lateinit var childOptins: Array<String>
    // Shared by the submit, exit and result dialogs. Each show method returns early while this one
    // is showing, so only one of them is on screen at a time.
    private var dialog:Dialog? = null
    // Assigned in handleIntent. Answer beans reached through it are the same objects held in
    // AnswerList and childAnswerList, so check flags set through either path land in the paper
    // that gets saved and submitted.
    private lateinit var data:PostPaperInfoForBCResponseBean.DataBean
    // Timestamp taken each time a question is displayed by refreshAnswerList; it is copied into
    // that question's startDateTime when its answer is recorded.
    private var StartTime = ""
    // Also cleared while the 100 ms delayed jump after a single choice is pending, and restored
    // when jumpToNext's timer fires.
    private var isClick = true //是否可以点击下一题（一次只能点一下）
    // Created once in showEditDialog; the EditText below belongs to it and is refilled on every
    // show.
    private var editDialog:Dialog?=null
    private var et_dialog_content:EditText?=null
    // Position of the parent answer whose sub-answers are listed. It is set during adapter binding
    // and read by the child click listener to get the parent's ansOptionType.
    private var mFatherAnswerPosition = 0
    // Index of the answer being edited. The confirm listener is built only once, so it reads this
    // field rather than capturing the position.
    private var num = 0
    // Inflated from stub_father_question the first time a question has a parent question text;
    // kept for later questions.
    private lateinit var fatherQuestionLayout:ConstraintLayout
    // Inflated from stub_question_img the first time a question has an image.
    private lateinit var questionImgLayout:ConstraintLayout
    // Popup that shows the current question's image full-size when the image is tapped.
    private lateinit var popPicture:PopPicture
    // Adapter for the parent answers; it also carries the header view built in setAdapter.
    private lateinit var adapter: CommonAdapter<AnswerListBean>
    private lateinit var tv_test_paper_name:TextView
    private lateinit var tv_progress:TextView
    private lateinit var tv_question:TextView
    private lateinit var tv_father_question:TextView
    private lateinit var iv_question_img:ImageView
    private lateinit var stub_father_question:ViewStub
    private lateinit var stub_question_img:ViewStub
    // Stays null until a checked parent answer with sub-answers is first bound; it is then created
    // once and reused for every sub-list.
    private var childAdapter:CommonAdapter<AnswerListBean>?=null

    // Working copy of the current question's answers. refreshAnswerList clears it and adds the
    // question's bean references, so toggling a bean here changes the bean inside data too.
    private var AnswerList:MutableList<AnswerListBean> = mutableListOf()

    // Sub-answers of the parent answer at mFatherAnswerPosition, refilled by
    // refreshChildAnswerList with the same bean references.
    private var childAnswerList:MutableList<AnswerListBean> = mutableListOf()
    private lateinit var sk_progress:FSeekBar
    // Per-question start and end times use formatter; paper-level start and finish times use
    // formatter1, which has no fractional part.
    private lateinit var formatter:SimpleDateFormat
    private lateinit var formatter1:SimpleDateFormat

    // 26 letter icons. The answer's position in optins (or childOptins) is the index, so option
    // "C" shows the third icon.
    private val imgs = intArrayOf(R.mipmap.icon_a,R.mipmap.icon_b,R.mipmap.icon_c
        ,R.mipmap.icon_d,R.mipmap.icon_e,R.mipmap.icon_f,R.mipmap.icon_g,R.mipmap.icon_h
        ,R.mipmap.icon_i,R.mipmap.icon_j,R.mipmap.icon_k,R.mipmap.icon_l,R.mipmap.icon_m
        ,R.mipmap.icon_n,R.mipmap.icon_o,R.mipmap.icon_p,R.mipmap.icon_q,R.mipmap.icon_r
        ,R.mipmap.icon_s,R.mipmap.icon_t,R.mipmap.icon_u,R.mipmap.icon_v,R.mipmap.icon_w
        ,R.mipmap.icon_x,R.mipmap.icon_y,R.mipmap.icon_z)

    // Number icons for ranking questions: an answer with answerResult n shows numImgs[n - 1],
    // which covers ranks 1 to 15.
    private val numImgs = intArrayOf(R.mipmap.icon_1,R.mipmap.icon_2,R.mipmap.icon_3
        ,R.mipmap.icon_4,R.mipmap.icon_5,R.mipmap.icon_6,R.mipmap.icon_7
        ,R.mipmap.icon_8,R.mipmap.icon_9,R.mipmap.icon_10
        ,R.mipmap.icon_11,R.mipmap.icon_12,R.mipmap.icon_13
        ,R.mipmap.icon_14,R.mipmap.icon_15)

    // Uppercase option letters; an answer whose answerOptions is not in this array gets no letter
    // icon.
    private val optins:Array<String> = arrayOf("A","B","C","D","E","F","G","H","I","J","K","L","M"
        ,"N","O","P","Q","R","S","T","U","V","W","X","Y","Z")

    // These three codes only choose which layout and buttons showSuccessDialog builds.
    private val CODE_SUBMIT = 288
    private val CODE_SAVE = 289
    private val CODE_SUBMITFAIL = 290
    // 1-based number of the question on screen; it can jump forward through skipToQuestionNumber
    // and back through preQuestionNumber.
    private var currentItem = 1
    // Shown as "mProgress/size". It also drives thresholds: saving needs at least 3, and leaving
    // with more than 2 asks whether to save.
    private var mProgress = 0 //当前进度=做到哪一题
    // The stored record for this paper; once paperId is stripped it holds the first start time in
    // milliseconds.
    private lateinit var FirstTestTime:String
    // Milliseconds between the stored first start and the network time just fetched.
    private var expend:Long = 0 //已用时间

    // The order matters. init makes the formatters and popPicture, setAdapter creates adapter and
    // the header views that setListener and initView use, and handleIntent loads data before
    // timeLimit is read.
    override fun afterCreate(savedInstanceState: Bundle?) {
        init()
        setAdapter()
        setListener()
        handleIntent()

        if(data.timeLimit > 0){ //需要计时
            initCountDown()
        }
    }

    // Keeps a time limit across visits. The stored list holds comma-separated records of paperId
    // followed by a start time from the server's Date header. A first visit appends a record and
    // counts the full limit; a later visit counts what is left. Example: timeLimit 600 gives
    // 600000 ms; with a stored start of 1000000 and a network time of 1090000, expend is 90000 and
    // 510000 ms are counted down. If nothing is left the paper is submitted at once, and if expend
    // is not positive the screen closes.
    private fun initCountDown() {
        // Written by the worker thread and read only after the wait loop below has seen the thread
        // finish.
        var netTimeFailed = false
        val thread = Thread(Runnable {
                try {//取网络时间
                    // The connection is made only to read the response's Date header, so the limit
                    // follows server time rather than the device clock.
                    val url = URL(HttpPath.BASE_URL)//取得资源对象
                    val uc = url.openConnection()//生成连接对象
                    uc.connect()//发出连接
                    // URLConnection.getDate gives the Date header in milliseconds since the epoch,
                    // or 0 when the header is absent; it is stored as text under "getNetTime".
                    val ld = uc.date //取得网站日期时间
                    SharedPreferUtil.saveSharedValue("getNetTime",ld.toString())
                }catch (e:Exception){
                    println(e.message)
                    netTimeFailed = true
                }
            }
        )
        // timeLimit is in seconds; for example 1800 becomes 1800000 ms for CountDownTimer.
        val countDownTimerUtilsStr = this.data.timeLimit * 1000



        // Splits the stored list into records, one per paper started, for the lookups below.
        countDownTimerString += SharedPreferUtil.getSharedValue("","").trim().split(",")

        //没有答过的题
        if(!countDownTimerString.any { it.contains(this.data.paperId) }){
            // No record contains this paperId, so this is the first attempt. The loop below blocks
            // until the network time has been stored.
            thread.start()
            while (thread.isAlive){
                //等待线程执行结束
            }
            // Without a network time no start can be recorded, so the screen closes rather than
            // run an unanchored timer.
            if(netTimeFailed){
                showToast("获取时间失败")
                finish()
                return
            }
            // The new record is paperId immediately followed by the fetched time, with no
            // separator; the removePrefix below depends on that layout.
            SharedPreferUtil.saveSharedValue("",SharedPreferUtil.getSharedValue("","").trim()+","+this.data.paperId.trim()
                    + SharedPreferUtil.getSharedValue("getNetTime","0").trim() )
            countDown(countDownTimerUtilsStr.toLong())
        }else{ //答过的题

            // Returning attempt: fetch the current network time the same way, then measure it
            // against the stored start.
            thread.start()
            while (thread.isAlive){
                //等待线程执行结束
            }
            if(netTimeFailed){
                showToast("获取时间失败")
                finish()
                return
            }
                // Each record that contains paperId overwrites FirstTestTime, so the last match
                // wins.
                for( item in countDownTimerString){
                    if(item.contains(this.data.paperId)){
                        FirstTestTime = item
                    }
                }

            FirstTestTime = FirstTestTime.removePrefix(this.data.paperId)

            // Both values are milliseconds from the server's Date header, so expend is the elapsed
            // time since the first start.
            expend = SharedPreferUtil.getSharedValue("getNetTime","getNetTime").toLong() - FirstTestTime.toLong()
            if(expend > 0){
                // Remaining time is the limit minus the elapsed time; if it is used up the paper
                // is submitted without a countdown.
                if(countDownTimerUtilsStr.toLong() - expend > 0)
                    countDown(countDownTimerUtilsStr.toLong() - expend)
                else
                    submitTest()
            }else{
                finish()
                showToast("获取日期错误")
            }

        }
    }

    // Drops every stored timing record that contains paperId, along with empty items, and writes
    // the rest back comma-joined. submitTest's success path calls it so a later attempt at this
    // paper starts a fresh limit.
    fun deleteTestTime(paperId:String){

        val sharedPipe = SharedPreferUtil.getSharedValue("","").split(",")
        val finalSharedPipe = sharedPipe.filterNot { it.contains(paperId) || it == "" }
        SharedPreferUtil.saveSharedValue("",finalSharedPipe.joinToString(",") )
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_test_new
    }

    // popPicture is anchored to its own fresh inflation of the activity layout rather than to the
    // views on screen.
    private fun init(){
        formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.sss", Locale.getDefault())
        formatter1 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val view = LayoutInflater.from(this).inflate(R.layout.activity_test_new,null)
        popPicture = PopPicture(this,view)
    }

    // All click handling. Every handler reads data and currentItem at click time, never when it is
    // attached.
    private fun setListener(){
        // Previous is blocked while a delayed jump is pending, so the two cannot move currentItem
        // at the same time.
        btn_pre.setOnClickListener{
            if(!isClick){//如果不可以点击
                return@setOnClickListener
            }
            preTest()//跳转到上一题
        }

        // Next is refused while isClick is false, except on a skippable paper when the question is
        // any-question (minSelect -1). Otherwise the question's times are stamped before moving
        // on, but only when it lies beyond the recorded progress.
        btn_next.setOnClickListener{

            if(!isClick && !data.isMissQuestion){//如果不可以点击，且不可以跳题，直接返回

                return@setOnClickListener

            }

            if(!isClick){//如果不能点击
                    if( data.questionList[currentItem -1 ].minSelect != -1){//如果不是任意题
                        return@setOnClickListener
                    }
            }
            //当点击的是可跳题，且需要保存
            if(data.isMissQuestion && mProgress < currentItem){
                setSelectValue()
            }else{ //不可跳题需要保存
                // On a non-skippable paper only any-question items (minSelect -1) are stamped
                // here; other types record their times on selection.
                if(data.questionList[currentItem - 1].minSelect == -1 && mProgress < currentItem){

                    setSelectValue()
                }
            }

            // nextQuestion picks the target question, following the selected answer's jump when
            // there is one.
            nextQuestion()

        }

        // On a non-skippable paper, submit is refused while a delayed jump is pending.
        btn_submit.setOnClickListener {
            if(!isClick && !data.isMissQuestion){  //如果不可点击，且不可以跳题
                return@setOnClickListener
            }

            showSubmitDialog()

        }

        // FastDoubleClickUtil drops rapid repeat taps so one press sends only one save request.
        tv_tool_right.setOnClickListener {
            if(FastDoubleClickUtil.isFastDoubleClick()){
                return@setOnClickListener
            }
            if(mProgress < 3){
                showToast("保存的题目不得少于三道")
                return@setOnClickListener
            }else{
                saveTest()
            }
        }

        // Uses the same threshold as onBackPressed: with three or more answered the user is asked
        // whether to save.
        toolbar.setNavigationOnClickListener {
            if(mProgress > 2){
                showExitDialog()
            }else{
                finish()
            }
        }

        // Dispatches a tap on a parent answer by the current question's isMultiSelect value. 9
        // opens the time picker, 3, 5 and 6 open the text dialog, 2 and 10 toggle in place, and
        // any other value is handled as a single choice.
        adapter.setOnItemChildClickListener { _, _, i ->

                if(!isClick){
                    return@setOnItemChildClickListener
                }

                // A checked answer that has sub-answers ignores further taps so its open sub-list
                // is not reset.
                if(AnswerList[i].isAnswerChecked && AnswerList[i].list.isNotEmpty()){ //已经点过的不做任何操作
                    return@setOnItemChildClickListener
                }

            //如果是时间选项
                    if(data.questionList[currentItem - 1].isMultiSelect == 9){

                        showTimePickerView()
                        return@setOnItemChildClickListener
                    }

                // Text answers are stored and counted in setShortAnswer after the dialog is
                // confirmed, not here.
                if(data.questionList[currentItem - 1].isMultiSelect == 3 || data.questionList[currentItem - 1].isMultiSelect  == 5 || data.questionList[currentItem - 1].isMultiSelect  == 6) { //输入题
                    showEditDialog(AnswerList[i].answerResult,i)
                    return@setOnItemChildClickListener
                }

                //多选题
                if(data.questionList[currentItem - 1].isMultiSelect  == 2 || data.questionList[currentItem - 1].isMultiSelect == 10){ //多选
                    // Multiple choice never jumps automatically; the user moves on with next once
                    // isMultiSelect accepts the count.
                    judgeMultiAnswer(false,i)
                    adapter.notifyDataSetChanged()
                    return@setOnItemChildClickListener//多选提前返回
                }

                //单选题
                    judgeRadioAnswer(false,i)
                    adapter.notifyDataSetChanged()

                // A parent with sub-answers does not finish the question. If the question was
                // counted it is uncounted until a sub-answer is picked, and the sub-list is then
                // shown.
                if(data.questionList[currentItem - 1].answerList[i].list.isNotEmpty()){ //有下级

                    if(data.questionList[currentItem - 1].isChecked){
                        mProgress --
                        data.questionList[currentItem - 1].isChecked = false
                        refreshSeekBar()
                    }

                    refreshChildAnswerList(i)
                    judgeBtnEnable()
                }else{  //无下级
                    // A leaf answer locks the screen, stamps the times and advances after a short
                    // delay.
                    isClick = false
                    setSelectValue() //只有单选才能在选择之后立即进行下一题
                    jumpToNext(AnswerList[i])
                }
        }


    }

    /**
     * 延时跳转到下一题
     * 装载上一道题
     * id为-1时结束
     */
    private fun jumpToNext(bean:AnswerListBean){

        // The 100 ms timer lets the checked state render before the next question replaces the
        // list. The subscription goes into disposables and its result is delivered on the main
        // thread.
        disposables.add(Observable.timer(100,TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : CommonDisposableObserver<Long>() {
                override fun onNext(t: Long) {
                    // Records the back-link on the jump target so btn_pre returns to this question
                    // rather than the one numbered just before it.
                    if(bean.skipToQuestionNumber > 0){

                        data.questionList[bean.skipToQuestionNumber -1 ].preQuestionNumber = currentItem //装载上一道题

                    }

                    // "-1" marks an answer that ends the paper. Progress becomes this question's
                    // questionLineNumber and the submit dialog opens instead of advancing.
                    if(bean.skipToQuestionId == "-1"){  //-1是结束

                        mProgress = data.questionList[currentItem - 1].questionLineNumber //记录做到哪一题了

                        //刷新进度条及题目数量
                        refreshSeekBar()
                        //提交弹出对话框
                        showSubmitDialog()
                        isClick = true
                        judgeBtnEnable()
                        return
                    }

                    nextQuestion()
                    isClick = true
                }

                override fun onError(e: Throwable) {
                }

            }))
    }

    /**
     * 单选题选中处理，同时处理跳题和进度
     */
    private fun judgeRadioAnswer(ischild:Boolean,position:Int){

        // Applies a single-choice tap to the parent list, or to the sub-list when ischild is true.
        // It keeps mProgress and the skipped questions consistent when the choice changes.
        var bean = if(ischild)childAnswerList[position] else AnswerList[position]

        // The question is counted only if it was not counted before and the chosen answer is a
        // leaf; a parent answer is counted once a sub-answer is chosen.
        if(! data.questionList[currentItem - 1].isChecked && bean.list.isEmpty()){
            //不为打过了，且没有孩子
            mProgress ++ //已做的题数量
        }

        // First choice in this list. If the answer jumps, progress becomes the target minus one;
        // choosing a jump to 7 on question 3 sets mProgress to 6, which counts 4 to 6 as passed.
        if( (if(ischild)childAnswerList else AnswerList).none { it.isAnswerChecked }){//没有被点过

            if(ischild)
            childAnswerList[position].isAnswerChecked = true
            else
                AnswerList[position].isAnswerChecked = true

            if(bean.skipToQuestionNumber > 0){ // 大1进度减1

                mProgress =  bean.skipToQuestionNumber -1

            }

        }else{ //被点过

            (if(ischild)childAnswerList else AnswerList).forEachIndexed { index, answerListBean ->

                //有点过之前的
                if(answerListBean.isAnswerChecked){

                    // The old choice did not jump, but the new one jumps or ends, so the questions
                    // it now skips are cleared. Example: currentItem 3, mProgress 8, new jump to
                    // 10. numQuestion is 8, indices 3 to 7 (questions 4 to 8) are cleared, and
                    // mProgress becomes 9.
                    if(answerListBean.skipToQuestionNumber <= 0 && answerListBean.skipToQuestionId != "-1"){ //之前选中的不跳题

                        if(bean.skipToQuestionNumber >0 || bean.skipToQuestionId == "-1"){ //-1是结束

                            val numQuestion = if(bean.skipToQuestionNumber > mProgress|| bean.skipToQuestionId == "-1" )mProgress else bean.skipToQuestionNumber -1

                            // Clearing both isChecked and the answer flags keeps skipped questions
                            // out of tmpResult, which includes only checked questions and their
                            // checked answers.
                            for(child in currentItem until numQuestion){ //把中间跳过的题清空

                                Log.e("更改状态",""+child)
                                if(data.questionList[child].isChecked){ //点过的都改成false
                                    data.questionList[child].isChecked = false
                                }
                                data.questionList[child].answerList.filter { it.isAnswerChecked }
                                    .forEach { it.isAnswerChecked = false }

                            }

                            if(bean.skipToQuestionId == "-1"){
                                mProgress = data.questionList.size
                            }else{
                                //给跳转到的题装载上一道题
                                data.questionList[bean.skipToQuestionNumber - 1].preQuestionNumber = currentItem
                                mProgress = if( mProgress < bean.skipToQuestionNumber){
                                    bean.skipToQuestionNumber -1
                                }else{
                                    mProgress
                                }
                            }
                        }
                    }else if(index != position){ //之前选中的跳题
                        if(answerListBean.skipToQuestionId == "-1"){
                            mProgress = currentItem
                        }else{
                            data.questionList[answerListBean.skipToQuestionNumber - 1].preQuestionNumber = 0
                            mProgress = mProgress - (answerListBean.skipToQuestionNumber - currentItem) + 1
                        }
                    }
                }

                // Sub-answers of the old choice are cleared so they do not stay selected under an
                // answer that is no longer chosen.
                if(answerListBean.isAnswerChecked){
                    if(answerListBean.list.isNotEmpty()){
                        //如果有长度
                        answerListBean.list.filter { it.isAnswerChecked }.forEach { it.isAnswerChecked = false }

                    }
                }
                // After the loop exactly the tapped index is checked in the list.
                answerListBean.isAnswerChecked = index == position
            }
        }
    }

    /**
     * isCHile为真，为第二级
     */
    private fun judgeMultiAnswer(ischild:Boolean,postion:Int){
        //限制最大选择多少
        run select@{
            // return@select leaves only the labelled run block, so a refused tap still reaches the
            // progress correction and button refresh below. A maxSelect of 0 means no cap; the cap
            // is checked only when selecting, never when deselecting.
            if(ischild){
                //如果有最大选择数量,且没有点过，获取点过的数量，如果数量大于最大选择，不再改变选择
                if(data.questionList[currentItem - 1].maxSelect != 0 && ! childAnswerList[postion].isAnswerChecked){
                    if(getSelectNum(childAnswerList) >=  data.questionList[currentItem - 1].maxSelect ){
                        showToast("不能选择更多")
                        return@select
                    }
                }

                childAnswerList[postion].isAnswerChecked = !childAnswerList[postion].isAnswerChecked

                //如果做的是排序题
                if(data.questionList[currentItem - 1].isMultiSelect == 10){
                    //如果点过，测数量+1,获取结果数量
                    if(childAnswerList[postion].isAnswerChecked){
                        // Ranking (type 10): a newly checked answer gets rank equal to the new
                        // checked count, so picking A, then C, then B ranks them 1, 2, 3.
                        childAnswerList[postion].answerResult = getSelectNum(childAnswerList).toString()
                    }else{ //如果没点过,所有符合的答案 筛选出结果比当前的结果大的，结果重命令--（默认小的都没选）
                        // Unchecking closes the gap: with A=1, B=2, C=3, unchecking B lowers C to
                        // 2 and leaves A alone.
                        childAnswerList.filter {
                            it.isAnswerChecked && it.answerResult != ""&& it.answerResult !=null }.forEach {
                            if(it.answerResult.toInt() > childAnswerList[postion].answerResult.toInt()){
                                it.answerResult = (it.answerResult.toInt() -1).toString()
                            }
                        }
                    }
                }

            }else{

                if(data.questionList[currentItem - 1].maxSelect != 0 && ! AnswerList[postion].isAnswerChecked){
                    if(getSelectNum(AnswerList) >=  data.questionList[currentItem - 1].maxSelect ){
                        showToast("不能选择更多")
                        return@select
                    }
                }

                AnswerList[postion].isAnswerChecked = !AnswerList[postion].isAnswerChecked

                //如果做的是排序题
                if(data.questionList[currentItem - 1].isMultiSelect == 10) {
                    //如果点过，测数量+1,获取结果数量
                    if (AnswerList[postion].isAnswerChecked) {
                        AnswerList[postion].answerResult = getSelectNum(AnswerList).toString()
                    } else {
                        //如果没点过,所有符合的答案 筛选出结果比当前的结果大的，结果重命令--（默认小的都没选）
                        AnswerList.filter { it.isAnswerChecked && it.answerResult != "" && it.answerResult != null }.forEach {
                            if (it.answerResult.toInt() > AnswerList[postion].answerResult.toInt()) {
                                it.answerResult = (it.answerResult.toInt() - 1).toString()
                            }
                        }
                    }
                }
            }
        }

        // The question counts as answered while at least one answer in the list is checked. The
        // first check adds one to mProgress and the last uncheck takes it away.
        if((if(ischild)childAnswerList else AnswerList).any { it.isAnswerChecked} && !data.questionList[currentItem -1].isChecked){ //有点击，且此题无打勾
            //纠正进度及
            data.questionList[currentItem - 1].isChecked = true
            mProgress ++
            refreshSeekBar()
        }else if((if(ischild)childAnswerList else AnswerList).none { it.isAnswerChecked} && data.questionList[currentItem -1].isChecked){
            //无任何点击，此题取消打勾
            data.questionList[currentItem - 1].isChecked = false
            mProgress --
            refreshSeekBar()
        }

        // Also called after a refused tap, so the buttons always match the current selection.
        judgeBtnEnable()
    }

    /**
     * 定位到下一题时，保存点击的开始时间和答案结束时间
     * 当前题改成以做
     */
    private fun setSelectValue(){
        // Stamps the display time and the current time on the question and marks it checked.
        // mProgress is left to the selection handlers.
        data.questionList[currentItem - 1].startDateTime = StartTime
        data.questionList[currentItem - 1].endDateTime = getNowDate()
        if(!data.questionList[currentItem - 1].isChecked){ //如果此题没点过
            data.questionList[currentItem - 1].isChecked = true  //当前题做标识
        }

    }

    /**设置子答案的adapter*/
    private fun setChildAdapter(){
        // Sub-answers use lowercase letters mapped to the same imgs array; a checked sub-answer
        // shows the select icon instead.
        childOptins = arrayOf("a","b","c","d","e","f","g","h","i","j","k","l","m"
            ,"n","o","p","q","r","s","t","u","v","w","x","y","z")
        childAdapter = object : CommonAdapter<AnswerListBean>(R.layout.item_test_answer,childAnswerList){
            override fun mConvert(holder: BaseViewHolder?, data: AnswerListBean?, position: Int) {
                holder?:return
                data?:return
                holder.setText(R.id.tvAnswer,data.answerName)
                    .addOnClickListener(R.id.ll_answer)
                if(childOptins.contains(data.answerOptions))
                    holder.setBackgroundRes(R.id.ivAnswer,if(data.isAnswerChecked)
                        R.mipmap.icon_select else imgs[childOptins.indexOf(data.answerOptions)])
            }
        }
        // Sub-answer taps follow the parent's ansOptionType. Type 1 is a single choice, types 2
        // and 10 toggle and stop, and any other type also falls through to the auto-advance below.
        childAdapter?.setOnItemChildClickListener { adapter, view, i ->
            if(!isClick){
                return@setOnItemChildClickListener
            }
            // The parent bean is read from data by mFatherAnswerPosition, which the last binding
            // of a checked parent set.
            val base = data.questionList[currentItem - 1].answerList[mFatherAnswerPosition]

            when (base.ansOptionType) {
                1 //单选
                -> {
                    judgeRadioAnswer(true,i)
                }
                2,10 //多选
                -> {
                    judgeMultiAnswer(true,i)
                    adapter.notifyDataSetChanged()
                    return@setOnItemChildClickListener //多选提前结束
                }
            }
            // Single choice in a sub-list always stamps times and advances through jumpToNext,
            // using the sub-answer's own jump fields.
            adapter.notifyDataSetChanged()
            isClick = false
            setSelectValue()//只有单选才能在选择之后立即进行下一题
            jumpToNext(childAnswerList[i])
        }
    }

    // Builds the parent answer adapter and the header. Binding reads the current question from
    // data for each row, so rows rendered for one question must be refreshed once currentItem
    // changes.
    private fun setAdapter(){
        adapter = object : CommonAdapter<AnswerListBean>(R.layout.item_test_answer,AnswerList){
            override fun mConvert(holder: BaseViewHolder?, data: AnswerListBean?, position: Int) {
                holder?:return
                data?:return
                holder.setText(R.id.tvAnswer,data.answerName)
                    .addOnClickListener(R.id.ll_answer)

                //设置ll_short_answer和tvAnswer的显示状态
                if(this@TestNewActivity.data.questionList[currentItem - 1].isMultiSelect == 9){
                    // Time answers show the short-answer row with the picked time, or with the
                    // answer name as a hint until one is chosen.
                    holder.setGone(R.id.ll_short_answer,true).setGone(R.id.tvAnswer,false)
                        .setText(R.id.tv_short_answer,if(data.isAnswerChecked)data.answerResult else null)
                        .getView<TextView>(R.id.tv_short_answer).hint = data.answerName
                }else{

                    // Types 3, 5 and 6 show the typed text only while the answer is checked; other
                    // types show the plain answer name.
                    when (this@TestNewActivity.data.questionList[currentItem - 1].isMultiSelect) {
                        3,5 //输入框
                        -> {//输入题
                            holder.setGone(R.id.ll_short_answer, true).setGone(R.id.tvAnswer, false)
                                .setText(
                                    R.id.tv_short_answer,
                                    if (data.isAnswerChecked) data.answerResult else null
                                )
                                .getView<TextView>(R.id.tv_short_answer).hint = data.answerName
                        }
                        6 -> { //简答题
                            holder.setGone(R.id.ll_short_answer, true).setGone(R.id.tvAnswer, false)
                                .setText(
                                    R.id.tv_short_answer,
                                    if (data.isAnswerChecked) data.answerResult else null
                                )
                                .getView<TextView>(R.id.tv_short_answer).hint = data.answerName
                        }
                        else -> {
                            holder.setGone(R.id.ll_short_answer, false).setGone(R.id.tvAnswer, true)
                        }
                    }
                }

                // The sub-list RecyclerView comes from a ViewStub that can be inflated only once.
                // On later binds inflate throws, and the catch only makes the stub visible again.
                if(data.isAnswerChecked){//是否有下级
                    if (data.list.isNotEmpty()) {
                        try {
                            val  rv_child_answer= holder.getView<ViewStub>(R.id.stub_rv_child_answer).inflate() as RecyclerView
                            if (childAdapter == null){
                                setChildAdapter()
                            }
                            rv_child_answer.layoutManager = LinearLayoutManager(this@TestNewActivity)
                            rv_child_answer.setHasFixedSize(true)
                            rv_child_answer.itemAnimator = DefaultItemAnimator()
                            rv_child_answer.adapter = childAdapter
                        }catch (e:Exception){
                            holder.getView<ViewStub>(R.id.stub_rv_child_answer).visibility = View.VISIBLE
                        }

                        // Binding a checked parent has side effects: it records the parent
                        // position and reloads childAnswerList from that parent's list.
                        mFatherAnswerPosition = position

                        refreshChildAnswerList(position)
                    } else {
                        //无下级
                        holder.getView<ViewStub>(R.id.stub_rv_child_answer).visibility = View.GONE
                    }
                }else{
                    holder.getView<ViewStub>(R.id.stub_rv_child_answer).visibility = View.GONE
                }

                // 判断是否是输入题，是输入题，不显示图标
                if(this@TestNewActivity.data.questionList[currentItem - 1].isMultiSelect !=3 && this@TestNewActivity.data.questionList[currentItem - 1].isMultiSelect !=4 && this@TestNewActivity.data.questionList[currentItem - 1].isMultiSelect !=6
                    && this@TestNewActivity.data.questionList[currentItem - 1].isMultiSelect !=7){

                    // The option icon is shown for every type except 3, 4, 6 and 7. Type 10 shows
                    // the answer's rank number once checked, other types the select icon.
                    holder.setGone(R.id.ivAnswer,true)

                    if(optins.contains(data.answerOptions)){

                        if( this@TestNewActivity.data.questionList[currentItem - 1].isMultiSelect == 10 ){ //排序题
                            holder.setBackgroundRes(R.id.ivAnswer,if(data.isAnswerChecked)
                                numImgs[data.answerResult.toInt() - 1] else imgs[optins.indexOf(data.answerOptions)])
                        }else{
                            holder.setBackgroundRes(R.id.ivAnswer,if(data.isAnswerChecked)
                                R.mipmap.icon_select else imgs[optins.indexOf(data.answerOptions)])
                        }

                    }
                }else{
                    holder.setGone(R.id.ivAnswer,false)
                }

            }
        }

        // The header is inflated with no parent. Its views fill the lateinit fields used by
        // refreshSeekBar and refreshAnswerList.
        val header = layoutInflater.inflate(R.layout.header_test_activity,null)

        tv_test_paper_name = header.findViewById(R.id.tv_test_paper_name)
        tv_progress = header.findViewById(R.id.tv_progress)
        tv_question = header.findViewById(R.id.tv_question)
        stub_father_question = header.findViewById(R.id.stub_father_question)
        stub_question_img = header.findViewById(R.id.stub_question_img)
        sk_progress = header.findViewById(R.id.sk_progress)

        adapter.addHeaderView(header)
        // bindToRecyclerView attaches the adapter before the layout manager is set; the later
        // adapter assignment repeats the attachment.
        adapter.bindToRecyclerView(rv_answer)
        //RecyclerView
        rv_answer.layoutManager = LinearLayoutManager(this)
        rv_answer.setHasFixedSize(true)
        rv_answer.itemAnimator = DefaultItemAnimator()
        rv_answer.adapter = adapter
    }

    // Builds the text dialog on first use only. Later calls just reset the hint to the question
    // name and the text to the old answer, with the cursor at the end.
    private fun showEditDialog(oldContent:String,position: Int){

        num = position

        if (editDialog == null) {
            val builder = AlertDialog.Builder(this, R.style.Dialog_FS)
            val view = LayoutInflater.from(this).inflate(R.layout.dialog_edit, null)

            et_dialog_content = view.findViewById(R.id.et_dialog_content)

            val tv_dialog_cancel = view.findViewById<TextView>(R.id.tv_dialog_cancel)
            val tv_dialog_sure = view.findViewById<TextView>(R.id.tv_dialog_sure)

            tv_dialog_cancel.setOnClickListener { editDialog!!.cancel() }
            tv_dialog_sure.setOnClickListener {

                // Reads num at confirm time, so the answer saved is the one tapped most recently.
                setShortAnswer(et_dialog_content!!.text.toString().trim(),num)
                editDialog!!.cancel()
            }
            builder.setView(view)
            editDialog = builder.create()
        }

        if (et_dialog_content != null) {
            et_dialog_content!!.hint = data.questionList[currentItem - 1].questionName

            et_dialog_content!!.setText(oldContent)

            et_dialog_content!!.setSelection(oldContent.length)

        }

        if (editDialog != null) {
            editDialog!!.setCancelable(true)
            editDialog!!.show()
            val dialogWindow = editDialog!!.window
            val attributes = dialogWindow.attributes
            val d = windowManager.defaultDisplay
            // Width is 17/20 of the display; a 1080 px display gives 1080 / 20 * 17 = 918 px.
            attributes.width = d.width / 20 * 17
            attributes.gravity = Gravity.CENTER
            dialogWindow.attributes = attributes
        }

    }

    // Stores typed or picked text on the answer at position and updates its check and the
    // question's count. An empty text unchecks and uncounts only when the question was counted;
    // otherwise the answer's flag is left as it was.
    private fun setShortAnswer(info:String,position: Int){
        AnswerList[position].answerResult = info

        if(info.isEmpty()){

            if(data.questionList[currentItem - 1].isChecked){ //如果此题打过钩
                mProgress --

                AnswerList[position].isAnswerChecked = false
                data.questionList[currentItem - 1].isChecked = false
                refreshSeekBar()
            }

        }else{

            if(data.questionList[currentItem - 1].maxSelect != 0 ){//允许多选
                // Under a cap, text is still stored but the answer is not checked once maxSelect
                // answers are checked.
                if(getSelectNum(AnswerList) < data.questionList[currentItem - 1].maxSelect){//不大于最大限制
                    AnswerList[position].isAnswerChecked = true
                }
            }else{
                AnswerList[position].isAnswerChecked = true
            }

            // The question is counted once the checked count reaches minSelect; with a minSelect
            // of 0 or -1 the first checked answer is enough.
            if(!data.questionList[currentItem - 1].isChecked && getSelectNum(AnswerList) >= data.questionList[currentItem - 1].minSelect){//此题未打钩，且数量足够
                    mProgress ++

                    data.questionList[currentItem -1].isChecked = true
                    data.questionList[currentItem -1].startDateTime = StartTime
                    refreshSeekBar()

            }else{
                // For an already counted question the start time is refreshed only when progress
                // lies beyond the current question.
                if(mProgress >currentItem){ //如果已存在一题,重新赋值开始时间
                    data.questionList[currentItem -1].startDateTime = StartTime
                }
            }

            data.questionList[currentItem -1].endDateTime = getNowDate()
        }

        adapter.notifyDataSetChanged()//刷新

        judgeBtnEnable()//判断哪些按钮可以点
    }

    // The picker opens on hour index 8 and minute index 6, which is "08" and "30". The result is
    // always written to answer 0 of the current question as "HH:mm:00".
    private fun showTimePickerView() {

        if (timePickerView == null) {
            timePickerView = OptionsPickerBuilder(this,OnOptionsSelectListener { options1, option2, options3, v ->
                        setShortAnswer(hours[options1]+":"+mins[option2]+":"+"00",0)
                    }).isCenterLabel(true).setSelectOptions(8,6).setLabels("时", "分", "秒").build() as OptionsPickerView<String>
            timePickerView!!.setNPicker(hours,mins, arrayListOf("00"))
        }
        timePickerView!!.show()
    }

    // Restores where to resume from paperTestProgress. A fresh paper opens question 1 and a fully
    // answered paper its last question. Otherwise it walks back to the last checked question,
    // finds its first checked answer and resumes after it. Example: progress 5, question 5's
    // answer jumps to 8, so currentItem becomes 8 and question 8's back-link is set to 5.
    private fun handleIntent(){
        // The !! fails only for a missing Intent; getData itself casts whatever Serializable was
        // put under its key.
        data = APIs.getData(intent)!!

        when {
            data.paperTestProgress == 0 -> currentItem = 1
            data.paperTestProgress == data.questionList.size -> currentItem = data.paperTestProgress
            else -> {
                var i = data.paperTestProgress
                // Steps back over unchecked questions, stopping at question 1.
                while (i > 1 && !data.questionList[i-1].isChecked) {
                    i --
                }
                var i2 = 0 //记录是第几个被点击
                // Finds the first checked answer; if none is checked the loop stops at the last
                // answer index.
                while (!data.questionList[i-1].answerList[i2].isAnswerChecked && i2 < data.questionList[i-1].answerList.size-1){
                    i2 ++
                }
                //如果结束
                if(data.questionList[i-1].answerList[i2].skipToQuestionId=="-1"){
                    currentItem = i
                    mProgress = data.paperTestProgress
                    initView()
                    return
                }

                currentItem = if(data.questionList[i-1].answerList[i2].skipToQuestionNumber>0){

                    data.questionList[data.questionList[i-1].answerList[i2].skipToQuestionNumber-1].preQuestionNumber=i

                    data.questionList[i-1].answerList[i2].skipToQuestionNumber
                }else i + 1

                // Skippable papers, or an any-question target, resume at the question right after
                // the saved progress.
                if(data.isMissQuestion || data.questionList[currentItem - 1].minSelect == -1){  //允许跳题或任意题,直接轮到下一题
                    currentItem = data.paperTestProgress + 1
                }
            }
        }

        // Saved progress is restored as the answered count on every entry.
        mProgress = data.paperTestProgress //每一次进入，进度都是多少，
        initView()
    }

    // A progress of 0 marks a first attempt, which records the paper start time. Resumed attempts
    // keep the start time carried in data.
    private fun initView(){

        tv_tool_title.text = data.paperName
        tv_test_paper_name.text = "${data.paperName}"

        if(mProgress == 0){ //第一次进入
            data.startDateTime = getNowDates() //记录开始时间
        }

        sk_progress.max = data.questionList.size
        refreshSeekBar()
        refreshAnswerList()
    }

    /**
     * 当前进度刷新
     */
    private fun refreshSeekBar(){
        // For example 4 answered of 20 shows "4/20" and places the bar at 4 of max 20.
        tv_progress.text = "$mProgress"+"/"+data.questionList.size
        sk_progress.progress = mProgress
    }

    /**
     * 刷新当前AnswerList
     */
    private fun refreshAnswerList(){

        if(AnswerList.isNotEmpty()){
            AnswerList.clear()
        }
        AnswerList.addAll(data.questionList[currentItem - 1].answerList)
        adapter.notifyDataSetChanged()
        // The parent question block is hidden for questions with an empty pQuestionName and reused
        // after its first inflation.
        if(data.questionList[currentItem - 1].pQuestionName.isEmpty()){
            stub_father_question.visibility = View.GONE
        }else{
            if(stub_father_question.visibility != View.VISIBLE){

                try{
                    fatherQuestionLayout = stub_father_question.inflate() as ConstraintLayout
                    tv_father_question = fatherQuestionLayout.findViewById(R.id.tv_father_question)
                }catch (e:Exception){
                    stub_father_question.visibility = View.VISIBLE
                }
            }
            // tv_father_question is assigned only when this block inflated the stub, so later
            // questions reuse the same TextView.
            tv_father_question.text = data.questionList[currentItem - 1].pQuestionName
        }

        tv_question.text = "${data.questionList[currentItem - 1].questionNumber}. ${data.questionList[currentItem - 1].questionName}"
        // 是否有题目图片
        if(data.questionList[currentItem - 1].questionImgPath.isEmpty()){
            stub_question_img.visibility = View.GONE
        }else{
            // The image click listener reads currentItem when tapped, so one listener serves every
            // later question with an image.
            if(stub_question_img.visibility != View.VISIBLE){

                try{
                    questionImgLayout = stub_question_img.inflate() as ConstraintLayout
                    iv_question_img = questionImgLayout.findViewById(R.id.iv_question_img)
                    iv_question_img.setOnClickListener {
                        popPicture.show(data.questionList[currentItem - 1].questionImgPath)
                    }

                }catch (e:Exception){
                    stub_question_img.visibility = View.VISIBLE
                }

            }

            GlideUtils.normal(this,data.questionList[currentItem - 1].questionImgPath,iv_question_img)

        }


        // Every display of a question, forward or back, restarts its start time.
        StartTime = getNowDate()
        judgeBtnEnable()
    }

    /**
     * 刷新孩子的answerList
     * @param position:父亲的位置
     */
    private fun refreshChildAnswerList(position: Int){

        if(childAnswerList.isNotEmpty())
            childAnswerList.clear()

        childAnswerList.addAll(data.questionList[currentItem - 1].answerList[position].list)
        childAdapter?.notifyDataSetChanged()
    }

    /**
     * 判断下一题按钮是否可以点
     */
    private fun judgeBtnEnable(){
        // Next is enabled only before the last question, and then when the paper allows skipping
        // or isMultiSelect accepts the parent list's checked count.
        btn_pre.isEnabled = currentItem > 1

        //如果 不是最后一项  && （可以跳题||多选) || 最后一项
        var flag = if (data.isMissQuestion && currentItem < data.questionList.size){
            true
        }else if(currentItem < data.questionList.size && isMultiSelect(AnswerList)){
            true
        }else if(AnswerList.any { it.isAnswerChecked } && isMultiSelect(AnswerList)){

            val bean = AnswerList.first { it.isAnswerChecked }

            if(bean.skipToQuestionId == "-1"){
                false
            }else{
                (bean.list.isEmpty() || bean.list.any{ it.isAnswerChecked }) && currentItem < data.questionList.size
            }

        } else{
            false
        }
        btn_next.isEnabled = flag

        //任意题 || 有点过
        if(data.questionList[currentItem - 1].isChecked || data.questionList[currentItem - 1].minSelect == -1){ //  有点过

            if(mProgress == data.questionList.size){
                btn_submit.visibility = View.VISIBLE
            }else if(mProgress == data.questionList.size - 1  && data.questionList[currentItem - 1].minSelect == -1 ){
                btn_submit.visibility = View.VISIBLE
            }else{
                btn_submit.visibility = View.INVISIBLE
                //当前点了多选题或输入题，刷新之后，需要判断上一题

                if(mProgress > 0){ //如果当前不是第一题

                    (data.questionList[mProgress - 1].answerList.filter { it.isAnswerChecked }).forEach {
                        // Otherwise the checked answers of question number mProgress decide; the
                        // last one wins, and an ending answer shows submit. Example: with 20
                        // questions and mProgress 12, an ending answer on question 12 shows
                        // submit.
                        btn_submit.visibility = if(it.skipToQuestionId == "-1") View.VISIBLE else View.INVISIBLE
                    }

                }
            }

        }else{
            btn_submit.visibility = View.INVISIBLE
        }
    }

    /**
     * 跳转到上一道题
     */
    private fun preTest(){

        // Moves back along the back-link when one was recorded, otherwise to the previous number.
        // mProgress is not changed.
        if(currentItem == 1){
            showToast("已经是第一题了")
        }else{

            currentItem =  if( data.questionList[currentItem - 1].preQuestionNumber > 0){
                data.questionList[currentItem - 1].preQuestionNumber
            }else{
                currentItem -1
            }

            refreshAnswerList()
        }
    }

    /**
     * 请求下一道题,点击事件与返回事件，都是单选题的自动获得，多选题或输入题的如果数量够即进入
     */
    private fun nextQuestion() {

            if (currentItem == data.questionList.size) {
                //为最后一题
                judgeBtnEnable()
                if (mProgress == currentItem) { //当已做等于当前列表

                    if(mProgress == data.questionList.size){
                        refreshSeekBar()
                        showSubmitDialog()
                    }
                }
            } else {

                // Skippable papers and any-questions advance one at a time, raising progress to
                // the current number first; at currentItem 4 with mProgress 3, mProgress becomes 4
                // and currentItem 5.
                if (data.isMissQuestion || data.questionList[currentItem - 1].minSelect == -1){//允许跳题或任意题
                    if(currentItem > mProgress)mProgress = currentItem
                    currentItem ++
                    Log.e("wan","currentItem++")
                }else{

                    // With exactly one checked answer, its jump target is followed. Otherwise the
                    // move is one forward, and a chosen sub-answer gets its times stamped here.
                    if(data.questionList[currentItem - 1].answerList.filter { it.isAnswerChecked }.size == 1){ //不能跳题，且只点了一个
                        if(data.questionList[currentItem - 1].answerList.filter { it.isAnswerChecked }.first().skipToQuestionNumber > 0){
                            //选中的答案有跳题，直接跳转

                            currentItem = data.questionList[currentItem - 1].answerList.filter { it.isAnswerChecked }.first().skipToQuestionNumber
                        }else{

                            if(data.questionList[currentItem - 1].answerList.filter { it.isAnswerChecked }.first().list.any { it.isAnswerChecked }){ //有选中的子答案时，更新开始和结束时间

                                data.questionList[currentItem - 1].startDateTime = StartTime
                                data.questionList[currentItem - 1].endDateTime = getNowDate()
                            }
                            currentItem  ++
                        }
                    }else{//非单选
                        currentItem ++
                    }
                }

                // The header and list are refreshed after currentItem changes so they show the new
                // question.
                refreshSeekBar()
                refreshAnswerList()
                Log.e("wan","currentItem:"+currentItem+",mProgress:"+mProgress)
            }
    }


    // No-op while any shared dialog is showing, so repeated triggers from timer, jump and button
    // do not stack dialogs.
    private fun showSubmitDialog(){
        if (dialog != null && dialog!!.isShowing) return
        dialog = showDialog("提交", "是否立即提交?","提交","取消", DialogInterface.OnClickListener { dia, _ ->
            dia.dismiss()
            submitTest()
        },DialogInterface.OnClickListener { dia, _ ->
            dia.dismiss()
        })
        dialog?.show()
    }

    // Saving keeps the screen open until the save result dialog is answered; not saving closes it
    // at once.
    private fun showExitDialog(){
        if (dialog != null && dialog!!.isShowing) return
        dialog = showDialog("退出", "当前测试未完成，您是否要进行保存?", "保存","不保存", DialogInterface.OnClickListener { dia, _ ->
            saveTest()
            dia.dismiss()
        },DialogInterface.OnClickListener { dia, _ ->
            dia.dismiss()
            finish() //直接返回
        })
        dialog?.show()
    }

    /**
     * 把试卷数据保存到文件中
     */
    private fun saveDataInFile(file: File) {
        try {
            val writer = BufferedWriter(FileWriter(file, false))
            writer.write(Gson().toJson(data))
            writer.newLine()
            writer.flush()
            writer.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * 保存试卷
     */
    private fun saveTest() {
        showLoadingDialog()
        TestApiManager.builder().postSaveForBC(object : DisposableObserver<BaseBean>() {
            override fun onNext(baseBean: BaseBean) {
                dismissLoadingDialog()
                if (baseBean.Code == 0) {
                    showSuccessDialog( CODE_SAVE)
                } else {
                    showToast(baseBean.Message)
                }
            }

            override fun onError(throwable: Throwable) {
                dismissLoadingDialog()
                showToast("保存失败")
            }

            override fun onComplete() {

            }

        }, this, getSubmitRequestData(false))
    }

    /**
     * 提交试卷
     */
    private fun submitTest() {
        // The timer is stopped first so its onFinish cannot submit a second time. Progress is
        // copied into data before the JSON file is written.
        cancel()
        showLoadingDialog()
        data.paperTestProgress = mProgress

        //把数据保存到文件中
        val file =
            File(filesDir,
                SharedPreferUtil.getSharedValue("UserID", "1")+
                        data.paperId + ".txt")
        saveDataInFile(file)

        TestApiManager.builder().postSubmitForBC(object : DisposableObserver<BaseBean>() {
            override fun onNext(baseBean: BaseBean) {
                dismissLoadingDialog()
               // Only a zero Code removes the local copy and may post the publish event; a
               // non-zero Code only shows the server message.
               if(baseBean.Code == 0) {
                   showSuccessDialog( CODE_SUBMIT)
                   //提交表单成功则需要删除掉文件
                   if (file.exists() && file.isFile){
                       if (file.delete()){
                           Log.e("删除量表提交数据保存文件成功:", file.name)
                       }else{
                           Log.e("删除量表提交数据保存文件失败:", file.name)
                       }
                   }
                   if (this@TestNewActivity.data.publishId.isNotEmpty() && this@TestNewActivity.data.publishId !="0" )  EventBusUtils.postActionEvent(10002)
               }else {
                   showToast(baseBean.Message)
               }
                // Runs on any server reply, even a non-zero Code; a transport error skips it and
                // the timing record remains.
                deleteTestTime(this@TestNewActivity.data.paperId) //删去这张试卷的计时记录
            }

            override fun onComplete() {
            }

            // On failure the result dialog lets the user leave or call submitTest again, which
            // rewrites the file.
            override fun onError(throwable: Throwable) {
                dismissLoadingDialog()

                showSuccessDialog( CODE_SUBMITFAIL)

            }

        }, this, getSubmitRequestData(true))
    }

    // Builds the request. The progress field is 0 when submitting and mProgress when saving, and
    // an empty publishId is sent as "0".
    private fun getSubmitRequestData(isSubmit: Boolean): PostSubmitRequestBean {
        val bean = PostSubmitRequestBean(data.paperId,data.paperResultId,
            if(data.publishId.isEmpty())"0" else data.publishId,if(isSubmit)0 else mProgress,
            data.treatmentId,SharedPreferUtil.getSharedValue("UserID","-1"),data.startDateTime,
            getNowDates(),data.moduleId,data.comTypCode,"1","1",
            APIs.getOutTradeNo(intent))

        val tmpResult = StringBuilder()

        // Only checked questions are sent. A checked question with no checked answer, such as a
        // skipped any-question, becomes ";qid|start|end||0|".
        data.questionList.filter { it.isChecked }.forEach{ questionBean -> //判断是否完成
            if (!questionBean.answerList.any { it.isAnswerChecked }) {
                tmpResult.append(";")
                    .append(questionBean.questionId)
                    .append("|")
                    .append(questionBean.startDateTime)
                    .append("|")
                    .append(questionBean.endDateTime)
                    .append("|")
                    .append("")
                    .append("|")
                    .append(0)
                    .append("|")
            } else {
                // Each checked answer becomes
                // ";qid|answerId|start|end|result|0|preQuestionNumber". For example
                // ";12|55|s|e||0|3" is question 12, answer 55, no text, reached from question 3.
                questionBean.answerList.filter { it.isAnswerChecked }.forEach { answerBean ->

                    tmpResult.append(";")
                        .append(questionBean.questionId) //父的ID
                        .append("|")
                        .append(answerBean.answerId)
                        .append("|")
                        .append(questionBean.startDateTime)
                        .append("|")
                        .append(questionBean.endDateTime)
                        .append("|")
                        .append(if (answerBean.answerResult.isNotEmpty()) answerBean.answerResult else "")
                        .append("|")
                        .append(0)  //上一级答案项ID
                        .append("|")
                        .append(questionBean.preQuestionNumber)  //上一道题序号

                    //表示有子集
                    if (answerBean.list.isNotEmpty()){
                        // Each checked sub-answer follows its parent record as
                        // ";qid|subAnswerId|start|end|result|parentAnswerId|", ending with a
                        // separator.
                        answerBean.list.filter { it.isAnswerChecked }.forEach {
                            tmpResult
                                .append(";")
                                .append(questionBean.questionId)
                                .append("|")
                                .append(it.answerId)
                                .append("|")
                                .append(questionBean.startDateTime)
                                .append("|")
                                .append(questionBean.endDateTime)
                                .append("|")
                                .append(if (it.answerResult.isNotEmpty()) it.answerResult else "")
                                .append("|")
                                .append(answerBean.answerId) //父级答案id
                                .append("|")
                        }
                    }
                }
            }
        }

        bean.tmpResult = tmpResult.toString()
        return bean
    }

    // Shows one of three non-cancelable result dialogs. Success and later-submit set RESULT_OK and
    // close; continue only dismisses; submit-again retries. Unknown codes show nothing.
    private fun showSuccessDialog(code:Int) {
        if (dialog != null && dialog!!.isShowing) {
            return
        }
        val builder = AlertDialog.Builder(this, R.style.Dialog_FS)
        var view:View? = null
        if (code == CODE_SUBMIT){
            view = LayoutInflater.from(this).inflate(R.layout.dialog_success, null)
            view.findViewById<View>(R.id.tv_sure).setOnClickListener {
                dialog?.dismiss()
                setResult(Activity.RESULT_OK)
                finish()
            }
        }else if (code == CODE_SAVE){
            view = LayoutInflater.from(this).inflate(R.layout.dialog_save_success, null)
            view.findViewById<View>(R.id.tv_continue).setOnClickListener {
                dialog?.dismiss()
            }
            view.findViewById<View>(R.id.tv_sure).setOnClickListener {
                dialog?.dismiss()
                setResult(Activity.RESULT_OK)
                finish()
            }
        }else if (code == CODE_SUBMITFAIL){
            view = LayoutInflater.from(this).inflate(R.layout.dialog_submit_fail, null)
            view.findViewById<View>(R.id.tv_submitLater).setOnClickListener {
                dialog?.dismiss()
                setResult(Activity.RESULT_OK)
                finish()
            }
            view.findViewById<View>(R.id.tv_submitAgain).setOnClickListener {
                dialog?.dismiss()
                submitTest()
            }
        }
        if (view != null ){
            builder.setView(view)
            dialog = builder.create()
            dialog?.setCancelable(false)
            dialog?.show()
            val dialogWindow = dialog!!.window
            val attributes = dialogWindow.attributes
            val d = windowManager.defaultDisplay
            attributes.width = d.width / 20 * 17
            attributes.gravity = Gravity.CENTER
            dialogWindow.attributes = attributes
        }
    }

    // Mirrors the toolbar's back arrow: with three or more answered the exit dialog asks whether
    // to save first.
    override fun onBackPressed() {
        if(mProgress > 2){//多于2道题，弹框警告
            showExitDialog()
        }else{//不足3道，直接返回
            super.onBackPressed()
        }

    }
    //当前时间是第几题的开始时间
    @SuppressLint("SimpleDateFormat")
    private fun getNowDate():String{
        // Per-question timestamp from formatter, used for startDateTime and endDateTime.
        return formatter.format(Date(System.currentTimeMillis()))
    }

    // Paper-level timestamp without fractions, used for the paper start time and the finish time
    // sent with the request.
    @SuppressLint("SimpleDateFormat")
    private fun getNowDates(): String {
        return formatter1.format(Date(System.currentTimeMillis()))
    }

    // Created only when a time limit applies; cancel checks isInitialized because untimed papers
    // never create it.
    private lateinit var countDownTimer: CountDownTimer

    // Counts down in one-second ticks and shows the rest as hh:mm:ss in the title. At zero it
    // submits automatically.
    private fun countDown(millisInFuture : Long){

        var hh = ""
        var ff = ""
        var ss = ""
        countDownTimer = object :CountDownTimer(millisInFuture,1000){
            override fun onFinish() {
                tv_tool_title.text = "测试结束"
                // Inside the timer object this call reaches CountDownTimer's own cancel, not the
                // activity's.
                cancel()
                submitTest()
            }

            override fun onTick(l: Long) {
                // mhour holds the seconds part here. l = 3725000 gives second 3725, so seconds
                // "05", minutes "02", hours "01", shown as "01:02:05".
                val second = (l / 1000).toInt()
                val mhour = (second % 60).let { if(it<10) "0$it" else it.toString() }
                ss = mhour
                val mminute = ((second / 60) % 60).let { if (it < 10)"0$it" else it.toString() }
                ff = mminute
                val hh1 = (second / 3600).let { if (it < 10) "0$it" else it.toString() }
                hh = hh1
                tv_tool_title.text = "剩余时间：  $hh1" +":"+  mminute + ":" + mhour

            }
        }.start()
    }

    // Stops the countdown if one was started; submitTest and onDestroy rely on this.
    private fun cancel() {
        if (::countDownTimer.isInitialized) {
            countDownTimer.cancel()
        }
    }

    // Stops the timer so it cannot tick or submit after the screen is gone.
    override fun onDestroy() {
        cancel()
        super.onDestroy()
    }

    // Records split from the stored timing list, filled once in initCountDown.
    private var countDownTimerString:Array<String> = arrayOf()

    /**
     * 判断当前题的选择数量是否满足要求
     */
    private fun isMultiSelect(ansList:List<AnswerListBean>):Boolean{
        var canNext = false
        if(data.questionList[currentItem - 1].minSelect == -1){
            canNext = true
        }else{
            var selectNum = 0
            ansList.forEach {
                if(it.isAnswerChecked)
                selectNum ++
            }
            if(data.questionList[currentItem - 1].minSelect == 0 ){ //最少是0
                if(data.questionList[currentItem - 1].maxSelect == 0 ){ //最大是0
                    if(selectNum >= 1 ){
                        canNext = true
                    }
                }else{
                    if(selectNum >= 1 && selectNum <=data.questionList[currentItem - 1].maxSelect)
                        canNext = true
                }
            }else{ //最小不是0
                if(data.questionList[currentItem - 1].maxSelect == 0 ){ //最大是0
                    if(selectNum >= data.questionList[currentItem - 1].minSelect)
                        canNext = true
                }else{
                    if((selectNum >= data.questionList[currentItem - 1].minSelect) &&(selectNum <= data.questionList[currentItem - 1].maxSelect))
                        canNext = true
                }
            }
        }
        return canNext
    }

    /**
     * 获取当前选中数量
     */
    private fun getSelectNum(ansList:List<AnswerListBean>):Int{
        var selectNum = 0
        ansList.forEach{ if(it.isAnswerChecked) selectNum ++}

        return selectNum
    }

    // The launch contract: callers start this screen through actionStartForResult, and the
    // activity reads the same extras back.
    object APIs {
        private const val DATA = "Data"
        private const val OUT_TRADE_NO = "Out_trade_no"

        /**
         * The bean is put as a Serializable extra, with the trade number string and the request
         * code from resultCode.
         */
        fun actionStartForResult(activity: Activity, resultCode: Int, dataBean: PostPaperInfoForBCResponseBean.DataBean, outTradeNo:String) {
            val intent = Intent(activity, TestNewActivity::class.java)
            intent.putExtra(DATA, dataBean)
            intent.putExtra(OUT_TRADE_NO, outTradeNo)
            activity.startActivityForResult(intent, resultCode)
        }

        /**
         * Returns null only for a null Intent; a present Intent is cast directly to DataBean.
         */
        fun getData(intent: Intent?): PostPaperInfoForBCResponseBean.DataBean? =  intent?.let { it.getSerializableExtra(DATA) as PostPaperInfoForBCResponseBean.DataBean }

        /**
         * A null Intent gives an empty trade number; getSubmitRequestData sends the result as the
         * last request field.
         */
        fun getOutTradeNo(intent:Intent?): String = if (intent == null) "" else intent.getStringExtra(OUT_TRADE_NO)

    }
}
