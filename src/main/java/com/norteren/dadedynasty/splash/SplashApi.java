/*
 * Retrofit declaration of a body-less POST that answers with a response model wrapping the list of
 * startup ads, sent with a Domain-Name header.
 */
package com.norteren.dadedynasty.splash;

import com.nortatec.lib.network.api.ResponseModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface SplashApi {
    @Headers("Domain-Name: splash_ads_api")
    @POST("usr/index.php/v2/Advertisement/queryStartUpAds")
    Call<ResponseModel<List<SplashAdsInfo>>> checkSplashAds();
}
