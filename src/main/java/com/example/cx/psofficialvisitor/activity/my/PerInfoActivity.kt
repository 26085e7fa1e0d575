/*
 * Shows and edits the signed-in user's profile: avatar, nickname, organisation, real name, sex,
 * birth date, marriage state, phone and emergency contact. Each field is first filled from
 * SharedPreferenceValues-cached values. Text fields are edited in separate activities, and onStart
 * re-reads the one field named by EDIT_TYPE. Sex, birth date and marriage state are picked in
 * popups, and saveSelectInfo sends each one to the server, caching it only on success. The avatar
 * flow runs permission checks, then the PictureSelector camera or gallery, onActivityResult, and
 * postSaveImg, which uploads the image and updates both the cache and the IM avatar.
 */
package com.example.cx.psofficialvisitor.activity.my

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.api.BasicCallback

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.example.cx.psofficialvisitor.R
import com.example.cx.psofficialvisitor.activity.login.OrgCodeActivity
import com.example.cx.psofficialvisitor.api.bean.my.PostLoginForBCDoctorResponseBean
import com.example.cx.psofficialvisitor.api.bean.my.SaveImageResponse
import com.example.cx.psofficialvisitor.api.bean.order.PostDictionaryClassResponse
import com.example.cx.psofficialvisitor.api.bean.user.SetUserInfoRequest
import com.example.cx.psofficialvisitor.api.manager.OrderApiManager
import com.example.cx.psofficialvisitor.api.manager.UserApiManager
import com.example.cx.psofficialvisitor.base.BaseActivity
import com.example.cx.psofficialvisitor.core.CommonDisposableObserver
import com.example.cx.psofficialvisitor.core.GlideUtils
import com.example.cx.psofficialvisitor.core.NetUtil
import com.example.cx.psofficialvisitor.core.SharedPreferUtil
import com.example.cx.psofficialvisitor.utils.DateUtils
import com.example.cx.psofficialvisitor.widget.dialog.MyPermissionDialog
import com.example.cx.psofficialvisitor.widget.popwindow.bean.ListPopBean
import com.example.cx.psofficialvisitor.widget.popwindow.common.ListPop
import com.example.cx.psofficialvisitor.widget.popwindow.common.PopTakePhoto
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Consumer

import java.io.File
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

