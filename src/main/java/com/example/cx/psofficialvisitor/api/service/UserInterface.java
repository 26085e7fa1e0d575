/*
 * Declares the Retrofit endpoints for accounts: login by password or by third-party ID,
 * registration, SMS, profile and password updates, feedback, version checks, image upload, start
 * pages, account cancellation and department lookup. Relative paths resolve against the Retrofit
 * base URL. The four @GET methods carry full WeChat OAuth URLs, which Retrofit uses as given
 * instead of the base URL. Form methods post urlencoded fields. @Body methods hand their argument
 * to the configured converter, except a raw RequestBody, which is sent unchanged.
 */
package com.example.cx.psofficialvisitor.api.service;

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

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface UserInterface {

    /**
     * Two postLoginForBCDoctor overloads share this path. This one sends Type with ThirdID, the
     * other sends Account, PWD and Type, and the number of arguments picks which field set goes
     * out.
     */
    @FormUrlEncoded
    @POST("User/PostLoginForBCDoctor")
    Observable<PostLoginForBCDoctorResponseBean> postLoginForBCDoctor(@Field("Type") String Type, @Field("ThirdID") String ThirdID);

    /**
     * Sends UserID with Account and emits the same response type as the login and registration
     * calls.
     */
    @FormUrlEncoded
    @POST("User/SetMobileInfoForBCDoctor")
    Observable<PostLoginForBCDoctorResponseBean> postSetMobileInfoForBCDoctor(@Field("UserID") String UserID,
                                                                              @Field("Account") String Account);

    /**
     * Takes only the Mobile value and emits an SMS-specific response type.
     */
    @FormUrlEncoded
    @POST("User/PostSendSMSForPrint")
    Observable<PostSendSMSResponse> postSendSMSForPrint(@Field("Mobile") String Mobile);

    /**
     * UserType is sent as a string field next to Account and PWD, and the result uses the login
     * response type.
     */
    @FormUrlEncoded
    @POST("User/PostRegisterForBCDoctor")
    Observable<PostLoginForBCDoctorResponseBean> postRegisterForBCDoctor(@Field("Account") String Account,
                                                                         @Field("PWD") String PWD,
                                                                         @Field("UserType") String UserType);

    /**
     * 登录
     * @param Account 电话号码
     * @param PWD 密码
     * @param Type 登录类型
     */
    @FormUrlEncoded
    @POST("User/PostLoginForBCDoctor")
    Observable<PostLoginForBCDoctorResponseBean> postLoginForBCDoctor(@Field("Account") String Account, @Field("PWD") String PWD,@Field("Type") String Type);

    /**
     * The absolute URL makes this call bypass the base URL. The access_token and openid pair go in
     * the query string rather than a form body.
     */
    @GET("https://api.weixin.qq.com/sns/auth")
    Observable<WXAccessTokenResponse> checkAccessToken(@Query("access_token") String access_token,
                                                       @Query("openid") String openid);

    /**
     * The caller supplies grant_type rather than having it fixed here, and the response shares
     * WXAccessTokenResponse with the other token calls.
     */
    @GET("https://api.weixin.qq.com/sns/oauth2/refresh_token")
    Observable<WXAccessTokenResponse> refreshAccessToken(@Query("appid") String appid,
                                                         @Query("grant_type") String grant_type,
                                                         @Query("refresh_token") String refresh_token);

    /**
     * Sends the Code to a path under the base URL, unlike getAccessToken, which sends a code
     * straight to the external token endpoint.
     */
    @FormUrlEncoded
    @POST("User/PostWeixinToken")
    Observable<PostWXTokenResponse> postWXToken(@Field("Code") String Code);

    /**
     * All four query values come from the caller, and Retrofit drops any null one from the query
     * string.
     */
    @GET("https://api.weixin.qq.com/sns/oauth2/access_token")
    Observable<WXAccessTokenResponse> getAccessToken(@Query("appid") String appid,
                                                     @Query("secret") String secret,
                                                     @Query("code") String code,
                                                     @Query("grant_type") String grant_type);

    /**
     * lang is passed through as a query parameter, and the reply decodes into its own
     * GetWXUserInfoResponse type.
     */
    @GET("https://api.weixin.qq.com/sns/userinfo")
    Observable<GetWXUserInfoResponse> getWXUserInfo(@Query("access_token") String access_token,
                                                    @Query("openid") String openid,
                                                    @Query("lang") String lang);

    /**
     * Sends the whole SetUserInfoRequest as the body and emits the login response type, like the
     * login and registration calls.
     */
    @POST("User/SetUserInfoForBCDoctor")
    Observable<PostLoginForBCDoctorResponseBean> setUserInfoForBCDoctor(@Body SetUserInfoRequest setUserInfoRequest);

    /**
     * AgreeType is the only field; postUpdatePWDForBC and postFeedback reuse this same response
     * type.
     */
    @FormUrlEncoded
    @POST("User/PostAgreementManagement")
    Observable<PostAgreementManagementResponse> postAgreementManagement(@Field("AgreeType") String AgreeType);

    /**
     * OldPWD, NewPWD, Account and Type all travel in a single form post.
     */
    @FormUrlEncoded
    @POST("User/PostUpdatePWDForBC")
    Observable<PostAgreementManagementResponse> postUpdatePWDForBC(@Field("OldPWD") String OldPWD, @Field("NewPWD") String NewPWD, @Field("Account") String Account, @Field("Type") String Type);

    @FormUrlEncoded
    @POST("User/PostFeedback")
    Observable<PostAgreementManagementResponse> postFeedback(@Field("Account") String Account, @Field("Feed") String Feed);

    /**
     * CurrentVersion is a string field, so the caller decides its format before the call.
     */
    @FormUrlEncoded
    @POST("User/PostCheckNewVersion")
    Observable<PostCheckNewVersionResponse> postCheckNewVersion(@Field("CurrentVersion") String CurrentVersion);

    /**
     * Takes a prebuilt okhttp RequestBody and sends it without conversion, so the caller sets its
     * content type, such as a multipart image body.
     */
    @POST("User/PostSaveImage")
    Observable<SaveImageResponse> postSaveImage(
            @Body RequestBody requestBody
    );

    /**
     * Takes only UserID and emits the postCheckInfoFull type, whose name is used as it stands.
     */
    @FormUrlEncoded
    @POST("User/PostCheckInfoFull")
    Observable<postCheckInfoFull> postCheckInfoFull(
      @Field("UserID") String UserID
    );

    /**
     * Has no parameters and no form annotation, so the POST carries no fields.
     */
    @POST("CMS/PostStartAndGuidePage")
    Observable<PostStartGuideResponse>postStartAndGuidePage();
    /**
     * 注销接口
     * @param UserID 用户ID
     */
    @FormUrlEncoded
    @POST("User/PostCancelUser")
    Observable<BaseBean>postCancelUser(@Field("UserID")String UserID);

    /**
     * 获取科室列表
     * @param UserID
     * @param DeptCode
     */
    @FormUrlEncoded
    @POST("User/PostDepartmentByDeptCode")
    Observable<PostDepartmentByDeptCodeResponse>postDepartmentByDeptCode(@Field("UserID")String UserID,@Field("DeptCode")String DeptCode);

}
