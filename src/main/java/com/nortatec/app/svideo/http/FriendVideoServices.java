/*
 * Declares the friend-feed video endpoints as Retrofit calls that return RxJava Flowables of
 * ResponseModel, covering the list, a single item, and like, read and share statistics. Each
 * method sends the Domain-Name header with the OPERATE_API key and takes its path from Urls.
 */
package com.nortatec.app.svideo.http;

import com.nortatec.app.svideo.http.model.friend.FriendVideoModel;
import com.nortatec.lib.network.api.ResponseModel;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * GET methods pass their arguments as query parameters, with the byte pre sent as its decimal
 * value. The like and share reports are form-encoded POSTs, so their fields go in the request
 * body. getFriendVideo and statisticsRead resolve to the same path, and both send the video id as
 * the id parameter.
 */
public interface FriendVideoServices {

    /**
     *  好友动态列表接口
     */
    @Headers(Urls.DOMAIN_NAME_HEADER + Urls.HEADER_BASE_URL_API_FRIENDVIDEO)
    @GET(Urls.URL_FRIEND_VIDEO_MAIN_LIST)
    Flowable<ResponseModel<List<FriendVideoModel>>>
    getFriendVideoList(@Query("id") String currentId, @Query("source") String source, @Query("userId") String userId,
                       @Query("pageSize") int pageSize, @Query("pre") byte pre);

    /**
     *  好友动态单条显示
     */
    @Headers(Urls.DOMAIN_NAME_HEADER + Urls.HEADER_BASE_URL_API_FRIENDVIDEO)
    @GET(Urls.URL_FRIEND_ZONE_GET_SINGLE_VIDEO)
    Flowable<ResponseModel<FriendVideoModel>>
    getFriendVideo(@Query("id") String vId);


    /**
     *  好友动态视频点赞统计
     */
    @FormUrlEncoded
    @Headers(Urls.DOMAIN_NAME_HEADER + Urls.HEADER_BASE_URL_API_FRIENDVIDEO)
    @POST(Urls.URL_FRIEND_VIEW_STATISTICS_LIKE)
    Flowable<ResponseModel<Object>>
    statisticsLike(@Field("articleId") String articleId, @Field("like")int like);

    /**
     *  好友动态视频阅读统计
     */
    @Headers(Urls.DOMAIN_NAME_HEADER + Urls.HEADER_BASE_URL_API_FRIENDVIDEO)
    @GET(Urls.URL_FRIEND_VIEW_STATISTICS_READ)
    Flowable<ResponseModel<Object>>
    statisticsRead(@Query("id") String vId);

    /**
     *  好友动态视频转发统计
     */
    @FormUrlEncoded
    @Headers(Urls.DOMAIN_NAME_HEADER + Urls.HEADER_BASE_URL_API_FRIENDVIDEO)
    @POST(Urls.URL_FRIEND_VIEW_STATISTICS_SHARE)
    Flowable<ResponseModel<Object>>
    statisticsShare(@Field("articleId") String articleId);

}
