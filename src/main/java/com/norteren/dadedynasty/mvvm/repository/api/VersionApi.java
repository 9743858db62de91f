/*
 * Retrofit declarations for the version flow: a form-posted version check with the header
 * Domain-Name rn_api, and a streaming download of any URL wrapped in ResponseModel. It also has
 * the same registration post as UserApi, but returning a Flowable.
 */
package com.norteren.dadedynasty.mvvm.repository.api;

import com.nortatec.lib.network.api.ResponseModel;
import com.norteren.dadedynasty.bean.BaseBean;
import com.norteren.dadedynasty.mvvm.repository.bean.VersionResponse;

import io.reactivex.Flowable;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface VersionApi {

    /**
     * The version string is sent as the form field "version", and the reply is decoded as a
     * VersionResponse inside a ResponseModel.
     */
    @FormUrlEncoded
    @Headers("Domain-Name: rn_api")
    @POST("/v1/version/check")
    Flowable<ResponseModel<VersionResponse>> upgradeCheck(@Field("version") String version);


    @GET
    @Streaming
    public Flowable<ResponseModel<ResponseBody>> downloadFile(@Url String url);

    @FormUrlEncoded
    @POST("NetEase/register")
    Flowable<ResponseModel<BaseBean>> register(
            //用户账号
            @Field("accid") String accid,
            @Field("token") String token,
            @Field("name") String name
    );
}
