/*
 * Declares the small-video HTTP API as Retrofit calls returning LiveData of a Resource-wrapped
 * ResponseModel, which needs a matching call adapter on the Retrofit instance;
 * WatchHistoryListFragment observes getWatchHistory this way. Main, personal, user, search,
 * store-info and watch-history requests post a request model as the body, while hot words, detail,
 * statistics, store following, own store, clearing history and tags use query parameters or none.
 * Most methods send the Domain-Name header with the java_api key, but followStore,
 * cancelFollowStore, getStoreInfoMine and getSmallVideoTags send no such header.
 */
package com.nortatec.app.svideo.http;

import androidx.lifecycle.LiveData;

import com.nortatec.app.svideo.http.model.request.SmallVideoMainListRequestModel;
import com.nortatec.app.svideo.http.model.request.SmallVideoPersonListRequestModel;
import com.nortatec.app.svideo.http.model.request.SmallVideoSearchRequestModel;
import com.nortatec.app.svideo.http.model.request.SmallVideoStoreInfoRequestModel;
import com.nortatec.app.svideo.http.model.request.SmallVideoUserListRequestModel;
import com.nortatec.app.svideo.http.model.request.SmallVideoWatchHistoryRequestModel;
import com.nortatec.app.svideo.http.model.respone.SmallVideoListResultModel;
import com.nortatec.app.svideo.http.model.respone.SmallVideoModel;
import com.nortatec.app.svideo.http.model.respone.SmallVideoSearchHotWordModel;
import com.nortatec.app.svideo.http.model.respone.SmallVideoStoreInfoModel;
import com.nortatec.app.svideo.http.model.respone.SmallVideoTags;
import com.nortatec.lib.network.api.ResponseModel;
import com.nortatec.lib.network.calladapter.Resource;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Following and unfollowing a store share one path and differ only by verb: the form-encoded POST
 * puts storeId in the body, and the DELETE puts it in the query string. Search and watch history
 * return a SmallVideoListResultModel wrapper, while the main, personal and user lists return a
 * bare list of SmallVideoModel. videoStatistics sends the video id as videoId together with an int
 * type, and getSmallVideoDetail sends the id as vId.
 */
public interface SmallVideoServices {

    /**
     * 获取小视频主列表
     */
    @Headers(Urls.DOMAIN_NAME_HEADER + Urls.HEADER_BASE_URL_API_SMALLVIDEO)
    @POST(Urls.URL_SMALL_VIDEO_MAIN_LIST)
    LiveData<Resource<ResponseModel<List<SmallVideoModel>>>> getSmallVideoList(
            @Body SmallVideoMainListRequestModel model);

    /**
     * 获取小视频搜索热词
     */
    @Headers(Urls.DOMAIN_NAME_HEADER + Urls.HEADER_BASE_URL_API_SMALLVIDEO)
    @GET(Urls.URL_SMALL_VIDEO_SEARCH_HOT_WORDS)
    LiveData<Resource<ResponseModel<List<SmallVideoSearchHotWordModel>>>> getSmallVideoSearchHotWords();

    /**
     * 获取小视频搜索列表
     */
    @Headers(Urls.DOMAIN_NAME_HEADER + Urls.HEADER_BASE_URL_API_SMALLVIDEO)
    @POST(Urls.URL_SMALL_VIDEO_SEARCH_LIST)
    LiveData<Resource<ResponseModel<SmallVideoListResultModel>>> searchSmallVideo(
            @Body SmallVideoSearchRequestModel model);


    /**
     * 查询商户信息
     */
    @Headers(Urls.DOMAIN_NAME_HEADER + Urls.HEADER_BASE_URL_API_SMALLVIDEO)
    @POST(Urls.URL_SMALL_VIDEO_STORE_INFO)
    LiveData<Resource<ResponseModel<SmallVideoStoreInfoModel>>> getStoreInfo(
            @Body SmallVideoStoreInfoRequestModel model);

    /**
     * 获取个人用户的小视频列表
     */
    @Headers(Urls.DOMAIN_NAME_HEADER + Urls.HEADER_BASE_URL_API_SMALLVIDEO)
    @POST(Urls.URL_SMALL_VIDEO_PERSONAL_LIST)
    LiveData<Resource<ResponseModel<List<SmallVideoModel>>>> getPersonSmallVideoList(
            @Body SmallVideoPersonListRequestModel model);

    /**
     * 商户关注
     */
    @FormUrlEncoded
    @POST(Urls.URL_SMALL_VIDEO_FOLLOW_STORE)
    LiveData<Resource<ResponseModel<Object>>> followStore(
            @Field("storeId") String storeId);

    /**
     * 商户取消关注
     */
    @DELETE(Urls.URL_SMALL_VIDEO_FOLLOW_STORE)
    LiveData<Resource<ResponseModel<Object>>> cancelFollowStore(
            @Query("storeId") String storeId);

    /**
     * 查询自己店铺的信息
     */
    @GET(Urls.URL_SMALL_VIDEO_STORE_INFO_MINE)
    LiveData<Resource<ResponseModel<SmallVideoStoreInfoModel>>> getStoreInfoMine(
            @Query("type") String type);

    /**
     * 获取单条小视频
     */
    @Headers(Urls.DOMAIN_NAME_HEADER + Urls.HEADER_BASE_URL_API_SMALLVIDEO)
    @GET(Urls.URL_SMALL_VIDEO_DETAIL)
    LiveData<Resource<ResponseModel<SmallVideoModel>>> getSmallVideoDetail(
            @Query("vId") String vId);

    /**
     * 小视频统计的添加或取消
     */
    @GET(Urls.URL_SMALL_VIDEO_STATISTICS)
    @Headers(Urls.DOMAIN_NAME_HEADER + Urls.HEADER_BASE_URL_API_SMALLVIDEO)
    LiveData<Resource<ResponseModel<Object>>> videoStatistics(
            @Query("videoId") String vId,
            @Query("type") int type);


    /**
     * 获取个人发过的小视频列表
     */
    @Headers(Urls.DOMAIN_NAME_HEADER + Urls.HEADER_BASE_URL_API_SMALLVIDEO)
    @POST(Urls.URL_SMALL_VIDEO_USER_LIST)
    LiveData<Resource<ResponseModel<List<SmallVideoModel>>>> getUserSmallVideoList(
            @Body SmallVideoUserListRequestModel model);

    /**
     * 获取观看历史记录列表
     */
    @Headers(Urls.DOMAIN_NAME_HEADER + Urls.HEADER_BASE_URL_API_SMALLVIDEO)
    @POST(Urls.URL_SMALL_VIDEO_HISTORY_LIST)
    LiveData<Resource<ResponseModel<SmallVideoListResultModel>>> getWatchHistory(
            @Body SmallVideoWatchHistoryRequestModel model);

    /**
     * 清空观看历史记录列表
     */
    @Headers(Urls.DOMAIN_NAME_HEADER + Urls.HEADER_BASE_URL_API_SMALLVIDEO)
    @GET(Urls.URL_SMALL_VIDEO_CLEAR_HISTORY)
    LiveData<Resource<ResponseModel<Object>>> cleanWatchHistory();

    /**
     * 首页-添加到的标签
     *
     * @param groupId :标签的id
     */
    @GET(Urls.URL_SMALL_VIDEO_TAGS)
    LiveData<Resource<ResponseModel<List<SmallVideoTags>>>> getSmallVideoTags(@Query("groupId") int groupId);
}
