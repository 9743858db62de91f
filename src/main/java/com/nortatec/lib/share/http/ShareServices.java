/*
 * Declares the three POST calls of the share feature as a Retrofit service. Each call sends a
 * Domain-Name header taken from Urls to pick its server, and the path comes from a matching Urls
 * constant. Each call returns LiveData wrapping a Resource, and the payload is typed only as
 * Object, so any mapping into a model such as ShareAdResponseModel happens after the call.
 */
package com.nortatec.lib.share.http;

import androidx.lifecycle.LiveData;

import com.nortatec.lib.network.api.ResponseModel;
import com.nortatec.lib.network.calladapter.Resource;
import com.nortatec.lib.share.http.model.request.SharePostRequestModel;
import com.nortatec.lib.share.http.model.request.ShareShortRequestModel;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ShareServices {

    /**
     * 获取分享广告接口
     */
    @Headers({
            "Domain-Name: " + Urls.HEADER_BASE_URL_NEW_API
    })
    @POST(Urls.URL_GET_SHARE_AD)
    LiveData<Resource<ResponseModel<Object>>> getShareAd();


    /**
     * 获取短链接接口
     */
    @Headers({
            "Domain-Name: " + Urls.HEADER_ACTIVITY_URL_API
    })
    @POST(Urls.URL_GET_SHARE_SHORT_CHAIN)
    LiveData<Resource<ResponseModel<Object>>> getShareShaortChain(@Body ShareShortRequestModel requestModel);



    /**
     * 获取分享小程序码接口
     */
    @Headers({
            "Domain-Name: " + Urls.HEADER_BASE_URL_JAVA_API
    })
    @POST(Urls.URL_GET_SMALL_ROUTINE_POSTER)
    LiveData<Resource<ResponseModel<Object>>> getSmallRoutinePoster(@Body SharePostRequestModel requestModel);

}
