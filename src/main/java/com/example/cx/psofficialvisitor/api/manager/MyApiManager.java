/*
 * Issues the favourites and message requests through the MyInterface service that RetrofitManager
 * creates, each as an RxJava chain. The lone instance comes from builder(). Each method inserts
 * the stored "UserID" (default "-1") itself, runs the call on the IO scheduler and delivers to the
 * observer on the main thread. It binds the stream to the given fragment or activity before
 * subscribing.
 */
package com.example.cx.psofficialvisitor.api.manager;

import com.example.cx.psofficialvisitor.api.bean.BaseBean;
import com.example.cx.psofficialvisitor.api.bean.my.PostMessageResponseBean;
import com.example.cx.psofficialvisitor.api.bean.my.PostMyFavoriteForSelfResponse;
import com.example.cx.psofficialvisitor.api.service.MyInterface;
import com.example.cx.psofficialvisitor.base.BaseActivity;
import com.example.cx.psofficialvisitor.base.BaseFragment;
import com.example.cx.psofficialvisitor.core.RetrofitManager;
import com.example.cx.psofficialvisitor.core.SharedPreferUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class MyApiManager {

    /**
     * Created once in the private constructor; all three request methods go through it.
     */
    private MyInterface myInterface;

    private MyApiManager() {
        if (null == myInterface) {
            myInterface = RetrofitManager.builder().create(MyInterface.class);
        }
    }

    /**
     * The JVM initializes this holder class on the first builder() call, giving one shared
     * instance.
     */
    private static class LazyLolder {
        private static final MyApiManager INSTANCE = new MyApiManager();
    }

    public static MyApiManager builder() {
        return LazyLolder.INSTANCE;
    }

    /**
     * 我的收藏
     */
    public Disposable postMyFavoriteForSelf(String collectType,
                                            DisposableObserver<PostMyFavoriteForSelfResponse> observer,
                                            BaseFragment fragment) {
        // The user ID is sent first, then collectType exactly as the caller gave it.
        return myInterface.postMyFavoriteForSelf(SharedPreferUtil.getSharedValue("UserID",
                "-1"), collectType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(fragment.<PostMyFavoriteForSelfResponse>bindToLifecycle())
                .subscribeWith(observer);
    }

    /**
     * 我的消息
     */
    public Disposable postMessage(DisposableObserver<PostMessageResponseBean> observer,
                                  BaseActivity activity,
                                  int currentPage) {
        // Sends the user ID, a fixed "10", then the page number as text. For example, currentPage
        // 4 sends "10" and "4" after the user ID.
        return myInterface.postMessage(SharedPreferUtil.getSharedValue("UserID", "-1"),
                String.valueOf(10),
                String.valueOf(currentPage))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.<PostMessageResponseBean>bindToLifecycle())
                .subscribeWith(observer);
    }

    /**
     * 更新消息
     */
    public Disposable updateMessage(DisposableObserver<BaseBean> observer,
                                    BaseActivity activity,
                                    String remindId) {
        // remindId follows the user ID. The observer only receives a BaseBean, not a typed
        // payload.
        return myInterface.updateMessage(SharedPreferUtil.getSharedValue("UserID", "-1"),
                remindId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.<BaseBean>bindToLifecycle())
                .subscribeWith(observer);
    }
}
