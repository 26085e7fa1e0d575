/*
 * Groups the appointment, counsellor, organisation and comment requests of OrderInterface into
 * RxJava calls behind one shared instance from builder(). Each method maps its arguments onto one
 * interface call, adding the stored "UserID" and a fixed paging value of "10" where the endpoint
 * needs them. Every chain runs on the IO scheduler, observes on the Android main thread and is
 * bound to a lifecycle before the given observer is subscribed. Some operations come as fragment
 * and activity overloads that differ only in which screen's lifecycle is used. Two generic methods
 * accept any RxLifecycle LifecycleProvider instead.
 */
package com.example.cx.psofficialvisitor.api.manager;

import com.example.cx.psofficialvisitor.api.bean.BaseBean;
import com.example.cx.psofficialvisitor.api.bean.order.AppointInfoBean;
import com.example.cx.psofficialvisitor.api.bean.order.PostCounselorDetailsResponse;
import com.example.cx.psofficialvisitor.api.bean.order.PostCounselorForBCRequest;
import com.example.cx.psofficialvisitor.api.bean.order.PostCounselorForBCResponse;
import com.example.cx.psofficialvisitor.api.bean.order.PostDictionaryClassResponse;
import com.example.cx.psofficialvisitor.api.bean.order.PostMoreCommentResponse;
import com.example.cx.psofficialvisitor.api.bean.order.PostMyConsultOrderDetailResponse;
import com.example.cx.psofficialvisitor.api.bean.order.PostMyConsultOrderResponseForBCDoctor;
import com.example.cx.psofficialvisitor.api.bean.order.PostOrganizationDetailsResponse;
import com.example.cx.psofficialvisitor.api.bean.order.PostOrganizationResponse;
import com.example.cx.psofficialvisitor.api.bean.order.PostPriceStandResp;
import com.example.cx.psofficialvisitor.api.bean.order.PostScheduleListResponse;
import com.example.cx.psofficialvisitor.api.bean.order.PostSubmitConsultForBCDoctorResp;
import com.example.cx.psofficialvisitor.api.bean.order.SubmitConsultRequest;
import com.example.cx.psofficialvisitor.api.service.OrderInterface;
import com.example.cx.psofficialvisitor.base.BaseActivity;
import com.example.cx.psofficialvisitor.base.BaseFragment;
import com.example.cx.psofficialvisitor.core.CommonDisposableObserver;
import com.example.cx.psofficialvisitor.core.RetrofitManager;
import com.example.cx.psofficialvisitor.core.SharedPreferUtil;
import com.example.cx.psofficialvisitor.fragment.mine.myorder.CancelOpEnum;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * No request state is kept between calls; each call builds its own chain, so overlapping requests
 * do not interfere through this object.
 */
public class OrderApiManager {

    /**
     * Service proxy built in the constructor. Every request method dereferences it, so it must be
     * set before any call.
     */
    private OrderInterface orderInterface = null;
    /**
     * Only read, in the constructor's check; the shared object itself is LazyLolder.INSTANCE.
     */
    private static OrderApiManager instance;

    /**
     * Runs once, from the holder's static initializer, and creates the OrderInterface service from
     * RetrofitManager.
     */
    private OrderApiManager() {
        if (null == instance) {
            orderInterface = RetrofitManager.builder().create(OrderInterface.class);
        }
    }

    /**
     * The JVM initializes this holder on the first builder() call, so one OrderApiManager is
     * created and reused by every caller.
     */
    private static class LazyLolder {
        private static final OrderApiManager INSTANCE = new OrderApiManager();
    }

    public static OrderApiManager builder() {
        return LazyLolder.INSTANCE;
    }

    /**
     * 字典类别数据
     *
     * @param code     typeCode
     */
    public <T> Disposable postDictionaryClass(String code,
                                              DisposableObserver<PostDictionaryClassResponse> observer,
                                              LifecycleProvider<T> lifecycleProvider) {
        // bindToLifecycle on an RxLifecycle LifecycleProvider ends the stream when the provider
        // reaches the matching end event, so results stop once the screen goes away. The type
        // parameter lets any LifecycleProvider implementation be passed.
        return orderInterface.postDictionaryClass(code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindToLifecycle())
                .subscribeWith(observer);
    }

    /**
     * 预约-列表
     */
    public Disposable postCounselorForBC(PostCounselorForBCRequest postCounselorForBCRequest,
                                          DisposableObserver<PostCounselorForBCResponse> observer,
                                          BaseActivity activity) {
        // The request object is forwarded whole; filling it in is the caller's job.
        return orderInterface.postCounselorForBC(postCounselorForBCRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.<PostCounselorForBCResponse>bindToLifecycle())
                .subscribeWith(observer);
    }

