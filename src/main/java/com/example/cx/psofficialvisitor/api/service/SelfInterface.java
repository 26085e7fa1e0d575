/*
 * Declares the Retrofit endpoints for the self-help content area: page and category data, global
 * search, paged audio and book lists, hit counting and item queries. Every method is a
 * form-encoded POST whose Observable emits the decoded response. The three OrderParam-based list
 * methods take the same six fields in the same order, so a caller can build their arguments the
 * same way.
 */
package com.example.cx.psofficialvisitor.api.service;

import com.example.cx.psofficialvisitor.api.bean.BaseBean;
import com.example.cx.psofficialvisitor.api.bean.self.PostAllBookInfoResponse;
import com.example.cx.psofficialvisitor.api.bean.self.PostAllMusicInfoResponse;
import com.example.cx.psofficialvisitor.api.bean.self.PostBookInfoResponse;
import com.example.cx.psofficialvisitor.api.bean.self.PostItemInfoResponse;
import com.example.cx.psofficialvisitor.api.bean.self.PostMusicInfoResponse;
import com.example.cx.psofficialvisitor.api.bean.self.PostSelfGlobalSearchResponse;
import com.example.cx.psofficialvisitor.api.bean.self.PostZZPageResponse;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface SelfInterface {
    @FormUrlEncoded
    @POST("CMS/PostZZPage")
    Observable<PostZZPageResponse> postZZPage(
            @Field("UserID") String UserID
    );

    /**
     * Type and UserID are both sent as plain strings, so the caller must format Type before the
     * call.
     */
    @FormUrlEncoded
    @POST("CMS/PostItemInfo")
    Observable<PostItemInfoResponse> postItemInfo(
            @Field("Type") String Type,
            @Field("UserID") String UserID
    );


    /**
     * Key is forwarded alongside Type and Version. Any null argument is left out of the form
     * rather than sent as an empty value.
     */
    @FormUrlEncoded
    @POST("CMS/PostQueryAll")
    Observable<PostSelfGlobalSearchResponse> postQueryAll(
            @Field("Key") String Key,
            @Field("UserID") String UserID,
            @Field("Type") String Type,
            @Field("Version") String Version);


    /**
     * Sends PageCount and PageIndex for paging, plus UserID, ItemID, OrderParam and Order.
     * postAllBookInfoForBCDoctor and postMusicInfoForBCDoctor take this identical set in the same
     * order but post to different paths.
     */
    @FormUrlEncoded
    @POST("CMS/PostAllMusicInfoForBCDoctor")
    Observable<PostAllMusicInfoResponse> postAllMusicInfoForBCDoctor(
            @Field("PageCount") String PageCount, @Field("PageIndex") String PageIndex, @Field("UserID") String UserID
            , @Field("ItemID") String ItemID, @Field("OrderParam") String OrderParam
            , @Field("Order") String Order
    );

    /**
     * Takes the same fields as the audio list but posts to the book path, so it emits
     * PostAllBookInfoResponse instead.
     */
    @FormUrlEncoded
    @POST("CMS/PostAllBookInfoForBCDoctor")
    Observable<PostAllBookInfoResponse> postAllBookInfoForBCDoctor(
            @Field("PageCount") String PageCount, @Field("PageIndex") String PageIndex
            , @Field("UserID") String UserID, @Field("ItemID") String ItemID
            , @Field("OrderParam") String OrderParam, @Field("Order") String Order);

    /**
     * Posts a UserID and ObjectID pair and emits only the generic BaseBean, so the caller gets no
     * endpoint-specific data back.
     */
    @FormUrlEncoded
    @POST("CMS/PostHits")
    Observable<BaseBean> postHits(
            @Field("UserID") String UserID,
            @Field("ObjectID") String ObjectID
    );


    /**
     * Unlike the other paged lists it has no OrderParam or Order fields but adds a Query field; a
     * null Query is omitted from the form.
     */
    @FormUrlEncoded
    @POST("CMS/PostInfo")
    Observable<PostBookInfoResponse> postInfo(
            @Field("PageCount") String PageCount,
            @Field("PageIndex") String PageIndex,
            @Field("UserID") String UserID,
            @Field("ItemID") String ItemID,
            @Field("Query")String Query
    );

    /**
     * 音频播放
     *
     * @param PageCount
     * @param PageIndex
     * @param UserID
     */
    @FormUrlEncoded
    @POST("CMS/PostMusicInfoForBCDoctor")
    Observable<PostMusicInfoResponse> postMusicInfoForBCDoctor(@Field("PageCount") String PageCount, @Field("PageIndex") String PageIndex,
                                                                @Field("UserID") String UserID, @Field("ItemID") String ItemID, @Field("OrderParam") String OrderParam
            , @Field("Order") String Order);
}
