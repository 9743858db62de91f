/*
 * Adapts a Retrofit callback for ResponseModel responses into the onSuccess, onError and onFailure
 * hooks inherited from ResponseInterface, using the model's code field to tell a business success
 * from a business error.
 */
package com.nortatec.lib.network.api;

import androidx.annotation.NonNull;

import com.nortatec.lib.network.interfaces.ResponseInterface;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * desc : 数据请求结果反馈
 */
public abstract class ResponseCallback<T> extends ResponseInterface<T> implements Callback<ResponseModel<T>> {

    @Override
    public final void onResponse(@NonNull Call<ResponseModel<T>> call, Response<ResponseModel<T>> response) {
        // Only a non-successful 500 is reported here. Other non-successful codes fall through, and
        // for those Retrofit leaves body() null, so a 404 ends up as the format failure below.
        if (!response.isSuccessful() && response.code() == 500) {
            onFailure(call, new JSONException("服务器错误"));
        } else {
            ResponseModel<T> model = response.body();
            if (model != null) {
                if (0 == model.getCode()) {
                    onSuccess(model.getMessage(), model.getData());
                } else {
                    onError(model.getCode(), model.getMessage());
                }
            } else {
                onFailure(call, new JSONException("数据格式不正确"));
            }
        }
    }

    @Override
    public final void onFailure(@NonNull Call<ResponseModel<T>> call, @NonNull Throwable t) {
        onFailure(transThrowableMessage(t));
    }
}