    /**
     * 预约-列表-详情部分
     */
    public Disposable postCounselorDetailForBC(String loginId,
                                               DisposableObserver<PostCounselorDetailsResponse> observer,
                                               BaseActivity activity) {
        // loginId goes first and the stored user ID second.
        return orderInterface.postCounselorDetailForBC(loginId, SharedPreferUtil.getSharedValue("UserID", "-1"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.<PostCounselorDetailsResponse>bindToLifecycle())
                .subscribeWith(observer);
    }

    /**
     * 预约-列表后的排班
     */
    public Disposable postScheduleListForBCDoctor(String loginId,
                                                  String collectId,
                                                  DisposableObserver<PostScheduleListResponse> observer,
                                                  BaseActivity activity) {
        // Argument order is loginId, then the stored user ID, then collectId.
        return orderInterface.postScheduleListForBCDoctor(loginId, SharedPreferUtil.getSharedValue("UserID", "-1"), collectId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.<PostScheduleListResponse>bindToLifecycle())
                .subscribeWith(observer);
    }

    /**
     * 提交预约心咨询
     */
    public Disposable postSubmitConsultForBC(SubmitConsultRequest postSubmitConsultForBCRequest,
                                             DisposableObserver<BaseBean> observer,
                                             BaseActivity activity) {
        // Takes the same SubmitConsultRequest type as postSubmitConsultForBCDoctor but calls a
        // different endpoint and yields only a BaseBean.
        return orderInterface.postSubmitConsultForBC(postSubmitConsultForBCRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.<BaseBean>bindToLifecycle())
                .subscribeWith(observer);
    }

    /**
     * 提交预约-我的预约中心列表-统一接口
     */
    public Disposable postSubmitConsultForBCDoctor(SubmitConsultRequest postSubmitConsultForBCRequest,
                                                   DisposableObserver<PostSubmitConsultForBCDoctorResp> observer,
                                                   BaseActivity activity) {
        // Yields a typed PostSubmitConsultForBCDoctorResp rather than a bare BaseBean, so callers
        // can read fields from the response.
        return orderInterface.postSubmitConsultForBCDoctor(postSubmitConsultForBCRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.<PostSubmitConsultForBCDoctorResp>bindToLifecycle())
                .subscribeWith(observer);
    }


    /**
     * 价格标准
     */
    public Disposable postPriceStand(String loginId,
                                     DisposableObserver<PostPriceStandResp> observer,
                                     BaseActivity activity) {
        // Only loginId is sent; no user ID is added here.
        return orderInterface.postPriceStand(loginId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.<PostPriceStandResp>bindToLifecycle())
                .subscribeWith(observer);
    }


    /**
     * 我的预约总列表
     */
    public Disposable postMyConsultOrderForBCDoctor(DisposableObserver<PostMyConsultOrderResponseForBCDoctor> observer,
                                                    BaseFragment fragment,
                                                    int currentPage,
                                                    int onClickType) {
        // Builds the request as a key/value map so that the optional "Query" key can be left out
        // entirely.
        Map<String, String> mp = new HashMap<>();
        mp.put("UserID", SharedPreferUtil.getSharedValue("UserID", "-1"));
        // "PageCount" is fixed at 10 and "PageIndex" is the caller's page. For example,
        // currentPage 2 gives UserID, PageCount=10 and PageIndex=2.
        mp.put("PageCount", String.valueOf(10));
        mp.put("PageIndex", String.valueOf(currentPage));
        // An onClickType of -1 means no filter, and the "Query" key is then absent. Any other
        // value, such as 3, is sent as "3".
        if (onClickType != -1) {
            mp.put("Query", String.valueOf(onClickType));
        }
        return orderInterface.postMyConsultOrderForBCDoctor(mp)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(fragment.<PostMyConsultOrderResponseForBCDoctor>bindToLifecycle())
                .subscribeWith(observer);
    }

    /**
     * 修改我的预约
     */
    public <T> Disposable postModifyMyConsultOrderForBCDoctor(DisposableObserver<BaseBean> observer,
                                                              LifecycleProvider<T> lifecycleProvider,
                                                              String orderId,
                                                              CancelOpEnum cancelOp,
                                                              String remark,
                                                              String cancelType,
                                                              String cancelReason) {
        // cancelOp.name() sends the enum constant's declared name, so renaming a CancelOpEnum
        // constant changes the value the server receives. Like postDictionaryClass, this binds to
        // a generic LifecycleProvider.
        return orderInterface.postModifyMyConsultOrderForBCDoctor(orderId,
                cancelOp.name(),
                remark,
                cancelType,
                cancelReason)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.<BaseBean>bindToLifecycle())
                .subscribeWith(observer);
    }

