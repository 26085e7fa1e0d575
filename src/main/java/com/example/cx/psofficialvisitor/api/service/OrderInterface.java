/*
 * Declares the counselling endpoints as Retrofit calls that each return an RxJava2 Observable; the
 * HTTP request runs only when something subscribes, and each new subscription sends it again.
 * Methods marked @FormUrlEncoded send their @Field arguments as form fields, and the rest send a
 * bean or list as a JSON body through the shared Gson converter. A booking goes through
 * postPriceStand for a counselor's consult modes and prices, then postScheduleListForBCDoctor for
 * the slots of one mode, then a submit call; the user's orders can afterwards be listed, read in
 * detail, changed or rated.
 */
package com.example.cx.psofficialvisitor.api.service;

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

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Retrofit service for counselling: counselors, their schedules and prices, booking, and the
 * user's appointments (the Consultation controller, plus CMS/PostComment for rating one).
 */
public interface OrderInterface {

    /**
     * The entries of one system dictionary, e.g. "PsyProfession", "HotCity", "PriceLevels".
     */
    @FormUrlEncoded
    @POST("Consultation/PostDictionaryClass")
    Observable<PostDictionaryClassResponse> postDictionaryClass(@Field("DicTypCode") String DicTypCode);

    /**
     * Sends the whole request bean as the JSON body, so any filter left null in it is absent from
     * the body; the reply is the counselor list.
     */
    @POST("Consultation/PostCounselorForBC")
    Observable<PostCounselorForBCResponse> postCounselorForBC(@Body PostCounselorForBCRequest postCounselorForBCRequest);

    @FormUrlEncoded
    @POST("Consultation/PostCounselorDetailForBC")
    Observable<PostCounselorDetailsResponse> postCounselorDetailForBC(@Field("DoctorID") String DoctorID, @Field("UserID") String UserID);

    /**
     * The time slots of a counselor for one consulting mode (ConModeID, a PostPriceStand DicKey).
     */
    @FormUrlEncoded
    @POST("Consultation/PostScheduleListForBCDoctor")
    Observable<PostScheduleListResponse> postScheduleListForBCDoctor(@Field("DoctorID") String DoctorID, @Field("UserID") String UserID,
                                                                     @Field("ConModeID") String ConModeID);

    /**
     * Submits a booking and returns only the common result fields of BaseBean.
     */
    @POST("Consultation/PostSubmitConsultForBC")
    Observable<BaseBean> postSubmitConsultForBC(@Body SubmitConsultRequest submitConsultRequest);

    /**
     * Takes the same request bean as postSubmitConsultForBC but answers with its own response type
     * instead of a bare BaseBean.
     */
    @POST("Consultation/PostSubmitConsultForBCDoctor")
    Observable<PostSubmitConsultForBCDoctorResp> postSubmitConsultForBCDoctor(@Body SubmitConsultRequest submitConsultRequest);

    /**
     * Lists the counselor's consult modes and their prices, which are needed before the slots of a
     * mode can be fetched.
     */
    @FormUrlEncoded
    @POST("Consultation/PostPriceStand")
    Observable<PostPriceStandResp> postPriceStand(@Field("DoctorID") String DoctorID);

    /**
     * UserID, PageCount and PageIndex, and Query (the order state) only when filtering.
     */
    @FormUrlEncoded
    @POST("Consultation/PostMyConsultOrderForBCDoctor")
    Observable<PostMyConsultOrderResponseForBCDoctor> postMyConsultOrderForBCDoctor(@FieldMap Map<String, String> fields);

    /**
     * CancelOp is a CancelOpEnum name; IsNeedPrice and Out_trade_no tell the server whether a
     * payment is to be refunded.
     */
    @FormUrlEncoded
    @POST("Consultation/PostModifyMyConsultOrderForBCDoctor")
    Observable<BaseBean> postModifyMyConsultOrderForBCDoctor(@Field("AppointInfoID") String AppointInfoID,
                                                             @Field("CancelOp") String CancelOp,
                                                             @Field("StatusReason") String StatusReason,
                                                             @Field("IsNeedPrice") String IsNeedPrice,
                                                             @Field("Out_trade_no") String Out_trade_no);

    /**
     * Deletes several appointments in one call: the list goes as a JSON array of AppointInfoBean
     * objects, and an empty list still sends a request.
     */
    @POST("Consultation/PostDelMyConsultOrder")
    Observable<BaseBean> postDelMyConsultOrder(@Body List<AppointInfoBean> appointInfoBeans);

    /**
     * Sets an appointment's Status directly, with a reason, unlike
     * postModifyMyConsultOrderForBCDoctor, which names a cancel operation and carries refund data.
     */
    @FormUrlEncoded
    @POST("Consultation/PostModifyMyConsultOrder")
    Observable<BaseBean> postModifyMyConsultOrder(@Field("AppointInfoID") String AppointInfoID,
                                                  @Field("Status") String Status,
                                                  @Field("StatusReason") String StatusReason);

    /**
     * Full detail of one appointment of the given user.
     */
    @FormUrlEncoded
    @POST("Consultation/PostMyConsultOrderDetailForBCDoctor")
    Observable<PostMyConsultOrderDetailResponse> postMyConsultOrderDetailForBCDoctor(@Field("UserID") String UserID,
                                                                                     @Field("AppointInfoID") String AppointInfoID);

    /**
     * Rates a finished appointment: CommentScore is the number of stars times two.
     */
    @FormUrlEncoded
    @POST("CMS/PostComment")
    Observable<BaseBean> postComment(@Field("AppointInfoID") String AppointInfoID,
                                     @Field("UserID") String UserID,
                                     @Field("CommentContent") String CommentContent,
                                     @Field("CommentScore") String CommentScore);

    /**
     * One page of organisations; the page size and index travel as strings, so callers format the
     * numbers themselves.
     */
    @FormUrlEncoded
    @POST("Consultation/PostOrganization")
    Observable<PostOrganizationResponse> postOrganization(@Field("PageCount") String PageCount, @Field("PageIndex") String PageIndex);

    /**
     * Detail of one organisation, looked up by its DeptID.
     */
    @FormUrlEncoded
    @POST("Consultation/PostOrganizationDetail")
    Observable<PostOrganizationDetailsResponse> postOrganizationDetail(@Field("DeptID") String DeptID);

    /**
     * One page of the comments on a counselor.
     */
    @FormUrlEncoded
    @POST("Consultation/PostMoreComment")
    Observable<PostMoreCommentResponse> postMoreComment(@Field("DoctorID") String DoctorID,
                                                        @Field("PageCount") String PageCount,
                                                        @Field("PageIndex") String PageIndex);
}
