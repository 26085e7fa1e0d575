/*
 * Runs a one-to-one JMessage chat with the user named in the intent's MessageListBean, keeping
 * listData as the rows MutiAdapter shows. Every message, whether loaded from the conversation,
 * received while open, or sent from here, goes through addMessage, which adds time rows and
 * resolves quotes; send creates the message, adds its row, scrolls, then sends it. Content from
 * other screens comes in three ways: the static forwardBean read once in afterCreate, sticky
 * MessageEventBus events 16 to 19 turned into IM content, and picture results in onActivityResult.
 * EventBus is registered last in afterCreate and both buses are unregistered in onDestroy.
 */
package com.example.cx.psofficialvisitor.activity.my

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView

import cn.jiguang.jmrtc.api.JMSignalingMessage.MediaType

import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.content.CustomContent
import cn.jpush.im.android.api.content.ImageContent
import cn.jpush.im.android.api.content.LocationContent
import cn.jpush.im.android.api.content.MessageContent
import cn.jpush.im.android.api.content.TextContent
import cn.jpush.im.android.api.content.VoiceContent
import cn.jpush.im.android.api.enums.ContentType
import cn.jpush.im.android.api.enums.MessageDirect
import cn.jpush.im.android.api.event.MessageEvent
import cn.jpush.im.android.api.model.Conversation
import cn.jpush.im.android.api.model.Message
import cn.jpush.im.android.api.model.UserInfo
import cn.jpush.im.api.BasicCallback

import com.example.cx.psofficialvisitor.App
import com.example.cx.psofficialvisitor.R
import com.example.cx.psofficialvisitor.activity.WebActivity
import com.example.cx.psofficialvisitor.activity.WebEnum
import com.example.cx.psofficialvisitor.activity.WebIntentBean
import com.example.cx.psofficialvisitor.activity.my.message.ChatComplaintActivity
import com.example.cx.psofficialvisitor.activity.order.CounselorDetailsActivity
import com.example.cx.psofficialvisitor.activity.order.ZoomImageActivity
import com.example.cx.psofficialvisitor.activity.self.VideoPlayActivity
import com.example.cx.psofficialvisitor.activity.test.TestPaperInfoActivity
import com.example.cx.psofficialvisitor.adapter.MutiAdapter
import com.example.cx.psofficialvisitor.base.BaseActivity
import com.example.cx.psofficialvisitor.bean.EmojiBean
import com.example.cx.psofficialvisitor.bean.LocationBean
import com.example.cx.psofficialvisitor.bean.MessageDetailBean
import com.example.cx.psofficialvisitor.bean.MessageListBean
import com.example.cx.psofficialvisitor.bean.VideoBean
import com.example.cx.psofficialvisitor.core.CommonAdapter
import com.example.cx.psofficialvisitor.core.MessageEventBus
import com.example.cx.psofficialvisitor.music.activity.MusicActivity
import com.example.cx.psofficialvisitor.music.bean.MusicBean
import com.example.cx.psofficialvisitor.utils.audio.OkAudioManager
import com.example.cx.psofficialvisitor.utils.audio.OkVideoChatManager
import com.example.cx.psofficialvisitor.widget.CircleRingVolume
import com.example.cx.psofficialvisitor.widget.dialog.AudioDialog
import com.example.cx.psofficialvisitor.widget.dialog.MyPermissionDialog
import com.example.cx.psofficialvisitor.widget.popwindow.common.PopCommonBottom
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.tbruyelle.rxpermissions2.RxPermissions

import java.io.File

import kotlinx.android.synthetic.main.activity_message_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 会话详情（聊天）页面：显示与一个用户的单聊消息，发送文字、表情、图片和语音，
 * 并把其他页面经 MessageEventBus 交来的内容（16 位置、17 报告、18 通话记录、19 分享）发给对方。
 * 长按消息可转发、引用、撤回；工具栏可投诉对方（咨询师）。
 */
class MessageDetailActivity : BaseActivity() {

