/*
 * Declares the Retrofit endpoints behind the home screen: a banner feed, two paged article lists,
 * an active scheduling query, and complaint listing and submission. Each method only describes a
 * request. Retrofit supplies the implementation, and calling a method returns an RxJava Observable
 * that sends the form-encoded POST and emits the parsed response. Paging travels as strings in
 * PageCount and PageIndex.
 */
package com.example.cx.psofficialvisitor.api.service;

import com.example.cx.psofficialvisitor.api.bean.BaseBean;
import com.example.cx.psofficialvisitor.api.bean.home.PostMainResponse;
import com.example.cx.psofficialvisitor.api.bean.home.PostMorningListResponse;
import com.example.cx.psofficialvisitor.api.bean.home.PostSchedulingsActiveResponse;
import com.example.cx.psofficialvisitor.api.bean.home.PostXDTArticleResponse;
import com.example.cx.psofficialvisitor.api.bean.my.PostComplaintListResponseBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface HomeInterface {
    /**
     * 首页轮播图
     * @param UserID 用户ID
     * @param Version 版本号
     */
    @FormUrlEncoded
    @POST("CMS/PostMainForBCDoctor")
    Observable<PostMainResponse> postMainForBC(@Field("UserID") String UserID, @Field("Version") String Version);

    /**
     * 首页今日早会列表
     * @param PageCount 页码
     * @param PageIndex 当前页数
     */
    @FormUrlEncoded
    @POST("CMS/PostMorningList")
    Observable<PostMorningListResponse> postMorningList(@Field("PageCount") String PageCount, @Field("PageIndex") String PageIndex);

    /**
     * 大咖课堂的列表
     * @param PageCount
     * @param PageIndex
     */
    @FormUrlEncoded
    @POST("CMS/PostInfoForXDT")
    Observable<PostXDTArticleResponse> postXDTArticleList(@Field("PageCount") String PageCount,@Field("PageIndex")String PageIndex);

    /**
     * The Java parameter userID is sent under the key PatientID, so the value passed here is what
     * the server reads as the patient.
     */
    @FormUrlEncoded
    @POST("Counselor/PostSchedulingsActive")
    Observable<PostSchedulingsActiveResponse> postSchedulingsActive(
            @Field("PatientID") String userID, @Field("DoctorID") String doctorID);

    @FormUrlEncoded
    @POST("CMS/PostComplaintList")
    Observable<PostComplaintListResponseBean> postComplaintList(
            @Field("PageCount")String pageCount,
            @Field("PageIndex")String pageIndex,
            @Field("UserID")String userID
    );

    /**
     * The four IDs and the remark go out as separate form fields, and the caller gets back only
     * the generic BaseBean.
     */
    @FormUrlEncoded
    @POST("CMS/PostComplaint")
    Observable<BaseBean> postComplaint(
            @Field("ComplaintID") String complaintID, @Field("SenderID") String senderID, @Field("ReceiverID") String receiverID, @Field("Remark") String remark
    );


}
