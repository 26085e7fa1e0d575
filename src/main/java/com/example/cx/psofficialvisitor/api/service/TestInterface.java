/*
 * Declares the Retrofit endpoints for self-assessment papers: listing papers and records, fetching
 * one paper, saving or submitting answers, reading reports, tester details, favourites, and
 * payment orders and refunds. Form methods send @Field values as a urlencoded POST. The @Body
 * methods hand a whole object or list to the configured converter, which serializes it as the
 * request body. Some paths are declared twice with different parameters, and Java overload
 * resolution on the argument types decides which body or field set is sent. Field keys are sent
 * exactly as written even where their case differs between methods, for example PaperResultId in
 * the report calls versus PaperResultID elsewhere, and PublishId versus PublishID.
 * postHomePaperList takes int paging values, so unlike the String fields they cannot be left out
 * by passing null.
 */
package com.example.cx.psofficialvisitor.api.service;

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
import com.example.cx.psofficialvisitor.bean.PostOATesterResponse;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface TestInterface {

    /**
     * Takes the same UserID and paging fields as postPaperReportTmpList but no Version, and both
     * emit PostPaperRecordResponseBean.
     */
    @FormUrlEncoded
    @POST("Paper/PostPaperReportListByConfig")
    Observable<PostPaperRecordResponseBean> postPaperReportListByConfig(@Field("UserID") String UserID, @Field("PageCount") String PageCount, @Field("PageIndex") String PageIndex);

    /**
     * Version is sent as a plain string next to UserID; passing null leaves it out of the form.
     */
    @FormUrlEncoded
    @POST("Paper/PostPublicPaperList")
    Observable<PostPublicPaperListResponseBean> postPublicPaperList(@Field("UserID") String UserID, @Field("Version") String Version);

    @POST("WxPay/PostBackstageRefundOrder")
    Observable<BaseBean> postBackstageRefundOrder(@Body PostRefundOrderRequestBean postRefundOrderRequestBean);

    /**
     * Posts the TestOrderRequest as the body and emits a TestOrderResponse, so the order is
     * described entirely by that bean.
     */
    @POST("WxPay/PostUnitOrder")
    Observable<TestOrderResponse> postUnitOrder(@Body TestOrderRequest testOrderRequest);


    /**
     * Two overloads share this path. This one sends a PostSubmitRequestBean as the body, while the
     * next sends a bare list of paper DataBean items, so the server receives either a single
     * object or a list.
     */
    @POST("Paper/PostSaveForBC")
    Observable<BaseBean> postSaveForBC(@Body PostSubmitRequestBean postSubmitRequestBean);
    /**
     * Passing a List of PostPaperInfoForBCResponseBean.DataBean selects this overload. The two
     * overloads' parameter types erase to different types, so they can coexist.
     */
    @POST("Paper/PostSaveForBC")
    Observable<BaseBean> postSaveForBC(@Body List<PostPaperInfoForBCResponseBean.DataBean> data);

    /**
     * Mirrors the two postSaveForBC overloads on the submit path, one taking the request bean and
     * one taking the raw DataBean list.
     */
    @POST("Paper/PostSubmitForBC")
    Observable<BaseBean> postSubmitForBC(@Body PostSubmitRequestBean postSubmitRequestBean);
    @POST("Paper/PostSubmitForBC")
    Observable<BaseBean> postSubmitForBC(@Body List<PostPaperInfoForBCResponseBean.DataBean> data);

    /**
     * Sends RealName and Relation together with the PaperResultID, and emits only the generic
     * BaseBean.
     */
    @FormUrlEncoded
    @POST("Paper/PostOATester")
    Observable<BaseBean> postOATester(@Field("PaperResultID") String PaperResultID,
                                      @Field("RealName") String RealName,
                                      @Field("Relation") String Relation);

    /**
     * Keyed by PaperResultID alone, like postOATesterInfo, but emits a count response type instead
     * of tester details.
     */
    @FormUrlEncoded
    @POST("Paper/PostOATesterCount")
    Observable<PostOATesterCountResponse> postOATesterCount(@Field("PaperResultID") String PaperResultID);

    /**
     * 获取检测信息
     * @param PaperResultID
     */
    @FormUrlEncoded
    @POST("Paper/PostOATesterInfo")
    Observable<PostOATesterResponse> postOATesterInfo(@Field("PaperResultID") String PaperResultID);
    //取消收藏
    @POST("CMS/PostCancelFavorite")
    Observable<PostCancelFavoriteResponseBean> postCancelFavorite(@Body List<PostFavoriteRequest> postFavoriteRequest);

    //收藏
    @POST("CMS/PostFavorite")
    Observable<PostFavoriteResponseBean> postFavorite(@Body List<PostFavoriteRequest> postFavoriteRequest);

    /**
     * 重新检测状态判断
     * @param UserID
     * @param PaperID
     * @param Version
     * @param PublishID
     */
    @FormUrlEncoded
    @POST("Paper/PostPaperState")
    Observable<PostPaperStateResponseBean> postPaperState(@Field("UserID") String UserID, @Field("PaperID") String PaperID, @Field("Version") String Version, @Field("PublishID") String PublishID);

    /**
     * 获取首页专栏列表
     * @param UserID
     * @param PageCount
     * @param PageIndex
     */
    @FormUrlEncoded
    @POST("Paper/PostHomePaperList")
    Observable<PostHomePaperListResponseBean> postHomePaperList(@Field("UserID") String UserID, @Field("PageCount") int PageCount, @Field("PageIndex") int PageIndex);

    /**
     * 精神疾病自助检测或者自助自评的列表
     * @param Key 关键字 主要用于搜索
     * @param Type 0表示疾病自助检测 1 表示自助自评
     */
    @FormUrlEncoded
    @POST("Paper/PostPaperList")
    Observable<PostPaperListResponseBean> postPaperList(@Field("Type")String Type,@Field("ChargingType")String ChargingType,
                                                        @Field("PaperID") String PaperID, @Field("UserID") String UserID,
                                                        @Field("PageCount")String PageCount,@Field("PageIndex") String PageIndex,
                                                        @Field("Version") String Version,@Field("Key") String Key
                                                        );

    /**
     * 精神疾病自助检测或者自助自评的列表的下载
     * @param PaperID
     * @param UserID
     * @param IsTemp
     * @param PublishId
     */
    @FormUrlEncoded
    @POST("Paper/PostPaperInfoForBC")
    Observable<PostPaperInfoForBCResponseBean>postPaperInfoForBC(@Field("PaperID")String PaperID,
                                                                 @Field("UserID")String UserID,
                                                                 @Field("IsTemp")String IsTemp,
                                                                 @Field("PublishId")String PublishId
                                                                 );

    /**
     * 获取精神疾病自助检测或者自助自评的结果
     * @param PaperResultID
     */
    @FormUrlEncoded
    @POST("Paper/PostPaperReportInfo")
    Observable<PostPaperReportInfoResponseBean>postPaperReportInfo(@Field("PaperResultId")String PaperResultID);
    /**
     * @param PaperResultID
     * @param IsReport
     * @return 精神疾病自助检测或者自助自评的结果打印
     */
    @FormUrlEncoded
    @POST("Paper/PostPaperReportInfo")
    Observable<PostPaperReportInfoResponseBean>postPaperReportInfo(@Field("PaperResultId")String PaperResultID, @Field("IsReport") String IsReport);

    /**
     * 获取精神疾病自助检测或者自助自评的记录
     * @param UserID
     * @param PageCount
     * @param PageIndex
     */
    @FormUrlEncoded
    @POST("Paper/PostPaperReportTmpList")
    Observable<PostPaperRecordResponseBean>postPaperReportTmpList(@Field("UserID")String UserID, @Field("PageCount")String PageCount,
                                                                  @Field("PageIndex")String PageIndex, @Field("Version")String Version);

}
