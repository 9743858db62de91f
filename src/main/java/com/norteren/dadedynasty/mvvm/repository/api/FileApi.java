/*
 * Streaming Retrofit downloads of any URL. The second overload adds a RANGE header, such as
 * "bytes=1024-", to request only part of the file.
 */
package com.norteren.dadedynasty.mvvm.repository.api;

import io.reactivex.Flowable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface FileApi {
    @Streaming
    @GET
    Flowable<ResponseBody> download(@Url String fileUrl);

    @Streaming
    @GET
    Flowable<ResponseBody> download(@Url String fileUrl, @Header("RANGE") String range);
}