import kotlinx.android.synthetic.main.activity_perinfo.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class PerInfoActivity : BaseActivity() {
    private var parent : View ?= null
    /**
     * Request codes given to PictureSelector.forResult; onActivityResult treats both the same way,
     * so they only need to differ from other request codes this activity uses.
     */
    private val PHOTO_REQUEST_TAKEPHOTO = 1// 拍照
    internal val PHOTO_REQUEST_GALLERY = 2// 从相册中选择
    /**
     * Shared handshake with onStart. 256 means no edit is pending. A click handler stores 257–261
     * or 4098 before it launches an editor, and onStart reloads only that field and then resets
     * the value to 256.
     */
    private var EDIT_TYPE = 256
    /**
     * Selector codes for saveSelectInfo; each code picks which request setter to call and which
     * cache key and view to update on success.
     */
    private val SELECT_TYPE_SEX = 273
    private val SELECT_TYPE_BIRTHDATE = 274
    private val SELECT_TYPE_MARRIAGE = 275
    private lateinit var listPopSex :ListPop
    private lateinit var listPopMarriage :ListPop
    internal lateinit var popTakePhoto : PopTakePhoto
    internal lateinit var pvTime : TimePickerView
    internal lateinit var rxPermissions : RxPermissions
    /**
     * Holds the media most recently returned by PictureSelector; it is assigned only in
     * onActivityResult.
     */
    private lateinit var localMedia: LocalMedia

    override fun getLayoutId(): Int {
        return R.layout.activity_perinfo
    }

    /**
     * initPop must run before setListener, because setListener attaches listeners to the lateinit
     * popups and picker. It must also run before the marriage response arrives, because that
     * response fills listPopMarriage.
     */
    override fun afterCreate(savedInstanceState: Bundle?) {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        initView()
        initPop()
        getMarriageListData()
        setListener()
    }

    /**
     * 获取婚姻状态列表信息
     */
    private fun getMarriageListData(){
        // When offline, this returns without a request, so the marriage popup stays empty for the
        // life of this screen; nothing here retries.
        if (!NetUtil.isNetworkConnected()){
            showToast(getString(R.string.network_error))
            return
        }
        showLoadingDialog()
        OrderApiManager.builder().postDictionaryClass("MarriageState",object : CommonDisposableObserver<PostDictionaryClassResponse>(){
            override fun onNext(response: PostDictionaryClassResponse) {
                dismissLoadingDialog()
                // Code 0 means success. Each dictionary entry becomes an unselected ListPopBean
                // built from dicValue and dicKey; the marriage affirm handler later reads name and
                // id back from these beans.
                if (response.Code ==0 ){
                    val listPopDatas = ArrayList<ListPopBean>()
                    val data = response.data
                    for (i in data){
                        listPopDatas.add(ListPopBean(i.dicValue,i.dicKey,false))
                    }
                    listPopMarriage.setNewData(listPopDatas)
                }else{
                    showToast(response.Message)
                }
            }

            override fun onError(e: Throwable) {
                dismissLoadingDialog()
                showToast("婚姻状况获取失败，请稍后重试")
            }
        },this)
    }

    private fun initPop(){
        // Inflates a separate copy of the activity layout that only serves as the parent the
        // popups are built with; it is not the view shown on screen.
        val parent = LayoutInflater.from(this).inflate(R.layout.activity_perinfo, null)
        popTakePhoto = PopTakePhoto(this,parent)
        //性别选择
        listPopSex = ListPop(this, parent)
        val listPopDatas = ArrayList<ListPopBean>()
        listPopDatas.add(ListPopBean(getString(R.string.nan),false))
        listPopDatas.add(ListPopBean(getString(R.string.nv),false))
        listPopSex.setTitle(getString(R.string.xingbie))
        listPopSex.setNewData(listPopDatas)

        //婚姻状况
        listPopMarriage = ListPop(this, parent)
        listPopMarriage.setTitle(getString(R.string.hyzk))

        //生日选择
        val selectedDate = Calendar.getInstance()//默认选中的日期
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        startDate.set(1900, 0, 1)
        selectedDate.set(1990,0,1)
        pvTime = TimePickerBuilder(this,object : OnTimeSelectListener{
            override fun onTimeSelect(date: Date?, v: View?) {
                // Fires when returnData is called from the Finish button; the formatted date is
                // sent to the server straight away through saveSelectInfo.
                var pickerInfo = DateUtils.Date2String(date)
                saveSelectInfo(SELECT_TYPE_BIRTHDATE, pickerInfo)
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_time,object : CustomListener{
                    override fun customLayout(v: View) {
                        val tvTitle = v.findViewById<TextView>(R.id.tv_pop_title)
                        tvTitle.setText(R.string.csrq)
                        val tvCancle = v.findViewById<TextView>(R.id.tv_cancel)
                        val tvFinish = v.findViewById<TextView>(R.id.tv_finish)
                        tvCancle.setOnClickListener(object : View.OnClickListener{
                            override fun onClick(v: View?) {
                                pvTime.dismiss()
                            }
                        })
                        tvFinish.setOnClickListener(object : View.OnClickListener{
                            override fun onClick(v: View?) {
                                // returnData pushes the current wheel value to onTimeSelect before
                                // the dialog closes; Cancel only dismisses it, so nothing is
                                // saved.
                                pvTime.returnData()
                                pvTime.dismiss()
                            }
                        })
                    }
                })
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .setLabel("年", "月", "日", "", "", "")
                .isCenterLabel(false)
                .setTextColorCenter(Color.BLACK)
                .setDividerColor(resources.getColor(R.color.black_twenty))
                .setLineSpacingMultiplier(2.6f)
                .setContentTextSize(20)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .isDialog(true)
                .build()
    }

    /**
     * Returns true when the permission is currently denied, so a true result means the permission
     * is still missing.
     */
    fun checkPermission(permission: String) : Boolean{
        if (ContextCompat.checkSelfPermission(this,permission) ==PackageManager.PERMISSION_DENIED){
            return true
        }else{
            return false
        }
    }

    private fun setListener(){
        toolbar.setNavigationOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        //头像
        ll_head_photo.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // If any of camera, write-storage or read-storage is missing, an explanation
                // dialog runs before the system request. If all three are held, the else branch
                // opens the photo popup directly.
                if (checkPermission(Manifest.permission.CAMERA) ||checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)||checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE)){
                    val mydialog = MyPermissionDialog.Builder()
                            .setDialogContent("\t\t\t\t选择头像需要获取以下权限：")
                            .setDialogItemNumber(2)
                            .setDialogItemOne(R.mipmap.icon_permissions_photo,"相机权限","允许应用启动相机，拍摄照片等。")
                            .setDialogItemTwo(R.mipmap.icon_permissions_cunchu,"存储权限","允许应用读取，写入本地数据，保存聊天记录，聊天发送图片等。")
                            .builder(this@PerInfoActivity)
                    mydialog.setMyalertDialogClickListener(object : MyPermissionDialog.MyAlertDailogClickListener{
                        override fun onClickListener() {
                            mydialog.dismiss()

                        }

                        override fun onLeftOnclicck() {
                            mydialog.dismiss()
                            showToast("暂无权限~")
                        }

                        override fun onRightOnclick() {
                            mydialog.dismiss()

                            // requestEachCombined emits one combined Permission. granted is true
                            // only if all three are granted. shouldShowRequestPermissionRationale
                            // is true when one was denied but may still be asked again. The final
                            // else therefore covers a permanent denial, which is why it points the
                            // user to settings.
                            rxPermissions.requestEachCombined(Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE)
                                    .subscribe(object : Consumer<Permission>{
                                        override fun accept(permission: Permission) {
                                            if (permission.granted){
                                                // Asks again for write storage alone, with request
                                                // code 1, if it is still not granted; the photo
                                                // popup opens either way.
                                                if (ContextCompat.checkSelfPermission(this@PerInfoActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                                    ActivityCompat.requestPermissions(this@PerInfoActivity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
                                                }
                                                // Passes 0.6f to setWindowDark before showing the
                                                // popup, the same value the sex and marriage popups
                                                // use.
                                                setWindowDark(0.6f)
                                                popTakePhoto.show()
                                            }else if (permission.shouldShowRequestPermissionRationale){
                                                showToast("您已拒绝授予权限")
                                            }else{
                                                showGotoSettingDialog("选择头像需要获取相机权限与读写存储权限，检测到您尚未开启所需要的权限，是否立即前往设置中心开启权限？")
                                            }
                                        }
                                    })
                        }
                    })
                    mydialog.show()
                }else{
                    // Same steps as the granted branch above, used when no permission was missing
                    // at click time.
                    if (ContextCompat.checkSelfPermission(this@PerInfoActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this@PerInfoActivity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
                    }
                    setWindowDark(0.6f)
                    popTakePhoto.show()
                }

            }

        })
        popTakePhoto.setOnPopClickListener(object : PopTakePhoto.OnPopClickListener{
            override fun onClikcTake(view: View) {
                //拍照
                takePhoto()
            }

            override fun onClickSelect(view: View) {
                //相册
                photoAlbum()
            }

        })
        //昵称
        ll_nick_name.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Each text field stores its code in EDIT_TYPE before launching, so that onStart
                // knows which cached value to re-read when this screen comes back. The editor
                // receives the field title, the trimmed current text and the code.
                EDIT_TYPE = 257
                var data = tv_nick_name.text.toString()
                EditActivity.APIs.actionStart(this@PerInfoActivity,getString(R.string.nicheng),data.trim(),EDIT_TYPE)
            }

        })
        //机构名称
        ll_org_name.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The organisation uses code 4098 and OrgCodeActivity, and unlike the text fields
                // it passes no current value.
                EDIT_TYPE = 4098
                OrgCodeActivity.APIs.actionStart(this@PerInfoActivity,EDIT_TYPE)
            }

        })
        //姓名
        ll_real_name.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                EDIT_TYPE = 258
                var data = tv_real_name.text.toString()
                EditActivity.APIs.actionStart(this@PerInfoActivity,getString(R.string.xingming),data.trim(),EDIT_TYPE)
            }

        })
        //性别
        ll_sex.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                setWindowDark(0.6f)
                listPopSex.show()
            }

        })

        listPopSex.setOnClickAffirmListener(object : ListPop.OnClickAffirmListener{
            override fun onClickAffirm(listPop: MutableList<ListPopBean>?) {
                // Treats the first bean in the confirmed list as the choice. The !! requires the
                // list, its first bean and that bean's name to be non-null.
                val sex = listPop?.get(0)?.name
                saveSelectInfo(SELECT_TYPE_SEX,sex!!)
            }

        })
        //生日
        ll_birth_date.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The birth-date picker is built with isDialog(true) and is shown without calling
                // setWindowDark.
                pvTime.show()
            }

        })
        //婚姻状况
        ll_hunyin_state.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                setWindowDark(0.6f)
                listPopMarriage.show()
            }

        })
        listPopMarriage.setOnClickAffirmListener(object : ListPop.OnClickAffirmListener{
            override fun onClickAffirm(listPop: MutableList<ListPopBean>?) {
                // The bean name is the display text cached as MarriageStateValue; the id is the
                // dictionary key sent to the server and cached as MarriageState.
                val marrage = listPop?.get(0)?.name
                val marrageId = listPop?.get(0)?.id
                saveSelectInfo(SELECT_TYPE_MARRIAGE,marrage!!,marrageId!!)
            }

        })
        //联系方式
        ll_lianxifangshi.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                EDIT_TYPE = 259
                var data = tv_lianxifangshi.text.toString()
                EditActivity.APIs.actionStart(this@PerInfoActivity,getString(R.string.lxfs),data.trim(),EDIT_TYPE)
            }

        })
        //紧急联系人
        ll_jinji_name.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                EDIT_TYPE = 260
                var data = tv_jinji_name.text.toString()
                EditActivity.APIs.actionStart(this@PerInfoActivity,getString(R.string.jjlxr),data.trim(),EDIT_TYPE)
            }

        })
        //紧急联系人关系
        ll_jinji_guanxi.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
            }

        })
        //紧急联系人联系方式
        ll_jinji_lianxifangshi.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                EDIT_TYPE = 261
                var data = tv_jinji_lianxifangshi.text.toString()
                EditActivity.APIs.actionStart(this@PerInfoActivity,getString(R.string.jjlxfs),data.trim(),EDIT_TYPE)
            }

        })
    }

    private fun initView() {
        tv_tool_title.setText("个人资料")
        // Each field starts from its cached value, with an empty string when the key is absent.
        tv_nick_name.setText(SharedPreferUtil.getSharedValue("VirtualName",""))
        tv_org_name.setText(SharedPreferUtil.getSharedValue("DeptName",""))
        tv_real_name.setText(SharedPreferUtil.getSharedValue("RealName",""))
        tv_sex.setText(SharedPreferUtil.getSharedValue("Sex",""))
        tv_birth_date.setText(SharedPreferUtil.getSharedValue("Birthday",""))
        tv_hunyin_state.setText(SharedPreferUtil.getSharedValue("MarriageStateValue",""))
        tv_lianxifangshi.setText(SharedPreferUtil.getSharedValue("Mobile",""))
        // Emergency-contact keys are prefixed with the cached UserID, or "-1" if there is none.
        // For example, UserID "42" reads the key "42RealName" and the phone line reads "42Mobile".
        tv_jinji_name.setText(SharedPreferUtil.getSharedValue(SharedPreferUtil.getSharedValue("UserID","-1") + "RealName",""))
        tv_jinji_lianxifangshi.setText(SharedPreferUtil.getSharedValue(SharedPreferUtil.getSharedValue("UserID","-1") + "Mobile",""))
        // Runs after tv_sex is filled, because the current sex text is passed to
        // GlideUtils.headPhoto along with the cached avatar URL.
        GlideUtils.headPhoto(this, SharedPreferUtil.getSharedValue("HeadPhotoURL",""),tv_sex.text.toString(),iv_headPhoto)
        // Created here so that it exists before the avatar click handler calls
        // requestEachCombined.
        rxPermissions = RxPermissions(this)
    }
    override fun onStart() {
        super.onStart()
        // 256 means no editor was launched, as on the first start or on a return from the camera,
        // so nothing is reloaded.
        if (EDIT_TYPE==256) return
        // Reads the value back from SharedPreferences rather than from an Intent result, so the
        // launched editor must have written the new value under the same key for the view to
        // change. For example, after a nickname edit, EDIT_TYPE is 257 and only tv_nick_name is
        // refreshed from VirtualName.
        when(EDIT_TYPE){
            257 -> {
                tv_nick_name.setText(SharedPreferUtil.getSharedValue("VirtualName",""))
            }
            4098 -> {
                tv_org_name.setText(SharedPreferUtil.getSharedValue("DeptName",""))
            }
            258 -> {
                tv_real_name.setText(SharedPreferUtil.getSharedValue("RealName",""))
            }
            259 -> {
                tv_lianxifangshi.setText(SharedPreferUtil.getSharedValue("Mobile",""))
            }
            260 -> {
                tv_jinji_name.setText(SharedPreferUtil.getSharedValue(SharedPreferUtil.getSharedValue("UserID","-1") + "RealName",""))
            }
            261 -> {
                tv_jinji_lianxifangshi.setText(SharedPreferUtil.getSharedValue(SharedPreferUtil.getSharedValue("UserID","-1") + "Mobile",""))
            }
        }

        // Resetting ensures that later onStart calls, for example after the app returns from the
        // background, do not re-read the same field.
        EDIT_TYPE = 256
    }


    /**
     * 个人资料保存
     * @param selectType 选择类型：性别、生日或婚姻状况
     * @param result 选择结果
     * @param marriageState 婚姻状况编号
     */
    private fun saveSelectInfo(selectType : Int,result : String,marriageState: String = ""){
        if (!NetUtil.isNetworkConnected()){
            showToast(getString(R.string.network_error))
            return
        }

        showLoadingDialog("信息保存中...")
        val request = SetUserInfoRequest()
        request.setUserID(SharedPreferUtil.getSharedValue("UserID","-1"))
        // A selectType other than the three codes leaves the request holding only the UserID.
        if (selectType == SELECT_TYPE_SEX){
            request.setSex(result)
        }else if (selectType==SELECT_TYPE_BIRTHDATE){
            request.setBirthDate(result)
        }else if (selectType==SELECT_TYPE_MARRIAGE){
            request.setMarriageState(marriageState)
        }
        // selectType, result and marriageState are captured by the observer, so the success branch
        // updates the same field the request changed.
        UserApiManager.builder().setUserInfoForBCDoctor(request,object : CommonDisposableObserver<PostLoginForBCDoctorResponseBean>(){
            override fun onNext(t: PostLoginForBCDoctorResponseBean) {
                dismissLoadingDialog()
                if (t.Code == 0){
                    if (selectType == SELECT_TYPE_SEX){
                        SharedPreferUtil.saveSharedValue("Sex",result)
                        tv_sex.setText(result)
                    }else if (selectType == SELECT_TYPE_BIRTHDATE){
                        SharedPreferUtil.saveSharedValue("Birthday",result)
                        tv_birth_date.setText(result)
                    }else if (selectType == SELECT_TYPE_MARRIAGE){
                        SharedPreferUtil.saveSharedValue("MarriageStateValue",result)
                        SharedPreferUtil.saveSharedValue("MarriageState",marriageState)
                        tv_hunyin_state.setText(result)
                    }
                }else{
                    showToast(t.Message)
                }
            }

            override fun onError(e: Throwable) {
                dismissLoadingDialog()
                showToast("信息保存失败，请稍后重试~")
            }
        },this)
    }
    /**
     * Opens the camera for a single image, then crops it with a draggable frame at a starting 1:1
     * ratio and compresses it. The result returns to onActivityResult with code 1.
     */
    private fun takePhoto() {
        // 进入相机
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .enableCrop(true)// 是否裁剪 true or false
                .compress(true)// 是否压缩 true or false
                .withAspectRatio(1, 1)// int 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .hideBottomControls(false)// 是否显示uCrop工具栏，默认不显示 true or false
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                .forResult(PHOTO_REQUEST_TAKEPHOTO)//结果回调onActivityResult code
    }
    /**
     * Opens the gallery with exactly one image allowed, a camera shortcut, and the same crop and
     * compress settings as takePhoto; the result returns with code 2.
     */
    private fun photoAlbum() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .maxSelectNum(1)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .isCamera(true)// 是否显示拍照按钮 true or false
                .enableCrop(true)// 是否裁剪 true or false
                .compress(true)// 是否压缩 true or false
                .withAspectRatio(1, 1)// int 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .hideBottomControls(false)// 是否显示uCrop工具栏，默认不显示 true or false
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                .forResult(PHOTO_REQUEST_GALLERY)//结果回调onActivityResult code
    }
    //向服务器上传头像的网路流
    private fun postSaveImg(file: File){
        showLoadingDialog(false)
        // This is a multipart form with the cached UserID ("-1" when absent) and the image under
        // the field name "File".
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("UserID", SharedPreferUtil.getSharedValue("UserID","-1"))
                .addFormDataPart("File", file.getName(),
                        RequestBody.create(MediaType.parse("image/*"), file))
                .build()
        UserApiManager.builder().postSaveImage(body,object : CommonDisposableObserver<SaveImageResponse>(){
            override fun onNext(t: SaveImageResponse) {
                dismissLoadingDialog()
                if (t.Code == 0){
                    // On success, the first entry of Data supplies the new URL, which is shown and
                    // cached. The same local file is then passed to
                    // JMessageClient.updateUserAvatar so the chat avatar changes as well.
                    GlideUtils.headPhoto(this@PerInfoActivity, t.Data[0].HeadPhotoURL,tv_sex.text.toString(),iv_headPhoto)
                    SharedPreferUtil.saveSharedValue("HeadPhotoURL",t.Data[0].HeadPhotoURL)
                    JMessageClient.updateUserAvatar(file, object : BasicCallback(){
                        override fun gotResult(p0: Int, p1: String?) {

                        }

                    })

                }else{
                    showToast(t.Message)
                }
            }

            // On failure the loading dialog closes without a toast, and the old avatar stays in
            // place.
            override fun onError(e: Throwable) {
                dismissLoadingDialog()
            }
        },this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or a missing Intent leaves the avatar unchanged.
        if (resultCode != RESULT_OK)
            return
        if (null == data) return
        when (requestCode) {
            PHOTO_REQUEST_TAKEPHOTO, PHOTO_REQUEST_GALLERY -> {
                // Only the first result is used, which matches the single image both pickers
                // allow.
                var mediaList = PictureSelector.obtainMultipleResult(data)
                localMedia = mediaList[0]
                // Prefers the compressed file, then the cropped file, then the original. With
                // compress(true) set in both pickers, a compressed item uploads compressPath; an
                // uncompressed but cropped item uploads cutPath.
                val path = if (localMedia.isCompressed) {
                    localMedia.compressPath
                } else if (localMedia.isCut){
                    localMedia.cutPath
                }else{
                    localMedia.path
                }
                var file = File(path)

                postSaveImg(file)
            }
        }
    }
    /**
     * Entry point for other screens; it starts this activity with a plain Intent that carries no
     * extras.
     */
    object APIs {
        fun actionStart(context: Context){
            var intent = Intent(context,PerInfoActivity::class.java)
            context.startActivity(intent)
        }
    }
}
