/*
 * Retrofit declaration of the one tracking upload. It sends a raw JSON body by POST to tracker/v2
 * with the header "Domain-Name: statistics", and the Flowable emits the parsed ResponseModel.
 */
package com.nortatec.statistics.api;

import com.nortatec.lib.network.api.ResponseModel;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface StatisticsServices {

    @Headers(Urls.DOMAIN_NAME_HEADER + Urls.HEADER_BASE_URL_API_STATISTICS)
    @POST(Urls.URL_STATISTICS)
    Flowable<ResponseModel> statistics(@Body RequestBody request);
}
