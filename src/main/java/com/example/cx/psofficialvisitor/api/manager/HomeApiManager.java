/*
 * Wraps the home-screen and complaint endpoints of the HomeInterface service in RxJava chains.
 * Each public method calls one HomeInterface method, runs the request on the IO scheduler and
 * delivers results on the Android main thread. It then passes the stream through the caller's
 * bindToLifecycle transformer and subscribes the caller's observer. All methods share the single
 * instance that builder() returns, and that instance holds the service created by RetrofitManager.
 */
package com.example.cx.psofficialvisitor.api.manager;

import com.example.cx.psofficialvisitor.api.bean.BaseBean;
import com.example.cx.psofficialvisitor.api.bean.home.PostMainResponse;
import com.example.cx.psofficialvisitor.api.bean.home.PostMorningListResponse;
import com.example.cx.psofficialvisitor.api.bean.home.PostSchedulingsActiveResponse;
import com.example.cx.psofficialvisitor.api.bean.home.PostXDTArticleResponse;
import com.example.cx.psofficialvisitor.api.bean.my.PostComplaintListResponseBean;
import com.example.cx.psofficialvisitor.api.service.HomeInterface;
import com.example.cx.psofficialvisitor.base.BaseActivity;
import com.example.cx.psofficialvisitor.base.BaseFragment;
import com.example.cx.psofficialvisitor.core.CommonDisposableObserver;
import com.example.cx.psofficialvisitor.core.RetrofitManager;
import com.example.cx.psofficialvisitor.core.SharedPreferUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Every method returns the observer that was passed in, because subscribeWith hands back its
 * argument; the Disposable and the observer are the same object, so disposing either one cancels
 * the request.
 */
public class HomeApiManager {

    /**
     * Service proxy that every request method calls; it is set once in the constructor and never
     * reassigned afterwards.
     */
    private HomeInterface homeInterface;

    /**
     * Private, so the only instance is the one the holder class creates.
     */
    private HomeApiManager() {
        if (null == homeInterface) {
            homeInterface = RetrofitManager.builder().create(HomeInterface.class);
        }
    }

    /**
     * The JVM runs this holder's static initializer once, on the first builder() call.
     * Construction is deferred until it is needed, and every later caller gets the same object.
     */
    private static class LazyLolder {
        private static final HomeApiManager INSTANCE = new HomeApiManager();
    }

    public static HomeApiManager builder() {
        return LazyLolder.INSTANCE;
    }

    /**
     * 首页
     */
    public Disposable postMainForBC(DisposableObserver<PostMainResponse> observer, BaseFragment fragmentt) {
        // Reads the stored "UserID" (with "-1" passed as the default) at call time rather than
        // caching it, so a changed ID applies to the next request. The second argument is always
        // the literal "1".
        return homeInterface.postMainForBC(SharedPreferUtil.getSharedValue("UserID", "-1"), "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(fragmentt.<PostMainResponse>bindToLifecycle())
                .subscribeWith(observer);
    }

    public Disposable postSchedulingActive(String schedulingId,
                                           String type,
                                           CommonDisposableObserver<PostSchedulingsActiveResponse> observer,
                                           BaseActivity activity) {
        // Passes schedulingId and type through unchanged and in that order; unlike postMainForBC,
        // no user ID is added.
        return homeInterface.postSchedulingsActive(schedulingId, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.<PostSchedulingsActiveResponse>bindToLifecycle())
                .subscribeWith(observer);
    }

    public Disposable postXDTArticleList(int PageIndex,
                                           CommonDisposableObserver<PostXDTArticleResponse> observer,
                                           BaseActivity activity) {
        // The first argument is always "10" and the second is the page index as text. For example,
        // PageIndex 2 sends "10" and "2".
        return homeInterface.postXDTArticleList(String.valueOf(10), String.valueOf(PageIndex))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.<PostXDTArticleResponse>bindToLifecycle())
                .subscribeWith(observer);
    }

    public Disposable postMorningList(int PageIndex,
                                         CommonDisposableObserver<PostMorningListResponse> observer,
                                         BaseActivity activity) {
        // Same paging shape as postXDTArticleList: a fixed "10" followed by the page index as
        // text.
        return homeInterface.postMorningList(String.valueOf(10), String.valueOf(PageIndex))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.<PostMorningListResponse>bindToLifecycle())
                .subscribeWith(observer);
    }
    /**
     * 投诉
     *
     * @param type     1:投诉
     */
    public Disposable postComplaint(DisposableObserver<BaseBean> observer,
                                    BaseActivity activity,
                                    String id,
                                    String type,
                                    String content,
                                    String tele) {
        // Arguments reach the interface in the order id, type, content, tele. That is not this
        // method's parameter order, where the observer and activity come first.
        return homeInterface.postComplaint(id, type, content, tele)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.<BaseBean>bindToLifecycle())
                .subscribeWith(observer);
    }

    public Disposable postComplaintList(String collectType,
                                        String collectId,
                                        CommonDisposableObserver<PostComplaintListResponseBean> observer,
                                        BaseActivity activity) {
        // Prepends a fixed "10" before collectType and collectId; no paging index is sent.
        return homeInterface.postComplaintList("10",collectType, collectId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.<PostComplaintListResponseBean>bindToLifecycle())
                .subscribeWith(observer);
    }

}
