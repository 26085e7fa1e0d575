/*
 * Wraps each call of the user service in an RxJava pipeline and returns its Disposable. The calls
 * cover login, registration, profile, images, agreements, version check, feedback, password
 * change, WX tokens and user info, start pages and account cancellation. Every builder() call
 * constructs a new manager, and its constructor asks RetrofitManager for a UserInterface proxy.
 * Each request method subscribes on the io scheduler, observes on the Android main thread, binds
 * to the given activity or fragment lifecycle and subscribes the caller's observer. Several
 * methods add the stored "UserID" preference themselves.
 */
package com.example.cx.psofficialvisitor.api.manager;

import com.example.cx.psofficialvisitor.api.bean.BaseBean;
import com.example.cx.psofficialvisitor.api.bean.my.PostDepartmentByDeptCodeResponse;
import com.example.cx.psofficialvisitor.api.bean.my.PostLoginForBCDoctorResponseBean;
import com.example.cx.psofficialvisitor.api.bean.my.SaveImageResponse;
import com.example.cx.psofficialvisitor.api.bean.order.postCheckInfoFull;
import com.example.cx.psofficialvisitor.api.bean.user.GetWXUserInfoResponse;
import com.example.cx.psofficialvisitor.api.bean.user.PostAgreementManagementResponse;
import com.example.cx.psofficialvisitor.api.bean.user.PostCheckNewVersionResponse;
import com.example.cx.psofficialvisitor.api.bean.user.PostSendSMSResponse;
import com.example.cx.psofficialvisitor.api.bean.user.PostStartGuideResponse;
import com.example.cx.psofficialvisitor.api.bean.user.PostWXTokenResponse;
import com.example.cx.psofficialvisitor.api.bean.user.SetUserInfoRequest;
import com.example.cx.psofficialvisitor.api.bean.user.WXAccessTokenResponse;
import com.example.cx.psofficialvisitor.api.service.UserInterface;
import com.example.cx.psofficialvisitor.base.BaseActivity;
import com.example.cx.psofficialvisitor.base.BaseFragment;
import com.example.cx.psofficialvisitor.core.CommonDisposableObserver;
import com.example.cx.psofficialvisitor.core.RetrofitManager;
import com.example.cx.psofficialvisitor.core.SharedPreferUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;

public class UserApiManager {
    /**
     * Proxy owned by this instance and set in the constructor; each manager has its own.
     */
    private UserInterface userInterface;

    /**
     * On a fresh instance the field is null, so the check always passes and create runs once for
     * every construction.
     */
    private UserApiManager() {
        if (userInterface == null) {
            userInterface = RetrofitManager.builder().create(UserInterface.class);
        }
    }

    /**
     * Unlike TestApiManager.builder, this returns a new manager on each call, which also repeats
     * the RetrofitManager create step each time.
     */
    public static UserApiManager builder() {
        return new UserApiManager();
    }


