/*
 * Retrofit call that registers an account by form-posting accid, token and name to the register
 * endpoint, returning a BaseBean.
 */
package com.norteren.dadedynasty.mvvm.repository.api;

import com.norteren.dadedynasty.bean.BaseBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface UserApi {

    // 注册
    @FormUrlEncoded
    @POST("NetEase/register")
    Call<BaseBean> register(
            //用户账号
            @Field("accid") String accid,
            @Field("token") String token,
            @Field("name") String name
    );

}