    /**
     * 批量删除我的预约
     */
    public Disposable postDelMyConsultOrder(DisposableObserver<BaseBean> observer,
                                            BaseFragment fragment,
                                            List<AppointInfoBean> postDelMyConsultOrderRequests) {
        // This overload binds to a fragment. The next one sends the identical request but binds to
        // an activity.
        return orderInterface.postDelMyConsultOrder(postDelMyConsultOrderRequests)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(fragment.<BaseBean>bindToLifecycle())
                .subscribeWith(observer);
    }

    /**
     * 批量删除我的预约
     */
    public Disposable postDelMyConsultOrder(DisposableObserver<BaseBean> observer,
                                            BaseActivity activity,
                                            List<AppointInfoBean> postDelMyConsultOrderRequests) {
        // Same request as the fragment overload; only the lifecycle source differs.
        return orderInterface.postDelMyConsultOrder(postDelMyConsultOrderRequests)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.<BaseBean>bindToLifecycle())
                .subscribeWith(observer);
    }

    /**
     * 修改心咨询预约
     */
    public Disposable postModifyMyConsultOrder(DisposableObserver<BaseBean> observer,
                                               BaseFragment fragment,
                                               String orderId,
                                               int status,
                                               String remark) {
        // status goes out as decimal text between orderId and remark. For example, 2 becomes "2".
        return orderInterface.postModifyMyConsultOrder(orderId,
                String.valueOf(status),
                remark)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(fragment.<BaseBean>bindToLifecycle())
                .subscribeWith(observer);
    }

    /**
     * 修改心咨询预约
     */
    public Disposable postModifyMyConsultOrder(DisposableObserver<BaseBean> observer,
                                               BaseActivity activity,
                                               String orderId,
                                               int status,
                                               String remark) {
        // Activity twin of the fragment overload above, with identical arguments and conversion.
        return orderInterface.postModifyMyConsultOrder(orderId, String.valueOf(status), remark)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.<BaseBean>bindToLifecycle())
                .subscribeWith(observer);
    }

    /**
     * 我的预约详情
     */
    public Disposable postMyConsultOrderDetailForBCDoctor(DisposableObserver<PostMyConsultOrderDetailResponse> observer,
                                                          BaseActivity activity,
                                                          String appointmentId) {
        // The stored user ID is sent first, then appointmentId.
        return orderInterface.postMyConsultOrderDetailForBCDoctor(SharedPreferUtil.getSharedValue("UserID", "-1"), appointmentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.<PostMyConsultOrderDetailResponse>bindToLifecycle())
                .subscribeWith(observer);
    }

    /**
     * 评论
     */
    public Disposable postComment(DisposableObserver<BaseBean> observer,
                                  BaseActivity activity,
                                  String appointmentId,
                                  String content,
                                  int level) {
        // The user ID here is read with an empty-string default instead of "-1". level is sent as
        // text, so 5 becomes "5".
        return orderInterface.postComment(appointmentId,
                SharedPreferUtil.getSharedValue("UserID", ""),
                content,
                String.valueOf(level))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.<BaseBean>bindToLifecycle())
                .subscribeWith(observer);
    }

    /**
     * 机构
     */
    public Disposable postOrganization(int currentPage,
                                       DisposableObserver<PostOrganizationResponse> observer,
                                       BaseFragment fragment) {
        // Sends a fixed "10" followed by the page number as text.
        return orderInterface.postOrganization(String.valueOf(10),
                String.valueOf(currentPage))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(fragment.<PostOrganizationResponse>bindToLifecycle())
                .subscribeWith(observer);
    }

    /**
     * 机构-详情
     */
    public Disposable postOrganizationDetail(String currentPage,
                                             DisposableObserver<PostOrganizationDetailsResponse> observer,
                                             BaseActivity activity) {
        // The currentPage string is forwarded unchanged as the only argument.
        return orderInterface.postOrganizationDetail(currentPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.<PostOrganizationDetailsResponse>bindToLifecycle())
                .subscribeWith(observer);
    }

    /**
     * 查看评论
     */
    public Disposable postMoreComment(String postOrganizationListId,
                                      int currentPage,
                                      CommonDisposableObserver<PostMoreCommentResponse> observer,
                                      BaseActivity activity) {
        // The id goes first, then a fixed "10" and the page number as text.
        return orderInterface.postMoreComment(postOrganizationListId, String.valueOf(10), String.valueOf(currentPage))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.<PostMoreCommentResponse>bindToLifecycle())
                .subscribeWith(observer);
    }
}