    /**
     * The same list instance backs MutiAdapter and is read by position in InitPopupListener, so it
     * holds time rows (with no message) as well as message rows.
     */
    val listData: MutableList<MessageDetailBean> = mutableListOf()
    lateinit var adapter: MutiAdapter
    lateinit var rxPermissions: RxPermissions
    /**
     * Also used by InitPopupListener to retract messages.
     */
    lateinit var conversation: Conversation
    private lateinit var listBean: MessageListBean

    /**
     * Request codes checked in onActivityResult; both lead to the same image send.
     */
    val PHOTO_REQUEST_TAKEPHOTO = 1// 拍照
    private val PHOTO_REQUEST_GALLERY = 2// 从相册中选择

    /** Emoji pages of 7 x 4 cells, the last cell of each the delete key (EmojiInitRunnable). */
    var emojiData: List<List<EmojiBean>> = listOf()
    var emojiAdapter: CommonAdapter<EmojiBean>? = null
    val deleteKeyEventDown = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)
    val deleteKeyEventUp = KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL)

    /** Hold to talk (VoiceTouchListener): the down time of the press that started the recording. */
    var mActionDownDuration = 0L
    /**
     * Cleared by RecordListener whenever a recording finishes or is cancelled.
     */
    var mIsRecord = false
    var mOkAudioManager: OkAudioManager? = null
    /**
     * Set in afterCreate from the display metrics.
     */
    var mScreenHeight = 0
    lateinit var mAudioDialog: AudioDialog
    /** Plays a voice row's file. */
    var mMediaPlayer: MediaPlayer? = null

    /** The message the next text quotes (long-press menu 引用). */
    private var mQuote: Message? = null

    /**
     * The message to forward goes through a static field, like MsgForwardActivity's, because a
     * MessageDetailBean holds an IM message and is not Serializable.
     */
    object APIs {
        private const val LIST_BEAN = "listBean"
        /**
         * Set just before starting the screen and read and cleared in afterCreate, so it is sent
         * once.
         */
        var forwardBean: MessageDetailBean? = null

        fun actionStart(context: Context, listBean: MessageListBean) {
            // Cleared so that a plain open cannot send a bean left from an earlier forward.
            forwardBean = null
            context.startActivity(Intent(context, MessageDetailActivity::class.java).putExtra(LIST_BEAN, listBean).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        }

        /** Opens the chat with [listBean] and sends [msgBean] (a forwarded message or a shared image) to it. */
        fun actionStart(context: Context, listBean: MessageListBean, msgBean: MessageDetailBean) {
            forwardBean = msgBean
            context.startActivity(Intent(context, MessageDetailActivity::class.java).putExtra(LIST_BEAN, listBean).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        }

        /**
         * The cast fails if the extra is missing, so every start must go through actionStart.
         */
        fun getListBean(intent: Intent) = intent.getSerializableExtra(LIST_BEAN) as MessageListBean
    }

    override fun getLayoutId(): Int = R.layout.activity_message_detail

    override fun afterCreate(savedInstanceState: Bundle?) {
        rxPermissions = RxPermissions(this)
        listBean = APIs.getListBean(intent)
        toolbar.title = listBean.name
        toolbar.inflateMenu(R.menu.menu_chat)
        // Falls back to creating the conversation when no local one exists for this user name.
        conversation = JMessageClient.getSingleConversation(listBean.userName)
                ?: Conversation.createSingleConversation(listBean.userName)

        // The adapter shares listData, so each change to the list must be followed by a notify
        // call.
        adapter = MutiAdapter(listData)
        adapter.setOnItemChildClickListener { _, view, position -> onRowClick(view, listData[position]) }
        adapter.setOnItemChildLongClickListener(InitPopupListener(this))
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // Loading through addMessage inserts the time rows; one notifyDataSetChanged follows the
        // whole batch.
        conversation.allMessage.forEach { addMessage(it) }
        adapter.notifyDataSetChanged()
        scrollToLast()

        mScreenHeight = resources.displayMetrics.heightPixels
        mAudioDialog = AudioDialog(this)
        mOkAudioManager = OkAudioManager(this, RecordListener())
        // Emoji parsing runs on the disk executor so reading the raw resource does not block
        // creation.
        App.diskIOExecutor.execute(EmojiInitRunnable(this))
        setListener()
        setCallAndLocationListeners()
        JMessageClient.registerEventReceiver(this)
        // Cleared before sending so a re-run of afterCreate does not send it twice.
        APIs.forwardBean?.let {
            APIs.forwardBean = null
            // A forwarded IM message keeps its content; a shared picture comes as a local path.
            send(it.message?.content ?: ImageContent(File(it.imageContent.toString())))
        }
        // Registered last: a sticky event (18, 19) is delivered during register and sent at once.
        EventBus.getDefault().register(this)
    }

    private fun setListener() {
        toolbar.setNavigationOnClickListener { finish() }
        // the other side of the chat is the counsellor
        toolbar.setOnMenuItemClickListener {
            ChatComplaintActivity.APIs.actionStart(this, listBean.userName)
            true
        }
        // The quoted message goes out only as its serverMessageId string in the quoteId extra,
        // which addMessage later matches against loaded rows; the quote and the input hint are
        // reset after one send.
        sendText.setOnClickListener {
            val text = contentEdit.text.toString()
            // Blank or whitespace-only text is not sent and keeps the quote.
            if (text.isBlank()) return@setOnClickListener
            val content = TextContent(text)
            mQuote?.let { content.setStringExtra("quoteId", it.serverMessageId.toString()) }
            mQuote = null
            contentEdit.hint = null
            send(content)
            contentEdit.setText("")
        }
        // The report list's send page posts event 17 back to this screen.
        reportText.setOnClickListener { MsgTestReportActivity.APIs.actionStart(this) }
        emojiImage.setOnClickListener {
            emojiContainer.visibility = if (emojiContainer.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        photoImage.setOnClickListener {
            // One compressed image from the gallery; the result returns under
            // PHOTO_REQUEST_GALLERY.
            PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
                    .maxSelectNum(1)
                    .compress(true)
                    .forResult(PHOTO_REQUEST_GALLERY)
        }
        cameraImage.setOnClickListener {
            // If any of the three permissions is missing, the explanation dialog is shown instead
            // and TakePhotoDialogListener takes it from there; otherwise the camera opens with a
            // square, free-style crop.
            if (denied(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                val dialog = MyPermissionDialog.Builder()
                        .setDialogContent("\t\t\t\t拍照需要获取以下权限：")
                        .setDialogItemNumber(2)
                        .setDialogItemOne(R.mipmap.icon_permissions_photo, "相机权限", "允许应用启动相机，拍摄照片等。")
                        .setDialogItemTwo(R.mipmap.icon_permissions_cunchu, "存储权限", "允许应用读取，写入本地数据，保存聊天记录，聊天发送图片等。")
                        .builder(this)
                dialog.setMyalertDialogClickListener(TakePhotoDialogListener(this, dialog))
                dialog.show()
            } else {
                PictureSelector.create(this).openCamera(PictureMimeType.ofImage()).enableCrop(true)
                        .compress(true)
                        .withAspectRatio(1, 1)
                        .hideBottomControls(false)
                        .freeStyleCropEnabled(true)
                        .forResult(PHOTO_REQUEST_TAKEPHOTO)
            }
        }
        voiceImage.setOnClickListener {
            // True means switching from the text input to hold-to-talk; the permission dialog only
            // appears on that switch when camera or microphone access is missing.
            val voice = contentVoiceText.visibility != View.VISIBLE
            contentVoiceText.visibility = if (voice) View.VISIBLE else View.GONE
            contentEdit.visibility = if (voice) View.GONE else View.VISIBLE
            if (voice && denied(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)) {
                val dialog = MyPermissionDialog.Builder()
                        .setDialogContent("\t\t\t\t语音需要获取以下权限：")
                        .setDialogItemNumber(2)
                        .setDialogItemOne(R.mipmap.icon_permissions_photo, "相机权限", "允许应用启动相机，进行视频聊天等。")
                        .setDialogItemTwo(R.mipmap.icon_permissions_luyin, "麦克风权限", "允许应用录音，发送语音消息等。")
                        .builder(this)
                dialog.setMyalertDialogClickListener(PermissionDialogListener(this, dialog))
                dialog.show()
            }
        }
        contentVoiceText.setOnTouchListener(VoiceTouchListener(this))
    }

    /**
     * True when at least one permission is not granted; with no permissions passed it is false.
     */
    private fun denied(vararg permissions: String) =
            permissions.any { ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED }

    /** The emoji code points of res/raw/emoji_unicode (hex, one a line), in pages of 27 and the delete key. */
    fun parseEmojiResourse() {
        // Blank lines are dropped and each other line is parsed as hex, so a non-hex line throws
        // NumberFormatException.
        val unicodes = resources.openRawResource(R.raw.emoji_unicode).bufferedReader().readLines()
                .filter { it.isNotBlank() }
                .map { Integer.parseInt(it.trim(), 16) }
        // Each page gets 27 emojis plus EmojiBean(-1) as the delete cell, giving the 28 cells of a
        // 7 x 4 page; for example 60 code points give pages of 28, 28 and 7 cells.
        emojiData = unicodes.chunked(27).map { page -> page.map { EmojiBean(it) } + EmojiBean(-1) }
    }

    /** The long-press menu's 引用: the next text sent quotes this message. */
    fun quote(bean: MessageDetailBean) {
        // Held until the next text send; the hint shows the quoted row's text.
        mQuote = bean.message
        contentEdit.hint = "引用：" + bean.textContent
    }

    /** Taps on a row's views (MutiAdapter's child clicks). */
    private fun onRowClick(view: View, bean: MessageDetailBean) {
        // Time rows and other rows without a message ignore taps.
        val message = bean.message ?: return
        when (view.id) {
            R.id.tv_quote -> (bean.quote as Message).let {
                // Shows the quoted text, or 引用内容已撤回 when the quoted message no longer has text
                // content.
                QuoteDetailActivity.actionStart(this, (it.content as? TextContent)?.text ?: "引用内容已撤回")
            }
            // Sends the same failed message object again.
            R.id.resendView -> JMessageClient.sendMessage(message)
            // Only the other side's avatar opens the counsellor page; the IM user name becomes the
            // counsellor id with underscores turned into hyphens, for example a_b becomes a-b.
            R.id.avatar -> if (message.direct == MessageDirect.receive) CounselorDetailsActivity.actionStart(this, listBean.userName.replace("_", "-"))
            R.id.content -> when (bean.type) {
                MessageDetailBean.TYPE_IMAGE_ME, MessageDetailBean.TYPE_IMAGE_YOU -> ZoomImageActivity.APIs.actionStart(this, (message.content as ImageContent).localPath, "", view as ImageView)
                // 重新编辑: the retracted text back in the input
                MessageDetailBean.TYPE_RETRACTED_ME -> contentEdit.setText(adapter.getfeilStr().getString("textContent"))
                MessageDetailBean.TYPE_AUDIO_ME, MessageDetailBean.TYPE_AUDIO_YOU -> playVoice(message)
                // The position of the tapped row in listData goes to the location dialog for the
                // route.
                MessageDetailBean.TYPE_LOCATION_ME, MessageDetailBean.TYPE_LOCATION_YOU -> showLocationDialog("route", listData.indexOf(bean))
                MessageDetailBean.TYPE_FORM_ME, MessageDetailBean.TYPE_FORM_YOU -> (message.content as CustomContent).let {
                    // a paper card without imageUrl uses the paper* values (as MutiAdapter shows it)
                    val paperId = if (it.getStringValue("imageUrl") == null) it.getStringValue("paperID") else it.getStringValue("itemID")
                    TestPaperInfoActivity.APIs.actionStart(this, paperId, it.getStringValue("publishID") ?: "0")
                }
                MessageDetailBean.TYPE_REPORT_ME, MessageDetailBean.TYPE_REPORT_YOU -> (message.content as CustomContent).let {
                    WebActivity.APIs.actionStart(this, WebEnum.TEST_REPORT, WebIntentBean(it.getStringValue("title"), it.getStringValue("filePath"),
                            paperName = it.getStringValue("title")))
                }
                MessageDetailBean.TYPE_ART_ME, MessageDetailBean.TYPE_ART_YOU -> (message.content as CustomContent).let {
                    WebActivity.APIs.actionStart(this, WebEnum.ARTICLE, WebIntentBean(it.getStringValue("title"), it.getStringValue("filePath"),
                            it.getStringValue("itemID"), coverURL = it.getStringValue("imageUrl")))
                }
                MessageDetailBean.TYPE_MUSIC_ME, MessageDetailBean.TYPE_MUSIC_YOU -> (message.content as CustomContent).let {
                    MusicActivity.actionStarts(this, MusicBean(it.getStringValue("itemID"), it.getStringValue("title"), it.getStringValue("imageUrl"),
                            it.getStringValue("filePath"), "0", it.getStringValue("introduction")))
                }
                MessageDetailBean.TYPE_VIDEO_ME, MessageDetailBean.TYPE_VIDEO_YOU -> (message.content as CustomContent).let {
                    VideoPlayActivity.APIs.actionStart(this, null, VideoBean.Builder()
                            .materialID(it.getStringValue("itemID"))
                            .materialName(it.getStringValue("title"))
                            .materialPath(it.getStringValue("filePath"))
                            .materialCoverURL(it.getStringValue("imageUrl"))
                            .remark(it.getStringValue("introduction"))
                            .favoriteStatus("0")
                            .materialAllRights("")
                            .build())
                }
            }
        }
    }

    private fun playVoice(message: Message) {
        val content = message.content as VoiceContent
        // When the voice file is not local yet, this tap only starts the download and plays
        // nothing.
        if (!File(content.localPath).isFile) {
            content.downloadVoiceFile(message, VoiceFileDownloadCallback())
            return
        }
        // Releases the previous player so only one voice plays at a time.
        mMediaPlayer?.release()
        mMediaPlayer = MediaPlayer().apply {
            setDataSource(content.localPath)
            // prepare() is synchronous; the source is a local file checked just above.
            prepare()
            start()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and other request codes are ignored.
        if (resultCode != RESULT_OK || (requestCode != PHOTO_REQUEST_TAKEPHOTO && requestCode != PHOTO_REQUEST_GALLERY)) return
        PictureSelector.obtainMultipleResult(data).forEach {
            // Prefers the compressed file, then the cropped one, then the original.
            val path = if (it.isCompressed) it.compressPath else if (it.isCut) it.cutPath else it.path
            send(ImageContent(File(path)))
        }
    }

    /** Messages the other side sends while the chat is open (JMessage's event receiver). */
    fun onEventMainThread(event: MessageEvent) {
        val message = event.message
        // Messages from other users are dropped, so only this chat's rows are added.
        if (message.fromUser.userName != listBean.userName) return
        addMessage(message)
        adapter.notifyDataSetChanged()
        scrollToLast()
    }

    /** The recorder's answers: the dialog with its volume ring, and the voice message sent on release. */
    private inner class RecordListener : OkAudioManager.OnRecordListener {
        override fun onRecordStart() {
            mAudioDialog.setContent("手指上滑,取消发送", AudioDialog.TYPE_RECORD)
        }

        override fun onVolumeChanged(level: Int) {
            if (mAudioDialog.isShowing) mAudioDialog.findViewById<CircleRingVolume>(R.id.circleRingVolume).setLevel(level)
        }

        /**
         * Called when a recording ends, whatever its length; only recordings of one second or more
         * are sent.
         */
        override fun onRecordFinish(file: File, seconds: Int) {
            mIsRecord = false
            // Under one second the file is deleted and 说话时间太短 stays on screen for 1000 ms before
            // the dialog closes.
            if (seconds < 1) {
                file.delete()
                mAudioDialog.setContent("说话时间太短", AudioDialog.TYPE_SHORT)
                contentVoiceText.postDelayed({ mAudioDialog.dismiss() }, 1000)
                return
            }
            mAudioDialog.dismiss()
            send(VoiceContent(file, seconds))
        }

        override fun onRecordCancel() {
            mIsRecord = false
            mAudioDialog.dismiss()
        }
    }

    /** 语音/视频通话的选择弹窗（GoVoiceOrVideoChatClickListener 在获得权限后显示） */
    var mPopAudioVideo: PopCommonBottom? = null

    /** 通话按钮、位置按钮，以及点击位置消息打开路线 */
    private fun setCallAndLocationListeners() {
        // A single conversation's target is a UserInfo, used for both the call and the call
        // screen.
        val target = conversation.targetInfo as UserInfo
        mPopAudioVideo = PopCommonBottom(this, recyclerView, getString(R.string.voice_call), getString(R.string.video_call))
        mPopAudioVideo?.setOnPopClickListener(object : PopCommonBottom.OnPopClickListener {
            override fun onItemClick(positon: Int, view: View) {
                // The first entry is a voice call and any other a video call; the call is placed
                // before the call screen opens.
                val mediaType = if (positon == 0) MediaType.AUDIO else MediaType.VIDEO
                OkVideoChatManager.call(target, mediaType)
                AudioVideoChatActivity.APIs.actionStart(this@MessageDetailActivity, target, mediaType, AudioVideoChatActivity.APIs.TYPE_INVITER)
            }
        })
        videoChatImage.setOnClickListener {
            val dialog = MyPermissionDialog.Builder()
                    .setDialogContent("\t\t\t\t语音/视频通话需要获取以下权限：")
                    .setDialogItemNumber(2)
                    .setDialogItemOne(R.mipmap.icon_permissions_photo, "相机权限", "允许应用启动相机，进行视频通话。")
                    .setDialogItemTwo(R.mipmap.icon_permissions_luyin, "录音权限", "允许应用录制声音，进行语音/视频通话。")
                    .builder(this)
            dialog.setMyalertDialogClickListener(GoVoiceOrVideoChatClickListener(this, dialog))
            dialog.show()
        }
        // Position 0 is not used by the "send" action.
        locationImage.setOnClickListener { showLocationDialog("send", 0) }
    }

    // action "send": pick a place and send it; "route": the place of the location row at position
    private fun showLocationDialog(action: String, position: Int) {
        val dialog = MyPermissionDialog.Builder()
                .setDialogContent("\t\t\t\t使用位置需要获取以下权限：")
                .setDialogItemNumber(3)
                .setDialogItemOne(R.mipmap.icon_permissions_cunchu, "存储权限", "允许应用读取，写入本地数据。")
                .setDialogItemTwo(R.mipmap.icon_permissions_dingwei, "定位权限", "允许应用获取当前位置，发送位置。")
                .setDialogItemThree(R.mipmap.icon_permissions_phone, "电话权限", "允许应用读取手机状态。")
                .builder(this)
        dialog.setMyalertDialogClickListener(GetLocationClickListener(this, dialog, action, position))
        dialog.show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onMessageEvent(event: MessageEventBus) {
        // Only codes 16 to 19 are handled; other events return early and their sticky copies stay
        // on the bus.
        val content: MessageContent = when (event.code) {
            16 -> {
                val bean = event.data as LocationBean
                // scale 16: the zoom MapLocationActivity opens with; the row's static map uses it
                LocationContent(bean.point.latitude, bean.point.longitude, 16, bean.mSnippet)
                        .apply { setStringExtra("name", bean.mTitle) }
            }
            17, 18, 19 -> event.data as CustomContent
            else -> return
        }
        // Removing the sticky event stops it being sent again when the screen registers anew.
        EventBus.getDefault().removeStickyEvent(event)
        send(content)
    }

    private fun send(content: MessageContent) {
        // The row is added before sending so the completion callback can find it.
        val message = conversation.createSendMessage(content)
        message.setOnSendCompleteCallback(object : BasicCallback() {
            override fun gotResult(code: Int, desc: String?) {
                // Refreshes the row's sending / resend state.
                val position = listData.indexOfFirst { it.message == message }
                if (position >= 0) adapter.notifyItemChanged(position)
            }
        })
        addMessage(message)
        adapter.notifyDataSetChanged()
        scrollToLast()
        JMessageClient.sendMessage(message)
    }

    /** Appends [message], preceded by a time row when it is the first or comes 5 minutes after the previous one. */
    private fun addMessage(message: Message) {
        // The previous row is always a message row after the first add, since a time row is always
        // followed by its message.
        val previous = listData.lastOrNull()?.message?.createTime
        // The gap is 300000 ms and must be strictly greater: previous 10:00:00 and new 10:05:01
        // differ by 301000 ms and get a time row, while exactly five minutes does not.
        if (previous == null || message.createTime - previous > 5 * 60 * 1000) {
            listData.add(MessageDetailBean(time = message.createTime, type = MessageDetailBean.TYPE_TIME))
        }
        // The quote is resolved only against rows already in the list; if the quoted message is
        // not loaded, quote stays null.
        val quoteId = message.content.getStringExtra("quoteId")
        listData.add(MessageDetailBean(
                textContent = (message.content as? TextContent)?.text ?: "[图片]",
                avatarFile = message.fromUser.avatarFile,
                imageContent = (message.content as? ImageContent)?.localPath ?: "",
                voiceFile = (message.content as? VoiceContent)?.localPath,
                voiceDuration = (message.content as? VoiceContent)?.duration ?: 0,
                time = message.createTime,
                type = rowType(message),
                message = message,
                quote = listData.firstOrNull { quoteId != null && it.message?.serverMessageId.toString() == quoteId }?.message))
    }

    /**
     * Direction send gives the _ME types; custom messages are sorted by their contentType string,
     * and anything unmatched becomes TYPE_CUSTOM_UNKNOWN.
     */
    private fun rowType(message: Message): Int {
        val me = message.direct == MessageDirect.send
        return when (message.contentType) {
            ContentType.text -> if (me) MessageDetailBean.TYPE_TEXT_ME else MessageDetailBean.TYPE_TEXT_YOU
            ContentType.image -> if (me) MessageDetailBean.TYPE_IMAGE_ME else MessageDetailBean.TYPE_IMAGE_YOU
            // Prompt content is the retracted form of a message.
            ContentType.prompt -> if (me) MessageDetailBean.TYPE_RETRACTED_ME else MessageDetailBean.TYPE_RETRACTED_YOU
            ContentType.voice -> if (me) MessageDetailBean.TYPE_AUDIO_ME else MessageDetailBean.TYPE_AUDIO_YOU
            ContentType.location -> if (me) MessageDetailBean.TYPE_LOCATION_ME else MessageDetailBean.TYPE_LOCATION_YOU
            ContentType.custom -> when ((message.content as CustomContent).getStringValue("contentType")) {
                "scale" -> if (me) MessageDetailBean.TYPE_FORM_ME else MessageDetailBean.TYPE_FORM_YOU
                "report" -> if (me) MessageDetailBean.TYPE_REPORT_ME else MessageDetailBean.TYPE_REPORT_YOU
                "art" -> if (me) MessageDetailBean.TYPE_ART_ME else MessageDetailBean.TYPE_ART_YOU
                "music" -> if (me) MessageDetailBean.TYPE_MUSIC_ME else MessageDetailBean.TYPE_MUSIC_YOU
                "video" -> if (me) MessageDetailBean.TYPE_VIDEO_ME else MessageDetailBean.TYPE_VIDEO_YOU
                "videoEvent" -> if (me) MessageDetailBean.TYPE_VIDEOEVENT_ME else MessageDetailBean.TYPE_VIDEOEVENT_YOU
                "audioEvent" -> if (me) MessageDetailBean.TYPE_AUDIOEVENT_ME else MessageDetailBean.TYPE_AUDIOEVENT_YOU
                else -> MessageDetailBean.TYPE_CUSTOM_UNKNOWN
            }
            else -> MessageDetailBean.TYPE_CUSTOM_UNKNOWN
        }
    }

    private fun scrollToLast() {
        // Guards against scrolling to -1 in an empty list.
        if (adapter.itemCount > 0) recyclerView.scrollToPosition(adapter.itemCount - 1)
    }

    override fun onDestroy() {
        // Both buses hold this activity until they are unregistered here, and the player is
        // released with it.
        EventBus.getDefault().unregister(this)
        JMessageClient.unRegisterEventReceiver(this)
        mMediaPlayer?.release()
        super.onDestroy()
    }
}