    /**
     * Overload that forwards an explicit version string as the third service argument.
     */
    public Disposable postLoginForBCDoctor(DisposableObserver<PostLoginForBCDoctorResponseBean> observer, String username, String password, String version, BaseActivity activity) {
        Observable<PostLoginForBCDoctorResponseBean> flowable = userInterface.postLoginForBCDoctor(username, password, version);
        return flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindToLifecycle())
                .subscribeWith(observer);
    }

    /**
     * Same login without a version, using the two-argument service method.
     */
    public Disposable postLoginForBCDoctor(DisposableObserver<PostLoginForBCDoctorResponseBean> observer, String username, String password, BaseActivity activity) {
        Observable<PostLoginForBCDoctorResponseBean> flowable = userInterface.postLoginForBCDoctor(username, password);
        return flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindToLifecycle())
                .subscribeWith(observer);
    }

    /**
     * Sends the stored user id with mobileInfo; the reply is parsed as the login response type.
     */
    public Disposable postSetMobileInfoForBCDoctor(DisposableObserver<PostLoginForBCDoctorResponseBean> observer, String mobileInfo, BaseActivity activity) {
        Observable<PostLoginForBCDoctorResponseBean> flowable = userInterface.postSetMobileInfoForBCDoctor(SharedPreferUtil.getSharedValue("UserID", "-1"), mobileInfo);
        return flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindToLifecycle())
                .subscribeWith(observer);
    }

    /**
     * deptCode is paired with the stored user id, read with "-1" as the default argument.
     */
    public Disposable postDepartmentByDeptCode(DisposableObserver<PostDepartmentByDeptCodeResponse> observer, String deptCode, BaseActivity activity) {
        Observable<PostDepartmentByDeptCodeResponse> flowable = userInterface.postDepartmentByDeptCode(SharedPreferUtil.getSharedValue("UserID", "-1"), deptCode);
        return flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindToLifecycle())
                .subscribeWith(observer);
    }

    /**
     * Takes userId from the caller rather than from shared preferences, unlike most calls in this
     * class.
     */
    public Disposable postSendSMSForPrint(String userId, DisposableObserver<PostSendSMSResponse> observer, BaseActivity activity) {
        Observable<PostSendSMSResponse> flowable = userInterface.postSendSMSForPrint(userId);
        return flowable.subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                compose(activity.bindToLifecycle()).
                subscribeWith(observer);
    }

    /**
     * The stored user id is the only value sent.
     */
    public Disposable postCheckInfoFull(DisposableObserver<postCheckInfoFull> observer, BaseActivity activity) {
        Observable<postCheckInfoFull> flowable = userInterface.postCheckInfoFull(SharedPreferUtil.getSharedValue("UserID", "-1"));
        return flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindToLifecycle())
                .subscribeWith(observer);
    }

    /**
     * Every registration carries the fixed third argument "RegUT0102", which callers cannot
     * change; the reply is parsed as the login response type.
     */
    public Disposable postRegisterForBCDoctor(String username, String password, DisposableObserver<PostLoginForBCDoctorResponseBean> observer, BaseActivity activity) {
        Observable<PostLoginForBCDoctorResponseBean> flowable = userInterface.postRegisterForBCDoctor(username, password, "RegUT0102");
        return flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindToLifecycle())
                .subscribeWith(observer);
    }

    /**
     * The whole request bean is forwarded as built by the caller.
     */
    public Disposable setUserInfoForBCDoctor(SetUserInfoRequest setUserInfoRequest, DisposableObserver<PostLoginForBCDoctorResponseBean> observer, BaseActivity activity) {
        Observable<PostLoginForBCDoctorResponseBean> flowable = userInterface.setUserInfoForBCDoctor(setUserInfoRequest);
        return flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindToLifecycle())
                .subscribeWith(observer);
    }

    /**
     * The caller builds the OkHttp RequestBody, so its content type and encoding are the caller's
     * responsibility.
     */
    public Disposable postSaveImage(RequestBody requestBody, DisposableObserver<SaveImageResponse> observer, BaseActivity activity) {
        Observable<SaveImageResponse> flowable = userInterface.postSaveImage(requestBody);
        return flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindToLifecycle())
                .subscribeWith(observer);
    }

    /**
     * Activity-bound; postAgreementManagementf below is the fragment-bound twin that calls the
     * same endpoint with the same type.
     */
    public Disposable postAgreementManagement(String type, DisposableObserver<PostAgreementManagementResponse> observer, BaseActivity activity) {
        Observable<PostAgreementManagementResponse> flowable = userInterface.postAgreementManagement(type);
        return flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindToLifecycle())
                .subscribeWith(observer);
    }

    public Disposable postAgreementManagementf(String type, DisposableObserver<PostAgreementManagementResponse> observer, BaseFragment fragment) {
        Observable<PostAgreementManagementResponse> flowable = userInterface.postAgreementManagement(type);
        return flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(fragment.bindToLifecycle())
                .subscribeWith(observer);
    }

    /**
     * versionCode is forwarded as a string, with no parsing or comparison done here.
     */
    public Disposable postCheckNewVersion(String versionCode, DisposableObserver<PostCheckNewVersionResponse> observer, BaseActivity activity) {
        Observable<PostCheckNewVersionResponse> flowable = userInterface.postCheckNewVersion(versionCode);
        return flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindToLifecycle())
                .subscribeWith(observer);
    }

    /**
     * Sends the stored user id with content; results reach the caller's observer on the main
     * thread.
     */
    public Disposable postFeedBack(String content, CommonDisposableObserver<BaseBean> observer, BaseActivity activity) {
        Observable<PostAgreementManagementResponse> flowable = userInterface.postFeedback(SharedPreferUtil.getSharedValue("UserID", "-1"), content);
        return flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindToLifecycle())
                .subscribeWith(observer);
    }

    /**
     * All four password strings are forwarded as given, so any comparison of the new and confirm
     * values is not done in this method.
     */
    public Disposable postUpdatePWDForBC(CommonDisposableObserver<BaseBean> observer,
                                         String account, String oldpasswd, String newpasswd, String confirmpasswd, BaseActivity activity) {
        Observable<PostAgreementManagementResponse> flowable = userInterface.postUpdatePWDForBC(account, oldpasswd, newpasswd, confirmpasswd);
        return flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindToLifecycle())
                .subscribeWith(observer);
    }

    /**
     * The code is passed straight to postWXToken.
     */
    public Disposable postWXToken(CommonDisposableObserver<PostWXTokenResponse> observer, String code, BaseActivity activity) {
        Observable<PostWXTokenResponse> flowable = userInterface.postWXToken(code);
        return flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindToLifecycle())
                .subscribeWith(observer);
    }

    /**
     * The fourth argument is fixed to "authorization_code", the OAuth 2.0 grant type for
     * exchanging a code. appSecret comes from the caller and is sent with the request.
     */
    public Disposable getAccessToken(CommonDisposableObserver<WXAccessTokenResponse> observer,
                                     String appId,
                                     String appSecret,
                                     String code,
                                     BaseActivity activity) {
        Observable<WXAccessTokenResponse> flowable = userInterface.getAccessToken(appId, appSecret, code, "authorization_code");
        return flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindToLifecycle())
                .subscribeWith(observer);
    }

    /**
     * The argument order differs from getAccessToken: the fixed "refresh_token" grant type sits
     * between appId and refreshToken, so the three must keep this order.
     */
    public Disposable refreshAccessToken(CommonDisposableObserver<WXAccessTokenResponse> observer,
                                         String appId,
                                         String refreshToken,
                                         BaseActivity activity) {
        Observable<WXAccessTokenResponse> flowable = userInterface.refreshAccessToken(appId,
                "refresh_token",
                refreshToken);
        return flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindToLifecycle())
                .subscribeWith(observer);
    }

    /**
     * The check call reuses WXAccessTokenResponse as its response type.
     */
    public Disposable checkAccessToken(CommonDisposableObserver<WXAccessTokenResponse> observer,
                                       String accessToken,
                                       String openid,
                                       BaseActivity activity) {
        Observable<WXAccessTokenResponse> flowable = userInterface.checkAccessToken(accessToken, openid);
        return flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindToLifecycle())
                .subscribeWith(observer);
    }

    /**
     * The third argument is fixed to the language tag "zh-CN".
     */
    public Disposable getWXUserInfo(CommonDisposableObserver<GetWXUserInfoResponse> observer,
                                    String accessToken,
                                    String openid,
                                    BaseActivity activity) {
        Observable<GetWXUserInfoResponse> flowable = userInterface.getWXUserInfo(accessToken, openid, "zh-CN");
        return flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindToLifecycle())
                .subscribeWith(observer);
    }

    /**
     * Takes no request data, only the observer and the owning activity.
     */
    public Disposable postStartAndGuidePage(DisposableObserver<PostStartGuideResponse> observer, BaseActivity activity) {
        Observable<PostStartGuideResponse> flowable = userInterface.postStartAndGuidePage();
        return flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindToLifecycle())
                .subscribeWith(observer);
    }

    /**
     * Fragment-bound; the account is forwarded as given.
     */
    public Disposable postCancelUser(String account, DisposableObserver<BaseBean> observer, BaseFragment fragment) {
        Observable<BaseBean> flowable = userInterface.postCancelUser(account);
        return flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(fragment.bindToLifecycle())
                .subscribeWith(observer);
    }
}
