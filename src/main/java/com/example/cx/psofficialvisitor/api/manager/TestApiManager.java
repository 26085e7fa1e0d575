/*
 * Wraps each remote call of the paper service in a ready-to-run RxJava pipeline and returns its
 * Disposable. A single shared instance holds one Retrofit-built TestInterface proxy. Each request
 * method builds an Observable from that proxy, often adding the stored "UserID" and "Version"
 * preferences. It then runs the call on the io scheduler, delivers results on the Android main
 * thread, ties the stream to the given fragment or activity lifecycle and subscribes the caller's
 * observer. Callers get the instance through builder() and must pass a live screen for the
 * lifecycle binding.
 */
package com.example.cx.psofficialvisitor.api.manager;

import com.example.cx.psofficialvisitor.api.bean.BaseBean;
import com.example.cx.psofficialvisitor.api.bean.my.PostFavoriteRequest;
import com.example.cx.psofficialvisitor.api.bean.my.PostOATesterCountResponse;
import com.example.cx.psofficialvisitor.api.bean.test.PostCancelFavoriteResponseBean;
import com.example.cx.psofficialvisitor.api.bean.test.PostFavoriteResponseBean;
import com.example.cx.psofficialvisitor.api.bean.test.PostHomePaperListResponseBean;
import com.example.cx.psofficialvisitor.api.bean.test.PostPaperInfoForBCResponseBean;
import com.example.cx.psofficialvisitor.api.bean.test.PostPaperListResponseBean;
import com.example.cx.psofficialvisitor.api.bean.test.PostPaperRecordResponseBean;
import com.example.cx.psofficialvisitor.api.bean.test.PostPaperReportInfoResponseBean;
import com.example.cx.psofficialvisitor.api.bean.test.PostPaperStateResponseBean;
import com.example.cx.psofficialvisitor.api.bean.test.PostPublicPaperListResponseBean;
import com.example.cx.psofficialvisitor.api.bean.test.PostRefundOrderRequestBean;
import com.example.cx.psofficialvisitor.api.bean.test.PostSubmitRequestBean;
import com.example.cx.psofficialvisitor.api.bean.test.TestOrderRequest;
import com.example.cx.psofficialvisitor.api.bean.test.TestOrderResponse;
import com.example.cx.psofficialvisitor.api.service.TestInterface;
import com.example.cx.psofficialvisitor.base.BaseActivity;
import com.example.cx.psofficialvisitor.base.BaseFragment;
import com.example.cx.psofficialvisitor.bean.PostOATesterResponse;
import com.example.cx.psofficialvisitor.core.CommonDisposableObserver;
import com.example.cx.psofficialvisitor.core.RetrofitManager;
import com.example.cx.psofficialvisitor.core.SharedPreferUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class TestApiManager {
    /**
     * Retrofit proxy created once in the constructor; because only one instance exists, every
     * request goes through this same proxy.
     */
    private TestInterface testInterface;

    /**
     * Private, so the only instance comes from LazyHolder. The field is still null on a fresh
     * object, so the check passes and the proxy is created during construction.
     */
    private TestApiManager() {
        if (testInterface == null) {
            testInterface = RetrofitManager.builder().create(TestInterface.class);
        }
    }

    /**
     * The JVM initializes this nested class, and so builds INSTANCE, only on the first builder()
     * call. Class initialization is thread-safe, so concurrent first calls still share one
     * instance.
     */
    private static class LazyHolder {
        private static final TestApiManager INSTANCE = new TestApiManager();
    }

    /**
     * Despite the name, it returns the shared instance rather than a new builder, so repeated
     * calls return the same object.
     */
    public static TestApiManager builder() {
        return LazyHolder.INSTANCE;
    }

    /**
     * Page size is fixed at 10, and current goes to the service as given with no range check.
     */
    public Disposable postHomePaperList(DisposableObserver<PostHomePaperListResponseBean> observer, int current, BaseFragment fragment) {
        // The user id is read from shared preferences with "-1" as the default argument. It is
        // read on each call, so a changed stored id is picked up by the next request.
        Observable<PostHomePaperListResponseBean> flowable = testInterface.postHomePaperList(SharedPreferUtil.getSharedValue("UserID", "-1"), 10, current);
        // subscribeOn(io) keeps the HTTP call off the main thread, and observeOn(mainThread) lets
        // the observer update views. bindToLifecycle ties the stream to the fragment.
        // subscribeWith returns the observer itself as the Disposable the caller can dispose.
        return flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(fragment.bindToLifecycle())
                .subscribeWith(observer);
    }

    /**
     * The fragment is used when non-null, otherwise the activity, so calling bindToLifecycle on a
     * null activity throws NullPointerException when both are null.
     */
    public Disposable postPaperList(DisposableObserver<PostPaperListResponseBean> observer, String keyword, String subject, String level, String desc, BaseFragment fragment, BaseActivity activity, String sortField) {
        // Arguments are positional: sortField first, then the fixed "0", keyword, user id,
        // subject, level, the fixed "1" and desc. Reordering them changes the request without any
        // compile error, since all are strings.
        Observable<PostPaperListResponseBean> flowable = testInterface.postPaperList(sortField, "0", keyword, SharedPreferUtil.getSharedValue("UserID", "-1"), subject, level, "1", desc);
        return flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(fragment != null ? fragment.bindToLifecycle() : activity.bindToLifecycle())
                .subscribeWith(observer);
    }

    /**
     * The three phone-based calls here take a CommonDisposableObserver and bind only to an
     * activity. That observer must also be a Disposable, because subscribeWith returns it as the
     * method result.
     */
    public Disposable postOATesterInfo(String phone, CommonDisposableObserver<PostOATesterResponse> observer, BaseActivity activity) {
        Observable<PostOATesterResponse> flowable = testInterface.postOATesterInfo(phone);
        return flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindToLifecycle())
                .subscribeWith(observer);
    }

    /**
     * phone, verifyCode and time are forwarded as given, with no local checking.
     */
    public Disposable postOATester(String phone, String verifyCode, String time, CommonDisposableObserver<BaseBean> observer, BaseActivity activity) {
        Observable<BaseBean> flowable = testInterface.postOATester(phone, verifyCode, time);
        return flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindToLifecycle())
                .subscribeWith(observer);
    }

    public Disposable postOATesterCount(String account, CommonDisposableObserver<PostOATesterCountResponse> observer, BaseActivity activity) {
        Observable<PostOATesterCountResponse> flowable = testInterface.postOATesterCount(account);
        return flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindToLifecycle())
                .subscribeWith(observer);
    }

    /**
     * Sends the stored user id and a fixed "1", with no page argument, unlike postHomePaperList.
     */
    public Disposable postPublicPaperList(DisposableObserver<PostPublicPaperListResponseBean> observer, BaseFragment fragment) {
        Observable<PostPublicPaperListResponseBean> flowable = testInterface.postPublicPaperList(SharedPreferUtil.getSharedValue("UserID", "-1"), "1");
        return flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(fragment.bindToLifecycle())
                .subscribeWith(observer);
    }

    /**
     * Besides the user id it sends the stored "Version" preference, with "1" as the default
     * argument; isLarge is passed through as a string.
     */
    public Disposable postPaperState(DisposableObserver<PostPaperStateResponseBean> observer, BaseActivity activity, String paperId, String isLarge) {
        Observable<PostPaperStateResponseBean> flowable = testInterface.postPaperState(SharedPreferUtil.getSharedValue("UserID", "-1"), paperId, SharedPreferUtil.getSharedValue("Version", "1"), isLarge);
        return flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindToLifecycle())
                .subscribeWith(observer);
    }

    public Disposable postUnitOrder(DisposableObserver<TestOrderResponse> observer, BaseActivity activity, String paperId, String paperName) {
        // The stored user id is captured into the TestOrderRequest body at call time, together
        // with paperId and paperName.
        Observable<TestOrderResponse> flowable = testInterface.postUnitOrder(new TestOrderRequest(SharedPreferUtil.getSharedValue("UserID", "-1"), paperId, paperName));
        return flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindToLifecycle())
                .subscribeWith(observer);
    }

    /**
     * Two user ids are sent: the stored "UserID" as the second argument and the caller's userId as
     * the third, so the caller's value does not replace the stored one.
     */
    public Disposable postPaperInfoForBC(DisposableObserver<PostPaperInfoForBCResponseBean> observer, String paperId, BaseActivity activity, String userId, String paperInstanceId) {
        Observable<PostPaperInfoForBCResponseBean> flowable = testInterface.postPaperInfoForBC(paperId, SharedPreferUtil.getSharedValue("UserID", "-1"), userId, paperInstanceId);
        return flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindToLifecycle())
                .subscribeWith(observer);
    }

    /**
     * The postSubmitForBC overloads, like the postSaveForBC pair below, differ only in body type.
     * Java chooses one by the static type of the third argument, so passing a literal null needs a
     * cast.
     */
    public Disposable postSubmitForBC(DisposableObserver<BaseBean> observer, BaseActivity activity, List<PostPaperInfoForBCResponseBean.DataBean> bodyList) {
        Observable<BaseBean> flowable = testInterface.postSubmitForBC(bodyList);
        return flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindToLifecycle())
                .subscribeWith(observer);
    }

    public Disposable postSubmitForBC(DisposableObserver<BaseBean> observer, BaseActivity activity, PostSubmitRequestBean bodyList) {
        Observable<BaseBean> flowable = testInterface.postSubmitForBC(bodyList);
        return flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindToLifecycle())
                .subscribeWith(observer);
    }

    /**
     * List-body save call; the PostSubmitRequestBean overload follows.
     */
    public Disposable postSaveForBC(DisposableObserver<BaseBean> observer, BaseActivity activity, List<PostPaperInfoForBCResponseBean.DataBean> bodyList) {
        Observable<BaseBean> flowable = testInterface.postSaveForBC(bodyList);
        return flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindToLifecycle())
                .subscribeWith(observer);
    }

    public Disposable postSaveForBC(DisposableObserver<BaseBean> observer, BaseActivity activity, PostSubmitRequestBean bodyList) {
        Observable<BaseBean> flowable = testInterface.postSaveForBC(bodyList);
        return flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindToLifecycle())
                .subscribeWith(observer);
    }

    /**
     * mode 0 selects postPaperReportTmpList, which also carries the stored version; any other
     * mode, negatives included, selects postPaperReportListByConfig. Both send the page size 10 as
     * the string "10". For example, mode 0 with page 3 sends (userId, "10", "3", version).
     */
    public Disposable postPaperRecord(DisposableObserver<PostPaperRecordResponseBean> observer, BaseFragment fragment, int mode, int page) {
        Observable<PostPaperRecordResponseBean> flowable = mode == 0 ?
                testInterface.postPaperReportTmpList(SharedPreferUtil.getSharedValue("UserID", "-1"), String.valueOf(10), String.valueOf(page), SharedPreferUtil.getSharedValue("Version", "1")) :
                testInterface.postPaperReportListByConfig(SharedPreferUtil.getSharedValue("UserID", "-1"), String.valueOf(10), String.valueOf(page));
        return flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(fragment.bindToLifecycle())
                .subscribeWith(observer);
    }

    /**
     * Activity-bound twin of the method above with identical mode and page handling, so a change
     * to one usually has to be made to the other.
     */
    public Disposable postPaperRecord(DisposableObserver<PostPaperRecordResponseBean> observer, BaseActivity activity, int mode, int page) {
        Observable<PostPaperRecordResponseBean> flowable = mode == 0 ?
                testInterface.postPaperReportTmpList(SharedPreferUtil.getSharedValue("UserID", "-1"), String.valueOf(10), String.valueOf(page), SharedPreferUtil.getSharedValue("Version", "1")) :
                testInterface.postPaperReportListByConfig(SharedPreferUtil.getSharedValue("UserID", "-1"), String.valueOf(10), String.valueOf(page));
        return flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindToLifecycle())
                .subscribeWith(observer);
    }

    /**
     * There are four overloads: fragment or activity owner, each with or without testId. The
     * two-argument service call is used only when testId is supplied.
     */
    public Disposable postPaperReportInfo(DisposableObserver<PostPaperReportInfoResponseBean> observer, BaseFragment fragment, String reportId) {
        return testInterface.postPaperReportInfo(reportId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(fragment.bindToLifecycle())
                .subscribeWith(observer);
    }

    public Disposable postPaperReportInfo(DisposableObserver<PostPaperReportInfoResponseBean> observer, BaseActivity activity, String reportId) {
        return testInterface.postPaperReportInfo(reportId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindToLifecycle())
                .subscribeWith(observer);
    }

    public Disposable postPaperReportInfo(DisposableObserver<PostPaperReportInfoResponseBean> observer, BaseFragment fragment, String reportId, String testId) {
        return testInterface.postPaperReportInfo(reportId, testId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(fragment.bindToLifecycle())
                .subscribeWith(observer);
    }

    public Disposable postPaperReportInfo(DisposableObserver<PostPaperReportInfoResponseBean> observer, BaseActivity activity, String reportId, String testId) {
        return testInterface.postPaperReportInfo(reportId, testId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindToLifecycle())
                .subscribeWith(observer);
    }

    /**
     * The service takes a list, so the single paper is wrapped in a one-element list together with
     * the stored user id.
     */
    public Disposable postFavorite(DisposableObserver<PostFavoriteResponseBean> observer, BaseActivity activity, String paperId) {
        List<PostFavoriteRequest> requestList = new ArrayList<>();
        requestList.add(new PostFavoriteRequest(paperId, SharedPreferUtil.getSharedValue("UserID", "-1")));
        Observable<PostFavoriteResponseBean> flowable = testInterface.postFavorite(requestList);
        return flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindToLifecycle())
                .subscribeWith(observer);
    }

    /**
     * Builds the same one-element body as postFavorite but sends it to the cancel endpoint.
     */
    public Disposable postCancelFavorite(DisposableObserver<PostCancelFavoriteResponseBean> observer, BaseActivity activity, String paperId) {
        List<PostFavoriteRequest> requestList = new ArrayList<>();
        requestList.add(new PostFavoriteRequest(paperId, SharedPreferUtil.getSharedValue("UserID", "-1")));
        Observable<PostCancelFavoriteResponseBean> flowable = testInterface.postCancelFavorite(requestList);
        return flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindToLifecycle())
                .subscribeWith(observer);
    }

    /**
     * Forwards the caller's request bean unchanged to postBackstageRefundOrder; only a fragment
     * can own this call.
     */
    public Disposable postRefundOrder(DisposableObserver<BaseBean> observer, BaseFragment fragment, PostRefundOrderRequestBean refundRequest) {
        Observable<BaseBean> flowable = testInterface.postBackstageRefundOrder(refundRequest);
        return flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(fragment.bindToLifecycle())
                .subscribeWith(observer);
    }
}
