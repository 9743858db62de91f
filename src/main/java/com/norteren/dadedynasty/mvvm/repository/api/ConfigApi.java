/*
 * Retrofit endpoint that fetches the examine configuration as a raw string, with the header
 * Domain-Name rn_api.
 */
package com.norteren.dadedynasty.mvvm.repository.api;

import io.reactivex.Flowable;

import retrofit2.http.GET;
import retrofit2.http.Headers;

public interface ConfigApi {

    @GET("/v1/version/examine")
    @Headers("Domain-Name: rn_api")
    Flowable<String> getConfig();
}
