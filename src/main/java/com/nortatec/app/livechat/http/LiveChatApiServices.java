/*
 * Declares the Retrofit endpoints for the live room. Each is a POST tagged with a Domain-Name
 * header carrying the live_chat_api key, and each returns the response body as a String inside
 * Resource and LiveData.
 */
package com.nortatec.app.livechat.http;

import androidx.lifecycle.LiveData;

import com.nortatec.lib.network.calladapter.Resource;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface LiveChatApiServices {

    //----------------------------------- 直播间相关 start -----------------------------------------------

    /**
     * 直播详情
     */
    @Headers(LiveChatUrls.DOMAIN_NAME_HEADER + LiveChatUrls.HEADER_BASE_URL_API_LIVE_CHAT)
    @POST(LiveChatUrls.URL_LIVE_DETAILS)
    LiveData<Resource<String>> getLiveDetail(@Body RequestBody body);

    /**
     * 推送用户发送的连麦消息
     */
    @FormUrlEncoded
    @Headers(LiveChatUrls.DOMAIN_NAME_HEADER + LiveChatUrls.HEADER_BASE_URL_API_LIVE_CHAT)
    @POST(LiveChatUrls.URL_PUSH_MIC_LINK)
    LiveData<Resource<String>> pushMicLink(@Field("roomid") String roomId, @Field("uid") String uid, @Field("ext") String ext);
    //----------------------------------- 直播间相关 end ------------------------------------------------
}
