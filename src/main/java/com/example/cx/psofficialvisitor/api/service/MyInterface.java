/*
 * Declares Retrofit POST endpoints for the user's favourites and message inbox. Each call returns
 * an Observable that sends the form fields and emits the decoded response.
 */
package com.example.cx.psofficialvisitor.api.service;

import com.example.cx.psofficialvisitor.api.bean.BaseBean;
import com.example.cx.psofficialvisitor.api.bean.my.PostMessageResponseBean;
import com.example.cx.psofficialvisitor.api.bean.my.PostMyFavoriteForSelfResponse;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Every method here posts form-encoded fields. updateMessage emits the generic BaseBean rather
 * than a message-specific type, so no message data comes back from it.
 */
public interface MyInterface {
    /**
     * 获取我的收藏的 我的专栏、影音集锦、资料下载
     * @param UserID
     * @param Type  0==影音集锦 1==我的专栏 2==资料下载
     */
    @FormUrlEncoded
    @POST("User/PostGetMyFavoriteForBCDoctor")
    Observable<PostMyFavoriteForSelfResponse> postMyFavoriteForSelf(@Field("UserID")String UserID, @Field("Type")String Type);
        /**
         * 消息列表的获取
         * @param UserID 用户id
         * @param PageCount 页码
         * @param PageIndex 当前页数
         */
        @FormUrlEncoded
        @POST("Message/PostMessage")
        Observable<PostMessageResponseBean> postMessage(@Field("UserID") String UserID, @Field("PageCount") String PageCount, @Field("PageIndex") String PageIndex);

        /**
         * 更新消息阅读状态
         * @param UserID
         * @param MessageID
         */
        @FormUrlEncoded
        @POST("Message/UpdateMessage")
        Observable<BaseBean>updateMessage(@Field("UserID") String UserID,@Field("MessageID") String MessageID);
}
