/*
 * Builds the RxJava requests for the page load, search, item detail, book and media lists, and hit
 * counts over the SelfInterface service that RetrofitManager creates. builder() hands out one
 * lazily created instance. Each method inserts the stored "UserID" (default "-1") at the position
 * its endpoint expects and adds any fixed arguments. It then runs the call on the IO scheduler,
 * switches to the Android main thread and binds to the given screen's lifecycle. Finally it
 * subscribes the observer, which is also the returned Disposable.
 */
package com.example.cx.psofficialvisitor.api.manager;

import com.example.cx.psofficialvisitor.api.bean.BaseBean;
import com.example.cx.psofficialvisitor.api.bean.self.PostAllBookInfoResponse;
import com.example.cx.psofficialvisitor.api.bean.self.PostAllMusicInfoResponse;
import com.example.cx.psofficialvisitor.api.bean.self.PostBookInfoResponse;
import com.example.cx.psofficialvisitor.api.bean.self.PostItemInfoResponse;
import com.example.cx.psofficialvisitor.api.bean.self.PostMusicInfoResponse;
import com.example.cx.psofficialvisitor.api.bean.self.PostSelfGlobalSearchResponse;
import com.example.cx.psofficialvisitor.api.bean.self.PostZZPageResponse;
import com.example.cx.psofficialvisitor.api.service.SelfInterface;
import com.example.cx.psofficialvisitor.base.BaseActivity;
import com.example.cx.psofficialvisitor.base.BaseFragment;
import com.example.cx.psofficialvisitor.core.RetrofitManager;
import com.example.cx.psofficialvisitor.core.SharedPreferUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Every method follows the same chain, so a change to threading or lifecycle handling has to be
 * repeated in each of them.
 */
public class SelfApiManager {

    /**
     * Set by the constructor and used by every request method.
     */
    private SelfInterface selfInterface = null;
    /**
     * Only read by the constructor's check; the shared object is the holder's INSTANCE.
     */
    private static SelfApiManager instance;

    /**
     * Called once, from LazyLolder's static initializer.
     */
    private SelfApiManager() {
        if (null == instance) {
            selfInterface = RetrofitManager.builder().create(SelfInterface.class);
        }
    }

    /**
     * The JVM initializes this class on the first builder() call, so the service is created then
     * and shared afterwards.
     */
    private static class LazyLolder {
        private static final SelfApiManager INSTANCE = new SelfApiManager();
    }

    /**
     * Returns the same object on every call.
     */
    public static SelfApiManager builder() {
        return LazyLolder.INSTANCE;
    }

    /**
     * 自在页
     */
    public Disposable postZZPage(DisposableObserver<PostZZPageResponse> observer,
                                 BaseFragment fragmentt) {
        // Sends only the stored user ID.
        return selfInterface.postZZPage(SharedPreferUtil.getSharedValue("UserID", "-1"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(fragmentt.<PostZZPageResponse>bindToLifecycle())
                .subscribeWith(observer);
    }

    /**
     * 自在-搜索
     *
     * @param current    String.valueOf(currentPage)
     * @param infoType   类型
     * @param collectId  搜索关键字
     */
    public Disposable postQueryAll(String current,
                                   String infoType,
                                   String collectId,
                                   DisposableObserver<PostSelfGlobalSearchResponse> observer,
                                   BaseActivity fragmentt) {
        // The user ID sits second, between current and infoType, so the argument order differs
        // from this method's parameter order. current is forwarded as given, already in text form.
        return selfInterface.postQueryAll(current,
                SharedPreferUtil.getSharedValue("UserID", "-1"),
                infoType,
                collectId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(fragmentt.<PostSelfGlobalSearchResponse>bindToLifecycle())
                .subscribeWith(observer);
    }

    /**
     * 自在-服务-点击后的详情
     */
    public Disposable postItemInfo(String name,
                                   DisposableObserver<PostItemInfoResponse> observer,
                                   BaseActivity homeActivity) {
        // name goes first and the user ID second.
        return selfInterface.postItemInfo(name, SharedPreferUtil.getSharedValue("UserID", "-1"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(homeActivity.<PostItemInfoResponse>bindToLifecycle())
                .subscribeWith(observer);
    }

    /**
     * 电子书-有声剧
     *
     * @param fieldType   sort类型
     */
    public Disposable postInfo(String type,
                               String collectId,
                               DisposableObserver<PostBookInfoResponse> observer,
                               BaseActivity fragmentt,
                               String fieldType) {
        // Leads with a fixed "10", then type, the user ID, collectId and the caller's fieldType.
        return selfInterface.postInfo(String.valueOf(10),
                type,
                SharedPreferUtil.getSharedValue("UserID", "-1"),
                collectId,
                fieldType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(fragmentt.<PostBookInfoResponse>bindToLifecycle())
                .subscribeWith(observer);
    }

    /**
     * 多媒体点击后的列表
     */
    public Disposable postMusicInfoForBCDoctor(String type,
                                               String collectId,
                                               DisposableObserver<PostMusicInfoResponse> observer,
                                               BaseActivity fragmentt) {
        // Uses the same leading arguments as postInfo, but the last two are always the literal
        // "lineNumber" and "Asc", so callers cannot change them.
        return selfInterface.postMusicInfoForBCDoctor(String.valueOf(10),
                type,
                SharedPreferUtil.getSharedValue("UserID", "-1"),
                collectId,
                "lineNumber",
                "Asc")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(fragmentt.<PostMusicInfoResponse>bindToLifecycle())
                .subscribeWith(observer);
    }

    /**
     * 电子典
     */
    public Disposable postAllBookInfo(String type,
                                      String collectId,
                                      DisposableObserver<PostAllBookInfoResponse> observer,
                                      BaseActivity fragmentt) {
        // The two trailing arguments are fixed empty strings, so only type and collectId vary from
        // call to call.
        return selfInterface.postAllBookInfoForBCDoctor(String.valueOf(10),
                type,
                SharedPreferUtil.getSharedValue("UserID", "-1"),
                collectId,
                "",
                "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(fragmentt.<PostAllBookInfoResponse>bindToLifecycle())
                .subscribeWith(observer);
    }


    /**
     * Media counterpart of postAllBookInfo: same argument layout and fixed "10", but a different
     * endpoint and response type.
     */
    public Disposable postAllMusicInfo(String type,
                                      String collectId,
                                      DisposableObserver<PostAllMusicInfoResponse> observer,
                                      BaseActivity fragmentt) {
        // As in postAllBookInfo, the last two arguments are fixed empty strings.
        return selfInterface.postAllMusicInfoForBCDoctor(String.valueOf(10),
                type,
                SharedPreferUtil.getSharedValue("UserID", "-1"),
                collectId,
                "",
                "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(fragmentt.<PostAllMusicInfoResponse>bindToLifecycle())
                .subscribeWith(observer);
    }

    /**
     * 多媒体点击量
     */
    public Disposable postHits(String musicId,
                               DisposableObserver<BaseBean> observer,
                               BaseActivity activity) {
        // The user ID goes first, then musicId. The observer only receives the BaseBean status.
        return selfInterface.postHits(SharedPreferUtil.getSharedValue("UserID", "-1"), musicId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.<BaseBean>bindToLifecycle())
                .subscribeWith(observer);
    }

}
